/*
 * Holds the action table the editor works from, together with the monitor's view of events. Table
 * lines are split once, on the first row call, into a cache keyed by code. argSpec and getArgName
 * read arguments from those cached rows by position, and codes reads the table's order. Codes that
 * are not in the table but are at or above 1000 are treated as installed plugins, and each call
 * builds the shared plugin line for them. A second set of static maps ties event codes to the
 * broadcast actions and data schemes their receivers listen for, and small helpers answer per-code
 * questions from fixed code lists.
 */
package net.ixletro.android.taskerm;

import android.util.SparseArray;
import android.view.accessibility.AccessibilityEvent;

/**
 * The table of the actions the editor offers (and of the events EventEdit edits, category
 * 200), one line per code:
 * {@code code|name|category|arg|arg...}. Each argument is {@code kind:type:label[:spec]}.
 * Kinds: i int field, S int slider, n int choice, s string, a app(s), b checkbox, B bool choice,
 * c icon, p plugin data, x unused row; a '?' after the kind marks an optional argument. The type
 * is the argument's type code (the pickers and checks it gets). The spec of i and S is
 * {@code min,max,default,step,suffix}; of n and B the choices separated by '/'; of s the expand
 * style (lines).
 */
public final class ActionCodes {
    private ActionCodes() {
    }

    /**
     * Each entry pairs a category number with its title. The numbers are the ones in each table
     * line's third field, and 150 is the category every plugin line carries.
     */
    static final String[] CATEGORIES = {"10|Alert", "20|App", "30|Audio", "35|Code", "40|Display", "50|File",
            "60|Image", "70|Input", "80|Location", "90|Media", "100|Net", "105|Phone", "110|Scene", "115|Variables",
            "120|Tasker", "130|Task", "140|System", "150|Plugin", "160|Settings"};

    /**
     * Shared choice list for the Stream arguments of Beep, Play Ringtone, Music Play and Say; it
     * is spliced in with +, so each of those n specs ends with these six names in this order.
     */
    private static final String STREAMS = "Call/System/Ringer/Media/Alarm/Notification";
    /**
     * The three-way choice used by the many n:-:Set arguments, such as Profile Status, Wifi and
     * Bluetooth, which end their line or argument with it.
     */
    private static final String SET = "Off/On/Toggle";
    /**
     * Tail placed after a plugin's code and name: category 150, a p argument holding the plugin's
     * data, two x rows, and a Timeout slider from 0 to 3600 with default 0, step 1 and suffix s.
     * Because it starts with '|', code + "|" + name + PLUGIN forms a whole line, e.g. 1221|Script
     * Environment|150|p:-:Configuration|x|x|S:-:Timeout:0,3600,0,1,s.
     */
    private static final String PLUGIN = "|150|p:-:Configuration|x|x|S:-:Timeout:0,3600,0,1,s";

