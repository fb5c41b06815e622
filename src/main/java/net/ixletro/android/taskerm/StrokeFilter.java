package net.ixletro.android.taskerm;

import android.content.res.Resources;
import android.os.Bundle;

/**
 * Which strokes run an element's stroke task: those in a direction (or any), at least the
 * length (the value, in pixels) long.
 */
public class StrokeFilter extends ArgValue {
    /** In the order of the direction choice. */
    public enum Direction {Any, Left, Right, Up, Down}

    private Direction direction = Direction.Any;

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public int getDirectionIndex() {
        return direction.ordinal();
    }

    public void setLength(int length) {
        setValue(length);
    }

    public int getLength() {
        return getValue();
    }

    public static String[] getDirectionNames(Resources res) {
        Direction[] all = Direction.values();
        String[] names = new String[all.length];
        for (int i = 0; i < all.length; i++) names[i] = all[i].name();
        return names;
    }

    @Override
    void pack(Bundle b) {
        super.pack(b);
        b.putString("dir", direction.name());
    }

    @Override
    void unpack(Bundle b) {
        super.unpack(b);
        direction = Direction.valueOf(b.getString("dir", Direction.Any.name()));
    }
}
