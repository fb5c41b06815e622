package net.ixletro.android.taskerm;

import android.text.InputType;

/**
 * The test actions' types (their spinner 0) and what their data row takes.
 */
public final class TestTypes {
    private TestTypes() {
    }

    /** App tests; the package ones pick an app, the fixed ones take no data. */
    public enum AppTest {
        PackageName(false), PackageVersion(false), PackageVersionLabel(false), AppLabel(false), ForegroundApp(true);

        private final boolean fixed;

        AppTest(boolean fixed) {
            this.fixed = fixed;
        }

        public static AppTest fromIndex(int i) {
            return values()[i];
        }

        public static boolean isFixed(AppTest test) {
            return test.fixed;
        }
    }

    public enum TaskerTest {
        TimerRemaining, ActionAvailable, StateAvailable, EventAvailable, ProfileActive;

        public static TaskerTest fromIndex(int i) {
            return values()[i];
        }
    }

    /** The test actions whose data row depends on the type. */
    public static boolean hasModeArg(int code) {
        return code == 344;
    }

    /** Whether the type takes data. */
    public static boolean usesModeArg(int code, int selection) {
        return !AppTest.isFixed(AppTest.fromIndex(selection));
    }

    /** What the app-state test's data row takes: a timer widget's name as typed, other names capitalised. */
    public static int getInputType(int selection) {
        return selection == TaskerTest.TimerRemaining.ordinal() ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
    }
}
