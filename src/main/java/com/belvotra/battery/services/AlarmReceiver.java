package com.belvotra.battery.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.belvotra.battery.model.BenchmarkData;
import com.belvotra.battery.utils.Constants;
import com.belvotra.battery.utils.SharedPrefs;

/**
 * Checks on each alarm whether the device is plugged in, and if a benchmark is running, records
 * its end results and stops the repeating and auto-stop alarms.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Intent batteryStatus = context.getApplicationContext().registerReceiver(
				null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		BenchmarkData benchmarkData = SharedPrefs.getInstance(context)
				.getBenchmarkData();

		// Are we charging / charged?
		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED,
				-1);
		// EXTRA_PLUGGED is 0 on battery and nonzero for any power source; a missing extra gives
		// -1, which also counts as charging here.
		boolean isCharging = 0 != status;

		// state 1: benchmark running
		if (isCharging && benchmarkData.getState() == Constants.STARTED) {
			// set the stop time
			benchmarkData.setStopTime(System.currentTimeMillis());

			// get the duration and set it
			long startTime = benchmarkData.getStartTime();
			long duration = (System.currentTimeMillis() - startTime) / 1000 / 60; // minutes
			// round to 15 min increments
			double durationAfterInc;
			// Minutes past the whole hour pick the quarter: 8-22 gives .25, 23-37 .50, 38-52 .75,
			// 53-59 the next hour. Example: 100 minutes is 1 h 40 m, so 1.75.
			int remainder = (int) (duration % 60);
			if (remainder > 52) {
				durationAfterInc = (int) (duration / 60) + 1.00;
			} else if (remainder > 37) {
				durationAfterInc = (int) (duration / 60) + 0.75;
			} else if (remainder > 22) {
				durationAfterInc = (int) (duration / 60) + 0.50;
			} else if (remainder > 7) {
				durationAfterInc = (int) (duration / 60) + 0.25;
			} else {
				durationAfterInc = (int) (duration / 60);
			}
			benchmarkData.setDuration(durationAfterInc);

			// get the battery level ratio
			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL,
					-1);
			// If getBatteryScale() returns an int, this is integer division and yields 0 or 1
			// before the multiply; level -1 also gives a negative result.
			double batteryPct = level / benchmarkData.getBatteryScale();
			int batteryLevel = (int) (batteryPct * 100);

			benchmarkData.setStopBatteryLevel(batteryLevel);

			// Start minus stop level, so a higher stop level gives a negative drain.
			int drained = benchmarkData.getStartBatteryLevel()
					- benchmarkData.getStopBatteryLevel();

			benchmarkData.setPercentageDrained(drained);

			// state 2: benchmark finished
			benchmarkData.setState(Constants.STOPPED);

			// write the preferences
			SharedPrefs.setBenchmarkData(benchmarkData);
			SharedPrefs.getInstance(context).commitBenchmarkData();

			cancelAlarm(context);
		}

		// Also cancels on later alarms once the benchmark already finished, so the alarm stops
		// even if it finished elsewhere.
		if (benchmarkData.getState() == Constants.STOPPED) {
			cancelAlarm(context);
		}

	}

	/**
	 * The PendingIntent must match the one used to set the alarm (same component, request code 0)
	 * or cancel() has no effect.
	 */
	public static void cancelAlarm(Context context) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(sender);
		// the one-shot auto-stop alarm (request code 1) goes too, so it can't end a later run
		alarmMgr.cancel(PendingIntent.getBroadcast(context, 1, new Intent(context,
				AutoStopReceiver.class), PendingIntent.FLAG_ONE_SHOT));

	}

}
