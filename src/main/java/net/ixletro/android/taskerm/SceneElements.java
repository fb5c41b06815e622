package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * An element of a scene: its name and type, and the action codes that apply to each type.
 */
public class SceneElements {
    public enum SceneElement {TEXT, IMAGE, BUTTON, TEXTEDIT, SLIDER, MAP, WEB}

    private static final int[][] ACTIONS = {
            {50, 51, 53, 65, 143}, {50, 65, 143}, {50, 51, 53, 65, 143}, {50, 51, 53, 65, 143, 552}, {50, 65, 143},
            {50, 64, 65, 143}, {50, 65, 143, 612}};
    private static final String[] NAMES = {"Text", "Image", "Button", "Text Edit", "Slider", "Map", "Web"};

    private String name;
    private SceneElement type;

    public static SceneElement[] getTypes() {
        return SceneElement.values();
    }

    public static int[] getSupportedActions(SceneElement type) {
        return ACTIONS[type.ordinal()];
    }

    public static String getTypeName(Resources res, SceneElement type) {
        return NAMES[type.ordinal()];
    }

    public static Set<SceneElement> getTypesForAction(int code) {
        Set<SceneElement> types = EnumSet.noneOf(SceneElement.class);
        for (SceneElement t : SceneElement.values()) if (AndroidUtil.findIndex(code, getSupportedActions(t)) != -1) types.add(t);
        return types;
    }

    public static SceneElements createDefault(Context context, SceneElement type) {
        SceneElements s = new SceneElements();
        s.name = getTypeName(context.getResources(), type) + "1";
        s.type = type;
        return s;
    }

    public static SceneElements fromData(DataBundle data) {
        SceneElements s = new SceneElements();
        s.name = data.toBundle().getString("name");
        s.type = SceneElement.valueOf(data.toBundle().getString("type"));
        return s;
    }

    public DataBundle toData(int flags) {
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putString("type", type.name());
        return new DataBundle(b);
    }

    public String getName() {
        return name;
    }

    public SceneElement getType() {
        return type;
    }
}
