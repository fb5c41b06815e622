package net.ixletro.android.taskerm;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene: its name, how it shows, and its elements.
 */
public class SceneOptions {
    public enum DisplayType {Overlay, OverlayBlocking, OverlayBlockingFullWindow, Dialog, DialogDimBehind, DialogDimBehindHeavy,
        Activity, ActivityNoBar, ActivityNoStatus, ActivityNoBarNoStatus}

    public enum SortOrder {Alpha}

    private final String name;
    private final DisplayType displayType;
    private final List<SceneElements> elements = new ArrayList<>();

    public SceneOptions() {
        this("", DisplayType.Dialog);
    }

    public SceneOptions(String name, DisplayType displayType) {
        this.name = name;
        this.displayType = displayType;
    }

    public String getName() {
        return name;
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    public List<SceneElements> getElements() {
        return elements;
    }

    public DataBundle toData(int flags) {
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putString("display", displayType.name());
        return new DataBundle(b);
    }

    List<String> getElementNames(int code) {
        List<String> names = new ArrayList<>();
        for (SceneElements e : elements)
            if (code == -1 || AndroidUtil.findIndex(code, SceneElements.getSupportedActions(e.getType())) != -1) names.add(e.getName());
        return names;
    }

    SceneElements.SceneElement getElementType(String element) {
        for (SceneElements e : elements) if (e.getName().equals(element)) return e.getType();
        return null;
    }

    boolean hasElementOfType(SceneElements.SceneElement type) {
        for (SceneElements e : elements) if (e.getType() == type) return true;
        return false;
    }

    boolean isInteractive() {
        return hasElementOfType(SceneElements.SceneElement.BUTTON) || hasElementOfType(SceneElements.SceneElement.TEXTEDIT)
                || hasElementOfType(SceneElements.SceneElement.SLIDER);
    }

    public static boolean isOverlayType(DisplayType type) {
        return type.ordinal() <= DisplayType.OverlayBlockingFullWindow.ordinal();
    }

    public static boolean hasSizeArgs(DisplayType type) {
        return type.ordinal() >= DisplayType.Activity.ordinal();
    }

    public static boolean hasLayoutArgs(DisplayType type) {
        return isOverlayType(type);
    }

    public static boolean hasDimArgs(DisplayType type) {
        return isOverlayType(type);
    }

    public static boolean hasStatusArgs(DisplayType type) {
        return isOverlayType(type);
    }
}
