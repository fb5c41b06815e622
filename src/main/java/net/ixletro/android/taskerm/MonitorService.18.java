package net.ixletro.android.taskerm;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import com.fenvolia.taskerm.structuredoutput.StructuredOutputHelper;
import com.fenvolia.taskerm.util.BundleBuilder;
import com.fenvolia.taskerm.util.ForegroundHelper;
import com.fenvolia.taskerm.util.PhoneUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.ixletro.android.tasker.PluginResultReceiver;

public class MonitorService extends MyService {

	private static String cachedAppName = "";

	public AppData profileManager = null;

	private long cooldownEndTime;
	private PendingIntent cooldownIntent = null;

	public HelperMonitorService helper = new HelperMonitorService(this);

	/**
	 * These maps are static and concurrent, shared by every instance and safe to update from
	 * handler threads.
	 */
	private static Map<Integer, Long> lastEventTimes = new ConcurrentHashMap<Integer, Long>();

	private static Map<Integer, Location> lastLocations = new ConcurrentHashMap<Integer, Location>();

	public Map<Integer, List<Integer>> connectivityEvents;
	public Map<Integer, List<Integer>> profileIdsByType;

	private static volatile Map<Long, String> cachedStrings = new HashMap<Long, String>();

	public interface StateListener {
		public void onStateChanged(int code,
								   boolean testingIn,
								   boolean testingUs,
								   boolean active);
		public void onCellUpdate(int lac, int cellId, boolean testingIn, boolean active);
	}

	/**
	 * The weak reference lets the service be collected while messages are still queued. Messages
	 * that arrive after that are dropped.
	 */
	private static class ServiceHandler extends Handler {
		WeakReference<MonitorService> serviceRef;
		ServiceHandler(MonitorService monitorService) {
			serviceRef = new WeakReference<MonitorService>(monitorService);
		}
		@Override
		public void handleMessage(Message msg) {
			MonitorService service = serviceRef.get();
			// Process incoming messages here
			if(service != null) {
				service.onTimerDing(msg.what);
			}
		}

	}

	private static class CalendarObserverHandler extends Handler {
		WeakReference<MonitorService> serviceRef;
		int calendarId;
		CalendarObserverHandler(MonitorService monitorService, int calendarId) {
			this.serviceRef = new WeakReference<MonitorService>(monitorService);
			this.calendarId = calendarId;
		}
		@Override
		public void handleMessage(Message msg) {
			// If the service has been collected, the resulting NullPointerException is caught and
			// logged, and finishHandling is not called.
			MonitorService service = this.serviceRef.get();
			try {
				Logger.debug("M", "received calendar observer update: " + CalendarSource.getObserverName(this.calendarId));
				service.handleCalendarAlarm(this.calendarId);
				CalendarReceiverUtil.finishHandling(service.getApplicationContext(), CalendarSource.getObserverTag(this.calendarId));
			} catch (NullPointerException npe) {
				Logger.debug("M", "calobserver", npe);
			}
		}
	}

	/**
	 * Label sources in priority order: the raw alarm bytes from the first key that is present,
	 * then alarm_label, then alarm_description. The result is never null; it is empty when none
	 * gives a value.
	 */
	private Action buildAlarmEvent(Bundle extras) {
		String label = null;

		if(extras != null) {
			byte[] data;
			if(extras.containsKey("intent.extra.alarm_raw")) {
				data = extras.getByteArray("intent.extra.alarm_raw");
			} else if(extras.containsKey("com.samsung.sec.android.clockpackage.alarm.ALARM_DATA")) {
				// Samsung clock
				data = extras.getByteArray("com.samsung.sec.android.clockpackage.alarm.ALARM_DATA");
			} else {
				data = null;
			}

			if(data != null) {
				label = parseAlarmLabel(data);
			}

			if(label == null && extras.containsKey("alarm_label")) {
				label = extras.getString("alarm_label");
			}
			if(label == null && extras.containsKey("alarm_description")) {
				label = extras.getString("alarm_description");
			}
		}

		if (label == null) {
			Logger.debug("M", "handleAlarmEvent: no alarm data and no label or descr extra");
			label = "";
		}

		Action event = new Action(305);
		event.setString(0, label);
		return event;
	}

