package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import java.io.File;

/**
 * Watches a file or directory for a profile's file event: each change it waits for goes to the
 * monitor as the app's file-change broadcast (FCHANGUM) for that profile.
 */
public class FileWatcher extends FileObserver {
    private final Context context;
    private final String path;
    private final int code, pid;

    public FileWatcher(Context context, String path, int code, int mask, int pid) {
        super(new File(path), mask);
        this.context = context;
        this.path = path;
        this.code = code;
        this.pid = pid;
    }

    /** The changes a file event code waits for: 222 any modification, others a write closed; on a directory, also creation and deletion. */
    public static Integer getEventMask(int code, boolean directory) {
        int mask = code == 222 ? FileObserver.MODIFY | FileObserver.ATTRIB | FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO
                : FileObserver.CLOSE_WRITE;
        if (directory) mask |= FileObserver.CREATE | FileObserver.DELETE;
        return mask;
    }

    @Override
    public void onEvent(int event, String file) {
        Intent intent = new Intent("net.ixletro.android.tasker.FCHANGUM")
                .putExtra("sEventType", code).putExtra("fileeven", event)
                .setData(android.net.Uri.fromFile(file == null || !new File(path).isDirectory() ? new File(path) : new File(path, file)));
        MonitorService.sendSystemEvent(context, intent, pid);
    }
}
