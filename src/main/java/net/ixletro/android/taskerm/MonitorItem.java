package net.ixletro.android.taskerm;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth device the monitor saw in a scan or saw connect, keyed by its address: when it
 * connected or was first seen, when last seen, its kind, and whether its connection timed out
 * or a newer report replaced it.
 */
public class MonitorItem {
    private final String name, address;
    private final boolean connected;
    private long startTime = System.currentTimeMillis();
    private long lastSeen = startTime;
    private int type = 0;
    private boolean timedOut = false, discarded = false;

    @SuppressLint("MissingPermission")
    public MonitorItem(BluetoothDevice device, boolean connected) {
        String n;
        try {
            n = device.getName();
        } catch (SecurityException e) {
            n = null;
        }
        this.name = n == null ? "" : n;
        this.address = device.getAddress();
        this.connected = connected;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getKey() {
        return address;
    }

    public boolean isComplete() {
        return address != null;
    }

    public String getDescription() {
        return name + " (" + address + ")";
    }

    /** Whether the device is connected (not just seen), and no newer report replaced this one. */
    public boolean isConnected() {
        return connected && !discarded;
    }

    /** Connected and not timed out. */
    public boolean isRunning() {
        return isConnected() && !timedOut;
    }

    public void timeOut() {
        timedOut = true;
    }

    public void discard() {
        discarded = true;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getAgeSeconds() {
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    public long getLastSeenTime() {
        return lastSeen;
    }

    public void updateLastSeen(long time) {
        lastSeen = time;
    }

    /** The kind the scan found it with (1 classic, 2 LE, 3 both). */
    public void setDefaultType(int type) {
        this.type = type;
    }

    // ---- names parts of the monitor use for the members above

    public boolean isActive() {
        return isConnected();
    }

    public String getLabel() {
        return getDescription();
    }
}
