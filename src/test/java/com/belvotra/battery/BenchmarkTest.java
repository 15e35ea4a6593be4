/*
 * Robolectric tests that drive the Benchmark page and the alarm, auto-stop and shutdown receivers,
 * then read the stored run from SharedPrefs to check its state, duration, levels and drain. Device
 * sets the sticky battery broadcast and moves the shadow clock, so elapsed times and levels are
 * exact. Each test starts on battery at 80%, unplugged, with screen brightness 128 in manual mode.
 */
package com.belvotra.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvotra.battery.model.BenchmarkData;
import com.belvotra.battery.services.AlarmReceiver;
import com.belvotra.battery.services.AutoStopReceiver;
import com.belvotra.battery.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The Benchmark page and the receivers that end a run. */
@RunWith(RobolectricTestRunner.class)
public class BenchmarkTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private BatteryCompareActivity activity;

	@Before
	public void onBatteryWithTheScreenAtHalf() {
		Device.battery(80, false);
		// Manual mode keeps the fixed value in use; the start test expects 128 out of 255 to be
		// stored as brightness 50.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
	}

	private void click() {
		((Button) Device.find(activity, Constants.BENCHMARK_FRAGMENT, R.id.benchmark_button)).performClick();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The alarm set for the receiver, or null. */
	private ScheduledAlarm alarm(Class<?> receiver) {
		// Matches the alarm by the class name of the component in its PendingIntent's saved
		// intent; the null for no match is how the tests check that an alarm was cancelled.
		for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				return alarm;
			}
		}
		return null;
	}

	private void fire(Class<?> receiver) {
		alarms().fireAlarm(alarm(receiver));
		// Idling for zero time runs the broadcast and whatever it posts on the main thread before
		// the test reads prefs.
		Device.wait(Duration.ZERO);
	}

	/** Starts a run from the page, with the auto-stop box ticked for the given hours or not. */
	private void startRun(int autoStopHours) {
		activity = Device.start();
		if (autoStopHours > 0) {
			((CheckBox) Device.find(activity, Constants.BENCHMARK_FRAGMENT, R.id.check_auto)).setChecked(true);
			((Spinner) Device.find(activity, Constants.BENCHMARK_FRAGMENT, R.id.auto_spinner)).setSelection(autoStopHours - 1);
			// The spinner's positions start at one hour, hence autoStopHours - 1; idling lets the
			// selection listener run before the click.
			Device.wait(Duration.ZERO);
		}
		click();
	}

	/** Checks that the stored run ended with these figures, and returns it. */
	private static BenchmarkData assertEnded(double hours, int stopLevel, int drain) {
		BenchmarkData run = Device.prefs().getBenchmarkData();
		assertEquals(Constants.STOPPED, run.getState());
		assertEquals(hours, run.getDuration(), 0);
		assertEquals(stopLevel, run.getStopBatteryLevel());
		assertEquals(drain, run.getPercentageDrained());
		return run;
	}

	@Test
	public void startOnBatteryStoresTheRunAndSetsTheAlarms() {
		startRun(3);

		BenchmarkData run = Device.prefs().getBenchmarkData();
		assertEquals(Constants.STARTED, run.getState());
		// The start level, scale and technology come from the sticky battery broadcast that
		// Device.battery sent.
		assertEquals(Device.now(), run.getStartTime());
		assertEquals(80, run.getStartBatteryLevel());
		assertEquals(100.0, run.getBatteryScale(), 0);
		assertEquals(50, run.getScreenBrightness());
		assertEquals("Li-ion", run.getBatteryTech());

		// A repeating 15-minute alarm checks the run, and the auto-stop alarm is due three hours
		// after the start, with one second of slack.
		assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm(AlarmReceiver.class).interval);
		assertEquals(run.getStartTime() + 3 * 3600000.0, alarm(AutoStopReceiver.class).triggerAtTime, 1000);
		SharedPreferences settings = app.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
		assertTrue(settings.getBoolean(Constants.AUTO_CHECKED, false));
		assertEquals(3, settings.getInt(Constants.AUTO_DURATION, 0));

		// While running, the start time shows, the auto-stop controls are locked and the button
		// reads STOP.
		assertEquals(View.VISIBLE, Device.find(activity, Constants.BENCHMARK_FRAGMENT, R.id.time_started).getVisibility());
		assertFalse(Device.find(activity, Constants.BENCHMARK_FRAGMENT, R.id.check_auto).isEnabled());
		assertFalse(Device.find(activity, Constants.BENCHMARK_FRAGMENT, R.id.auto_spinner).isEnabled());
		assertEquals("STOP", ((Button) Device.find(activity, Constants.BENCHMARK_FRAGMENT, R.id.benchmark_button)).getText());
	}

	@Test
	public void startWhilePluggedInOnlyAsksToUnplug() {
		// Plugged in, the click only shows a toast: the run stays RESET, no alarm is set and the
		// button still reads START.
		Device.battery(80, true);
		startRun(0);

		assertEquals(app.getString(R.string.unplugged), ShadowToast.getTextOfLatestToast());
		assertEquals(Constants.RESET, Device.prefs().getBenchmarkData().getState());
		assertNull(alarm(AlarmReceiver.class));
		assertEquals("START", ((Button) Device.find(activity, Constants.BENCHMARK_FRAGMENT, R.id.benchmark_button)).getText());
	}

	@Test
	public void stopEndsTheRunAndHandsItToPublishThenNewStartsOver() {
		startRun(3);
		// 130 minutes is 2 h 10 min, which rounds to 2.25 hours; the level falls from 80 to 60, a
		// 20-point drain.
		Device.wait(Duration.ofMinutes(130));
		Device.battery(60, false);
		click();

		assertEnded(2.25, 60, 20);
		assertNull(alarm(AlarmReceiver.class));
		assertNull(alarm(AutoStopReceiver.class));

		activity.getSupportActionBar().getTabAt(Constants.PUBLISH_FRAGMENT).select();
		// The stopped run was handed to Publish, which now shows its second flipper child with the
		// run's figures.
		assertEquals(1, Device.flipperChild(activity, Constants.PUBLISH_FRAGMENT));
		assertEquals("2.25 hours", ((TextView) Device.find(activity, Constants.PUBLISH_FRAGMENT, R.id.benchmark_duration)).getText().toString());
		assertEquals("20%", ((TextView) Device.find(activity, Constants.PUBLISH_FRAGMENT, R.id.percent_drained)).getText().toString());

		activity.getSupportActionBar().getTabAt(Constants.BENCHMARK_FRAGMENT).select();
		// A second click on the stopped run puts the page back to START with its intro message
		// shown.
		click();
		assertEquals("START", ((Button) Device.find(activity, Constants.BENCHMARK_FRAGMENT, R.id.benchmark_button)).getText());
		assertEquals(View.VISIBLE, Device.find(activity, Constants.BENCHMARK_FRAGMENT, R.id.benchmark_msg_1).getVisibility());
	}

	@Test
	public void reopeningWhileChargingStopsAStartedRun() {
		// A run started 90 minutes earlier at 90% that finds the phone charging at 70% when the
		// app opens is ended at once, at 1.5 hours and 20 points.
		BenchmarkData run = new BenchmarkData();
		run.setState(Constants.STARTED);
		run.setStartTime(Device.now());
		run.setBatteryScale(100);
		run.setStartBatteryLevel(90);
		Device.store(run);
		Device.wait(Duration.ofMinutes(90));
		Device.battery(70, true);

		activity = Device.start();
		assertEnded(1.5, 70, 20);
		activity.getSupportActionBar().getTabAt(Constants.PUBLISH_FRAGMENT).select();
		assertEquals(1, Device.flipperChild(activity, Constants.PUBLISH_FRAGMENT));
	}

	@Test
	public void alarmEndsTheRunOnceThePhoneCharges() {
		startRun(2);
		Device.wait(Duration.ofMinutes(60));
		// On battery the alarm leaves the run going; once plugged in, the next alarm ends it at 60
		// minutes, 1.0 hour, and 80 - 70 = 10 points.
		fire(AlarmReceiver.class);
		assertEquals(Constants.STARTED, Device.prefs().getBenchmarkData().getState());

		Device.battery(70, true);
		fire(AlarmReceiver.class);
		assertEnded(1.0, 70, 10);
		assertNull(alarm(AlarmReceiver.class));
		assertNull(alarm(AutoStopReceiver.class));
	}

	@Test
	public void autoStopEndsOnlyARunningRun() {
		// With no run started, the auto-stop broadcast leaves the stored run RESET.
		app.sendBroadcast(new Intent(app, AutoStopReceiver.class));
		Device.wait(Duration.ZERO);
		assertEquals(Constants.RESET, Device.prefs().getBenchmarkData().getState());

		startRun(2);
		Device.wait(Duration.ofHours(2));
		Device.battery(65, false);
		// Two hours on at 65%, the auto-stop alarm ends the run at 2.0 hours and 15 points.
		fire(AutoStopReceiver.class);
		assertEnded(2.0, 65, 15);
	}

	@Test
	public void shutdownEndsARunningRunOnce() {
		startRun(0);
		Device.wait(Duration.ofMinutes(75));
		Device.battery(72, false);
		// 75 minutes rounds to 1.25 hours and 80 - 72 gives 8 points.
		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		Device.wait(Duration.ZERO);
		BenchmarkData run = assertEnded(1.25, 72, 8);

		Device.wait(Duration.ofMinutes(30));
		// A second shutdown on the stopped run must not rewrite it, so its stop time stays the
		// same.
		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		Device.wait(Duration.ZERO);
		assertEquals(run.getStopTime(), Device.prefs().getBenchmarkData().getStopTime());
	}

	@Test
	public void durationRoundsToTheNearestQuarterHour() {
		// Past the hour, 7 minutes rounds down and 8 rounds up to the quarter, and the same holds
		// at each 7.5-minute midpoint: 67 min gives 1.0, 68 gives 1.25, 113 gives 2.
		int[] minutes = { 7, 8, 22, 23, 37, 38, 52, 53 };
		double[] hours = { 1, 1.25, 1.25, 1.5, 1.5, 1.75, 1.75, 2 };
		for (int i = 0; i < minutes.length; i++) {
			// A fresh STARTED run is stored on each pass, because a shutdown leaves an already
			// stopped run unchanged.
			BenchmarkData run = new BenchmarkData();
			run.setState(Constants.STARTED);
			run.setStartTime(Device.now());
			run.setBatteryScale(100);
			Device.store(run);
			Device.wait(Duration.ofMinutes(60 + minutes[i]));
			app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
			Device.wait(Duration.ZERO);
			assertEquals(minutes[i] + " minutes", hours[i], Device.prefs().getBenchmarkData().getDuration(), 0);
		}
	}

	@Test
	public void recentSlotsKeepTheThreeNewestRuns() {
		// Four runs of 1 to 4 hours: the list grows to three, oldest first, and after the fourth
		// it holds 2, 3 and 4.
		for (int hours = 1; hours <= 4; hours++) {
			BenchmarkData run = new BenchmarkData();
			run.setDuration(hours);
			Device.prefs().setRecentBenchmarkData(run);
			ArrayList<BenchmarkData> recent = Device.prefs().getRecentBenchmarkData();
			assertEquals(Math.min(hours, 3), recent.size());
			assertEquals(hours, recent.get(recent.size() - 1).getDuration(), 0);
			assertEquals(Math.max(1, hours - 2), recent.get(0).getDuration(), 0);
		}
	}
}
