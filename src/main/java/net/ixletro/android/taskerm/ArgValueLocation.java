package net.ixletro.android.taskerm;

import android.content.res.Resources;
import android.os.Bundle;

/**
 * An icon argument: an IconSpec, or a variable naming the image.
 */
public class ArgValueLocation extends ActionArg {
    private IconSpec icon;
    private String variable;

    @Override
    public boolean isSet() {
        return icon != null || variable != null;
    }

    /** No icon yet: the editor puts its default in. */
    public boolean needsIcon() {
        return icon == null && variable == null;
    }

    public boolean hasValue() {
        return icon != null;
    }

    public IconSpec getIcon() {
        return icon;
    }

    public void setIcon(IconSpec icon) {
        this.icon = icon;
        this.variable = null;
    }

    /** Sets a resource icon by its id. */
    public void setIcon(Resources res, int resId) {
        setIcon(new IconSpec(res.getResourceName(resId), 0));
    }

    /** An image file (not a resource or an app's icon) can be edited. */
    public boolean isEditable() {
        return icon != null && icon.getName().startsWith("/");
    }

    /** Opens the image in an editor. */
    public android.content.Intent getEditIntent(android.content.Context context) {
        return new android.content.Intent(android.content.Intent.ACTION_EDIT).setDataAndType(EditFileProvider.getUri(context, new java.io.File(icon.getName())), "image/*");
    }

    /** Sets an image file. */
    public void setPath(String path) {
        setIcon(new IconSpec(path, 0));
    }

    public String getVariable() {
        return variable;
    }

    @Override
    public void setVariable(String name) {
        variable = name;
        icon = null;
    }

    @Override
    public void setValue(String value) {
        setVariable(value);
    }

    @Override
    public void clear() {
        icon = null;
        variable = null;
    }

    @Override
    void pack(Bundle b) {
        if (icon != null) b.putBundle("icon", icon.pack());
        if (variable != null) b.putString("var", variable);
    }

    @Override
    void unpack(Bundle b) {
        icon = b.containsKey("icon") ? new IconSpec(b.getBundle("icon")) : null;
        variable = b.getString("var");
    }
}