    /**
     * Lines are in editor order, not code order (201 follows 2068), and codes returns that order.
     * Each line's code must be a plain integer, and a code listed twice would keep only its last
     * line in the cache. Arguments count from the fourth field, so in
     * 30|Wait|130|S:-:MS:0,999,0|... argument 0 is the MS slider with min 0, max 999 and default
     * 0. Some i and S specs give only min and max, as in Port:0,65535. The category 200 event
     * lines and the three plugin lines sit in the same table.
     */
    static final String[] TABLE = {
            "15|Keyguard Lock|140|s:-:Code|b:-:Allow Cancel|b:-:Remember Code|b:-:Full Screen|b:-:Use Screen Lock",
            "16|System Lock|140",
            "18|Kill App|20|a:-:App|b:-:Use Root",
            "20|Launch App|20|a:-:App|s?:-:Data|b:-:Exclude From Recent Apps|b:-:Always Start New Copy",
            "25|Go Home|20|S:-:Page:0,9,0|s?:-:Package",
            "30|Wait|130|S:-:MS:0,999,0|S:-:Seconds:0,59,0|S:-:Minutes:0,59,0|S:-:Hours:0,23,0|S:-:Days:0,30,0",
            "35|Wait Until|130|S:-:MS:0,999,0|S:-:Seconds:0,59,0|S:-:Minutes:0,59,0|S:-:Hours:0,23,0|S:-:Days:0,30,0",
            "37|If|130",
            "38|End If|130",
            "39|For|130|s:var:Variable|s:-:Items",
            "40|End For|130",
            "41|Send SMS|105|s:p:Number|s:-:Message:3|b:-:Store In Messaging App",
            "42|Send Data SMS|105|s:p:Number|i:-:Port:0,65535|s:-:Data",
            "46|Create Scene|110|s:sname:Name",
            "47|Show Scene|110|s:sname:Name|n:-:Display As:Overlay/Overlay Blocking/Overlay Blocking Full Window/Dialog/Dialog Dim Behind/Dialog Dim Behind Heavy/Activity/Activity No Bar/Activity No Status/Activity No Bar No Status"
                    + "|S:-:Horizontal Position:0,200,100|S:-:Vertical Position:0,200,100|n:-:Animation:System/Fade/Scale/Left/Right/Up/Down"
                    + "|b:-:Show Exit Button|b:-:Show Over Keyguard|b:-:Continue Task Immediately|b:-:Allow Outside Boundaries|b:-:Show Over Keyguard Interactive|b:-:Overlay+",
            "50|Element Visibility|110|s:sname:Scene Name|s:sename:Element|b:-:Set|S:-:Animation Time:0,2000,0,50,ms",
            "51|Element Text|110|s:sname:Scene Name|s:sename:Element|n:-:Position:Replace Existing/Start/End|s?:-:Text:3|s?:-:Selection",
            "53|Element Style|110|s:sname:Scene Name|s:sename:Element|n:-:Style:Background Colour/Text Colour/Text Size/Clear Style|s?:-:Value",
            "60|Alarm Notify|10|s:-:Title|s?:-:Text:3|s?:-:Subtext|s?:f:Sound File|S:-:Sound Volume:0,7,5|b:-:Repeat Sound|i?:-:Repeat:0,99|S:-:Repeat Every:1,600,60,1,s|c:-:Icon",
            "64|Map Control|80|s:sname:Scene Name|s:sename:Element|n:-:Action:Move To Marker/Move To Marker Animated/Move To Point/Move To Point Animated/Set Zoom/Clear Markers|s?:-:Marker",
            "65|Element Position|110|s:sname:Scene Name|s:sename:Element|n:-:Orientation:Portrait/Landscape|S:-:Animation Time:0,2000,0,50,ms|n:-:Animation:Linear/Accelerate/Decelerate/Bounce",
            "67|Array Pop|115|s:var:Variable Array|s?:var:To Variable|S:-:Position:0,1,1",
            "69|Element Add|110|s:sname:Scene Name|n:-:Element Type:Text/Image/Button/Text Edit/Slider/Map/Web/Doodle/Menu/Scene List/Number Picker/Rectangle/Oval|s:-:Element Name|s?:-:Element Data",
            "95|Call Divert|105|s:p:Number|b:-:Flag",
            "97|Call Revert|105|s:p:Number|x|b:-:Flag",
            "99|Call Block|105|s:pv:Numbers|b:-:Flag",
            "101|Take Photo|60|n:-:Camera:Rear/Front|s:-:Filename|n:-:Naming Sequence:Chronological/None|b:-:Insert In Gallery|b:-:Discreet|s?:psize:Resolution"
                    + "|n:-:Scene Mode:Auto|n:-:White Balance:Auto|n:-:Flash Mode:Auto|n:-:Focus Mode:Auto",
            "104|Default App|20|n:-:Type:Browser/Dialer/SMS/Launcher|a:-:App|b:-:Use Package Name|s?:applpakc:Package",
            "105|Set Clipboard|20|s?:-:Text:3|b:-:Add",
            "109|Set Wallpaper|40|n:-:Screen:Home/Lock/Both|s:f:Image|b:-:Option 1|b:-:Option 2",
            "111|Compose MMS|105|s?:p:Recipient|s?:-:Subject|s?:-:Message:3|s?:f:Attachment",
            "113|Wifi Tether|100|n:-:Set:" + SET + "|b:-:Keep Wifi On",
            "114|USB Tether|100|n:-:Set:" + SET,
            "116|HTTP Post|100|s:-:Server|i:-:Port:1,65535|s?:f:Data / File|s?:-:Cookies|S:-:Timeout:1,60,10,1,s|s?:-:Content Type|s?:f:Output File",
            "117|HTTP Head|100|s:-:Server|s?:-:Path|S:-:Timeout:1,60,10,1,s",
            "118|HTTP Get|100|s:-:Server|i:-:Port:1,65535|s?:-:Path|S:-:Timeout:1,60,10,1,s|s?:-:Mime Type|s?:f:Output File",
            "119|Open Map|80|n:-:Mode:Point/Street View/Navigate|s?:-:Address|s?:-:Navigate To|S:-:Zoom:1,21,1|s?:latlong:Latitude,Longitude",
            "123|Run Shell|35|s:adbsc:Command:3|S:-:Timeout:0,3600,0,1,s|b:-:Use Root|s?:var:Store Output In|s?:var:Store Errors In|s?:var:Store Result In|b:-:Continue On Error|b:-:Use App Settings",
            "129|JavaScriptlet|35|s:js:Code:5|s?:jsl:Libraries|b:-:Auto Exit|S:-:Timeout:1,600,45,1,s",
            "130|Perform Task|130|s:-:Name|S:-:Priority:0,50,5|s?:-:Parameter 1|s?:-:Parameter 2|s?:var:Return Value Variable|b:-:Stop"
                    + "|b:-:Local Variable Passthrough|s?:-:Limit Passthrough To|b:-:Reset Return Variable|b:-:Allow Overwrite Variables",
            "131|JavaScript|35|s:f:Path|s?:jsl:Libraries|b:-:Auto Exit|S:-:Timeout:1,600,45,1,s",
            "132|Run SL4A Script|35|s:r:Script",
            "133|Device Setting|140|n:-:Setting:Airplane Mode/Auto Rotate/Bluetooth/Wifi/Mobile Data/Location/Auto Brightness/Auto Sync/Haptic Feedback/Sound Effects"
                    + "/Stay Awake/Silent Mode/Do Not Disturb/Battery Saver/Dark Theme/NFC/Hotspot/Flashlight/Screen Pinning/Developer Options"
                    + "/Timeout/Brightness/Font Scale/Ringer Volume/Media Volume/Alarm Volume/PIN/Animation Scale|i?:-:Value|b:-:Enabled",
            "135|Goto|130|n:-:Type:Action Number/Action Label/Top Of Loop/End Of Loop|S:-:Number:1,99,1|s:la:Label",
            "138|Set Lock Screen Image|40|c:-:Image",
            "139|Reboot|140|n:-:Type:Normal/Recovery/Bootloader",
            "143|Element Focus|110|s:sname:Scene Name|s:sename:Element",
            "150|Keyguard|140|n:-:Set:Off/On",
            "156|Test Expression|35|s:score:Expression|s?:var:Store Result In",
            "157|List Dialog|10|n:-:Mode:Select Single Item/Multiple Choices|s?:-:Title",
            "159|Profile Status|120|s:prof:Name|n:-:Set:" + SET,
            "162|Set Quick Tile|120|n:-:Number:1/2/3/4/5/6|s?:-:Tasks|s?:-:Long Click Task|b:-:Can Toggle|n:-:State:Active/Inactive|s?:-:Subtitle|b:-:Show Progress"
                    + "|c:-:Icon|s?:-:Label|s?:-:Click Command|s?:-:Long Click Command|s?:-:Double Click Command|s?:-:Command Prefix",
            "165|Alarm Disable|140|n:-:Mode:By Label/By Time/Snooze Current/All|s?:-:Time|S:-:Minutes:0,600,10|s?:-:Label",
            "166|Calendar Entry|140|s?:ctit:Title|s:ccal:Calendar|s?:cloc:Location",
            "171|Beep|30|S:-:Frequency:100,10000,8000,100,Hz|S:-:Duration:1,2000,1000,10,ms|S:-:Amplitude:0,100,50,1,%|n:-:Stream:" + STREAMS + "|s?:dttmms:Do At Time",
            "173|Network Access|100|n:-:Mode:Allow All/Block All/Allow Apps/Block Apps|a:-:Apps",
            "175|Power Mode|140|n:-:Mode:Normal/Battery Saver",
            "176|Text Dialog|10|s:-:Title|s:-:Text:3|S:-:Timeout:0,600,30,1,s",
            "185|Sensor Setting|140|n:-:Sensor:Light/Proximity/Pressure/Humidity/Step|S:-:Value:0,100,10",
            "187|Matter Device|140|s:mattdevi:Device|s:toggle:State",
            "188|App Badge|20|i?:-:Number|c:-:Icon",
            "192|Play Ringtone|30|n:-:Type:Alarm/Notification/Ringer|s:rtn:Sound|n:-:Stream:" + STREAMS,
            "193|Vibrate Level|30|i:-:Level:0,10",
            "235|Custom Setting|160|n:-:Type:Global/Secure/System|s:sset:Name|s?:-:Value|b:-:Use Root|s?:var:Read Setting To",
            "244|Toggle App Dock|40|n:-:Set:" + SET,
            "250|Compose SMS|105|s?:p:To|s?:-:Message:3",
            "252|App Info|20|a:-:App",
            "254|Speakerphone|105|n:-:Set:" + SET,
            "256|Ringer Mode|30|n:-:Mode:Normal/Vibrate/Silent",
            "258|Vibrate On Notify|30|n:-:Set:" + SET,
            "294|Bluetooth|100|n:-:Set:" + SET,
            "295|Bluetooth Name|100|s:-:Name",
            "296|Bluetooth Voice|30|n:-:Set:" + SET,
            "300|Anchor|130",
            "301|Mic Mute|30|n:-:Set:" + SET,
            "303|Alarm Volume|30|S:-:Level:0,15,7|b:-:Display|b:-:Sound",
            "304|BT Voice Volume|30|S:-:Level:0,15,7|b:-:Display|b:-:Sound",
            "305|Call Volume|30|S:-:Level:0,15,7|b:-:Display|b:-:Sound",
            "306|DTMF Volume|30|S:-:Level:0,15,7|b:-:Display|b:-:Sound",
            "307|Media Volume|30|S:-:Level:0,15,7|b:-:Display|b:-:Sound",
            "308|Notification Volume|30|S:-:Level:0,15,7|b:-:Display|b:-:Sound",
            "309|Ringer Volume|30|S:-:Level:0,15,7|b:-:Display|b:-:Sound",
            "310|Silent Mode|30|n:-:Mode:Off/Vibrate/On",
            "311|System Volume|30|S:-:Level:0,15,7|b:-:Display|b:-:Sound",
            "312|Battery Saver|140|n:-:Set:" + SET,
            "313|Sound Mode|30|n:-:Mode:Silent/Vibrate/Normal",
            "314|Authentication|70|n:-:Method:Biometric/Credentials|s:-:Title|s?:-:Subtitle|s?:-:Description|s?:-:Negative Button|b:-:Confirmation|S:-:Timeout:0,600,30,1,s",
            "323|Airplane Mode Radios|140|b:-:Bluetooth|b:-:Cell|b:-:NFC|b:-:Wifi|b:-:Wimax",
            "331|Auto Sync|100|n:-:Set:" + SET,
            "332|GPS|80|n:-:Set:" + SET,
            "342|Test File|50|n:-:Type:Exists/Type/Size/Modified|s:-:Data|s:var:Store Result In",
            "343|Test Media|90|n:-:Type:Duration/Title/Artist|s:-:Data|s:var:Store Result In",
            "344|Test App|20|n:-:Type:Package Name/Package Version/Package Version Label/App Label/Foreground App|s?:-:Data|s:var:Store Result In",
            "345|Test Variable|115|n:-:Type:Length/Declared/Array Length|s:-:Data|s:var:Store Result In",
            "346|Test Phone|105|n:-:Type:Contact Name/Contact Number|s:-:Data|s:var:Store Result In",
            "347|Test App State|130|n:-:Type:Timer Remaining/Action Available/State Available/Event Available/Profile Active|s:-:Data|s:var:Store Result In",
            "354|Variable Search Replace|115|s:var:Variable|s:-:Search|s?:-:Replace With|b:-:Ignore Case",
            "376|Screen Capture|40|s:f:File|n:-:Quality:Low/Medium/High|b:-:Delay|S:-:Delay Seconds:1,60,3,1,s",
            "387|Accessibility Volume|30|S:-:Level:0,15,7|b:-:Display|b:-:Sound",
            "400|Move|50|s:f:From|s:f:To|b:-:Use Root",
            "404|Copy File|50|s:f:From|s:f:To|b:-:Use Root",
            "405|Copy Dir|50|s:d:From|s:d:To|b:-:Use Root",
            "406|Delete File|50|s:f:File|S:-:Shred Times:0,10,0|b:-:Use Root",
            "408|Delete Dir|50|s:d:Dir|b:-:Recurse|b:-:Use Root",
            "409|Create Dir|50|s:d:Dir|b:-:Create All|b:-:Use Root",
            "410|Write File|50|s:f:File|s:-:Text:3|b:-:Append|b:-:Add Newline",
            "412|List Files|50|s:d:Dir|s?:-:Match|b:-:Include Hidden Files|b:-:Use Root|s:var:Variable Array",
            "415|Read Line|50|s:f:File|s:var:Line|s:var:To Var",
            "416|Read Paragraph|50|s:f:File|s:var:Paragraph|s:var:To Var",
            "420|Zip|50|s:f:Files:3|b:-:Delete Original|S:-:Level:0,9,6|s?:f:Output File",
            "422|UnZip|50|s:f:File|b:-:Delete Zip",
            "425|Wifi|100|n:-:Set:" + SET,
            "430|Wifi Network|100|s:ssid:SSID",
            "433|Mobile Data|100|n:-:Set:" + SET,
            "439|WiMAX|100|n:-:Set:" + SET,
            "442|Airplane Radios|140|n:-:Mode:Default/Custom|s?:-:Radios",
            "443|Force Stop|20|s?:apppakc:Package|b:-:Pick App|a:-:App|b:-:Use Root",
            "444|Torch|40|n:-:Mode:Off/Strobe/On|S:-:Strobe Interval:50,2000,500,50,ms",
            "455|Music Play|90|s:f:File|S:-:Start:0,600,0,1,s|b:-:Loop|n:-:Stream:" + STREAMS,
            "457|Ringtone|30|n:-:Type:Alarm/Notification/Ringer|s:rtn:Sound",
            "490|Bluetooth ID|100|n:-:Set:Named/Default|s?:-:Name",
            "511|Device State|140|i:-:State",
            "523|Notify|10|s:-:Title|s?:-:Text:3|c:-:Icon|s?:notcatoreo:Category|S:-:Priority:-2,2,0|s?:b:Extras",
            "525|Notify LED|10|s:-:Title|s?:-:Text|c:-:Icon|s?:notcatoreo:Category|S:-:Rate:100,5000,500,100,ms|s?:col:Colour|s?:b:Extras",
            "536|Notify Vibrate|10|s:-:Title|s?:-:Text|c:-:Icon|s?:notcatoreo:Category|s:v:Pattern|s?:b:Extras",
            "538|Notify Sound|10|s:-:Title|s?:-:Text|c:-:Icon|s?:notcatoreo:Category|s:f:Sound File|s?:b:Extras",
            "545|Variable Randomize|115|s:var:Name|i:-:Min|i:-:Max",
            "547|Variable Set|115|s:var:Name|s:inpval:To:3|b:-:Recurse Variables|b:-:Do Maths|b:-:Append|S:-:Max Rounding Digits:0,10,3",
            "549|Variable Clear|115|s:var:Name|b:-:Pattern Matching|b:-:Local Variables Only",
            "551|Menu|10|s?:-:Title",
            "552|Menu Element Text|110|s:m:Item|n:-:Position:Replace/Start/End",
            "559|Say|30|s:-:Text:3|s:l:Engine/Voice|n:-:Stream:" + STREAMS + "|S:-:Pitch:1,9,5|S:-:Speed:1,9,5|b:-:Respect Audio Focus",
            "566|Set Alarm|30|S:-:Hours:0,23,8|S:-:Minutes:0,59,0|s?:-:Message|s?:rtn:Sound|b:-:Vibrate|b:-:Confirm",
            "567|Variable Range|115|s?:-:Range",
            "590|Variable Query|120|s:var:Variable|s?:-:Title",
            "591|Query Action|120|s:act:Action",
            "592|Variable Split|115|s:var:Name|s?:-:Splitter",
            "593|Widget|120|s:a:Name",
            "594|Widget Timer|120|s:at:Name",
            "596|Variable Convert|115|s:var:Name|n:-:Function:Date Time to Seconds/Seconds to Date Time/Seconds to Medium Date Time"
                    + "/Seconds to Long Date Time/Date Time to Long Date Time/Date Time to Medium Date Time/Celsius to Fahrenheit/Fahrenheit to Celsius"
                    + "/Centimetres to Inches/Inches to Centimetres/Metres to Feet/Feet to Metres/Kilograms to Pounds/Pounds to Kilograms/Kilometres to Miles"
                    + "/Miles to Kilometres/Upper Case/Lower Case/Title Case/Decimal to Hex/Hex to Decimal/Decimal to Binary/Binary to Decimal/Base64 Encode"
                    + "/Base64 Decode/Byte Count to Human Readable|s?:var:Store Result In|i?:-:Decimal Places:0,10",
            "597|Variable Section|115|s:var:Name|i:-:From:1,10000|i:-:Length:1,10000|b:-:Adapt To Fit|s?:var:Store Result In",
            "598|Variable Search Replace|115|s:var:Variable|s:-:Search|b:-:Ignore Case|b:-:Multi-Line|b:-:One Match Only|s?:var:Store Matches In|b:-:Replace Matches|s?:-:Replace With",
            "605|Time Zone|140|s:tz:Time Zone",
            "612|Element Web Control|110|s:sname:Scene Name|s:sename:Element|n:-:Mode:Reload/Go Back/Go Forward/Load URL/Run Script|s?:-:Value",
            "613|Zoom Element|40|s:zelem:Element|s?:iuri:Image",
            "614|Zoom Widget|40|s:zwidg:Widget",
            "643|Dark Mode|40|n:-:Set:Custom/Off/On|s?:-:Schedule",
            "664|Java Function|35|s?:var:Return|s:jc:Class Or Object|s:jfu:Function|s?:jp:Param|s?:jp:Param|s?:jp:Param|s?:jp:Param|s?:jp:Param|s?:jp:Param|s?:jp:Param",
            "665|Java Object|35|n:-:Mode:Delete/Query|s:-:Name",
            "667|SQL Query|35|n:-:Mode:Raw/Formatted/Table URI Formatted|s:f:File|s?:-:Table|s?:-:Columns|s?:-:Query|s?:-:Selection Parameters|s?:-:Order By|s?:-:Output Column Divider|s?:var:Variable Array|b:-:Use Root",
            "699|Say To File|30|s:-:Text:3|s:l:Engine/Voice|s:f:File|S:-:Pitch:1,9,5|S:-:Speed:1,9,5",
            "732|Mobile Radio|105|n:-:Set:" + SET,
            "735|Network Mode|105|i:-:Mode",
            "775|Image Filter|60|n:-:Filter:Black And White/Sepia/Invert|s:f:File",
            "776|Image File|60|s:img:Image",
            "777|Image Files|60|s:imgs:Images:3",
            "794|Send Keys|70|i:-:Code:0,999",
            "795|SIM PIN|105|i:-:PIN:0,99999999",
            "796|SIM Card|105|s:simc:SIM|s:strbool:Enabled",
            "810|Display Brightness|40|S:-:Level:0,255,128|b:-:Disable Safeguard|b:-:Ignore Current Level|b:-:Immediate Effect",
            "812|Display Timeout|40|S:-:Seconds:0,59,0|S:-:Minutes:0,59,2|S:-:Hours:0,23,0",
            "813|Icon Set|40|s:i:Icon Set",
            "820|Stay On|40|n:-:Mode:Never/With AC Power/With USB Power/With Any Power",
            "877|Send Intent|20|s:-:Action|s?:-:Cat|s?:mime:Mime Type|s?:-:Data|s?:-:Extra|s?:-:Extra|s?:-:Extra|s?:pkgName:Package|s?:-:Class|n:-:Target:Broadcast Receiver/Activity/Service",
            "888|Variable Add|115|s:var:Name|i:-:Value",
            "890|Variable Subtract|115|s:var:Name|i:-:Value",
            "902|Get Location|80|n:-:Source:Any/GPS/Net|S:-:Timeout:1,600,30,1,s|b:-:Continue Immediately|b:-:Silent",
            "903|Location With Radius|80|s:locradi:Location",
            "915|CPU|140|n:-:Core:0/1/2/3/4/5/6/7|s:cpug:Governor|i:cpuf:Min Frequency|i:cpuf:Max Frequency",
            "988|Car Mode|140|n:-:Set:" + SET + "|b:-:Go Home",
            "989|Night Mode|40|n:-:Mode:Auto/Off/On",
            "999|Set Level|140|s:-:Setting|S:-:Value:0,255,0",
            "2068|NFC Tag|200|s?:-:Name|s?:-:ID|s?:-:Content",
            "201|Assistance Request|200|s?:-:App",
            "2093|Volume Long Press|200|n:-:Button:Up/Down/Either",
            "1221|Script Environment" + PLUGIN,
            "3155|News Reader" + PLUGIN,
            "3877|Network Toggle" + PLUGIN,
    };

