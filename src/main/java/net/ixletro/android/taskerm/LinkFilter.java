package net.ixletro.android.taskerm;

import android.os.Bundle;

/**
 * Which link clicks (by URL) or keys run an element's task, and whether the event stops there
 * (the link is not followed, the key not passed on).
 */
public class LinkFilter extends ArgValue {
    private boolean block;
    private String match = "";

    public void setBlock(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    public String getMatch() {
        return match;
    }

    public boolean hasMatch() {
        return !match.isEmpty();
    }

    @Override
    void pack(Bundle b) {
        b.putBoolean("block", block);
        b.putString("match", match);
    }

    @Override
    void unpack(Bundle b) {
        block = b.getBoolean("block");
        match = b.getString("match", "");
    }
}
