package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A scene element: its type, its arguments (argument 0 is its name), its place and size in each
 * orientation, and the task (with its filter) each of its events runs. The kinds with more to
 * them extend it: the doodle, the image, the text and the lists. A scene's own properties are an
 * element of type PROPERTIES, with the scene's background as a sub-element. Packed as a
 * DataBundle.
 */
public class SceneElements {
    /** Element types; the first seven in the order of the element-add action's type choice. */
    public enum SceneElement {TEXT, IMAGE, BUTTON, TEXTEDIT, SLIDER, MAP, WEB, DOODLE, MENU, SCENELIST, PICKER, RECT, OVAL, PROPERTIES}

    /** The events of the elements, each with the string naming it and the variables it sets. */
    public enum ArgKey {
        Tap(R.string.ev_tap, "%tap_x/%tap_y"), LongTap(R.string.ev_long_tap, "%tap_x/%tap_y"),
        Stroke(R.string.ev_stroke, "%stroke_dir/%stroke_len"), LinkClick(R.string.ev_link_click, "%link_url"),
        Key(R.string.ev_key, "%key"), IconClick(R.string.ev_icon_click, ""), ItemSelected(R.string.ev_item_selected, "%item_label"),
        ItemTap(R.string.ev_item_tap, "%tap_index/%tap_label"), ValueSelected(R.string.ev_value_selected, "%new_val"),
        TextChanged(R.string.ev_text_changed, "%new_val");

        final int label;
        final String variables;

        ArgKey(int label, String variables) {
            this.label = label;
            this.variables = variables;
        }
    }

    /**
     * One line per type, in enum order: {@code name|actions|events|arg|arg...}. Actions are the
     * action codes that apply to the type, events its ArgKeys, both separated by '/'. Each
     * argument is {@code kind:spec:label[:range]}. Kinds: i int field (takes a variable), S int
     * slider (range min,max,default; an empty min: no lower bound), n int choice (range: the
     * choices separated by '/'), s string (range: lines), b checkbox, c image, g scene; after the
     * kind, '?' marks an optional argument and '~' a slider that may hold a variable instead. The
     * spec names what a string holds: sename the element name, col a colour, f a file, font a
     * font file, latlong a location, var a variable name; - for none.
     */
    private static final String[] TYPES = {
            "Text|50/51/53/65/143|Tap/LongTap/Stroke/LinkClick|s:sename:Name|s?:-:Text:3|S~:-:Text Size:1,100,16|s:col:Text Colour"
                    + "|s?:font:Font|n:-:Position:Left/Centre/Right|i:-:Max Lines:1,100,1|n:-:Mode:Normal/Scroll",
            "Image|50/65/143|Tap/LongTap|s:sename:Name|c:-:Image|S:-:Level:0,255,255|S:-:Brightness:0,200,100",
            "Button|50/51/53/65/143|Tap/LongTap|s:sename:Name|s?:-:Label|c?:-:Icon|S~:-:Text Size:1,100,16|s:col:Text Colour",
            "Text Edit|50/51/53/65/143/552|TextChanged|s:sename:Name|s?:-:Text:3|S~:-:Text Size:1,100,16|s:col:Text Colour"
                    + "|s?:font:Font|s?:-:Hint|s:col:Background Colour|b:-:Multi Line|S:-:Max Length:1,500,500",
            "Slider|50/65/143|ValueSelected|s:sename:Name|n:-:Orientation:Horizontal/Vertical|i:-:Min:-9999,9999,0"
                    + "|i:-:Max:-9999,9999,100|i:-:Start:-9999,9999,0",
            "Map|50/64/65/143|Tap/LongTap|s:sename:Name|s:latlong:Location|S:-:Zoom:,21,10|n:-:Map Type:Normal/Satellite/Terrain",
            "Web|50/65/143/612|LinkClick|s:sename:Name|n:-:Source:File/Direct/URL|s:-:Source|b:-:Allow Phone Access"
                    + "|b:-:Auto Zoom|b:-:Allow Popups",
            "Doodle|50/65/143|Tap/LongTap|s:sename:Name|c:-:Doodle|S:-:Stroke Width:1,50,4",
            "Menu|50/65/143|ItemTap|s:sename:Name|n:-:Source:Items/Variable/Variable Array|s:var:Variable"
                    + "|n:-:Selection:Single/None|g:-:Item Layout",
            "Scene List|50/65/143|ItemTap|s:sename:Name|g:-:Item Scene",
            "Number Picker|50/65/143|ValueSelected|s:sename:Name|i:-:Min:-9999,9999,0|i:-:Max:-9999,9999,10"
                    + "|i:-:Start:-9999,9999,0",
            "Rectangle|50/65/143|Tap/LongTap|s:sename:Name|n:-:Shading:None/Linear/Radial|s:col:Colour|s:col:End Colour"
                    + "|S~:-:Corner Radius:0,100,0|n:-:Corners:All/Top/Bottom|S~:-:Border Width:0,20,0|s:col:Border Colour",
            "Oval|50/65/143|Tap/LongTap|s:sename:Name|n:-:Shading:None/Linear/Radial|s:col:Colour|s:col:End Colour"
                    + "|S~:-:Corner Radius:0,100,0|n:-:Corners:All/Top/Bottom|S~:-:Border Width:0,20,0|s:col:Border Colour",
            "Properties||Key/IconClick/ItemSelected|n:-:Events:Off/On|b:-:Key Events|c?:-:Icon|s?:-:Title|s?:col:Title Colour"
                    + "|s?:-:Subtitle|b:-:Show Title|s?:-:Symbol"
    };

