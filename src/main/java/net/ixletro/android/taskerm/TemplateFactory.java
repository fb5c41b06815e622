package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * Builds the scene of a layout template: an icon and/or a label, side by side.
 */
public final class TemplateFactory {
    private TemplateFactory() {
    }

    public static SceneOptions create(Context context, LayoutTemplate.Kind kind) {
        SceneOptions scene = new SceneOptions(kind.name(), SceneOptions.DisplayType.Dialog);
        if (kind != LayoutTemplate.Kind.Text) scene.getElements().add(SceneElements.createDefault(SceneElements.SceneElement.IMAGE, "Icon"));
        if (kind != LayoutTemplate.Kind.Icon) scene.getElements().add(SceneElements.createDefault(SceneElements.SceneElement.TEXT, "Label"));
        return scene;
    }
}
