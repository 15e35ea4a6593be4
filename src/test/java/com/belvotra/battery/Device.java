package com.belvotra.battery;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What a real phone does on its own and Robolectric leaves to the start and the tests: the sticky
 * battery broadcast, the maker and model, the clock and the main thread's queue.
 */
final class Device {

	static void battery(int level, boolean plugged) {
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

	/** Moves the clock on and runs what falls due on the main thread. */
	static void wait(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** Runs the main thread's queue until the condition holds, as a worker thread answers. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The texts of the shown views under the root, one a line. */
	static String texts(View root) {
		StringBuilder texts = new StringBuilder();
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