	private void checkNetworkOperatorChange() {
		// The telephony service is only consulted when variable 78 is in use.
		if(VariableUtil.isUsed(78)) {
			TelephonyManager manager = (TelephonyManager)SystemServices.getService(this, Context.TELEPHONY_SERVICE, "M", "checkTelChange");
			if(manager != null) {
				String netOp = manager.getNetworkOperatorName();
				// Variable 78 is written only when the operator name differs from the stored
				// value.
				if(!netOp.equals(VariableUtil.getValue(this, 78))) {
					VariableUtil.setValue(this, 78, netOp);
				}
			}
		}
	}

	private void logPluginQuery(Intent out, Bundle extras, String type) {
		if(extras != null) {
			Logger.debug("M", "QUERY PLUGIN: " + type + " / " + out.getAction() + " " + extras.size() + " bundle keys");
		} else {
			Logger.debug("M", "QUERY EVENT PLUGIN: " + type + " / " + out.getAction() + ": no extras");
		}
		ComponentName comp = out.getComponent();
		if(comp == null) {
			Logger.error("M", type + ": null component name");
		} else {
			Logger.debug("M", type + ": plugin comp: " + comp.getPackageName() + "/" + comp.getClassName());
		}
	}

	private void queryPluginState(final int pid,
								  final CodeFilter filter,
								  final String label,
								  final Bundle inputData) {

		final Intent out = PluginHelper.buildIntent(this,
				PluginHelper.PluginType.Condition,
				filter.getCode(),
				null);
		if (out != null) {
			if (inputData != null)
				out.putExtras(inputData);

			logPluginQuery(out, inputData, label);

			try {

				// The reply is handled on the worker's handler thread, with 0 as the initial
				// result code.
				sendOrderedBroadcast(out,
						null,
						new BroadcastReceiver() {
							@Override
							public void onReceive(final Context context, final Intent in_) {

								// The profile may no longer exist by the time the reply arrives;
								// it is null then, and the hasProfile check below stops any
								// reprocessing.
								final Profile profile = profileManager.getProfile(pid);

								// The presence of this extra alone, whatever its value, switches
								// off settings restore for the profile.
								final boolean saveSuggestedCancel = in_.hasExtra("net.ixletro.android.tasker.EXTRA_NSR_DEPRECATED");

								if (saveSuggestedCancel && profile != null) {
									Logger.debug("M", "plugin requested settings restore cancel for pid " + pid);
									profile.setRestoreSettings(false);
								}

								final int retCode = getResultCode();

								boolean hasResultVars = false;
								int state = -1;
								boolean satisfied = false;

								// 16: satisfied, 17: unsatisfied, 18: unknown
								switch (retCode) {
									case 16:
									case 17:
										state = retCode;
										satisfied = (state == 16);
										break;
									case 18:
										logPluginReceived(MonitorService.this,
												"UNKNOWN", label, filter);
										if (filter.hasCachedResult()) {
											state = filter.getCachedResult();
											satisfied = (state == 16);
											// A cached answer reuses the result variables from the
											// reply that produced it, so they are not extracted
											// again and the cache is not overwritten below.
											hasResultVars = true;
											Logger.debug("M", label + ": retrieved cached query result: " + state);
										} else {
											Logger.debug("M", label + ": no cached query result, do nothing");
											// With no cached answer an unknown reply leaves the
											// filter exactly as it was.
											return;
										}
										break;
									default:
										Logger.error("M", label + ": unexpected state result code " + retCode);
										return;
								}

								if (satisfied) {
									logPluginReceived(MonitorService.this,
											"SATISFIED", label, filter);

									// From here on, satisfied holds the state the filter should
									// have, with inversion applied: a 16 reply on an inverted
									// filter makes it inactive.
									satisfied = !filter.isInverted();

									if (!hasResultVars) {
										Bundle extras = PluginHelper.extractVariables(label, getResultExtras(true));
										Logger.dumpBundle(label + "vars", extras);

										BundleBuilder.build(MonitorService.this.profileManager, MonitorService.this, profile, extras, "queryStatePluginonReceive");

										StructuredOutputHelper.apply(extras, filter);

										filter.setResultVariables(label, extras);
									}
								} else {
									logPluginReceived(MonitorService.this,
											"UNSATISFIED", label, filter);

									// An unsatisfied reply makes the filter active only when it is
									// inverted.
									satisfied = filter.isInverted();
								}

								// Profiles are reprocessed only when the filter's active state
								// actually changes, so repeated identical replies are cheap.
								if (filter.isActive() != satisfied) {
									Logger.debug("M", label + ": change state status " +
											(satisfied ? "inactive -> active" : "active -> inactive"));

									filter.setActive(satisfied);

									if (profileManager.hasProfile(pid)) {
										Set<Integer> profileIds = new HashSet<Integer>();
										profileIds.add(pid);
										processProfileChangesWithBundle(profileIds, null, null, "queryStatePluginBroadcast", false);
									} else {
										Logger.warn("M", "not handling changes for unknown profile ID " + pid +
												", from plugin code " + filter.getCode());
									}
								}

								// The raw reply code is cached before inversion, so a later 18
								// replays the same path and inversion is applied again.
								if (!hasResultVars) {
									filter.setCachedResult(retCode);
									Logger.debug("M", label + ": cache query result code " + retCode);
								}
							}
						},
						helper.getWorker().getHandler(),
						0,
						null,
						null);

				Logger.debug("M", "send broadcast");
			} catch (Exception e) {
				Logger.logException("M", label + ": queryPluginState", e);
			}
		}
	}