    /** Default size of a new element, and the least width and height of a scene. */
    static final int DEFAULT_WIDTH = 300, DEFAULT_HEIGHT = 100;

    /** Geometry indices: x, y, width, height for portrait, then the same for landscape. */
    private static final String[] GEOM_KEYS = {"px", "py", "pw", "ph", "lx", "ly", "lw", "lh"};

    private final SceneElement type;
    private final ActionArg[] args;
    private final SceneOptions[] scenes;
    private final int[] geometry = new int[8];
    private final int[] taskIds;
    private final ArgValue[] filters;
    private SceneElements background;
    private ItemList items;

    protected SceneElements(SceneElement type, Bundle b) {
        this.type = type;
        int n = argCount(type);
        args = new ActionArg[n];
        scenes = new SceneOptions[n];
        Bundle packedArgs = b == null ? null : b.getBundle("args");
        for (int i = 0; i < n; i++) {
            Bundle a = packedArgs == null ? null : packedArgs.getBundle(String.valueOf(i));
            if (kind(type, i) == 'g') scenes[i] = (a == null || a.getBundle("scene") == null) ? new SceneOptions() : new SceneOptions(new DataBundle(a.getBundle("scene")));
            else {
                args[i] = ActionArg.create(getArgType(type, i));
                if (a != null) args[i].unpack(a);
                else setDefaultValue(i);
            }
        }
        for (int i = 0; i < geometry.length; i++)
            geometry[i] = b == null || !b.containsKey(GEOM_KEYS[i]) ? (i % 4 == 2 ? DEFAULT_WIDTH : i % 4 == 3 ? DEFAULT_HEIGHT : 0) : b.getInt(GEOM_KEYS[i]);
        ArgKey[] keys = keys(type);
        taskIds = new int[keys.length];
        filters = new ArgValue[keys.length];
        Bundle tasks = b == null ? null : b.getBundle("tasks"), packedFilters = b == null ? null : b.getBundle("filters");
        for (int i = 0; i < keys.length; i++) {
            taskIds[i] = tasks == null ? -1 : tasks.getInt(String.valueOf(i), -1);
            filters[i] = keys[i] == ArgKey.Stroke ? new StrokeFilter() : (keys[i] == ArgKey.LinkClick || keys[i] == ArgKey.Key) ? new LinkFilter() : null;
            if (filters[i] != null && packedFilters != null && packedFilters.getBundle(String.valueOf(i)) != null)
                filters[i].unpack(packedFilters.getBundle(String.valueOf(i)));
        }
        if (type == SceneElement.PROPERTIES) {
            Bundle bg = b == null ? null : b.getBundle("bg");
            background = bg == null ? createDefault(SceneElement.RECT, "Background") : fromData(new DataBundle(bg));
        }
        if (type == SceneElement.MENU || type == SceneElement.SCENELIST) {
            items = new ItemList(ItemList.Style.Standard, b == null ? null : b.getBundle("items"));
            items.setSelectionMode(type == SceneElement.MENU ? SelectableList.SelectionMode.values()[getIntArg(3).getValue()] : SelectableList.SelectionMode.Single);
        }
    }

