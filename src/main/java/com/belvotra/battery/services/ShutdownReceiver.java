/*
 * Finishes a running benchmark when a broadcast arrives. It loads the saved BenchmarkData and acts
 * only if its state is STARTED. It then records the stop time, a duration in quarter hours, the
 * current battery percentage and the drop since the start. Finally it marks the run STOPPED and
 * saves it through SharedPrefs.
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

public class ShutdownReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPrefs prefs = SharedPrefs.getInstance(context);
		BenchmarkData data = prefs.getBenchmarkData();
		if (data.getState() == Constants.STARTED) {
			data.setStopTime(System.currentTimeMillis());
			
			// calculate the duration here, in hours rounded to the nearest quarter hour
			long duration = data.getStartTime();
			// Elapsed whole minutes since the start; both integer divisions truncate, so any
			// leftover seconds are dropped.
			long length = (System.currentTimeMillis() - duration)/1000/60;
			
			int minutes = (int) (length % 60);
			double hours;
			// The cut-offs sit midway between quarters: 150 minutes leaves 30, which is over 22
			// but not over 37, giving 2 + .5 = 2.5 hours; 53 to 59 minutes rounds up to the next
			// hour.
			if (minutes > 52) {
				hours = (int) length / 60 + 1;
			} else if (minutes > 37) {
				hours = (int) length / 60 + .75;
			} else if (minutes > 22) {
				hours = (int) length / 60 + .5;
			} else if (minutes > 7) {
				hours = (int) length / 60 + .25;
			} else {
				hours = (int) length / 60; 
			}
			data.setDuration(hours);
			
			// A null receiver does not register anything and returns the sticky battery intent.
			Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			// Turns the raw level into a percentage using the scale stored with the run.
			int batteryLife = (int) (level / data.getBatteryScale() * 100.0);
			data.setStopBatteryLevel(batteryLife);
			data.setPercentageDrained(data.getStartBatteryLevel() - data.getStopBatteryLevel());
			data.setState(Constants.STOPPED);
			// The cached copy must be set first, because commitBenchmarkData serializes the cached
			// object, not this local.
			SharedPrefs.setBenchmarkData(data);
			prefs.commitBenchmarkData();
		}
	}
	

}