	private void handlePluginResult(int resultCode,
									int pid,
									Action eventContext,
									String label,
									Bundle resultExtras,
									boolean aborted) {
		switch (resultCode) {
			case 16: {
				logPluginReceived(this, "SATISFIED", label, eventContext);
				Bundle vars = PluginHelper.extractVariables(label, resultExtras);
				// A plugin that returns no variables still gets an empty bundle, so structured
				// output and the handler never see null.
				if (vars == null)
					vars = new Bundle();
				StructuredOutputHelper.apply(vars, eventContext);
				handlePluginEvent(pid, eventContext, vars);
				break;
			}
			case 17:
				logPluginReceived(this, "UNSATISFIED", label, eventContext);
				break;
			case 18:
				logPluginReceived(this, "UNKNOWN", label, eventContext);
				break;
			default:
				Logger.error("M", "pid: " + pid + ": unexpected plugin event result code " + resultCode +
						" abort: " + aborted + " from " + label);
				logPluginReceived(this, "UNEXPECTED", label, eventContext);
				// Unexpected codes dump the returned extras to help trace the plugin's reply.
				Logger.dumpBundle("intentExtras", resultExtras);
				break;
		}
	}

	private void queryPluginEvent(final int pid,
								  final Action eventContext,
								  final String label,
								  final Bundle inputData,
								  final Bundle results) {

		boolean trySvc = true;
		boolean sendBC = true;

		// prefer a plugin service, fall back to a broadcast receiver
		Intent out = PluginHelper.buildIntent(this, PluginHelper.PluginType.Event, eventContext.getCode(), null, trySvc);
		if (out == null) {
			out = PluginHelper.buildIntent(this, PluginHelper.PluginType.Event, eventContext.getCode(), null, !trySvc);
		} else {
			sendBC = false;
		}

		if (out != null) {
			if (results != null)
				PluginExtraUtil.PassThrough.add(out, results);

			if (inputData != null)
				out.putExtras(inputData);

			logPluginQuery(out, inputData, label);

			try {
				if (sendBC) {
					sendOrderedBroadcast(out,
							null,
							new BroadcastReceiver() {
								@Override
								public void onReceive(final Context context, final Intent in_) {

									final int retCode = getResultCode();
									final Bundle resultExtras = getResultExtras(true);

									handlePluginResult(retCode, pid, eventContext, label, resultExtras, getAbortBroadcast());
								}
							},
							helper.getWorker().getHandler(),
							0,
							null,
							null);
					Logger.debug("M", "send event broadcast pid " + pid + " for " + label);
				} else {
					// A service has no ordered-broadcast reply, so it gets a result receiver that
					// posts its answer to the worker handler.
					out.putExtra("net.ixletro.android.tasker.EXTRA_RESULT_RECEIVER", new PluginResultReceiver(helper.getWorker().getHandler(), (resultCode, resultExtras) -> {
						return onPluginEventResult(pid, eventContext, label, resultCode, resultExtras);
					}));
					// The plugin's declared target API decides how the service is started; without
					// one, the device's SDK level is used.
					ForegroundHelper.startService(this, out, out.getIntExtra("net.ixletro.android.tasker.EXTRA_TARGET_API", Build.VERSION.SDK_INT));
					Logger.debug("M", "event service start pid " + pid + " for " + label);
				}
			} catch (Exception e) {
				Logger.logException("M", label + ": queryPluginEvent", e);
			}
		}
	}