    // ---- the type table ----

    private static String[] row(SceneElement type) {
        return TYPES[type.ordinal()].split("\\|");
    }

    private static int argCount(SceneElement type) {
        return row(type).length - 3;
    }

    private static String[] spec(SceneElement type, int i) {
        return row(type)[i + 3].split(":", -1);
    }

    private static char kind(SceneElement type, int i) {
        return spec(type, i)[0].charAt(0);
    }

    private static ArgKey[] keys(SceneElement type) {
        String events = row(type)[2];
        if (events.isEmpty()) return new ArgKey[0];
        String[] names = events.split("/");
        ArgKey[] keys = new ArgKey[names.length];
        for (int i = 0; i < names.length; i++) keys[i] = ArgKey.valueOf(names[i]);
        return keys;
    }

    /** Argument types: 0 int, 1 string, 3 bool, 4 image, 6 scene (as ActionArg.create takes them). */
    private static int getArgType(SceneElement type, int i) {
        char k = kind(type, i);
        return "iSn".indexOf(k) >= 0 ? 0 : k == 's' ? 1 : k == 'b' ? 3 : k == 'c' ? 4 : 6;
    }

    /**
     * Part part (min 0, max 1, default 2) of a number's range; MIN_VALUE when empty. A choice has
     * its positions for range.
     */
    private int rangePart(int i, int part) {
        String[] s = spec(type, i);
        if (s[0].charAt(0) == 'n') return part == 1 ? s[3].split("/").length - 1 : 0;
        String v = s[3].split(",", -1)[part];
        return v.isEmpty() ? Integer.MIN_VALUE : Integer.parseInt(v);
    }

    private void setDefaultValue(int i) {
        if (getArgType(type, i) == 0) setIntArg(i, getDefault(i));
        else if (getArgType(type, i) == 1) setStringArg(i, getArgSpec(i).equals("sename") ? getTypeName(null, type) + "1" : getArgSpec(i).equals("col") ? "#FF000000" : "");
        else if (getArgType(type, i) == 3) setCheckArg(i, false);
    }

    public static SceneElement[] getTypes() {
        return SceneElement.values();
    }

    /** The action codes that apply to an element of type. */
    public static int[] getSupportedActions(SceneElement type) {
        String[] codes = row(type)[1].isEmpty() ? new String[0] : row(type)[1].split("/");
        int[] result = new int[codes.length];
        for (int i = 0; i < codes.length; i++) result[i] = Integer.parseInt(codes[i]);
        return result;
    }

    public static String getTypeName(Resources res, SceneElement type) {
        return row(type)[0];
    }

    public static Set<SceneElement> getTypesForAction(int code) {
        Set<SceneElement> types = EnumSet.noneOf(SceneElement.class);
        for (SceneElement t : SceneElement.values()) if (AndroidUtil.findIndex(code, getSupportedActions(t)) != -1) types.add(t);
        return types;
    }

    /** Types whose argument 3 shows 100 less than it holds (a -100..100 scale stored as 0..200). */
    public static boolean isOffsetType(SceneElement type) {
        return type == SceneElement.IMAGE;
    }

    /** A new element of type, named after it. */
    public static SceneElements createDefault(Context context, SceneElement type) {
        return create(type, null);
    }

    static SceneElements createDefault(SceneElement type, String name) {
        SceneElements e = create(type, null);
        if (name != null) e.setStringArg(0, name);
        return e;
    }

    private static SceneElements create(SceneElement type, Bundle b) {
        switch (type) {
            case TEXT: return new TextElement(b);
            case IMAGE: return new ImageElement(b);
            case DOODLE: return new DoodleElement(b);
            case SCENELIST: return new SceneListElement(b);
            default: return new SceneElements(type, b);
        }
    }

    /** The element packed by toData. */
    public static SceneElements fromData(DataBundle data) {
        Bundle b = data.toBundle();
        return create(SceneElement.valueOf(b.getString("type")), b);
    }

