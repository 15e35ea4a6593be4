/*
 * Robolectric test that the launcher shows three tabs and pages in Constants order, that selecting
 * a tab moves the pager, and that moving the pager selects the tab.
 */
package com.belvotra.battery;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.belvotra.battery.model.BenchmarkData;
import com.belvotra.battery.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryCompareActivityTest {

	@Test
	public void startsWithThreeTabbedPagesThatFollowEachOther() {
		// The phone is on battery at 80% and a stopped run is stored, so the Publish page has a
		// finished run to show.
		Device.battery(80, false);
		BenchmarkData finished = new BenchmarkData();
		finished.setState(Constants.STOPPED);
		Device.store(finished);

		BatteryCompareActivity activity = Device.start();
		ActionBar bar = activity.getSupportActionBar();
		String[] titles = { "Benchmark", "Publish", "Compare" };
		assertEquals(3, bar.getTabCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], bar.getTabAt(i).getText());
		}
		assertEquals(BenchmarkFragment.class, Device.page(activity, Constants.BENCHMARK_FRAGMENT).getClass());
		assertEquals(PublishFragment.class, Device.page(activity, Constants.PUBLISH_FRAGMENT).getClass());
		assertEquals(CompareFragment.class, Device.page(activity, Constants.COMPARE_FRAGMENT).getClass());

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// the tab shows its page, and the page's onPageSelected shows the finished run
		assertEquals(0, Device.flipperChild(activity, Constants.PUBLISH_FRAGMENT));
		// Selecting the tab goes through onTabSelected to pager.setCurrentItem, so the current
		// item and the Publish flipper both change.
		bar.getTabAt(Constants.PUBLISH_FRAGMENT).select();
		assertEquals(Constants.PUBLISH_FRAGMENT, pager.getCurrentItem());
		assertEquals(1, Device.flipperChild(activity, Constants.PUBLISH_FRAGMENT));

		// swiping the pager selects the tab
		pager.setCurrentItem(Constants.COMPARE_FRAGMENT);
		// setCurrentItem fires onPageSelected, which updates the action bar's selected navigation
		// index.
		assertEquals(Constants.COMPARE_FRAGMENT, bar.getSelectedNavigationIndex());
	}
}