    /**
     * Cache from code to its split line. It is built lazily inside the synchronized row and not
     * changed afterwards, and codes reads it only after forcing that build.
     */
    private static SparseArray<String[]> rows;

    /**
     * The table line of an action code split at '|', or null when the code is not in the table;
     * an installed plugin's code gets the plugin line with the plugin's label as its name.
     */
    static synchronized String[] row(int code) {
        // The first call fills the cache; row holds the class lock, so concurrent first calls
        // build it only once.
        if (rows == null) {
            rows = new SparseArray<>();
            for (String line : TABLE) {
                // Splits on an escaped bar, since split takes a regex; fields keep their ':' and
                // ',' for argSpec to split further.
                String[] parts = line.split("\\|");
                // Every first field must parse as an int. rows is assigned before the loop, so a
                // failure here would leave later calls with only the lines read so far.
                rows.put(Integer.parseInt(parts[0]), parts);
            }
        }
        String[] row = rows.get(code);
        // Plugins is asked only for codes that are absent from the table and at least 1000. Table
        // codes such as 1221 or 2068 therefore always use their own line, and the row(0) call in
        // codes never reaches Plugins. A null label means there is no such plugin, and the result
        // stays null.
        String plugin = (row == null && code >= 1000) ? Plugins.getLabel(code) : null;
        // Plugin rows are rebuilt and split on each call rather than cached. For code 4000
        // labelled Foo the result is [4000, Foo, 150, p:-:Configuration, x, x,
        // S:-:Timeout:0,3600,0,1,s]. A label containing '|' would shift the fields.
        return plugin == null ? row : (code + "|" + plugin + PLUGIN).split("\\|");
    }