    public DataBundle toData(int flags) {
        Bundle b = new Bundle();
        b.putString("type", type.name());
        Bundle packedArgs = new Bundle();
        for (int i = 0; i < args.length; i++) {
            Bundle a = new Bundle();
            if (scenes[i] != null) a.putBundle("scene", scenes[i].toData(flags).toBundle());
            else args[i].pack(a);
            packedArgs.putBundle(String.valueOf(i), a);
        }
        b.putBundle("args", packedArgs);
        for (int i = 0; i < geometry.length; i++) b.putInt(GEOM_KEYS[i], geometry[i]);
        Bundle tasks = new Bundle(), packedFilters = new Bundle();
        for (int i = 0; i < taskIds.length; i++) {
            tasks.putInt(String.valueOf(i), taskIds[i]);
            if (filters[i] != null) {
                Bundle f = new Bundle();
                filters[i].pack(f);
                packedFilters.putBundle(String.valueOf(i), f);
            }
        }
        b.putBundle("tasks", tasks);
        b.putBundle("filters", packedFilters);
        if (background != null) b.putBundle("bg", background.toData(flags).toBundle());
        if (items != null) b.putBundle("items", items.pack());
        return new DataBundle(b);
    }

    // ---- identity and type ----

    public SceneElement getType() {
        return type;
    }

    /** Argument 0 where it is the name (every type but the scene's properties). */
    public String getName() {
        return getArgSpec(0).equals("sename") ? getStringArg(0).getValue() : "";
    }

    public boolean isType(SceneElement t) {
        return type == t;
    }

    public boolean isMenu() {
        return type == SceneElement.MENU;
    }

    public boolean isProperties() {
        return type == SceneElement.PROPERTIES;
    }

    public boolean isSceneList() {
        return type == SceneElement.SCENELIST;
    }

    public boolean isShape() {
        return type == SceneElement.RECT || type == SceneElement.OVAL;
    }

    public boolean isWebElement() {
        return type == SceneElement.WEB;
    }

    /** The help page of the element's type: its entry in the index of types. */
    public String getHelpPage() {
        return "help/scene_elements.html#" + type.name().toLowerCase(Locale.ROOT);
    }

    // ---- lists, var fill, properties ----

    /** The lists have items, built in the editor's list builder. */
    public boolean hasListBuilder() {
        return items != null;
    }

    public ItemList getListElements() {
        return items;
    }

    /** The menu's items fill from a variable or are listed by hand. */
    public boolean hasVarFill() {
        return isMenu();
    }

    public VarFill getVarFill() {
        return new VarFill(this);
    }

    public EventArgs getEventArgs() {
        return new EventArgs(this);
    }

    // ---- argument metadata ----

    public int getArgCount() {
        return args.length;
    }

    public int getArgType(int i) {
        return getArgType(type, i);
    }

    public String getArgSpec(int i) {
        return spec(type, i)[1];
    }

    public String getArgLabel(Resources res, int i) {
        return spec(type, i)[2];
    }

    /** The choices of a choice argument, null for the others. */
    public String[] getArgChoices(Resources res, int i) {
        return kind(type, i) == 'n' ? spec(type, i)[3].split("/") : null;
    }

    public boolean isSlider(int i) {
        return kind(type, i) == 'S';
    }

    public boolean canToggleVariable(int i) {
        return spec(type, i)[0].indexOf('~') > 0;
    }

    /** Whether a number field (mode 0) takes a variable. */
    public boolean acceptsVariable(int i, int mode) {
        return kind(type, i) == 'i';
    }

    /**
     * Whether a text argument gets the variable button: the variable arguments, and with flag
     * 0x100 (the element is edited from an action, whose task has variables) every text but the
     * name.
     */
    public boolean wantsDialogButton(int i, int flags) {
        return getArgSpec(i).equals("var") || ((flags & 0x100) != 0 && !getArgSpec(i).equals("sename"));
    }

    public boolean isOptional(int i) {
        return spec(type, i)[0].indexOf('?') > 0;
    }

    public int getLines(int i) {
        String[] s = spec(type, i);
        return s.length > 3 ? Integer.parseInt(s[3]) : 1;
    }

    public int getMin(int i) {
        return rangePart(i, 0);
    }

    public int getMax(int i) {
        return rangePart(i, 1);
    }

    public int getDefault(int i) {
        return rangePart(i, 2);
    }

    // ---- arguments ----

    public ArgValue getIntArg(int i) {
        return (ArgValue) args[i];
    }

