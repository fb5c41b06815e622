package net.ixletro.android.taskerm;

import android.net.VpnService;

/**
 * The app's VPN, through which the network access action blocks or allows apps. Its modes are
 * the action's choices: Allow All, Block All, Allow Apps, Block Apps.
 */
public class MyVpnService extends VpnService {
    /** Allow All needs no VPN. */
    public static boolean isOffSelection(int mode) {
        return mode == 0;
    }

    /** Allow All and Block All take no app list. */
    public static boolean isGlobalMode(int mode) {
        return mode <= 1;
    }

    public enum State { Stopped, Running }

    private static volatile State state = State.Stopped;
    private static volatile java.util.List<String> packages;

    public static State getState() {
        return state;
    }

    /** The apps the running VPN is for, null when it is for all of them. */
    public static java.util.List<String> getPackages() {
        return packages;
    }
}