	private d.s onPluginEventResult(int pid, Action eventContext, String label, Integer resultCode, Bundle resultExtras) {
		// A missing result code is treated as 18 (unknown), which only logs and never fires the
		// profile.
		handlePluginResult(resultCode == null ? 18 : resultCode.intValue(), pid, eventContext, label, resultExtras, false);
		return d.s.a;
	}

	private void handlePluginEvent(final int pid,
								   final Action eventContext,
								   final Bundle resultExtras) {

		if (profileManager.hasProfile(pid)) {
			final Profile profile = profileManager.getProfile(pid);

			if (profile.isEnabled()) {

				// The event context is active only while instant activation is checked, then
				// reset, so it never stays active between events.
				eventContext.setActive(true);
				if (checkInstantActivation(profile, null, resultExtras)) {
					// The event time is recorded only when the check reports an activation.
					lastEventTimes.put(pid, System.currentTimeMillis());
				}
				eventContext.resetActive();
			}
			else
				Logger.debug("M", "handlePluginEvent: profile disabled");
		} else
			Logger.warn("M", "handlePluginEvent: unknown profile ID " + pid);
	}

	private void logPluginReceived(Context context, String result, String label,
								   ContextItem filter) {
		Logger.debug("M", "received " + result + " from plugin " + label +
				" / " + filter.describe(context));
	}

	private void queryPluginsForEditClass(final String className,
										  final Bundle extras) {
		// The query is deferred to the startup chain rather than run immediately.
		postToStartupChain(() -> queryPluginsForClass(className, extras), "queryPluginsWithEditClass");
	}

	private void queryPluginsForClass(final String className, final Bundle extras) {

		Logger.debug("M", "queryPluginsWithEditClass: " + className);
		Logger.dumpBundle("pass through", extras);

		int code;

		// A class is looked up as an event plugin first, and as a condition plugin only if that
		// fails.
		if ((code = PluginHelper.getCode(PluginHelper.PluginType.Event, null, className)) != -1)
			queryEventPlugins(code, extras);
		else if ((code = PluginHelper.getCode(PluginHelper.PluginType.Condition, null, className)) != -1)
			queryStatePlugins(code);
		else {
			Logger.warn("M", "queryPluginsWithCode: class: " + className + ": unknown class");
		}
	}

	private void queryStatePlugins(final int pluginCode) {
		Logger.debug("M", "queryPluginsWithStateCode " + pluginCode);

		if (pluginCode == -1)
			Logger.warn("M", "queryPluginsWithStateCode: ignoring null code");
		else if (!ConnectivityEvents.isPluginCode(pluginCode))
			Logger.warn("M", "queryPluginsWithStateCode: ignoring none-plugin code: " + pluginCode);
		else {
			if (connectivityEvents.containsKey(pluginCode)) {
				Logger.debug("M", "queryPluginsWithStateCode: " +
						pluginCode + " / " + PluginHelper.getName(PluginHelper.PluginType.Condition, pluginCode));

				final List<Integer> profiles = connectivityEvents.get(pluginCode);
				// A code mapped to a null list is ignored.
				if (profiles == null) return;

				for(int pid : profiles) {
					final Profile profile = profileManager.getProfile(pid);
					if (profile == null) {
						Logger.warn("M", "qpwcs: state code " + pluginCode +
								" profile: " + pid + " doesn't exist");
						continue;
					}
					if (profile.isEnabled())
						for (int s_ = 4; s_ <= 6; s_++) {
							if (profile.hasContext(s_)) {
								CodeFilter filter = (CodeFilter) profile.getContext(s_);

								if (filter.getCode() != pluginCode)
									continue;
								Logger.debug("M", "queryPluginsWith: pid " + pid);

								queryStatePlugin(profile, pid, filter);
							}
						}
				}
			}
		}
	}