    public void setIntArg(int i, int value) {
        getIntArg(i).setValue(value);
    }

    public ArgValueConfig getStringArg(int i) {
        return (ArgValueConfig) args[i];
    }

    public void setStringArg(int i, String value) {
        args[i].setValue(value);
    }

    public ArgValueBool getCheckArg(int i) {
        return (ArgValueBool) args[i];
    }

    public void setCheckArg(int i, boolean checked) {
        getCheckArg(i).setIndex(checked ? 1 : 0);
    }

    public ArgValueLocation getImageArg(int i) {
        return (ArgValueLocation) args[i];
    }

    /** Sets an image argument's image; null clears it. */
    public void setImageArg(int i, IconSpec image) {
        if (image == null) args[i].clear();
        else getImageArg(i).setIcon(image);
    }

    public SceneOptions getSceneArg(int i) {
        return scenes[i];
    }

    public void setSceneArg(int i, SceneOptions scene) {
        scenes[i] = scene;
    }

    // ---- geometry ----

    private int geom(SceneOptions.Orientation o, int part) {
        return geometry[o.ordinal() * 4 + part];
    }

    public int getX(SceneOptions.Orientation o) {
        return geom(o, 0);
    }

    public int getY(SceneOptions.Orientation o) {
        return geom(o, 1);
    }

    public int getWidth(SceneOptions.Orientation o) {
        return geom(o, 2);
    }

    /** The element's height in orientation o: the size a picker needs room for. */
    public int getSize(SceneOptions.Orientation o) {
        return geom(o, 3);
    }

    public void setGeometry(SceneOptions.Orientation o, int x, int y, int width, int height) {
        int b = o.ordinal() * 4;
        geometry[b] = x;
        geometry[b + 1] = y;
        geometry[b + 2] = width;
        geometry[b + 3] = height;
    }

    public void setSize(SceneOptions.Orientation o, int size) {
        geometry[o.ordinal() * 4 + 3] = size;
    }

    /** The shape's size in portrait, which bounds its corner radius. */
    public int getShapeWidth() {
        return getWidth(SceneOptions.Orientation.Port);
    }

    public int getShapeHeight() {
        return getSize(SceneOptions.Orientation.Port);
    }

    /** Takes both dimensions, in both orientations, from scene. */
    public void sizeFromScene(SceneOptions scene) {
        for (SceneOptions.Orientation o : SceneOptions.Orientation.values())
            setGeometry(o, getX(o), getY(o), scene.getWidth(o), scene.getHeight(o));
    }

    public void widthFromScene(SceneOptions scene) {
        for (SceneOptions.Orientation o : SceneOptions.Orientation.values())
            setGeometry(o, getX(o), getY(o), scene.getWidth(o), getSize(o));
    }

    // ---- background ----

    public boolean hasBackground() {
        return background != null;
    }

    public SceneElements getBackground() {
        return background;
    }

    // ---- events ----

    public int getEventCount() {
        return taskIds.length;
    }

    public ArgKey[] getEventKeys() {
        return keys(type);
    }

    /** The string of each event. */
    public int[] getEventLabels() {
        ArgKey[] keys = keys(type);
        int[] labels = new int[keys.length];
        for (int i = 0; i < keys.length; i++) labels[i] = keys[i].label;
        return labels;
    }

    /** The title of the list builder's tab. */
    public String getEventsTitle(Resources res) {
        return res.getString(R.string.pl_items);
    }

    /** The variables event i sets for its task. */
    public List<String> getEventVariables(int i) {
        String v = keys(type)[i].variables;
        return v.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(v.split("/")));
    }

    /** The lists have an events tab, for their items. */
    public boolean supportsEventMode() {
        return hasListBuilder();
    }

    public int indexOf(ArgKey key) {
        return Arrays.asList(keys(type)).indexOf(key);
    }

    public boolean hasTask(int i) {
        return taskIds[i] != -1;
    }

    public int getTaskId(int i) {
        return taskIds[i];
    }

    public void setTaskId(int i, int id) {
        taskIds[i] = id;
    }

    public boolean hasFilter(int i) {
        return filters[i] != null;
    }

    public ArgValue getFilter(int i) {
        return filters[i];
    }

    public void setFilter(int i, ArgValue filter) {
        filters[i] = filter;
    }
}
