package net.ixletro.android.taskerm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Runs tasks. The queue is real: tasks, and single actions started from the editor, wait by
 * priority (the higher first, equal ones in the order they came) with their variables, and run
 * one at a time, action by action, on the main thread while the service lives.
 * <p>
 * Stand-in: running an action itself only logs it ("run N/M: name" under the tag "E"), because
 * what each action does is not part of this app yet.
 */
public class ExecuteService extends Service {
    private static final String TAG = "E";

    /** A queued task with what came with it. */
    private static final class Entry {
        final Task task;
        final int priority;
        final Bundle vars;
        final String caller;
        final boolean fromUi;
        final long order;
        int next;

        Entry(Task task, int priority, Bundle vars, String caller, boolean fromUi) {
            this.task = task;
            this.priority = priority;
            this.vars = vars == null ? new Bundle() : vars;
            this.caller = caller;
            this.fromUi = fromUi;
            this.order = count++;
        }
    }

    private static long count;
    private static final PriorityQueue<Entry> queue = new PriorityQueue<>(8,
            (a, b) -> a.priority != b.priority ? Integer.compare(b.priority, a.priority) : Long.compare(a.order, b.order));
    private static Entry running;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private static synchronized void enqueue(Context context, Entry entry) {
        queue.add(entry);
        Logger.debug(TAG, "queued " + entry.task.getName() + " at " + entry.priority + ", " + queue.size() + " waiting");
        context.startService(new Intent(context, ExecuteService.class));
    }

    /** Runs single actions, as a task of their own; fromUi marks a run started from the screen. */
    public static void execute(Context context, ActionDef[] actions, int priority, boolean fromUi) {
        Task task = new Task(actions.length == 1 ? actions[0].getName() : "actions");
        for (ActionDef a : actions) task.addAction(a);
        enqueue(context, new Entry(task, priority, null, null, fromUi));
    }

    /**
     * Runs a task at its priority with its local variables; caller names who asked (a profile, an
     * outside app). flags, parentId, subId and linkedId (a scene the run belongs to, -1 for none)
     * tell where the run came from.
     */
    public static void start(Context context, Task task, int flags, int parentId, int subId, int linkedId, Object unusedA, Object unusedB, String caller, Bundle vars) {
        enqueue(context, new Entry(task, task.getPriority(), vars, caller, false));
    }

    /** Tells an outside caller how its request for taskName ended. */
    public static void reportResult(Context context, String taskName, Bundle vars, boolean ok) {
        Logger.info(TAG, "result for " + taskName + ": " + (ok ? "ok" : "refused"));
    }

    /** Drops every waiting task and stops the one running. */
    public static void stop(Context context) {
        synchronized (ExecuteService.class) {
            queue.clear();
            running = null;
        }
        context.stopService(new Intent(context, ExecuteService.class));
    }

    public static synchronized boolean isRunning() {
        return running != null || !queue.isEmpty();
    }

    /** The names of the tasks waiting to run, in the order they will. */
    public static synchronized List<String> pendingList() {
        List<Entry> sorted = new ArrayList<>(queue);
        sorted.sort(queue.comparator());
        List<String> names = new ArrayList<>();
        for (Entry e : sorted) names.add(e.task.getName());
        return names;
    }

    /** Runs started from the screen stop when the user leaves the device. */
    public static synchronized void onUserAbsent() {
        queue.removeIf(e -> e.fromUi);
        if (running != null && running.fromUi) running = null;
    }

    /** Runs the next action, then schedules the one after; stops the service when nothing is left. */
    private void step() {
        ActionDef action;
        Entry entry;
        synchronized (ExecuteService.class) {
            if (running == null) running = queue.poll();
            entry = running;
            if (entry == null) {
                stopSelf();
                return;
            }
            action = entry.task.getAction(entry.next++);
            if (entry.next >= entry.task.getActionCount()) running = null;
        }
        if (action != null)
            Logger.info(TAG, "run " + entry.next + "/" + entry.task.getActionCount() + ": " + action.getName()
                    + (entry.caller == null ? "" : " for " + entry.caller) + (entry.vars.isEmpty() ? "" : " with " + describe(entry.vars)));
        handler.post(this::step);
    }

    /** The variables as "name=value", by name. */
    private static String describe(Bundle vars) {
        StringBuilder s = new StringBuilder();
        for (String name : new java.util.TreeSet<>(vars.keySet())) s.append(s.length() == 0 ? "" : ", ").append(name).append('=').append(vars.get(name));
        return s.toString();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacksAndMessages(null);
        handler.post(this::step);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** start at priority, with the local variables and caller given last, as the monitor's task list runs its tasks. */
    public static void startTask(Context context, Task task, int flags, int parentId, int subId, int priority, Object unusedA, Object unusedB, Bundle vars, String caller) {
        task.setPriority(priority);
        start(context, task, flags, parentId, subId, -1, unusedA, unusedB, caller, vars);
    }
}
