package net.ixletro.android.taskerm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's data: its tasks, profiles, projects and scenes. So far it holds only their names,
 * which the profile variable types offer; loading and saving it, and the items themselves, come
 * with the monitor.
 */
public class AppData {
    private static final AppData data = new AppData();

    private final List<String> taskNames = new ArrayList<>();
    private final List<String> profileNames = new ArrayList<>();
    private final List<String> projectNames = new ArrayList<>();
    private final List<String> sceneNames = new ArrayList<>();

    public static AppData get(Context context) {
        return data;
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
}
