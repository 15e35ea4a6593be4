package com.belvotra.battery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.belvotra.battery.model.BenchmarkData;
import com.belvotra.battery.utils.Constants;

/**
 * The launcher: three swipeable pages in Constants order, each with an action-bar tab; the pager
 * and the tabs follow each other, and the page that is shown gets onPageSelected.
 */
public class BatteryCompareActivity extends SherlockFragmentActivity implements ActionBar.TabListener {

	/**
	 * The tests look the rankings board up by this tag.
	 */
	private static final String TAG_BOARD_DIALOG = "boardDialog";
	/**
	 * Tab order must match the Constants page positions. Tab position, pager position and the
	 * index into pages are all the same number.
	 */
	private static final int[] TAB_TITLES = { R.string.tab_benchmark, R.string.tab_publish, R.string.tab_compare };

	/**
	 * Each entry stays null until the pager makes or restores that page.
	 */
	private final TabbedFragment[] pages = new TabbedFragment[TAB_TITLES.length];
	private ViewPager pager;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery_compare);

		pager = (ViewPager) findViewById(R.id.pager);
		// Every page stays alive, so the updates below always reach their page.
		pager.setOffscreenPageLimit(TAB_TITLES.length - 1);
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>".
		// Device.page finds pages by that tag.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Every position other than Benchmark and Publish gets a Compare page; getCount
				// keeps positions below three.
				switch (position) {
				case Constants.BENCHMARK_FRAGMENT:
					return new BenchmarkFragment();
				case Constants.PUBLISH_FRAGMENT:
					return new PublishFragment();
				default:
					return new CompareFragment();
				}
			}

			@Override
			public int getCount() {
				return TAB_TITLES.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Also called for the pages that the fragment manager restores.
				pages[position] = (TabbedFragment) super.instantiateItem(container, position);
				return pages[position];
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// onTabSelected then sets the pager to the position it already shows, which ends
				// the round trip between the two listeners.
				getSupportActionBar().setSelectedNavigationItem(position);
				// While a restored activity adds its tabs the pages are not made yet; each builds
				// itself from the stored run when it is.
				if (pages[position] != null) {
					pages[position].onPageSelected();
				}
			}
		});

		ActionBar actionBar = getSupportActionBar();
		// Adding the first tab selects it, so onTabSelected runs once with position 0.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (int title : TAB_TITLES) {
			actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_board, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_board) {
			BoardDialogFragment.newInstance().show(getSupportFragmentManager(), TAG_BOARD_DIALOG);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The tab's position is its page's index because the tabs are added in TAB_TITLES order.
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	public void showProgressDialog() {
		// The dialog is indeterminate, has no title and stays up until dismissProgressDialog.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true);
	}

	public void dismissProgressDialog() {
		// This does nothing when no dialog is shown. Clearing the field makes a second call do
		// nothing as well.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * A run that BenchmarkFragment stops while the pages are still being made finds no Publish
	 * page yet; that page reads the stored run itself when it is created.
	 */
	public void updatePublishFragment(BenchmarkData benchmark) {
		PublishFragment publish = (PublishFragment) pages[Constants.PUBLISH_FRAGMENT];
		if (publish != null) {
			publish.setInfo(benchmark);
		}
	}

	/**
	 * Callers need the Compare page made already, because pages[COMPARE_FRAGMENT] is null until
	 * then.
	 */
	public void updateCompareFragment(BenchmarkData benchmark) {
		((CompareFragment) pages[Constants.COMPARE_FRAGMENT]).setInfo(benchmark);
	}
}
