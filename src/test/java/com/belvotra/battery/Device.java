package com.belvotra.battery;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belvotra.battery.model.BenchmarkData;
import com.belvotra.battery.utils.SharedPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What a real phone does on its own and Robolectric leaves to the start and the tests: the sticky
 * battery broadcast, the maker and model, the clock and the main thread's queue.
 */
final class Device {

	static void battery(int level, boolean plugged) {
		// The intent is sent sticky so a later registerReceiver for this action gets it back at
		// once. Each call replaces the last one. With the scale fixed at 100, the level is the
		// percentage.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0)
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
	}

	static void phone(String manufacturer, String model) {
		ShadowBuild.setManufacturer(manufacturer);
		ShadowBuild.setModel(model);
	}

	/** Starts the app as the launcher does. */
	static BatteryCompareActivity start() {
		// setup takes the activity through create, start, resume and visible, as a launch does.
		return Robolectric.buildActivity(BatteryCompareActivity.class).setup().get();
	}

	/** The page the pager shows at a position. */
	static Fragment page(BatteryCompareActivity activity, int position) {
		// This returns null for a page the pager has not made yet.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(BatteryCompareActivity activity, int position, int id) {
		// A wrong T fails with ClassCastException in the caller.
		return (T) page(activity, position).getView().findViewById(id);
	}

	static int flipperChild(BatteryCompareActivity activity, int position) {
		return ((ViewFlipper) find(activity, position, R.id.view_flipper)).getDisplayedChild();
	}

	static SharedPrefs prefs() {
		return SharedPrefs.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Stores the run as the app's current one. */
	static void store(BenchmarkData run) {
		SharedPrefs.setBenchmarkData(run);
		prefs().commitBenchmarkData();
	}

	/** The phone's clock, which the app reads through System.currentTimeMillis. */
	static long now() {
		// This clock moves only when wait advances the main looper.
		return ShadowSystem.currentTimeMillis();
	}

	/** Moves the clock on and runs what falls due on the main thread. */
	static void wait(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** Runs the main thread's queue until the condition holds, as a worker thread answers. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		// It tries up to 500 times, 20 ms apart, for about 10 seconds in all. It returns without
		// failing, so callers assert afterwards.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			// Results that worker threads post back run only when the main looper is idled.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The texts of the shown views under the root, one a line. */
	static String texts(View root) {
		StringBuilder texts = new StringBuilder();
		// Only shown TextViews with text count. Children are still walked in depth-first order,
		// but hidden ones add nothing.
		if (root.isShown() && root instanceof TextView && ((TextView) root).getText().length() > 0) {
			texts.append(((TextView) root).getText()).append('\n');
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return texts.toString();
	}
}