    /** The codes in table order. */
    static int[] codes() {
        // Called only for its side effect of building rows; code 0 is below 1000, so no plugin
        // lookup happens.
        row(0);
        // Sized from the cache, which has one entry per table line because every table code is
        // distinct; plugin codes outside the table are not included.
        int[] codes = new int[rows.size()];
        // Reads each code from the line text rather than the cache, because SparseArray keeps its
        // keys in ascending order while the result must follow the table: index 0 is 15, and the
        // entry after 2068 is 201.
        for (int i = 0; i < codes.length; i++) codes[i] = Integer.parseInt(TABLE[i].substring(0, TABLE[i].indexOf('|')));
        return codes;
    }

    /** The spec of argument argNo of an action, split at ':', or null past its last argument. */
    static String[] argSpec(int code, int argNo) {
        String[] row = row(code);
        // A row holds code, name and category before its arguments, so argument n is field n+3. A
        // line with no arguments, like 16|System Lock|140, gives null for argNo 0, since 3 is not
        // below its length of 3. A negative argNo also gives null.
        if (row == null || argNo + 3 >= row.length || argNo < 0) return null;
        // The -1 limit keeps empty fields so that each part stays in its place.
        // S:-:Timeout:0,3600,0,1,s gives [S, -, Timeout, 0,3600,0,1,s], and an x row gives [x].
        return row[argNo + 3].split(":", -1);
    }