	private void queryStatePlugin(final Profile profile, final int pid, final CodeFilter filter) {

		final String label = ConnectivityEvents.getLabel(filter.getCode());

		final Bundle extras = getVariableExtras(profile, filter.getBundle(0), label);

		queryPluginState(pid, filter, label, extras);
	}

	private Bundle getVariableExtras(final Profile profile,
									 final BundleHolder vars,
									 final String label) {
		Bundle extras = null;

		// With no variables set this returns null, and no extras are added to the plugin intent.
		if (vars.isSet()) {

			vars.prepare();

			Bundle intentVars = BundleBuilder.build(profileManager, this, profile, null, "getVariableExtrasFromBundle");
			extras = vars.getExtras(this, label, intentVars);
		}
		return extras;
	}

	private void queryEventPlugins(int eventCode, Bundle eventBundle) {

		if (eventCode == -1)
			Logger.warn("M", "queryPluginsWithEventCode: ignoring null code");
		else if (!ActionUtil.isPluginCode(eventCode))
			Logger.warn("M", "queryPluginsWithEventCode: ignoring none-plugin code: " + eventCode);
		else {

			if (hasTriggerMapping(eventCode)) {
				Logger.debug("M", "queryPluginsWithEventCode: " + eventCode + " / " +
						PluginHelper.getName(PluginHelper.PluginType.Event, eventCode));

				List<Integer> profKeys = profileIdsByType.get(eventCode);
				if (profKeys != null) {
					for (int pid : profKeys) {
						Profile profile = profileManager.getProfile(pid);
						if (profile == null) {
							Logger.error("M", "qpwec: null profile, ID " + pid);
							continue;
						}

						// The context at index 7 is cast to Action, and only profiles whose event
						// code matches are queried.
						Action eventContext = (Action) profile.getContext(7);
						if (eventContext == null) {
							Logger.error("M", "qpwec: null event context");
							continue;
						}
						if (eventContext.getCode() != eventCode) {
							continue;
						}

						if (!profile.isEnabled()) {
							Logger.debug("M", "qpwec: " + profile.getName() + ": profile not enabled");
							continue;
						}

						// A profile that is cooling down is not queried at all, so its plugin is
						// never asked.
						if (isCoolingDown(profile)) {
							Logger.debug("M", "qpwec: " + profile.getName() + ": cooling down");
							continue;
						}

						// The event context is one of the profile's contexts, so every other
						// context must already be active. With 3 contexts, at least 2 must be
						// active.
						if (profile.getActiveContextCount() < (profile.getContextCount() - 1)) {
							Logger.debug("M", "qpwec: " + profile.getName() + ": other contexts not all active");
							continue;
						}

						Logger.debug("M", "qpwec: pid " + pid);
						String label = ActionUtil.getLabel(eventContext.getCode());
						queryPluginEvent(pid, eventContext, label, getVariableExtras(profile, eventContext.getBundle(0), label), eventBundle);
					}
				} else
					Logger.warn("M", "queryPluginsWithEventCode: ignoring no profile ids in code: " + eventCode);
			} else
				Logger.debug("M", "qpwec: no events with code " + eventCode + ", hope plugin shuts down soon...");
		}
	}

	private void queryAllStatePlugins() {
		for(int code: connectivityEvents.keySet()) {
			if (ConnectivityEvents.isPluginCode(code)) {
				Logger.debug("M", "queryAllStatePlugins: " +
						code + " / " + PluginHelper.getName(PluginHelper.PluginType.Condition, code));
				queryStatePlugins(code);
			}
		}
	}

	private void queryAllEventPlugins() {
		for(int code: profileIdsByType.keySet()) {
			if (ActionUtil.isPluginCode(code)) {
				Logger.debug("M", "queryAllEventPlugins: " +
						code + " / " + PluginHelper.getName(PluginHelper.PluginType.Event, code));
				// A full sweep queries event plugins with no pass-through bundle.
				queryEventPlugins(code, (Bundle)null);
			}
		}
	}

	/**
	 * Only profiles present in both the old and the current data have their state copied.
	 */
	private void restoreProfiles(AppData data) {
		for(int id: data.getProfileIds())
			if(profileManager.hasProfile(id)) {
				Profile old = data.getProfile(id);
				Profile current = profileManager.getProfile(id);
				current.copyStateFrom(old);
			}
	}

