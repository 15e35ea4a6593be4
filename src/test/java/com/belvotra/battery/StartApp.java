package com.belvotra.battery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.StandInServer;

/**
 * The start: runs the app in Robolectric as a phone starts it, against the server stand-in,
 * prints the texts on screen and saves target/start.png. Not part of the test run:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; port() then gives the one actually bound.
		StandInServer server = new StandInServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// Sets Robolectric's clock to the current wall time, so times the app reads from
		// SystemClock are current.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Device.battery(80, false);
		Device.phone("Acme", "Rocket 5");

		BatteryCompareActivity activity = Robolectric.buildActivity(BatteryCompareActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		System.out.println(Device.texts(screen));

		// createBitmap throws on a zero width or height, so this needs the window laid out by
		// setup().
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		server.stop();
	}
}
