package com.belvotra.battery;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.ActionBar;
import com.belvotra.battery.model.BenchmarkData;
import com.belvotra.battery.utils.Constants;
import com.belvotra.battery.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryCompareActivityTest {

	/** The page the pager shows at a position. */
	static Fragment page(BatteryCompareActivity activity, int position) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	static int flipperChild(Fragment page) {
		return ((ViewFlipper) page.getView().findViewById(R.id.view_flipper)).getDisplayedChild();
	}

	@Test
	public void startsWithThreeTabbedPagesThatFollowEachOther() {
		Device.battery(80, false);
		BenchmarkData finished = new BenchmarkData();
		finished.setState(Constants.STOPPED);
		SharedPrefs.setBenchmarkData(finished);
		SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).commitBenchmarkData();

		BatteryCompareActivity activity = Robolectric.buildActivity(BatteryCompareActivity.class).setup().get();
		ActionBar bar = activity.getSupportActionBar();
		String[] titles = { "Benchmark", "Publish", "Compare" };
		assertEquals(3, bar.getTabCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], bar.getTabAt(i).getText());
		}
		assertEquals(BenchmarkFragment.class, page(activity, Constants.BENCHMARK_FRAGMENT).getClass());
		assertEquals(PublishFragment.class, page(activity, Constants.PUBLISH_FRAGMENT).getClass());
		assertEquals(CompareFragment.class, page(activity, Constants.COMPARE_FRAGMENT).getClass());

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// the tab shows its page, and the page's onPageSelected shows the finished run
		Fragment publish = page(activity, Constants.PUBLISH_FRAGMENT);
		assertEquals(0, flipperChild(publish));
		bar.getTabAt(Constants.PUBLISH_FRAGMENT).select();
		assertEquals(Constants.PUBLISH_FRAGMENT, pager.getCurrentItem());
		assertEquals(1, flipperChild(publish));

		// swiping the pager selects the tab
		pager.setCurrentItem(Constants.COMPARE_FRAGMENT);
		assertEquals(Constants.COMPARE_FRAGMENT, bar.getSelectedNavigationIndex());
	}
}
