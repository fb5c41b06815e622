package net.ixletro.android.taskerm;

/**
 * The event settings among a scene's properties: argument 0 turns events on, 1 the key events,
 * the icon (2) is tapped and the menu symbol (7) selected. Arguments 2 and 7 only count (and
 * show) while events are on.
 */
public class EventArgs {
    private static final int[] EVENT_ARGS = {2, 7};

    private final SceneElements properties;

    EventArgs(SceneElements properties) {
        this.properties = properties;
    }

    public boolean eventsEnabled() {
        return properties.getIntArg(0).getValue() != 0;
    }

    public void setEventMode(int mode) {
        properties.setIntArg(0, mode);
    }

    public boolean hasIconEvent() {
        return properties.getImageArg(2).isSet();
    }

    public boolean keyTabHidden() {
        return !properties.getCheckArg(1).getValue();
    }

    public String getString(int i) {
        return properties.getStringArg(i).getValue();
    }

    public void setSymbol(String symbol) {
        properties.setStringArg(7, symbol);
    }

    public static boolean isEventArg(int i) {
        return AndroidUtil.findIndex(i, EVENT_ARGS) != -1;
    }

    public static int[] getEventArgNumbers() {
        return EVENT_ARGS;
    }
}