    public static String getArgName(int argNo, int code) {
        // The argument number comes first here, the reverse of argSpec's order.
        String[] spec = argSpec(code, argNo);
        // Index 2 is the label. An x row has one part, so it yields null, as do unknown codes and
        // out-of-range numbers. For Wait (30), argument 1 gives Seconds.
        return (spec == null || spec.length < 3) ? null : spec[2];
    }

    // ---- events as the monitor receives them

    private static final java.util.Map<Integer, String[]> EVENT_ACTIONS = new java.util.HashMap<>();
    /**
     * EVENT_ACTIONS maps an event code to the broadcast actions its receiver listens for, and
     * EVENT_SCHEMES maps it to the data scheme those broadcasts carry. Both are filled once in the
     * static block and only read afterwards.
     */
    private static final java.util.Map<Integer, String> EVENT_SCHEMES = new java.util.HashMap<>();

    static {
        // Each code gets an array of its own, even for a single action, because getActions hands
        // back a view over that array.
        EVENT_ACTIONS.put(2000, new String[]{"net.ixletro.android.tasker.NOTORUM"});
        EVENT_ACTIONS.put(2050, new String[]{"net.ixletro.android.tasker.QSORUM"});
        EVENT_ACTIONS.put(2075, new String[]{"net.ixletro.android.tasker.CUSSETCHNG"});
        EVENT_ACTIONS.put(2003, new String[]{"net.ixletro.android.tasker.MCALLMYUM"});
        EVENT_ACTIONS.put(461, new String[]{"net.ixletro.android.tasker.NNORUM"});
        EVENT_ACTIONS.put(464, new String[]{"net.ixletro.android.tasker.NREMOM"});
        // 201 is the Assistance Request event in the table's category 200, and it listens for the
        // platform's assist action.
        EVENT_ACTIONS.put(201, new String[]{"android.intent.action.ASSIST"});
        EVENT_ACTIONS.put(2068, new String[]{"net.ixletro.android.tasker.NFCTSCN"});
        EVENT_ACTIONS.put(462, new String[]{"net.ixletro.android.tasker.ACCESSY"});
        EVENT_ACTIONS.put(463, new String[]{"net.ixletro.android.tasker.NWINNY"});
        EVENT_ACTIONS.put(460, new String[]{android.content.Intent.ACTION_WALLPAPER_CHANGED});
        // 450 and 453 are different events on the same package-added broadcast. Both also get the
        // package scheme below, so the filter alone does not tell them apart.
        EVENT_ACTIONS.put(450, new String[]{android.content.Intent.ACTION_PACKAGE_ADDED});
        EVENT_ACTIONS.put(453, new String[]{android.content.Intent.ACTION_PACKAGE_ADDED});
        EVENT_ACTIONS.put(451, new String[]{android.content.Intent.ACTION_PACKAGE_REMOVED});
        // Media mounted, unmounted and removed broadcasts; EVENT_SCHEMES gives these the file
        // scheme.
        EVENT_ACTIONS.put(134, new String[]{android.content.Intent.ACTION_MEDIA_MOUNTED});
        EVENT_ACTIONS.put(135, new String[]{android.content.Intent.ACTION_MEDIA_UNMOUNTED});
        EVENT_ACTIONS.put(136, new String[]{android.content.Intent.ACTION_MEDIA_REMOVED});
        EVENT_ACTIONS.put(7, new String[]{"net.ixletro.android.tasker.SMSUM"});
        // Takes a whole action array from ExternalIntents, so the event's receiver listens for
        // every action in it.
        EVENT_ACTIONS.put(305, ExternalIntents.Alarms.Clock.ALERT_ACTIONS);
        EVENT_ACTIONS.put(306, ExternalIntents.Alarms.Clock.DONE_ACTIONS);
        EVENT_ACTIONS.put(3050, new String[]{"net.ixletro.android.tasker.VSETUM"});
        EVENT_ACTIONS.put(3060, new String[]{"net.ixletro.android.tasker.VCLEARUM"});
        // The platform sends package broadcasts with a package: data URI and media broadcasts with
        // a file: URI. An IntentFilter that declares no scheme does not match intents that carry
        // data, so these codes need their scheme in the filter.
        for (int c : new int[]{450, 451, 453}) EVENT_SCHEMES.put(c, "package");
        for (int c : new int[]{134, 135, 136}) EVENT_SCHEMES.put(c, "file");
    }

