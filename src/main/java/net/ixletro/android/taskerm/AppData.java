package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's data: its tasks, profiles, projects and scenes. There are two copies: the one the
 * editors change and the one that runs, which editors of a running item read. The monitor reads
 * the data from files/autobackup.xml, and what it loaded is then both:
 * <pre>
 * &lt;TaskerData&gt;
 *   &lt;Project name="Base" channel="base"/&gt;
 *   &lt;Scene name="Menu" kind="Dialog"&gt;&lt;Element name="Title" type="TEXT"/&gt;&lt;/Scene&gt;
 *   &lt;Task id="10" name="Quiet" priority="5"&gt;&lt;Action code="256" on="true"&gt;&lt;Arg&gt;1&lt;/Arg&gt;&lt;/Action&gt;&lt;/Task&gt;
 *   &lt;Profile id="1" name="Night" enter="10" exit="11" priority="5" enabled="true" cooldown="0"&gt;
 *     &lt;Time from="22:00" to="06:00"/&gt;           (or fromVar="%START"; no "to": a point in time)
 *     &lt;Day week="2,3,4,5,6" month="1,15"/&gt;      (Calendar.DAY_OF_WEEK numbers; days of the month)
 *     &lt;App packages="a.b,c.d" foreground="true" services="false"/&gt;
 *     &lt;Location lat="52.5" lon="13.4" radius="200" gps="true" net="true"/&gt;
 *     &lt;State code="170" invert="false"&gt;&lt;Arg&gt;MyWifi&lt;/Arg&gt;&lt;/State&gt;   (up to three)
 *     &lt;Event code="411" priority="0" exported="false"&gt;&lt;Arg&gt;...&lt;/Arg&gt;&lt;/Event&gt;
 *     &lt;State code="1000"&gt;&lt;Bundle&gt;{"s:city":"%CITY"}&lt;/Bundle&gt;&lt;/State&gt;   (a plugin's, see below)
 *   &lt;/Profile&gt;
 * &lt;/TaskerData&gt;
 * </pre>
 * Other profile attributes: locked, hidden, restart (restore the enter task's settings on exit),
 * restore, passid (tasks get the profile id), created (the sort time).
 * A scene's kind is a SceneOptions.DisplayType name (Dialog when left out), an element's type a
 * SceneElements.SceneElement name; the elements take their other values' defaults.
 * A plugin state's or event's Bundle holds the configuration its editor returned, in DataBundle's text
 * form; the plugin is asked with it, its "%NAME" values filled in.
 * A plugin state's or event's code is the one PluginHelper takes from the plugin's component.
 */
public class AppData {
    public static final String FILE = "autobackup.xml";

    private static AppData data = new AppData();
    private static AppData execData = new AppData();

    private final List<String> taskNames = new ArrayList<>();
    private final List<String> profileNames = new ArrayList<>();
    private final List<String> projectNames = new ArrayList<>();
    private final List<String> projectChannels = new ArrayList<>();
    private final List<String> sceneNames = new ArrayList<>();
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private final Map<Integer, Profile> profiles = new LinkedHashMap<>();
    private final Map<String, SceneOptions> scenes = new HashMap<>();
    private final Set<Integer> actionCodes = new HashSet<>();
    private boolean dirty = false;

    public static AppData get(Context context) {
        return data;
    }

    public static AppData getEditData(Context context) {
        return data;
    }

    public static AppData getExecData(Context context) {
        return execData;
    }

    /** Reads the data file; what it holds becomes the data that runs and that the editors change. */
    public static AppData load(Context context) throws DataReader.ReadException {
        File file = new File(context.getFilesDir(), FILE);
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            AppData loaded = new AppData();
            loaded.read(parser);
            data = execData = loaded;
            return loaded;
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            throw new DataReader.ReadException(file + ": " + e);
        }
    }

    private static String attr(XmlPullParser p, String name, String dflt) {
        String v = p.getAttributeValue(null, name);
        return v == null ? dflt : v;
    }

    private static int intAttr(XmlPullParser p, String name, int dflt) {
        return Integer.parseInt(attr(p, name, String.valueOf(dflt)));
    }

    private static boolean boolAttr(XmlPullParser p, String name, boolean dflt) {
        return Boolean.parseBoolean(attr(p, name, String.valueOf(dflt)));
    }

    private static Set<Integer> intSet(String list) {
        Set<Integer> set = new HashSet<>();
        for (String s : list.split(",")) if (!s.trim().isEmpty()) set.add(Integer.parseInt(s.trim()));
        return set;
    }

    /** The texts of the Arg children of the current element, in order, its Bundle child's configuration put in plugin; leaves the parser on its end tag. */
    private static List<String> readArgs(XmlPullParser p, Bundle plugin) throws IOException, XmlPullParserException {
        List<String> args = new ArrayList<>();
        int depth = p.getDepth();
        while (p.next() != XmlPullParser.END_DOCUMENT && !(p.getEventType() == XmlPullParser.END_TAG && p.getDepth() == depth))
            if (p.getEventType() == XmlPullParser.START_TAG && p.getName().equals("Arg")) args.add(p.nextText());
            else if (p.getEventType() == XmlPullParser.START_TAG && p.getName().equals("Bundle")) plugin.putAll(new DataBundle(p.nextText()).toBundle());
        return args;
    }

    private void read(XmlPullParser p) throws IOException, XmlPullParserException {
        Profile profile = null;
        Task task = null;
        SceneOptions scene = null;
        int states = 4;
        for (int event = p.getEventType(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            switch (p.getName()) {
                case "Project":
                    projectNames.add(attr(p, "name", ""));
                    projectChannels.add(attr(p, "channel", "cust_notification"));
                    break;
                case "Scene":
                    sceneNames.add(attr(p, "name", ""));
                    scene = new SceneOptions(attr(p, "name", ""), SceneOptions.DisplayType.valueOf(attr(p, "kind", "Dialog")));
                    putScene(scene);
                    break;
                case "Element":
                    scene.getElements().add(SceneElements.createDefault(SceneElements.SceneElement.valueOf(attr(p, "type", "TEXT")), attr(p, "name", "")));
                    break;
                case "Task":
                    task = new Task(attr(p, "name", ""));
                    task.setCode(intAttr(p, "id", -1));
                    task.setPriority(intAttr(p, "priority", 5));
                    tasks.put(task.getCode(), task);
                    if (!task.getName().isEmpty()) taskNames.add(task.getName());
                    break;
                case "Action": {
                    ActionDef action = new ActionDef(intAttr(p, "code", 0));
                    action.setActive(boolAttr(p, "on", true));
                    List<String> args = readArgs(p, new Bundle());
                    for (int i = 0; i < args.size() && i < action.getArgCount(); i++)
                        if (action.getArg(i) != null) action.getArg(i).setValue(args.get(i));
                    task.addAction(action);
                    actionCodes.add(action.getCode());
                    break;
                }
                case "Profile":
                    profile = new Profile(intAttr(p, "id", 0), attr(p, "name", ""), intAttr(p, "priority", 5),
                            intAttr(p, "enter", -1), intAttr(p, "exit", -1), intAttr(p, "cooldown", 0),
                            boolAttr(p, "locked", false), boolAttr(p, "hidden", false), boolAttr(p, "restart", false),
                            boolAttr(p, "passid", false), boolAttr(p, "restore", false), Long.parseLong(attr(p, "created", "0")));
                    profile.setDisabled(!boolAttr(p, "enabled", true));
                    profiles.put(profile.getId(), profile);
                    if (!profile.getName().isEmpty()) profileNames.add(profile.getName());
                    states = 4;
                    break;
                case "Time": {
                    String from = attr(p, "from", null), to = attr(p, "to", null);
                    profile.setContext(new AlarmHelper(from == null ? -1 : AlarmHelper.parseTime(from), to == null ? -1 : AlarmHelper.parseTime(to),
                            attr(p, "fromVar", null), attr(p, "toVar", null)));
                    break;
                }
                case "Day":
                    profile.setContext(new AlarmSpec(intSet(attr(p, "week", "")), intSet(attr(p, "month", ""))));
                    break;
                case "App": {
                    Set<String> packages = new LinkedHashSet<>();
                    for (String s : attr(p, "packages", "").split(",")) if (!s.trim().isEmpty()) packages.add(s.trim());
                    profile.setContext(new Features(packages, boolAttr(p, "foreground", true), boolAttr(p, "services", false)));
                    break;
                }
                case "Location":
                    profile.setContext(new LatLong(Double.parseDouble(attr(p, "lat", "0")), Double.parseDouble(attr(p, "lon", "0")),
                            Float.parseFloat(attr(p, "radius", "100")), boolAttr(p, "gps", true), boolAttr(p, "net", true)));
                    break;
                case "State": {
                    CodeFilter state = new CodeFilter(states++, intAttr(p, "code", 0));
                    state.setInverted(boolAttr(p, "invert", false));
                    Bundle plugin = new Bundle();
                    List<String> args = readArgs(p, plugin);
                    for (int i = 0; i < args.size(); i++) state.setArg(i, args.get(i));
                    if (!plugin.isEmpty()) state.setPluginBundle(0, plugin);
                    profile.setContext(state);
                    break;
                }
                case "Event": {
                    Action filter = new Action(intAttr(p, "code", 0));
                    filter.setPriority(intAttr(p, "priority", 0));
                    filter.setExported(boolAttr(p, "exported", false));
                    Bundle plugin = new Bundle();
                    List<String> args = readArgs(p, plugin);
                    for (int i = 0; i < args.size(); i++) filter.setString(i, args.get(i));
                    filter.getBundle(0).setData(plugin);
                    profile.setContext(filter);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /** A new, empty task; its code is 0 until set. */
    public static Task newTask() {
        return new Task("");
    }

    public List<String> getTaskNames() {
        return taskNames;
    }

    public List<String> getProfileNames() {
        return profileNames;
    }

    public List<String> getProjectNames() {
        return projectNames;
    }

    public List<String> getSceneNames() {
        return sceneNames;
    }

    public List<Task> getTasks() {
        return new ArrayList<>(tasks.values());
    }

    /** The ids below -1 stand for built-in tasks (what a scene does by itself), which no one edits or deletes. */
    public static boolean isProtectedId(int id) {
        return id < -1;
    }

    public boolean hasTask(int id) {
        return tasks.containsKey(id);
    }

    /** Stores task under id, or under a new id for -1; gives the id. */
    public int putTask(Task task, int id) {
        if (id == -1) for (id = 1; tasks.containsKey(id); id++) ;
        task.setCode(id);
        Task old = tasks.put(id, task);
        if (old != null && !old.getName().equals(task.getName())) taskNames.remove(old.getName());
        if (task.isNamed() && !taskNames.contains(task.getName())) taskNames.add(task.getName());
        return id;
    }

    public void deleteTask(int id) {
        Task task = tasks.remove(id);
        if (task != null) taskNames.remove(task.getName());
    }

    public Task getTask(int id) {
        return tasks.get(id);
    }

    public Task getTask(String name) {
        for (Task t : tasks.values()) if (t.getName().equals(name)) return t;
        return null;
    }

    public Profile getProfile(int id) {
        return profiles.get(id);
    }

    public boolean hasProfile(int id) {
        return profiles.containsKey(id);
    }

    public Set<Integer> getProfileIds() {
        return new LinkedHashSet<>(profiles.keySet());
    }

    /** The ids of the profiles named name. */
    public List<Integer> getProfileIds(String name) {
        List<Integer> ids = new ArrayList<>();
        for (Profile p : profiles.values()) if (p.getName().equals(name)) ids.add(p.getId());
        return ids;
    }

    public boolean isProfileLocked(Integer id) {
        return profiles.containsKey(id) && profiles.get(id).isLocked();
    }

    /** The profiles that are switched on; a new list. */
    public List<Profile> getProfiles() {
        List<Profile> list = new ArrayList<>();
        for (Profile p : profiles.values()) if (p.isEnabled()) list.add(p);
        return list;
    }

    /** The profiles of project index, all of them for -2 (projects hold no profiles of their own here). */
    public List<Profile> getProfiles(int project) {
        return new ArrayList<>(profiles.values());
    }

    public int getProfileCount() {
        return profiles.size();
    }

    /** The profiles with the name, null for none. */
    public List<Profile> getProfilesByName(String name) {
        List<Profile> list = new ArrayList<>();
        for (Profile p : profiles.values()) if (p.getName().equals(name)) list.add(p);
        return list.isEmpty() ? null : list;
    }

    /** A project and its settings (the kid app's notification channel). */
    public class Project {
        private final int index;

        Project(int index) {
            this.index = index;
        }

        public Project getSettings() {
            return this;
        }

        public String getChannelId() {
            return index < projectChannels.size() ? projectChannels.get(index) : "cust_notification";
        }
    }

    public Project getProject(int index) {
        return new Project(index);
    }

    /** Whether some task uses the action code. */
    public boolean usesCode(int code) {
        return actionCodes.contains(code);
    }

    /** Works out again which action codes the tasks use. */
    public void recalcActionSet(boolean force) {
        actionCodes.clear();
        for (Task t : tasks.values())
            for (int i = 0; i < t.getActionCount(); i++) actionCodes.add(t.getAction(i).getCode());
    }

    /** Whether the project index may be used (all projects are). */
    public boolean isAllowed(int project) {
        return project >= 0 || project == -2;
    }

    /** Brings the derived data (the action set) up to date. */
    public void update(boolean force) {
        recalcActionSet(force);
    }

    /** Marks the data as changed since it was loaded, so it is saved again. */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Adds the variable names the data refers to (in the tasks' actions, their arguments and conditions, and in the
     * profiles' contexts, also inside longer text) to names (only global ones when globalOnly); the app's own among
     * them, and those names held already, are then kept up to date.
     */
    public void scanForVars(Context context, Set<String> names, boolean globalOnly, boolean withValues) {
        StringBuilder text = new StringBuilder();
        for (Task t : tasks.values())
            for (int i = 0; i < t.getActionCount(); i++) text.append(t.getAction(i).pack(0).asString()).append(' ');
        for (Profile p : profiles.values())
            for (int slot : p.getSlots()) {
                ProfileContext c = p.getContext(slot);
                if (c instanceof CodeFilter) text.append(((CodeFilter) c).pack(0).asString()).append(' ');
                else if (c instanceof Action) text.append(((Action) c).pack(0).asString()).append(' ');
                else if (c instanceof AlarmHelper) text.append(((AlarmHelper) c).getVariables()).append(' ');
            }
        VariableUtil.collectNames(text, globalOnly, names);
        VariableUtil.addMonitored(names);
    }

    public void putScene(SceneOptions scene) {
        scenes.put(scene.getName(), scene);
    }

    public boolean hasScene(String name) {
        return scenes.containsKey(name);
    }

    public SceneOptions getScene(String name) {
        return scenes.get(name);
    }

    public SceneOptions.DisplayType getSceneKind(String name) {
        return scenes.get(name).getDisplayType();
    }

    /** The names of the scenes, sorted; the list is the caller's to change. */
    public List<String> getSceneNames(int project, SceneOptions.SortOrder order, boolean unused) {
        List<String> names = new ArrayList<>(scenes.keySet());
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /** Every element name of every scene. */
    public List<String> getElementNames() {
        List<String> names = new ArrayList<>();
        for (SceneOptions s : scenes.values()) names.addAll(s.getElementNames(-1));
        return names;
    }

    /** The elements of scene that action code applies to (-1: all). */
    public List<String> getElementNames(String scene, int code) {
        return scenes.get(scene).getElementNames(code);
    }

    public boolean hasElement(String scene, String element, boolean unused) {
        return hasScene(scene) && scenes.get(scene).getElementType(element) != null;
    }

    public SceneElements.SceneElement getElementType(String scene, String element) {
        return scenes.get(scene).getElementType(element);
    }

    /** Whether an action code of some task has value as text argument arg. */
    public boolean hasActionArgValue(int code, int arg, String value) {
        for (Task t : tasks.values())
            for (int i = 0; i < t.getActionCount(); i++) {
                ActionDef a = t.getAction(i);
                if (a.getCode() == code && a.getArgType(arg) == 1 && a.getStringArg(arg).getValue().equals(value)) return true;
            }
        return false;
    }

    /** An overlay can't take typed text. */
    public boolean isOverlayCapable(String scene) {
        return !scenes.get(scene).hasElementOfType(SceneElements.SceneElement.TEXTEDIT);
    }

    public boolean isInteractive(String scene) {
        return scenes.get(scene).isInteractive();
    }

    // ---- names parts of the monitor use for the members above

    public static AppData fromContext(Context context) {
        return get(context);
    }

    public Set<Integer> getAllProfileIds() {
        return getProfileIds();
    }

    public Set<Integer> getIds() {
        return getProfileIds();
    }
}
