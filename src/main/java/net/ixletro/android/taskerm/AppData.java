package net.ixletro.android.taskerm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's data: its tasks, profiles, projects and scenes. There are two copies: the one the
 * editors change and the one that runs, which editors of a running item read.
 */
public class AppData {
    private static final AppData data = new AppData();
    private static final AppData execData = new AppData();

    private final List<String> taskNames = new ArrayList<>();
    private final List<String> profileNames = new ArrayList<>();
    private final List<String> projectNames = new ArrayList<>();
    private final List<String> sceneNames = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<Integer, Boolean> lockedProfiles = new HashMap<>();
    private final Map<String, SceneOptions> scenes = new HashMap<>();

    public static AppData get(Context context) {
        return data;
    }

    public static AppData getEditData(Context context) {
        return data;
    }

    public static AppData getExecData(Context context) {
        return execData;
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
        return tasks;
    }

    public List<Integer> getProfileIds(String name) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < profileNames.size(); i++) if (profileNames.get(i).equals(name)) ids.add(i);
        return ids;
    }

    public boolean isProfileLocked(Integer id) {
        return Boolean.TRUE.equals(lockedProfiles.get(id));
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

    public List<String> getSceneNames(int project, SceneOptions.SortOrder order, boolean unused) {
        List<String> names = new ArrayList<>(scenes.keySet());
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    public List<String> getElementNames() {
        List<String> names = new ArrayList<>();
        for (SceneOptions s : scenes.values()) names.addAll(s.getElementNames(-1));
        return names;
    }

    public List<String> getElementNames(String scene, int code) {
        return scenes.get(scene).getElementNames(code);
    }

    public boolean hasElement(String scene, String element, boolean unused) {
        return hasScene(scene) && scenes.get(scene).getElementType(element) != null;
    }

    public SceneElements.SceneElement getElementType(String scene, String element) {
        return scenes.get(scene).getElementType(element);
    }

    public boolean hasActionArgValue(int code, int arg, String value) {
        for (Task t : tasks)
            for (int i = 0; i < t.getActionCount(); i++) {
                ActionDef a = t.getAction(i);
                if (a.getCode() == code && a.getArgType(arg) == 1 && a.getStringArg(arg).getValue().equals(value)) return true;
            }
        return false;
    }

    public boolean isOverlayCapable(String scene) {
        return !scenes.get(scene).hasElementOfType(SceneElements.SceneElement.TEXTEDIT);
    }

    public boolean isInteractive(String scene) {
        return scenes.get(scene).isInteractive();
    }
}
