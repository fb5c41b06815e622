package net.ixletro.android.taskerm;

/**
 * A list kept in a text argument, one entry a line, each entry three fields joined by commas.
 */
public class ChoiceStringArray {
    private final ArgValueConfig arg;

    public ChoiceStringArray(ArgValueConfig arg) {
        this.arg = arg;
    }

    public void add(String a, String b, String c) {
        String line = a + "," + b + "," + c;
        arg.setValue(arg.isSet() && !arg.getValue().isEmpty() ? arg.getValue() + "\n" + line : line);
    }
}