	private void takeOverActivation(AppData data) {

		for(int code: connectivityEvents.keySet()) {
			if(!ConnectivityEvents.isPluginCode(code))
				continue;

			for(int pid: connectivityEvents.get(code)) {
				if(data.hasProfile(pid)) {

					Profile oldProf = data.getProfile(pid);
					Profile curProf = profileManager.getProfile(pid);

					// State is carried over only when the profile's key is unchanged; a key
					// mismatch means the old data does not apply.
					if(curProf.getKey() != oldProf.getKey())
						continue;

					for(int s_ = 4; s_ <= 6; s_++) {
						if(curProf.hasContext(s_) && oldProf.hasContext(s_)) {

							CodeFilter oldFilter = (CodeFilter)oldProf.getContext(s_);
							CodeFilter curFilter = (CodeFilter)curProf.getContext(s_);

							int oldCode = oldFilter.getCode();
							int curCode = curFilter.getCode();

							// Filter data is copied whenever the plugin code is the same, but
							// activation is copied only when both the old and new profiles are
							// enabled.
							if(
								ConnectivityEvents.isPluginCode(curCode) &&
								(oldCode == curCode)) {
								curFilter.copyDataFrom(oldFilter);
								if(curProf.isEnabled() && oldProf.isEnabled()) {
									// copy activation
									curFilter.setActive(oldFilter.isActive());
									curFilter.copyActivationFrom(oldFilter);
									Logger.debug("M", "profile " + curProf.getName() + "/stype " + s_ +
											": take over " + oldFilter.isActive() +
											" activation from old data");
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * extras must be non-null here; only the first matching action adds an event.
	 */
	private void addExtrasEvent(String action, Bundle extras, List<Action> eventContexts) {

		for (int i = 0; i < ExternalIntents.ExtraEvents.ACTIONS.length; i++) {
			if (action.equals(ExternalIntents.ExtraEvents.ACTIONS[i])) {
				Action eventContext = new Action(447);
				eventContext.setInt(0, i);

				String intKey = ExternalIntents.ExtraEvents.INT_EXTRAS[i];
				if (extras.containsKey(intKey)) {
					eventContext.setInt(1, extras.getInt(intKey));
				} else {
					Logger.warn("M", action + ": no extra: " + intKey);
				}

				String listName = ExternalIntents.ExtraEvents.LIST_EXTRAS[i];
				if (listName != null && extras.containsKey(listName)) {
					ArrayList<String> flagList = extras.getStringArrayList(listName);
					if (AndroidUtil.isEmpty(flagList)) {
						Logger.warn("M", action + ": no extra " + listName);
					} else {
						StringBuilder sb = new StringBuilder();
						// Flags are joined one per line: ["a","b"] becomes "a\nb".
						for(String flag: flagList) {
							if(sb.length() > 0)
								sb.append("\n");
							sb.append(flag);
						}
						eventContext.setString(2, sb.toString());
					}
				}

				eventContexts.add(eventContext);
				break;
			}
		}
	}

	private void addAlarmClockEvent(String action, Bundle extras, List<Action> eventContexts) {
		for (int i = 0; i < ExternalIntents.ClockAlarms.ACTIONS.length; i++) {
			if (action.equals(ExternalIntents.ClockAlarms.ACTIONS[i])) {
				Action eventContext = new Action(428);
				eventContext.setInt(0, i);
				// The alarm name defaults to an empty string when the extra is absent.
				String alarmName = extras.containsKey("org.kaloersoftware.kaloerclock.intents.EXTRA_ALARM_NAME") ?
						extras.getString("org.kaloersoftware.kaloerclock.intents.EXTRA_ALARM_NAME") : "";
				eventContext.setString(1, alarmName);
				eventContexts.add(eventContext);
				break;
			}
		}
	}

	private void addGentleAlarmEvent(String action, Bundle extras, List<Action> eventContexts) {

		try {
			for (int i = 0; i < ExternalIntents.GentleAlarm.ACTIONS.length; i++) {
				if (action.equals(ExternalIntents.GentleAlarm.ACTIONS[i])) {
					if (extras == null) {
						Logger.error("M", action + ": no extras");
						break;
					}
					Action eventContext = new Action(446);

					eventContext.setInt(0, i);
					eventContext.setString(1, extras.containsKey("name") ?
							extras.getString("name") : "");
					eventContext.setString(2, extras.containsKey("message") ?
							extras.getString("message") : "");
					eventContext.setString(3, extras.containsKey("profile") ?
							extras.getString("profile") : "");

					int atIndex = 0;

					if (extras.containsKey("type")) {
						atIndex = AndroidUtil.indexOf(extras.getString("type"), ExternalIntents.GentleAlarm.TYPES);
						// An unrecognised type falls back to index 0 rather than dropping the
						// event.
						if (atIndex == -1) {
							Logger.warn("M", action + ": unknown alarm type: " + atIndex);
							atIndex = 0;
						}
					} else {
						Logger.warn("M", "action: no type specified");
					}
					eventContext.setInt(4, atIndex);

					eventContexts.add(eventContext);
					break;
				}
			}
		} catch (Exception e) {
			Logger.debug("M", "GentleAlarm", e);
		}
	}

	private void addPhoneEvent(final String action, final Bundle extras, final List<Action> eventContexts) {

		// One action can match both the ringing and the done lists; each list adds at most one
		// event.
		for(String ringingAction: ExternalIntents.Alarms.Clock.ALERT_ACTIONS) {

			if (action.equals(ringingAction)) {
				Action event = buildAlarmEvent(extras);
				eventContexts.add(event);
				break;
			}
		}

		for(String missedAction: ExternalIntents.Alarms.Clock.DONE_ACTIONS) {
			if (action.equals(missedAction)) {
				eventContexts.add(new Action(306));
				break;
			}
		}

	}

	public Action onPhoneRinging(String number) {

		// Both a mapped null and a null that is not mapped end up as "0" below, since
		// TextUtils.isEmpty treats null as empty. Only the log line differs.
		if(number == null && PhoneUtil.shouldMapNullNumber()) {
			number = "0";
		}

		Logger.debug("M", "Phone ringing with number " + number);

		// hidden or unknown callers are stored as "0"
		if (TextUtils.isEmpty(number)) {
			number = "0";
		} else {
			String numLower = number.toLowerCase();
			// These three caller texts are matched case-insensitively and stored like a hidden
			// number.
			if (numLower.equals("private number") ||
					numLower.equals("absent number") ||
					numLower.equals("unknown number")) {
				number = "0";
			}
		}

		Calendar c = CalendarSource.now();

		// The number, time and date variables are set before the event fires, so the triggered
		// event sees this call's values.
		VariableUtil.setValue(this, 10, number);
		VariableUtil.setValue(this, 8, CalendarSource.formatTime(this, c));
		VariableUtil.setValue(this, 11, CalendarSource.formatDate(c));

		// No contact lookup is done for hidden callers. Variable 9 falls back to the number when
		// the name is null or empty.
		String name = number.equals("0") ? null: ContactHelper.getContactField(this, number, "display_name");
		VariableUtil.setValue(this, 9, !TextUtils.isEmpty(name) ? name : number);

		triggerEvent(20, number, true);
		Action action = new Action(6);
		action.setString(0, number);
		return action;
	}

	private void addMatchingEvent(String in, String[] matches, int eventType,
			List<Action> events) {
		for (int i = 0; i < matches.length; i++) {
			if (in.equals(matches[i])) {
				Action aContext = new Action(eventType);
				aContext.setInt(0, i);
				events.add(aContext);
				break;
			}
		}
	}

	private static class CallLogHandler extends Handler {
		WeakReference<MonitorService> serviceRef;
		CallLogHandler(MonitorService monitorService) {
			serviceRef = new WeakReference<MonitorService>(monitorService);
		}
		@Override
		public void handleMessage(Message msg) {
			// As in the calendar handler, a collected service ends in a caught
			// NullPointerException, skipping finishHandling.
			MonitorService service = serviceRef.get();
			try {
				service.refreshCallLog(true);
				service.recordOutgoingCall(true);
				CalendarReceiverUtil.finishHandling(service.getApplicationContext(), "CallLogObserver");
			} catch (NullPointerException npe) {
				Logger.debug("M", "callLogObserver", npe);
			}
		}
	}

}
