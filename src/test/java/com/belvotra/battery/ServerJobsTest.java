/*
 * Robolectric tests of the jobs that reach the server: publish, get stats, compare, the rankings
 * board and custom stats, all sent to a local StandInServer through the HTTP proxy settings. seed
 * publishes three runs of other phones with the app's own PublishService, so the server's
 * comparisons and rankings work from known data. The tests then drive the pages or call the
 * services directly and read the results from the pages and RuntimeData, waiting with Device.until
 * while a worker thread answers.
 */
package com.belvotra.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belvotra.battery.model.BenchmarkData;
import com.belvotra.battery.model.ComparisonFilter;
import com.belvotra.battery.model.ComparisonResults;
import com.belvotra.battery.model.RuntimeData;
import com.belvotra.battery.services.GetAllStatsService;
import com.belvotra.battery.services.GetCustomStatsService;
import com.belvotra.battery.services.PublishService;
import com.belvotra.battery.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import server.StandInServer;

/** The jobs that talk to the server (publish, get stats, compare, rankings and custom stats), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private StandInServer server;
	private BatteryCompareActivity activity;

	@Before
	public void startTheServerAndThePhone() throws Exception {
		server = new StandInServer(0);
		// HTTP requests that honor the standard proxy properties go to the local server on the
		// port it reports.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// RuntimeData is a shared singleton, so results left by an earlier test are cleared first.
		RuntimeData.getInstance().setComparisonResults(null);
		RuntimeData.getInstance().setAvailableFilters(null);
		RuntimeData.getInstance().setKernelRankings(null);
		Device.battery(50, false);
		// The device reports maker Acme and model Rocket 5, which the publish checks and the
		// per-phone comparisons use.
		Device.phone("Acme", "Rocket 5");
	}

	@After
	public void stopTheServer() {
		server.stop();
	}

	private static BenchmarkData run(String manufacturer, String model, double hours, int drain) {
		// A stopped run at scale 100 that drains from 90 by the given points; usage 2, Li-ion and
		// kernel 6.1 are shared by every seeded run.
		BenchmarkData run = new BenchmarkData();
		run.setState(Constants.STOPPED);
		run.setStartBatteryLevel(90);
		run.setStopBatteryLevel(90 - drain);
		run.setBatteryScale(100);
		run.setDuration(hours);
		run.setPercentageDrained(drain);
		run.setPhoneUsage(2);
		run.setPhoneManufacturer(manufacturer);
		run.setPhoneModel(model);
		run.setBatteryTech("Li-ion");
		run.setKernelVersion("6.1");
		return run;
	}

	/** Runs of other phones, published through the app's own service. */
	private void seed() {
		// The seeded durations of 4, 6 and 3 hours, with drains of 40, 41 and 39, are the numbers
		// the comparison and ranking checks below are worked from.
		new PublishService(app, null, run("Zeta", "Z1", 4, 40)).run();
		new PublishService(app, null, run("Zeta", "Z2", 6, 41)).run();
		new PublishService(app, null, run("Acme", "Rocket 5", 3, 39)).run();
	}

	private String text(int page, int id) {
		return ((TextView) Device.find(activity, page, id)).getText().toString();
	}

	private void click(int page, int id) {
		((Button) Device.find(activity, page, id)).performClick();
	}

	private void publishAFinishedRun(double hours, int drain) throws InterruptedException {
		Device.store(run(null, null, hours, drain));
		activity = Device.start();
		activity.getSupportActionBar().getTabAt(Constants.PUBLISH_FRAGMENT).select();
		click(Constants.PUBLISH_FRAGMENT, R.id.publish_button);
	}

	/** Waits until the progress dialog that the request showed is dismissed. */
	private void waitForTheServer() throws InterruptedException {
		// Reads the latest dialog right after the click, so it must be the request's
		// ProgressDialog; until gives up after about ten seconds without failing, so the assertion
		// is what turns a timeout into a failure.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		Device.until(() -> !progress.isShowing());
		assertFalse(progress.isShowing());
	}

	@Test
	public void publishSendsTheAnswersMarksTheRunAndFillsCompare() throws Exception {
		seed();
		// The stored run has no maker or model; after publishing, the test expects the recent copy
		// to carry the device's Rocket 5.
		Device.store(run(null, null, 5, 40));
		activity = Device.start();
		activity.getSupportActionBar().getTabAt(Constants.PUBLISH_FRAGMENT).select();
		assertEquals("PUBLISH", text(Constants.PUBLISH_FRAGMENT, R.id.publish_button));
		((SeekBar) Device.find(activity, Constants.PUBLISH_FRAGMENT, R.id.usage_seek_bar)).setProgress(2);
		((Spinner) Device.find(activity, Constants.PUBLISH_FRAGMENT, R.id.aftermarket_spinner)).setSelection(1);
		((Spinner) Device.find(activity, Constants.PUBLISH_FRAGMENT, R.id.battery_age_spinner)).setSelection(3);
		// Idling lets the spinner listeners record the answers before the click; the published
		// copy should then show aftermarket and battery age 3.
		Device.wait(Duration.ZERO);
		click(Constants.PUBLISH_FRAGMENT, R.id.publish_button);
		waitForTheServer();

		BenchmarkData published = Device.prefs().getRecentBenchmarkData().get(0);
		assertTrue(published.isPublished());
		assertTrue(published.isAftermarket());
		assertEquals(3, published.getBatteryAge());
		assertEquals("Rocket 5", published.getPhoneModel());
		// After publishing, the current run is reset and Publish falls back to its first child.
		assertEquals(Constants.RESET, Device.prefs().getBenchmarkData().getState());
		assertEquals(0, Device.flipperChild(activity, Constants.PUBLISH_FRAGMENT));
		// the stand-in's filters come from the runs it keeps, this one's answers among them
		assertEquals("3", RuntimeData.getInstance().getAvailableFilters().get("batteryAge").get(0));

		activity.getSupportActionBar().getTabAt(Constants.COMPARE_FRAGMENT).select();
		assertEquals(1, Device.flipperChild(activity, Constants.COMPARE_FRAGMENT));
		assertTrue(text(Constants.COMPARE_FRAGMENT, R.id.compare_header),
				text(Constants.COMPARE_FRAGMENT, R.id.compare_header).contains("Moderate usage and ~40% battery drain, your performance of 5.0 hours"));
		// all phones: 5 hours beats 4 and 3 hours and equals itself, not 6
		assertEquals("75%", text(Constants.COMPARE_FRAGMENT, R.id.compare_rate));
		// With four runs on the server, the count reads <10.
		assertEquals("of <10\nphones", text(Constants.COMPARE_FRAGMENT, R.id.compare_text_1));
		// Next moves to the per-model page: the Rocket 5 runs are the seeded 3 hours and this
		// run's 5, which this run equals or beats, so 2 of 2 gives 100%.
		click(Constants.COMPARE_FRAGMENT, R.id.next_button);
		assertEquals("100%", text(Constants.COMPARE_FRAGMENT, R.id.compare_rate));
		assertEquals("of <10\nRocket 5 phones", text(Constants.COMPARE_FRAGMENT, R.id.compare_text_1));
	}

	@Test
	public void publishRefusesUnsupportedPhonesShortRunsAndRunsWithoutDrain() throws Exception {
		// Each case trips one check, in order: maker unknown, model sdk, 0.75 hours too short, and
		// 0 points drained; each shows its own toast.
		String[][] phones = { { "unknown", "Rocket 5" }, { "Acme", "sdk" }, { "Acme", "Rocket 5" }, { "Acme", "Rocket 5" } };
		double[] hours = { 5, 5, 0.75, 5 };
		int[] drains = { 40, 40, 40, 0 };
		int[] messages = { R.string.unsupported_device_msg, R.string.unsupported_device_msg, R.string.min_duration_msg, R.string.min_percent_drain_msg };
		for (int i = 0; i < phones.length; i++) {
			Device.phone(phones[i][0], phones[i][1]);
			publishAFinishedRun(hours[i], drains[i]);
			assertEquals(app.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}
		// No case got as far as a request, so no ProgressDialog was shown and no run was saved to
		// the recent slots.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(Device.prefs().getRecentBenchmarkData().isEmpty());
	}

	@Test
	public void publishFailureShowsTheServersErrorAndKeepsTheRun() throws Exception {
		// With the server stopped the request fails, and the alert fragment carries the HTTP error
		// message.
		server.stop();
		publishAFinishedRun(5, 40);
		waitForTheServer();

		DialogFragment alert = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(Constants.ALERT_DIALOG);
		assertEquals("Dude!", shadowOf((AlertDialog) alert.getDialog()).getTitle());
		assertEquals(Constants.HTTP_ERROR_MSG, shadowOf((AlertDialog) alert.getDialog()).getMessage());
		assertTrue(Device.prefs().getRecentBenchmarkData().isEmpty());
		// The failed run stays STOPPED and out of the recent slots.
		assertEquals(Constants.STOPPED, Device.prefs().getBenchmarkData().getState());
	}

	@Test
	public void getStatsForAPublishedRunRefreshesCompare() throws Exception {
		seed();
		BenchmarkData published = run("Acme", "Rocket 5", 3.5, 40);
		published.setIsPublished(true);
		activity = Device.start();
		// A published run given straight to Publish turns its button into GET STATS.
		activity.updatePublishFragment(published);
		activity.getSupportActionBar().getTabAt(Constants.PUBLISH_FRAGMENT).select();
		assertEquals("GET STATS", text(Constants.PUBLISH_FRAGMENT, R.id.publish_button));
		click(Constants.PUBLISH_FRAGMENT, R.id.publish_button);
		waitForTheServer();

		activity.getSupportActionBar().getTabAt(Constants.COMPARE_FRAGMENT).select();
		// Compare shows its results child; 1 of the 3 seeded runs comes out as 33%.
		assertEquals(1, Device.flipperChild(activity, Constants.COMPARE_FRAGMENT));
		// all phones: 3.5 hours beats only the 3-hour run of the three
		assertEquals("33%", text(Constants.COMPARE_FRAGMENT, R.id.compare_rate));
	}

	@Test
	public void compareStepsThroughItsPagesAndComparesByDrain() {
		seed();
		BenchmarkData mine = run("Acme", "Rocket 5", 3, 39);
		// GetAllStatsService runs on the test thread here, so RuntimeData holds the comparison
		// before the page is shown.
		new GetAllStatsService(app, null, mine).run();
		activity = Device.start();
		activity.updateCompareFragment(mine);
		activity.getSupportActionBar().getTabAt(Constants.COMPARE_FRAGMENT).select();
		String first = text(Constants.COMPARE_FRAGMENT, R.id.compare_text_1);

		// Prev from the first page goes round to the kernel page, and next comes back.
		click(Constants.COMPARE_FRAGMENT, R.id.prev_button);
		assertEquals("of <10 phones running\nkernel v6.1", text(Constants.COMPARE_FRAGMENT, R.id.compare_text_1));
		click(Constants.COMPARE_FRAGMENT, R.id.next_button);
		assertEquals(first, text(Constants.COMPARE_FRAGMENT, R.id.compare_text_1));

		click(Constants.COMPARE_FRAGMENT, R.id.next_button);
		((Spinner) Device.find(activity, Constants.COMPARE_FRAGMENT, R.id.compare_spinner)).setSelection(1);
		Device.wait(Duration.ZERO);
		// The spinner changes the measure, not the page, so the first line stays the same.
		assertEquals(first, text(Constants.COMPARE_FRAGMENT, R.id.compare_text_1));
		// by drain, the runs within an hour of 3 hours: 40% and 39%
		assertTrue(text(Constants.COMPARE_FRAGMENT, R.id.compare_text_2).startsWith("Average: 39.5% battery drain"));
		// The drain average is (40 + 39) / 2 = 39.5, because the seeded 6-hour run falls outside
		// the hour.
		assertTrue(text(Constants.COMPARE_FRAGMENT, R.id.compare_header).contains("~3.0-hour duration, your performance of 39% battery drain"));

		((Spinner) Device.find(activity, Constants.COMPARE_FRAGMENT, R.id.compare_spinner)).setSelection(0);
		Device.wait(Duration.ZERO);
		// Back on duration, the average of 4, 6 and 3 hours is 13 / 3, about 4.33, shown as 4.3.
		assertTrue(text(Constants.COMPARE_FRAGMENT, R.id.compare_text_2).startsWith("Average: 4.3 hours"));

		// an answer with fewer drain groups than duration groups pages through the drain ones only
		String[] group = { "1", "2", "3", "4", "A", "B", "2", "C", "D" };
		// Only three of the group arrays are set, so the per-phone drain one is left unset.
		ComparisonResults results = new ComparisonResults();
		results.setByDurationAll(group);
		results.setByDurationPhone(group);
		results.setByPercentDrainAll(group);
		RuntimeData.getInstance().setComparisonResults(results);
		activity.updateCompareFragment(mine);
		((Spinner) Device.find(activity, Constants.COMPARE_FRAGMENT, R.id.compare_spinner)).setSelection(1);
		Device.wait(Duration.ZERO);
		// The test expects one next from the drain view to land on the all-phones page.
		click(Constants.COMPARE_FRAGMENT, R.id.next_button);
		assertEquals("of <10\nphones", text(Constants.COMPARE_FRAGMENT, R.id.compare_text_1));
		assertTrue(text(Constants.COMPARE_FRAGMENT, R.id.compare_text_2).startsWith("Average: 3.0% battery drain"));
	}

	@Test
	public void rankingsBoardFromTheMenuFillsBothTablesOrShowsEmpty() throws Exception {
		seed();
		// The board is opened twice, first against the running server and then after stopping it,
		// which should put the board on its third child.
		for (boolean serverUp : new boolean[] { true, false }) {
			if (!serverUp) {
				server.stop();
			}
			activity = Device.start();
			assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_board));
			Device.wait(Duration.ZERO);
			ViewFlipper flipper = board(activity);
			// The board starts on child 0 while loading, so waiting for it to move shows the
			// request has ended.
			Device.until(() -> flipper.getDisplayedChild() != 0);
			if (serverUp) {
				assertEquals(1, flipper.getDisplayedChild());
				TableLayout models = (TableLayout) flipper.findViewById(R.id.model_table);
				// a divider row and a data row per model; Z2 drains least per 8 hours
				assertEquals(6, models.getChildCount());
				// Drain per 8 hours is drain / hours × 8: Z2 is 41 / 6 × 8 ≈ 54.7, Z1 is 40 / 4 ×
				// 8 = 80 and Rocket 5 is 39 / 3 × 8 = 104, so Z2 ranks first.
				TableRow first = (TableRow) models.getChildAt(1);
				assertEquals("1", ((TextView) first.getChildAt(0)).getText().toString());
				assertEquals("Z2", ((TextView) first.getChildAt(2)).getText().toString());
				assertEquals("54.7", ((TextView) first.getChildAt(4)).getText().toString());
				// All runs share kernel 6.1, so the kernel table holds one divider row and one
				// data row.
				assertEquals(2, ((TableLayout) flipper.findViewById(R.id.kernel_table)).getChildCount());
			} else {
				assertEquals(2, flipper.getDisplayedChild());
			}
		}
	}

	@Test
	public void rankingsBoardFillsWhenTheAppComesBackFromTheBackground() throws Exception {
		seed();
		ActivityController<BatteryCompareActivity> phone = Robolectric.buildActivity(BatteryCompareActivity.class).setup();
		// the stand-in holds its answer until the user has left the app
		synchronized (server) {
			assertTrue(shadowOf(phone.get()).clickMenuItem(R.id.menu_board));
			Device.wait(Duration.ZERO);
			// Stopping inside the lock makes sure the answer arrives while the activity is in the
			// background.
			phone.pause().stop();
		}
		// RuntimeData fills while the app is away, and the board only updates after start and
		// resume bring the activity back.
		Device.until(() -> !RuntimeData.getInstance().getKernelRankings().isEmpty());
		phone.start().resume();
		Device.until(() -> board(phone.get()).getDisplayedChild() != 0);
		assertEquals(1, board(phone.get()).getDisplayedChild());
		assertEquals(6, ((TableLayout) board(phone.get()).findViewById(R.id.model_table)).getChildCount());
	}

	private static ViewFlipper board(BatteryCompareActivity activity) {
		Dialog board = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("boardDialog")).getDialog();
		return (ViewFlipper) board.findViewById(R.id.view_flipper);
	}

	@Test
	public void customStatsSendTheFiltersAndKeepTheAnswer() {
		seed();
		ArrayList<ComparisonFilter> filters = new ArrayList<ComparisonFilter>();
		filters.add(new ComparisonFilter(Constants.FILTER_KEY_MANUFACTURER, "Zeta"));
		GetCustomStatsService service = new GetCustomStatsService(app, null, run("Acme", "Rocket 5", 5, 40), filters);
		// The single filter becomes an entry under filters in the request body.
		assertTrue(service.makeJSONRequest().contains("\"filters\":{\"manufacturer\":\"Zeta\"}"));
		service.run();

		// only the two Zeta runs, and the 5 hours beat the 4 hours of one of them
		String[] all = RuntimeData.getInstance().getComparisonResults().getByDurationAll();
		assertEquals("1", all[0]);
		assertEquals("2", all[1]);
		// The test also expects 6.0 and Z2 at indexes 3 and 5, from the Zeta Z2 run of 6 hours.
		assertEquals("6.0", all[3]);
		assertEquals("Z2", all[5]);
		// No Rocket 5 runs pass a Zeta filter, so the per-phone list's second entry is 0.
		assertEquals("0", RuntimeData.getInstance().getComparisonResults().getByDurationPhone()[1]);
	}
}