    /** Whether the event comes from broadcasts of its own, so each profile gets a receiver for them. */
    public static boolean isIntentEvent(int code) {
        // 425 has no map entry because its actions come from ClassMapper when they are asked for,
        // so it is added by hand here. getEventTypes does not include it.
        return EVENT_ACTIONS.containsKey(code) || code == 425;
    }

    /** The broadcasts of an event; an email (425) comes as the mail apps' own. */
    public static java.util.List<String> getActions(Action event) {
        // Checked before the map, since 425 is never in it; for this code the list comes from
        // ClassMapper.getMailActions.
        if (event.getCode() == 425) return ClassMapper.getMailActions();
        String[] a = EVENT_ACTIONS.get(event.getCode());
        // Arrays.asList is a fixed-size view over the stored array, so callers must not add to it,
        // and a set would change the map's entry. An unknown code gets a new, empty ArrayList.
        return a == null ? new java.util.ArrayList<>() : java.util.Arrays.asList(a);
    }

    public static String getDataScheme(int code) {
        // null for every code except 134 to 136 and 450, 451 and 453.
        return EVENT_SCHEMES.get(code);
    }

    /** Events other apps may send: the app's own broadcasts may come from outside. */
    public static boolean canExport(int code) {
        // Decided by code alone: 2000, 2068, 3050 and 2093 may be exported, while 461, 7 and 201
        // may not. Plugin codes follow the same cut, so 1221 may not be exported and 3155 may.
        return code >= 2000;
    }

