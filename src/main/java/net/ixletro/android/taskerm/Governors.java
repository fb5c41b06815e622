/*
 * Each file query reads one file under the core's cpufreq folder through read, which gives the
 * first line trimmed or "" on an I/O error. An unreadable file therefore shows as an empty list, 0
 * or "", not as an exception. readLimits copies the hardware maximum into prefs under "cpuMax"
 * plus the core, and getMaxFrequency(prefs, core) reads it back without touching the files. The
 * String-core methods parse the core number, and the int ones turn it into text and go through
 * them.
 */
package net.ixletro.android.taskerm;

import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The CPU's cores, governors and frequencies, read from the kernel's cpufreq files.
 */
public final class Governors {
    private Governors() {
    }

    private static String read(int core, String name) {
        try (BufferedReader r = new BufferedReader(new FileReader(new File("/sys/devices/system/cpu/cpu" + core + "/cpufreq", name)))) {
            String line = r.readLine();
            // An empty file also gives "".
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }

    private static List<String> readList(int core, String name) {
        String s = read(core, name);
        // Entries are separated by whitespace, so "ondemand performance" gives two; each call
        // builds a new mutable list.
        return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split("\\s+")));
    }

    public static List<String> getGovernors(int core, boolean unused, String tag) {
        List<String> g = readList(core, "scaling_available_governors");
        // This only logs, and the empty list still goes back.
        if (g.isEmpty()) Logger.warn(tag, "no governors for core " + core);
        return g;
    }

    public static List<String> getFrequencies(int core) {
        return readList(core, "scaling_available_frequencies");
    }

    /** A governor the core offers; any name when its list can't be read and lenient. */
    public static boolean isKnown(int core, String name, boolean lenient) {
        List<String> g = readList(core, "scaling_available_governors");
        // An empty list, from an unreadable or empty file, leaves the answer to lenient.
        return g.isEmpty() ? lenient : g.contains(name);
    }

    /** A frequency the core offers; any positive one when its list can't be read. */
    public static boolean isValid(int core, int freq) {
        List<String> f = getFrequencies(core);
        // The comparison is on decimal text, so 600000 matches only the exact entry "600000".
        return f.isEmpty() ? freq > 0 : f.contains(String.valueOf(freq));
    }

    /** Keeps the core's hardware maximum in prefs. */
    public static void readLimits(SharedPreferences prefs, int core) {
        Integer max = AndroidUtil.parseInteger(read(core, "cpuinfo_max_freq"));
        // Nothing is written when the text gives no number, so an earlier stored maximum stays.
        if (max != null) prefs.edit().putInt("cpuMax" + core, max).apply();
    }

    /** The maximum readLimits kept, 0 when unknown. */
    public static int getMaxFrequency(SharedPreferences prefs, int core) {
        return prefs.getInt("cpuMax" + core, 0);
    }

    private static int core(String core) {
        Integer c = AndroidUtil.parseInteger(core);
        // A core string that isn't a number reads core 0.
        return c == null ? 0 : c;
    }

    public static int getMinFrequency(String core) {
        Integer f = AndroidUtil.parseInteger(read(core(core), "scaling_min_freq"));
        return f == null ? 0 : f;
    }

    public static int getMaxFrequency(String core) {
        Integer f = AndroidUtil.parseInteger(read(core(core), "scaling_max_freq"));
        return f == null ? 0 : f;
    }

    public static String getGovernor(String core) {
        return read(core(core), "scaling_governor");
    }

    public static int getCoreCount() {
        // Counts the processors available to the runtime, not the cpuN folders.
        return Runtime.getRuntime().availableProcessors();
    }

    /** The governor of core index. */
    public static String getGovernor(int core) {
        return getGovernor(String.valueOf(core));
    }

    public static int getMinFreq(int core) {
        return getMinFrequency(String.valueOf(core));
    }

    public static int getMaxFreq(int core) {
        return getMaxFrequency(String.valueOf(core));
    }
}
