/*
 * Robolectric tests of the Publish page's saved-benchmarks list and the Compare page's filters
 * dialog, each opened through its menu item and found by fragment tag. They check what each dialog
 * shows before and after data exists, that picks needing the paid version only show a toast, and
 * that both dialogs survive the activity being saved, destroyed and rebuilt from its Bundle.
 */
package com.belvotra.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belvotra.battery.model.BenchmarkData;
import com.belvotra.battery.utils.Constants;
import com.belvotra.battery.utils.Utilities;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The saved benchmarks and filters dialogs, opened from their menus. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private ActivityController<BatteryCompareActivity> phone;
	private BatteryCompareActivity activity;

	@Before
	public void start() {
		Device.battery(80, false);
		// The controller is kept so killAndRestore can drive the lifecycle and rebuild the
		// activity from the saved state.
		phone = Robolectric.buildActivity(BatteryCompareActivity.class).setup();
		activity = phone.get();
	}

	/** The system kills the app in the background, then brings it back from its saved state. */
	private void killAndRestore() {
		Bundle state = new Bundle();
		// Saving state between pause and stop, then destroying, mirrors a background kill; the
		// Bundle carries the fragments' saved state to the new activity.
		phone.pause().saveInstanceState(state).stop().destroy();
		// a new process starts with the dialogs' static fields empty
		RecentDialogFragment.newInstance(null);
		FiltersDialogFragment.newInstance(null, null);
		phone = Robolectric.buildActivity(BatteryCompareActivity.class).setup(state);
		activity = phone.get();
		// Idling lets work posted during the restore run before the test looks up the dialogs.
		Device.wait(Duration.ZERO);
	}

	private static BenchmarkData finished(double hours) {
		BenchmarkData run = new BenchmarkData();
		run.setState(Constants.STOPPED);
		run.setDuration(hours);
		run.setPercentageDrained(30);
		run.setBatteryScale(100);
		return run;
	}

	/** Opens the page's menu item and returns the dialog it shows. */
	private Dialog open(int page, int menuItem, String tag) {
		// The page's tab is selected before the menu click, and idling lets the dialog fragment's
		// show transaction commit so findFragmentByTag can find it.
		activity.getSupportActionBar().getTabAt(page).select();
		assertTrue(shadowOf(activity).clickMenuItem(menuItem));
		Device.wait(Duration.ZERO);
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	@Test
	public void savedBenchmarksListTheRunsAndLoadOnlyTheUnpublishedOne() {
		Dialog dialog = open(Constants.PUBLISH_FRAGMENT, R.id.menu_saved, "listDialog");
		// With nothing stored, the list shows its empty message.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.no_benchmarks).getVisibility());
		dialog.dismiss();

		BenchmarkData published = finished(3);
		published.setIsPublished(true);
		// The published run goes to the recent slots and the unpublished one is the current run,
		// so the list has two rows, the recent one first.
		Device.prefs().setRecentBenchmarkData(published);
		// a receiver ended this run while the app was open
		Device.store(finished(4.5));
		dialog = open(Constants.PUBLISH_FRAGMENT, R.id.menu_saved, "listDialog");
		assertEquals(View.GONE, dialog.findViewById(R.id.no_benchmarks).getVisibility());
		ListView list = (ListView) dialog.findViewById(R.id.list_benchmarks);
		assertEquals(2, list.getAdapter().getCount());
		View publishedRow = list.getAdapter().getView(0, null, list);
		View currentRow = list.getAdapter().getView(1, null, list);
		// The test expects the usage label to read Light for the recent run and Current for the
		// stored one.
		assertEquals("Light", ((TextView) publishedRow.findViewById(R.id.usage)).getText().toString());
		assertEquals("Current", ((TextView) currentRow.findViewById(R.id.usage)).getText().toString());
		assertEquals("Duration: 4.5 hours", ((TextView) currentRow.findViewById(R.id.duration)).getText().toString());

		// Loading a published run needs the paid version: it only shows a toast, leaves Publish on
		// its first child and keeps the list open.
		publishedRow.performClick();
		assertEquals(activity.getString(R.string.pro_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(0, Device.flipperChild(activity, Constants.PUBLISH_FRAGMENT));
		assertTrue(dialog.isShowing());

		// Picking the current run closes the list and loads its 4.5 hours into Publish.
		currentRow.performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, Device.flipperChild(activity, Constants.PUBLISH_FRAGMENT));
		assertEquals("4.5 hours", ((TextView) Device.find(activity, Constants.PUBLISH_FRAGMENT, R.id.benchmark_duration)).getText().toString());
	}

	@Test
	public void filtersShowWhatTheStatsReturnedAndSettingThemNeedsPro() throws Exception {
		Dialog dialog = open(Constants.COMPARE_FRAGMENT, R.id.menu_filters, "filtersDialog");
		// Before any stats, the filters dialog shows its first flipper child.
		assertEquals(0, ((ViewFlipper) dialog.findViewById(R.id.view_flipper)).getDisplayedChild());
		dialog.dismiss();

		BenchmarkData run = finished(5);
		// The test expects getAllStats with this JSON, followed by updateCompareFragment, to make
		// the dialog open on its second child with one radio button per model.
		Utilities.getAllStats(run, new JSONObject("{\"availableFilters\":{\"models\":[\"Z1\",\"Z2\"],"
				+ "\"manufacturers\":[\"Zeta\"],\"batteryAge\":[\"0\",\"2\"],\"batteryTech\":[\"Li-ion\"],"
				+ "\"osVersions\":[\"15\"],\"kernelVersions\":[\"6.1\"]}}"));
		activity.updateCompareFragment(run);
		dialog = open(Constants.COMPARE_FRAGMENT, R.id.menu_filters, "filtersDialog");
		assertEquals(1, ((ViewFlipper) dialog.findViewById(R.id.view_flipper)).getDisplayedChild());

		RadioGroup models = (RadioGroup) dialog.findViewById(R.id.model_group);
		assertEquals(2, models.getChildCount());
		assertEquals(0, models.getCheckedRadioButtonId());
		// Two aftermarket choices appear, and the screens filter is hidden.
		assertEquals(2, ((RadioGroup) dialog.findViewById(R.id.aftermarket_group)).getChildCount());
		assertEquals(View.GONE, dialog.findViewById(R.id.filter_screens).getVisibility());

		Button modelButton = (Button) dialog.findViewById(R.id.filter_models);
		assertEquals(View.GONE, models.getVisibility());
		// Each click on the models button toggles the group's visibility and swaps the button
		// between its selected and plain dropdown backgrounds.
		modelButton.performClick();
		assertEquals(View.VISIBLE, models.getVisibility());
		assertEquals(R.drawable.btn_dropdown_selected, shadowOf(modelButton.getBackground()).getCreatedFromResId());
		modelButton.performClick();
		assertEquals(View.GONE, models.getVisibility());
		assertEquals(R.drawable.btn_dropdown, shadowOf(modelButton.getBackground()).getCreatedFromResId());

		// Setting filters needs the paid version, so it only shows a toast and starts no request,
		// which the absence of a ProgressDialog confirms.
		dialog.findViewById(R.id.set_filters).performClick();
		assertEquals(activity.getString(R.string.pro_msg), ShadowToast.getTextOfLatestToast());
		Device.wait(Duration.ZERO);
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void dialogsOpenWhenTheAppIsKilledComeBackWithoutCrashing() {
		open(Constants.COMPARE_FRAGMENT, R.id.menu_filters, "filtersDialog");
		killAndRestore();
		// The restored filters dialog is found again by its tag and shows its first child.
		Dialog filters = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("filtersDialog")).getDialog();
		assertEquals(0, ((ViewFlipper) filters.findViewById(R.id.view_flipper)).getDisplayedChild());
		filters.dismiss();

		Device.store(finished(4.5));
		open(Constants.PUBLISH_FRAGMENT, R.id.menu_saved, "listDialog");
		killAndRestore();
		// the list can't hand a pick to the new Publish page, so it closes; the menu opens it again
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("listDialog"));
	}
}