    /** The events the monitor has receivers for; the caller may add to the set. */
    public static java.util.Set<Integer> getEventTypes() {
        // A copy of the keys, so adding to it leaves EVENT_ACTIONS untouched; 425 is not in it.
        return new java.util.HashSet<>(EVENT_ACTIONS.keySet());
    }

    /** Actions that only make sense once when several tasks run together (Wait Until, Stay On). */
    public static boolean isSingleInstance(int code) {
        // In the table 35 is Wait Until and 820 is Stay On; every other code returns false.
        return code == 35 || code == 820;
    }

    /** An event's category: 30 for the file events. */
    public static int getCategory(int eventCode) {
        // 220 to 223 inclusive are the file events. Action.matches treats category 30 as detected
        // by its own monitor and matches those events on their code alone.
        return eventCode >= 220 && eventCode <= 223 ? 30 : 0;
    }

    /** The receiver class of a receiver kind (see ReceiverCodes): 6 phone state, 7 notifications. */
    public static String getReceiverClassName(int type) {
        // Any other type gives null, so callers get no receiver class for it.
        return type == 6 ? ReceiverStaticPhoneState.class.getName() : type == 7 ? ReceiverStaticNotification.class.getName() : null;
    }

    /** The accessibility events an event needs: window changes for 463, button clicks and long clicks for 462. */
    public static int getAccessType(Action event) {
        // The TYPE_ constants are bit flags, so 462 asks for both kinds of click in one mask. Any
        // other event gets 0, meaning no accessibility events.
        return event.getCode() == 463 ? AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED : event.getCode() == 462 ? AccessibilityEvent.TYPE_VIEW_CLICKED | AccessibilityEvent.TYPE_VIEW_LONG_CLICKED : 0;
    }

    /** Reads a gesture's points, "x,y,z" separated by ";", into the lists; false for bad data. */
    public static boolean parsePoints(String data, java.util.List<Float> x, java.util.List<Float> y, java.util.List<Float> z) {
        // null and empty data are rejected before splitting, so a gesture with no points never
        // counts as a success.
        if (data == null || data.isEmpty()) return false;
        try {
            // split drops a trailing ';', so 1,2,3; parses as one point. An empty middle point, as
            // in 1,2,3;;4,5,6, has only one part and fails.
            for (String point : data.split(";")) {
                String[] v = point.split(",");
                // Example: 1,2,3;4,5,6 adds 1 and 4 to x, 2 and 5 to y, and 3 and 6 to z, then
                // returns true. Points read before a bad one stay in the lists, so 1,2,3;4,5
                // leaves one value in each list and returns false.
                if (v.length != 3) return false;
                x.add(Float.parseFloat(v[0]));
                y.add(Float.parseFloat(v[1]));
                z.add(Float.parseFloat(v[2]));
            }
        } catch (NumberFormatException e) {
            // A part that is not a number ends the parse with false, and the points added before
            // it stay in the lists.
            return false;
        }
        return true;
    }
}
