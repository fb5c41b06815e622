package net.ixletro.android.taskerm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import com.fenvolia.taskerm.util.BundleBuilder;
import com.fenvolia.taskerm.util.ForegroundHelper;
import com.fenvolia.taskerm.util.PendingIntentFlags;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorService extends MyService
{
	private List<String> activeProfilesB ;
	private List<String> activeProfilesC;

    // scheduling alarms
    private AlarmManager alarmManager = null;

	private static class ServiceHandler extends Handler {
		WeakReference<MonitorService> serviceRef;

		ServiceHandler(MonitorService service) {
			serviceRef = new WeakReference<>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			// The handler holds the service only weakly, so queued timer messages never keep it
			// alive; a message that arrives after the service is collected is dropped.
			MonitorService service = serviceRef.get();
			if (service != null)
				service.onTimerDing(msg.what);
		}
	}

	private static volatile Map<Long,String> cachedStrings = new HashMap<Long,String>();

    private CalendarSource calendarMatchers[] = new CalendarSource[CalendarSource.a()];
	private ContentResolver contentResolver = null;  // need this to change system settings

	private WifiManager wifiManager = null;

	private List<FileWatcher> calendarObservers;

	private static Map<Integer,Long> lastEventTimes = new ConcurrentHashMap<Integer, Long>();
	private static volatile int currentTaskId = -1;

    private SharedPreferences prefs;

    public  AppData profileManager = null;

	public Map<Integer, List<Integer>> connectivityEvents;

	public HelperMonitorService helper = new HelperMonitorService(this);

	private void handleExternalCall(Bundle extras)
	{
    	if (extras != null)
    	{
    		String taskName = (String) AndroidUtil.a("BroadcastDecode", extras, "task_name", String.class, true);
    		if (taskName != null)
	    	{
    			Logger.b("M", "external call, task name " + taskName);

    			// With external access disabled, the call is refused. The warning notification is
    			// skipped when Kid.a is true.
    			if (!Settings.b(this))
    			{
    				if (!Kid.a(this))
    	    		{
    					AndroidUtil.a(this,
    					    	      R.string.dt_no_external_access, R.string.dc_no_external_access,
    					    	      1);
    	    		}

    				ExecuteService.a(this, taskName, null, false);
    				Logger.c("BroadcastDecode", "external access not enabled");
    				return;
    			}

            	if (profileManager != null)
                {
                    Task task = profileManager.i(taskName);

                    // An unknown task name is built from actions carried in the intent. If none
                    // can be added, it falls through to the error notification below.
                    if (task == null)
    	    		{
                        Logger.b("M", "task " + taskName + " doesn't exist, read actions from intent");
                        task = AppData.d();

                        if (!addActionsFromExternalCall(task, extras))
                        	task = null;
                        else
                        {
                        	task.b(taskName);
                        	Integer priority = (Integer) AndroidUtil.a("BroadcastDecode", extras, "task_priority", Integer.class, false);
                        	if (priority != null)
                        	{
                        		// An out-of-range priority is ignored, and the task keeps the
                        		// priority it was created with.
                        		if (TaskerIntent.a(priority))
                        			task.g(priority);
                        		else
                        			Logger.d("BroadcastDecode", "task priority out of range, ignoring");
                        	}
                        }
    	    		}

                    if (task != null)
        			{
						Bundle varsBundle = null;

						// check for param- bundles and add them
						ArrayList<String> params = (ArrayList<String>) AndroidUtil.a("BroadcastDecode", extras, "params", ArrayList.class, false);
						if (params != null)
						{
							// must have at least one
							if (params.size() == 0)
								Logger.d("BroadcastDecode", "ignoring empty param list");
							else
							{
								varsBundle = new Bundle();
								for (int pi=0; pi < params.size(); pi++)
								{
									String value = params.get(pi);
									if (value == null)
										Logger.d("BroadcastDecode", "ignoring null param value index " + pi);
									else
									{
										// Param names are numbered from 1, so list index 0 gives
										// the name for position 1.
										String name = Task.b(pi+1);
										if (!VariableUtil.c(name))
											Logger.d("BroadcastDecode", "param: " + name + ": invalid variable name");
										else if (!VariableUtil.o(name))
											Logger.d("BroadcastDecode", "param: "  + name + ": not a local variable name");
										else
											varsBundle.putString(name,value);
									}

								}
							}
						}

						// and varBundle-s
						ArrayList<String> varNames = (ArrayList<String>) AndroidUtil.a("BroadcastDecode", extras, "varNames", ArrayList.class, false);
						if (varNames != null)
						{
							// must have at least one
							if (varNames.size() == 0)
								Logger.d("BroadcastDecode", "ignoring empty names list");
							else
							{
								ArrayList<String> varValues = (ArrayList<String>) AndroidUtil.a("BroadcastDecode", extras, "varValues", ArrayList.class, true);
								if (varValues != null )
								{
									// Names and values pair by index, so the lists must be the
									// same length. On a mismatch every var is dropped, but the
									// task still runs.
									if (varValues.size() != varNames.size())
										Logger.d("BroadcastDecode", "ignoring inconsistent var names and values lists");
									else
									{
										if (varsBundle == null)
											varsBundle = new Bundle();
										for (int vi=0; vi < varNames.size(); vi++)
										{
											String name = varNames.get(vi);
											String value = varValues.get(vi);
											if (name == null)
												Logger.d("BroadcastDecode", "ignoring null var name index " + vi);
											else if (value == null)
												Logger.d("BroadcastDecode", "ignoring null var value index " + vi);
											else if (!VariableUtil.c(name))
												Logger.d("BroadcastDecode", "var: " + name + ": invalid name");
											else if (!VariableUtil.o(name))
												Logger.d("BroadcastDecode", "var: "  + name + ": not a local variable name");
											else
												varsBundle.putString(name,value);
										}
									}
								}
							}
						}

        				ExecuteService.a(this,
								         task, 2, -1, -1, -1, null, null,
								         "external", varsBundle);
        			}
                    else
                	{
                		AndroidUtil.a(this,
                				      R.string.dt_broadcast_error, R.string.dc_broadcast_error,
                				      0);
                        ExecuteService.a(this, taskName, null, false);
                	}
                }
                else
                	Logger.d("M", "handleExternalCall no aptData");
    	    }
        }
        else
        {
			Logger.c("BroadcastDecode", "error no intent extras");
        }
	}

	private void notifyWatchers(boolean an)
	{
		if (calendarObservers == null)
			return;

		// Iterate over a copy so that watchers added or removed while b() or c() runs neither
		// disturb this loop nor throw ConcurrentModificationException.
		List<FileWatcher> observers = new ArrayList<FileWatcher>(calendarObservers);

		for (FileWatcher o : observers)
			if (an)
				o.b();
			else
				o.c();
	}

    private void addFileWatchers()
    {
		// profileManager and calendarObservers must both be non-null before this runs.
		for (int pid : profileManager.q())
		{
			Profile profile = profileManager.k(pid);

			Bundle localVarsBundle = BundleBuilder.a(profileManager,
											  this,
                                              profile, null, "checkMatchTimesDays");
			for (int i=0; i < profile.I(); i++)
			{
				if (profile.i(i) == 7)
				{
					State state = (State) profile.d(i);
					int code = state.i();
					if (ActionCodes.c(code) == 30)
					{
						String fnFE = helper.a(state, 0, localVarsBundle);
						File f;
						// Absolute paths are used as given and relative ones resolve against
						// AndroidUtil.h(). If that base is null, or the file does not exist yet,
						// no watcher is added for this state.
						if (fnFE.startsWith(File.separator))
							f = new File(fnFE);
						else
						{
							f = null;
							File baseDir = AndroidUtil.h();
							if (baseDir != null)
								f = new File(baseDir, fnFE);
						}

						if (f != null)
							if (f.exists())
							{
								Integer event = helper.a(state);
								// An event from the helper takes precedence. Otherwise it is
								// derived from the state code and whether the path is a directory.
								if (event == null)
									event = FileWatcher.a(code, f.isDirectory());
								calendarObservers.add(new FileWatcher(this,
																	  f.toString(),
																	  code, event.intValue(), pid));
							}
					}
				}
			}
		}
	}

	private void setForegroundState(boolean monitoring)
	{
		if (Settings.b(this, prefs))
		{
			Notification notification = createNotification(true, monitoring);

			if (notification == null)
				Logger.d("M", "setForegroundState: null notification");
			else
			{
				try
				{
					// A failure to go foreground is only logged, so the service keeps running in
					// the background.
					ForegroundHelper.a(this, Integer.MAX_VALUE, notification);
				} catch (IllegalArgumentException e)
				{
					Logger.a("M", "startForeground: id " + Integer.MAX_VALUE, e);
				}
			}
		}
	}

	private int getSbl()
	{
		return (prefs.getInt("sbl" ,0));
	}

	private PendingIntent createLauncherIntent()
	{
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

        intent.setComponent(new ComponentName(this.getPackageName(), Tasker.class.getName()));

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(this, 0, intent, PendingIntentFlags.a(0));
	}

	private boolean isProfileCoolingDown(Profile p)
	{
		int pid = p.L();

		// A profile with no recorded event time is never cooling down.
		return (lastEventTimes.containsKey(pid) &&
				p.a(lastEventTimes.get(pid)));
	}

	private boolean initManagers()
	{
        alarmManager = (AlarmManager) SystemServices.a(this, Context.ALARM_SERVICE, "M", "initManagers");

        wifiManager = (WifiManager) SystemServices.a(this, Context.WIFI_SERVICE,
        					                       "M", "initManagers");

        // Only a missing alarm manager or package manager stops start-up. A missing wifi manager
        // or content resolver is tolerated.
        if (alarmManager == null)
        {
            Logger.c("M", "no alarm manager, exiting");
            return false;
        }

        contentResolver = getContentResolver();
        if (contentResolver == null)
        	Logger.d("M", "no content resolver, can't change system settings");

		if (getPackageManager() == null)
		{
        	Logger.c("M", "no package manager, exiting");
        	return false;
		}

		return true;
	}


	private boolean hasSameProfile(Profile p, List<Profile> profiles)
	{
		int pid = p.L();
		for (Profile profile : profiles)
			if (profile.L() == pid)
				return true;
		return false;
	}

	private void delistUnmatchedProfiles(List<Profile> activateProviders, AppData appData)
	{
		List<Profile> currentlyActiveProfiles = new LinkedList<Profile>();

		for (Integer pid : profileManager.q())
		{
			Profile profile = profileManager.k(pid);
			if (isProfileActivatable(profile))
				currentlyActiveProfiles.add(profile);
		}

		List<Profile> gones = new LinkedList<Profile>();

		// check each in activating list to see if it is currently active
		for (int api = 0; api < activateProviders.size(); api++)
		{
			Profile p = activateProviders.get(api);
			// Profiles that were activating but are no longer activatable get H() and are
			// delisted.
			if (!hasSameProfile(p, currentlyActiveProfiles))
			{
				p.H();
				gones.add(p);
			}

		}

		refreshDelistedProfiles(appData, gones, false, false);
	}

	private void refreshDelistedProfiles(AppData appData, List<Profile> gones, boolean isBg, boolean scrubAll)
	{
		List<Task> tasksToKill = delistProfilesAndNotify(appData, gones, null, true, null);

		// scrubAll drops every queued task id. Otherwise only the pending task for this bg/fg side
		// is taken and run together with the exit tasks.
		if (scrubAll)
			clearQueuedTaskIds();
		else
		{
			Task queuedTask = takePendingTasks(isBg);
			if (queuedTask != null)
				tasksToKill.add(queuedTask);
		}

		runTaskList(tasksToKill, isBg, scrubAll);
	}

	public void checkState(int stateId, boolean refresh)
	{
		checkStatesExcept(stateId, (int[])null, refresh);
	}

	private void checkStatesExcept(int stateIdOne, int[] stateIdsMore, boolean refresh)
	{
		Set<Integer> statesToCheck = new HashSet<Integer>();

		// -1 means all non-plugin states
		if (stateIdOne == -1)
		{
			for (int stateId : connectivityEvents.keySet())
				if (!ConnectivityEvents.b(stateId))
					statesToCheck.add(stateId);
		}
		else
		{
			if (ConnectivityEvents.b(stateIdOne))
				Logger.d("M", "checkMatchStates: ignoring plugin state " + stateIdOne);
			else
				statesToCheck.add(stateIdOne);
		}

		// Exclusions are removed after selection, so an excluded id is dropped even when it is
		// stateIdOne itself.
		if (stateIdsMore != null)
			for (int i=0; i < stateIdsMore.length; i++)
				statesToCheck.remove(stateIdsMore[i]);

		checkMatchStates(statesToCheck, refresh);
	}

	public void checkSingleState(Integer state)
	{
		Set<Integer> statesToCheck = new HashSet<Integer>();
		statesToCheck.add(state);
		// Unlike checkState, this adds the state without the plugin filter and always refreshes.
		checkMatchStates(statesToCheck, true);
	}
}
