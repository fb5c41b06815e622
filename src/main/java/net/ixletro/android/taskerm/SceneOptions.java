package net.ixletro.android.taskerm;

import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene: its name, how it shows, its size in each orientation and its elements. The
 * orientation the scene is being edited in is kept while it is open, not packed.
 */
public class SceneOptions {
    /** How a scene shows, in the order of the show-scene action's choice. */
    public enum DisplayType {Overlay, OverlayBlocking, OverlayBlockingFullWindow, Dialog, DialogDimBehind, DialogDimBehindHeavy,
        Activity, ActivityNoBar, ActivityNoStatus, ActivityNoBarNoStatus}

    public enum SortOrder {Alpha}

    public enum Orientation {Port, Land}

    private final String name;
    private final DisplayType displayType;
    private final List<SceneElements> elements = new ArrayList<>();
    /** Width and height in portrait, then in landscape. */
    private final int[] size = {SceneElements.DEFAULT_WIDTH, SceneElements.DEFAULT_HEIGHT, SceneElements.DEFAULT_WIDTH, SceneElements.DEFAULT_HEIGHT};
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    /** A new, empty scene. */
    public SceneOptions() {
        this("", DisplayType.Dialog);
    }

    public SceneOptions(String name, DisplayType displayType) {
        this.name = name;
        this.displayType = displayType;
    }

    /** The scene packed by toData. */
    public SceneOptions(DataBundle data) {
        Bundle b = data.toBundle();
        name = b.getString("name", "");
        displayType = DisplayType.valueOf(b.getString("display", DisplayType.Dialog.name()));
        Bundle packed = b.getBundle("elements");
        for (int i = 0; packed != null && packed.containsKey(String.valueOf(i)); i++)
            elements.add(SceneElements.fromData(new DataBundle(packed.getBundle(String.valueOf(i)))));
        Bundle geometry = b.getBundle("geometry");
        if (geometry != null) setGeometry(geometry);
    }

    public String getName() {
        return name;
    }

    /** The name shown for the scene where it is an element's argument. */
    public String getDisplayName() {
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
        Bundle packed = new Bundle();
        for (int i = 0; i < elements.size(); i++) packed.putBundle(String.valueOf(i), elements.get(i).toData(flags).toBundle());
        b.putBundle("elements", packed);
        b.putBundle("geometry", packGeometry(size[0], size[1], size[2], size[3]));
        return new DataBundle(b);
    }

    /** The scene's width and height in each orientation, as the element editor returns them ("gm"). */
    public static Bundle packGeometry(int portWidth, int portHeight, int landWidth, int landHeight) {
        Bundle b = new Bundle();
        b.putInt("pw", portWidth);
        b.putInt("ph", portHeight);
        b.putInt("lw", landWidth);
        b.putInt("lh", landHeight);
        return b;
    }

    /** Takes the size packed by packGeometry. */
    public void setGeometry(Bundle geometry) {
        size[0] = geometry.getInt("pw");
        size[1] = geometry.getInt("ph");
        size[2] = geometry.getInt("lw");
        size[3] = geometry.getInt("lh");
    }

    public int getWidth(Orientation o) {
        return size[o.ordinal() * 2];
    }

    public int getHeight(Orientation o) {
        return size[o.ordinal() * 2 + 1];
    }

    /** The orientation being edited, a Configuration orientation. */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * The elements as the action editor takes them for the scene it edits a task of (extra "el"):
     * "name::dvd::TYPE".
     */
    public List<String> getElementNames() {
        List<String> entries = new ArrayList<>();
        for (SceneElements e : elements) entries.add(e.getName() + "::dvd::" + e.getType().name());
        return entries;
    }

    /** The element named name, null when there is none. */
    public SceneElements findElement(String name) {
        for (SceneElements e : elements) if (e.getName().equals(name)) return e;
        return null;
    }

    /**
     * An event linked to a built-in task (a protected id) runs what the scene itself does, so it
     * has no task tab to edit.
     */
    public static boolean hidesEventTab(int taskId) {
        return AppData.isProtectedId(taskId);
    }

    /** The names of the elements that action code applies to (-1: all). */
    List<String> getElementNames(int code) {
        List<String> names = new ArrayList<>();
        for (SceneElements e : elements)
            if (code == -1 || AndroidUtil.findIndex(code, SceneElements.getSupportedActions(e.getType())) != -1) names.add(e.getName());
        return names;
    }

    SceneElements.SceneElement getElementType(String element) {
        SceneElements e = findElement(element);
        return e == null ? null : e.getType();
    }

    boolean hasElementOfType(SceneElements.SceneElement type) {
        for (SceneElements e : elements) if (e.getType() == type) return true;
        return false;
    }

    /** Buttons, text edits and sliders take touches. */
    boolean isInteractive() {
        return hasElementOfType(SceneElements.SceneElement.BUTTON) || hasElementOfType(SceneElements.SceneElement.TEXTEDIT)
                || hasElementOfType(SceneElements.SceneElement.SLIDER);
    }

    public static boolean isOverlayType(DisplayType type) {
        return type.ordinal() <= DisplayType.OverlayBlockingFullWindow.ordinal();
    }

    /** Whether the scene fills the screen, as activities do, so that the editor hides its position rows. */
    public static boolean hasSizeArgs(DisplayType type) {
        return type.ordinal() >= DisplayType.Activity.ordinal();
    }

    /** Overlays are laid over the screen: no animation, they may leave its bounds. */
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
