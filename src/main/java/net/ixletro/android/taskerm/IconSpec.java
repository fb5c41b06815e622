package net.ixletro.android.taskerm;

import android.os.Bundle;

/**
 * An icon: a drawable resource ("package:drawable/name"), a file or a content URI, with an
 * optional tint colour (0 = none).
 */
public class IconSpec {
    private final String name;
    private final int colour;

    public IconSpec(String name, int colour) {
        this.name = name;
        this.colour = colour;
    }

    IconSpec(Bundle b) {
        this(b.getString("name"), b.getInt("colour"));
    }

    public String getName() {
        return name;
    }

    public boolean isResource() {
        return name.contains(":drawable/");
    }

    public int getColour() {
        return colour;
    }

    Bundle pack() {
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putInt("colour", colour);
        return b;
    }
}
