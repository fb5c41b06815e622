package net.ixletro.android.taskerm;

/**
 * The monitor's name for an app argument (AppListArg): the list of apps it adds to.
 */
public class ChoiceStringArray {
    private final AppListArg arg;

    public ChoiceStringArray(AppListArg arg) {
        this.arg = arg;
    }

    public void add(String pkg, String cls, String label) {
        arg.add(pkg, cls, label);
    }
}
