/*
 * When this alarm fires and the stored benchmark is still STARTED, it closes the run: it records
 * the stop time, the elapsed time rounded to quarter hours, the current battery percentage and the
 * drop since the start, then marks the run STOPPED and commits it through SharedPrefs. Unlike
 * AlarmReceiver it ignores whether the device is plugged in and cancels no alarms;
 * AlarmReceiver.cancelAlarm cancels this one-shot alarm under request code 1.
 */
package com.belvotra.battery.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.belvotra.battery.model.BenchmarkData;
import com.belvotra.battery.utils.Constants;
import com.belvotra.battery.utils.SharedPrefs;

public class AutoStopReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		BenchmarkData benchmarkData = SharedPrefs.getInstance(context)
				.getBenchmarkData();

		// state 1: benchmark running
		if (benchmarkData.getState() == Constants.STARTED) {
			// Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns
			// the last battery intent without registering anything.
			Intent batteryStatus = context.getApplicationContext()
					.registerReceiver(null,
							new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

			// set the stop time
			benchmarkData.setStopTime(System.currentTimeMillis());

			// get the duration and set it
			long startTime = benchmarkData.getStartTime();
			long duration = (System.currentTimeMillis() - startTime) / 1000 / 60; // minutes
			// round to 15 min increments
			double durationAfterInc;
			// Minutes past the whole hour pick the quarter, e.g. 100 minutes gives 1 hour with
			// remainder 40, which is above 37, so 1.75.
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
			// The level divided by the scale held in benchmarkData, times 100 and truncated, gives
			// a whole percentage.
			double batteryPct = level / benchmarkData.getBatteryScale();
			int batteryLevel = (int) (batteryPct * 100);

			benchmarkData.setStopBatteryLevel(batteryLevel);

			// The drop is the start level minus this stop level, in percentage points.
			int drained = benchmarkData.getStartBatteryLevel()
					- benchmarkData.getStopBatteryLevel();

			benchmarkData.setPercentageDrained(drained);

			// state 2: benchmark finished
			benchmarkData.setState(Constants.STOPPED);

			// write the preferences
			SharedPrefs.setBenchmarkData(benchmarkData);
			SharedPrefs.getInstance(context).commitBenchmarkData();
		}

	}

}
