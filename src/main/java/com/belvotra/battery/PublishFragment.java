/*
 * Shows a finished, unpublished benchmark, lets the user answer questions about the phone (usage
 * level, aftermarket battery, battery age, utility app, custom ROM), and then either publishes the
 * benchmark or fetches comparison stats for one already published. onCreateView builds the views
 * and wires the seek bar and spinners so that each change writes straight into the shared
 * benchmark field. It then adopts the stored benchmark if it is stopped and unpublished, and calls
 * setInfo to fill the screen. The publish button checks the device, duration and drain before it
 * starts PublishService or GetAllStatsService. Each service reports back through its own
 * ThreadHandler, whose listener updates the activity. The handlers are given the activity in
 * onResume, paused in onPause and detached in onDestroy, so results are delivered only while an
 * activity is attached.
 */
package com.belvotra.battery;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.belvotra.battery.model.BenchmarkData;
import com.belvotra.battery.services.GetAllStatsService;
import com.belvotra.battery.services.PublishService;
import com.belvotra.battery.utils.Constants;
import com.belvotra.battery.utils.SharedPrefs;
import com.belvotra.battery.utils.ThreadHandler;
import com.belvotra.battery.utils.Utilities;

import java.util.Calendar;
import java.util.Date;

/**
 * Screen to publish a benchmark for other people to compare.
 */
public class PublishFragment extends TabbedFragment {

	/**
	 * Fragment-manager tag for the recent-benchmarks dialog opened from the options menu.
	 */
	private static final String TAG_LIST_DIALOG = "listDialog";

	/**
	 * The benchmark being shown and edited. onCreate sets it, so it is non-null afterwards. The UI
	 * listeners write into it, setInfo replaces it, and a successful publish swaps in a blank one.
	 */
	private BenchmarkData benchmark;

	/**
	 * Two separate handlers let publish results go to PublishListener and stats results go to
	 * StatsListener.
	 */
	private final ThreadHandler publishHandler = new ThreadHandler();
	private final ThreadHandler statsHandler = new ThreadHandler();

	/**
	 * Child 1 is displayed for a stopped benchmark and child 0 otherwise, as decided in
	 * onPageSelected and the listeners.
	 */
	private ViewFlipper v_flipper;

	private SeekBar se_usageBar;
	private TextView t_usagePrompt;

	private Spinner sp_aftermarket;
	private Spinner sp_batteryAge;
	private Spinner sp_utility;
	private Spinner sp_rom;

	/**
	 * This row and the usage prompt are hidden whenever enableSettings disables the answers.
	 */
	private LinearLayout l_rememberRow;
	private CheckBox ch_remember;

	private TextView t_benchmarkDurationStart;
	private TextView t_benchmarkDurationStop;
	private TextView t_benchmarkDuration;
	private TextView t_percentDrained;
	private TextView t_startLevel;
	private TextView t_stopLevel;
	private TextView t_batteryType;
	private TextView t_screenBrightness;

	private Button b_publish;

	/**
	 * Positions in the no_yes_spinner array: position 0 is read as "no" and position 1 as "yes" by
	 * all three yes/no spinners and by setInfo.
	 */
	private static final int YES = 1;
	private static final int NO = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		// The listeners are attached once here; the handler objects themselves are final and
		// outlive view recreation.
		publishHandler.listener = new PublishListener();
		statsHandler.listener = new StatsListener();

		// init this incase there is no saved state
		benchmark = new BenchmarkData();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_publish, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_saved:
			// A benchmark picked in the dialog replaces the current one through setInfo, and the
			// flipper moves to child 1 whatever that benchmark's state is.
			RecentDialogFragment.OnBenchmarkSelectedListener selectListener = new RecentDialogFragment.OnBenchmarkSelectedListener() {
				@Override
				public void onBenchmarkSelected(BenchmarkData benchmarkData) {
					setInfo(benchmarkData);
					v_flipper.setDisplayedChild(1);
				}
			};
			RecentDialogFragment dialogFragment = RecentDialogFragment
					.newInstance(selectListener);
			// newInstance may hand back null; in that case no dialog is shown, but the item still
			// counts as handled.
			if (dialogFragment != null) {
				dialogFragment.show(getActivity().getSupportFragmentManager(),
						TAG_LIST_DIALOG);
			}

			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The activity is set again on every resume so that results arriving after a configuration
		// change reach the live activity.
		publishHandler.setActivity(getActivity());
		publishHandler.resume();

		statsHandler.setActivity(getActivity());
		statsHandler.resume();
	}

	@Override
	public void onPause() {
		super.onPause();

		publishHandler.pause();
		statsHandler.pause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Detaching the activity here leaves the handlers without a reference to it after the
		// fragment is destroyed.
		publishHandler.setActivity(null);
		statsHandler.setActivity(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_publish, container, false);

		v_flipper = (ViewFlipper) v.findViewById(R.id.view_flipper);

		final TextView t_usageTitle = (TextView) v
				.findViewById(R.id.usage_title);
		final TextView t_usageDescription = (TextView) v
				.findViewById(R.id.usage_description);

		TextView t_aftermarketQuestion = (TextView) v
				.findViewById(R.id.aftermarket_question);
		SpannableString ss_aftermarketQuestion = new SpannableString(
				getResources().getString(R.string.aftermarket_question));
		// Colors the phrase "aftermarket battery" inside the question; the span end of index + 19
		// matches that phrase's 19 characters.
		int index = ss_aftermarketQuestion.toString().indexOf(
				"aftermarket battery");
		ss_aftermarketQuestion.setSpan(new ForegroundColorSpan(getResources()
				.getColor(R.color.holo_blue_light)), index, index + 19,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		t_aftermarketQuestion.setText(ss_aftermarketQuestion,
				TextView.BufferType.SPANNABLE);

		TextView t_batteryAgeQuestion = (TextView) v
				.findViewById(R.id.battery_age_question);
		SpannableString ss_batteryAgeQuestion = new SpannableString(
				getResources().getString(R.string.battery_age_question));
		// Colors "old"; 3 is its length.
		index = ss_batteryAgeQuestion.toString().indexOf("old");
		ss_batteryAgeQuestion.setSpan(new ForegroundColorSpan(getResources()
				.getColor(R.color.holo_orange_dark)), index, index + 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		t_batteryAgeQuestion.setText(ss_batteryAgeQuestion,
				TextView.BufferType.SPANNABLE);

		TextView t_utilityQuestion = (TextView) v
				.findViewById(R.id.utility_question);
		SpannableString ss_utilityQuestion = new SpannableString(getResources()
				.getString(R.string.utility_question));
		// Colors "battery utility app", which is 19 characters long.
		index = ss_utilityQuestion.toString().indexOf("battery utility app");
		ss_utilityQuestion.setSpan(new ForegroundColorSpan(getResources()
				.getColor(R.color.holo_green_light)), index, index + 19,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		t_utilityQuestion.setText(ss_utilityQuestion,
				TextView.BufferType.SPANNABLE);

		TextView t_romQuestion = (TextView) v.findViewById(R.id.rom_question);
		SpannableString ss_romQuestion = new SpannableString(getResources()
				.getString(R.string.rom_question));
		// Colors "custom ROM", which is 10 characters long.
		index = ss_romQuestion.toString().indexOf("custom ROM");
		ss_romQuestion.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.holo_blue_light)), index, index + 10,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		t_romQuestion.setText(ss_romQuestion, TextView.BufferType.SPANNABLE);

		// The click handler reads these four device fields back from the TextViews, so what is
		// shown here is exactly what gets published.
		final TextView t_osVersion = (TextView) v.findViewById(R.id.os_version);
		t_osVersion.setText(android.os.Build.VERSION.RELEASE);

		final TextView t_kernelVersion = (TextView) v.findViewById(R.id.kernel_version);
		// The "os.version" system property can be null; an empty string is shown and published in
		// that case.
		t_kernelVersion.setText((System.getProperty("os.version") == null) ? ""
				: System.getProperty("os.version"));

		final TextView t_phoneManufacturer = (TextView) v.findViewById(R.id.phone_manufacturer);
		t_phoneManufacturer.setText(android.os.Build.MANUFACTURER);

		final TextView t_phoneModel = (TextView) v.findViewById(R.id.phone_model);
		t_phoneModel.setText(android.os.Build.MODEL);

		se_usageBar = (SeekBar) v.findViewById(R.id.usage_seek_bar);
		se_usageBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// do nothing
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// do nothing
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Progress values 0 to 3 map to MINIMAL, LIGHT, MODERATE and HEAVY,
						// updating the title, the description and the benchmark together. Any
						// other value changes nothing.
						switch (progress) {
						case 0:
							t_usageTitle.setText(getResources().getString(
									R.string.usage_title_minimal));
							t_usageDescription.setText(getResources()
									.getString(R.string.usage_description_minimal));
							benchmark.setPhoneUsage(Constants.MINIMAL);
							break;
						case 1:
							t_usageTitle.setText(getResources().getString(
									R.string.usage_title_light));
							t_usageDescription.setText(getResources()
									.getString(R.string.usage_description_light));
							benchmark.setPhoneUsage(Constants.LIGHT);
							break;
						case 2:
							t_usageTitle.setText(getResources().getString(
									R.string.usage_title_moderate));
							t_usageDescription
									.setText(getResources()
											.getString(
													R.string.usage_description_moderate));
							benchmark.setPhoneUsage(Constants.MODERATE);
							break;
						case 3:
							t_usageTitle.setText(getResources().getString(
									R.string.usage_title_heavy));
							t_usageDescription.setText(getResources()
									.getString(R.string.usage_description_heavy));
							benchmark.setPhoneUsage(Constants.HEAVY);
							break;
						default:
							// do nothing
						}
					}
				});
		// Light usage is the default. When this changes the progress, the listener also stores
		// LIGHT in the benchmark; setInfo may later move the bar to the saved usage.
		se_usageBar.setProgress(1);

		t_usagePrompt = (TextView) v.findViewById(R.id.usage_prompt);

		sp_aftermarket = (Spinner) v.findViewById(R.id.aftermarket_spinner);
		// One adapter serves the aftermarket, utility and ROM spinners, since all three are no/yes
		// questions whose positions follow NO and YES.
		ArrayAdapter<String> noYesAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.no_yes_spinner));
		noYesAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		sp_aftermarket.setAdapter(noYesAdapter);
		sp_aftermarket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				// Only positions 0 and 1 change the flag. Spinner selections made in setInfo also
				// pass through here, so restored answers end up in the benchmark.
				switch (pos) {
				case NO:
					benchmark.setIsAftermarket(false);
					break;
				case YES:
					benchmark.setIsAftermarket(true);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing
			}
		});

		sp_batteryAge = (Spinner) v.findViewById(R.id.battery_age_spinner);
		ArrayAdapter<String> ageAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.age_spinner));
		ageAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		sp_batteryAge.setAdapter(ageAdapter);
		sp_batteryAge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// The age is stored as the raw spinner position, and setInfo restores it with
				// setSelection on the same number, so the order of age_spinner must not change.
				benchmark.setBatteryAge(pos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing
			}
		});

		sp_utility = (Spinner) v.findViewById(R.id.utility_spinner);
		sp_utility.setAdapter(noYesAdapter);
		sp_utility.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				switch (pos) {
				case NO:
					benchmark.setUsesUtility(false);
					break;
				case YES:
					benchmark.setUsesUtility(true);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing
			}
		});

		sp_rom = (Spinner) v.findViewById(R.id.rom_spinner);
		sp_rom.setAdapter(noYesAdapter);
		sp_rom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				switch (pos) {
				case NO:
					benchmark.setUsesRom(false);
					break;
				case YES:
					benchmark.setUsesRom(true);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing
			}
		});

		l_rememberRow = (LinearLayout) v.findViewById(R.id.remember_row);
		ch_remember = (CheckBox) v.findViewById(R.id.check_remember);

		t_benchmarkDuration = (TextView) v
				.findViewById(R.id.benchmark_duration);
		t_benchmarkDurationStart = (TextView) v
				.findViewById(R.id.benchmark_start_time);
		t_benchmarkDurationStop = (TextView) v
				.findViewById(R.id.benchmark_stop_time);
		t_percentDrained = (TextView) v.findViewById(R.id.percent_drained);
		t_startLevel = (TextView) v.findViewById(R.id.start_level);
		t_stopLevel = (TextView) v.findViewById(R.id.stop_level);
		t_batteryType = (TextView) v.findViewById(R.id.battery_type);
		t_screenBrightness = (TextView) v.findViewById(R.id.screen_brightness);

		b_publish = (Button) v.findViewById(R.id.publish_button);
		b_publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Device details are copied into the benchmark just before validation, so they are
				// set even for a benchmark loaded from the saved list.
				benchmark.setOsVersion(t_osVersion.getText().toString());
				benchmark.setKernelVersion(t_kernelVersion.getText().toString());
				benchmark.setPhoneManufacturer(t_phoneManufacturer.getText()
						.toString());
				benchmark.setPhoneModel(t_phoneModel.getText().toString());

				// The checks run in order: a manufacturer other than "unknown" and a model other
				// than "sdk" (case-insensitive), then a duration of at least 1.0 (0.5 is
				// rejected), then a drain above 0. Each failure shows its own toast and contacts
				// no service.
				if (!benchmark.getPhoneManufacturer().equalsIgnoreCase(
						"unknown")
						&& !benchmark.getPhoneModel().equalsIgnoreCase("sdk")) {
					if (benchmark.getDuration() >= 1.0) {
						if (benchmark.getPercentageDrained() > 0) {

							((BatteryCompareActivity) getActivity())
									.showProgressDialog();

							// The button label picks the action. The publish_caps label, set by
							// setInfo for unpublished benchmarks, means publish; any other label,
							// such as get_stats for published ones, fetches stats instead.
							if (b_publish
									.getText()
									.toString()
									.contentEquals(
											getResources().getString(
													R.string.publish_caps))) {

								// Answers are remembered as spinner positions in
								// "BatteryComparePrefs". Positions are written only when the box
								// is checked, but the box state itself is always saved. Unchecking
								// therefore leaves the old positions stored while setInfo stops
								// reusing them.
								SharedPreferences settings = getActivity()
										.getSharedPreferences(
												"BatteryComparePrefs",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = settings.edit();

								if (ch_remember.isChecked()) {
									editor.putInt("BatteryAftermarket",
											sp_aftermarket
													.getSelectedItemPosition());
									editor.putInt("batteryAge",
											sp_batteryAge
													.getSelectedItemPosition());
									editor.putInt("UsesUtility",
											sp_utility.getSelectedItemPosition());
									editor.putInt("UsesRom", sp_rom
											.getSelectedItemPosition());
								}

								editor.putBoolean("RememberChecked",
										ch_remember.isChecked());
								// The preferences are committed before the service starts, so the
								// remembered answers are saved even if publishing fails.
								editor.commit();

								// Success or failure is reported through publishHandler to
								// PublishListener.
								PublishService publishService = new PublishService(
										getActivity(), publishHandler,
										benchmark);
								publishService.execute();
							} else {
								// Stats results go through statsHandler to StatsListener. The
								// progress dialog shown above is dismissed there on both outcomes.
								GetAllStatsService getStats = new GetAllStatsService(
										getActivity(), statsHandler, benchmark);
								getStats.execute();
							}
						} else {
							Toast toast = Toast.makeText(getActivity(),
									getResources()
											.getString(
													R.string.min_percent_drain_msg),
									Toast.LENGTH_LONG);
							toast.show();
						}
					} else {
						Toast toast = Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.min_duration_msg),
								Toast.LENGTH_LONG);
						toast.show();
					}
				} else {
					Toast toast = Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.unsupported_device_msg),
							Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});

		// The stored benchmark is adopted only when it is stopped and not yet published. Otherwise
		// the current benchmark stays, which is the blank one from onCreate or whatever an earlier
		// view creation set.
		BenchmarkData tempBenchmark = SharedPrefs.getInstance(getActivity())
				.getBenchmarkData();
		if ((tempBenchmark.getState() == Constants.STOPPED)
				&& !tempBenchmark.isPublished()) {
			benchmark = tempBenchmark;
		}
		setInfo(benchmark);

		return v;
	}

	@Override
	protected void onPageSelected() {

		// Any benchmark that is not stopped, including a blank one, shows child 0.
		if (benchmark.getState() != Constants.STOPPED) {
			v_flipper.setDisplayedChild(0);
		} else {
			v_flipper.setDisplayedChild(1);
		}
	}

	/**
	 * Replaces the benchmark and fills the screen from it. If it runs before onCreateView
	 * (se_usageBar still null), it stores the benchmark and returns; onCreateView later calls
	 * setInfo again to fill the views.
	 */
	public void setInfo(BenchmarkData saved) {
		benchmark = saved;

		if (benchmark.getState() == Constants.STOPPED) {

			if (se_usageBar != null) {
				se_usageBar.setProgress(saved.getPhoneUsage());
			} else {
				return;
			}

			// A published benchmark always shows its own answers. An unpublished one shows the
			// remembered positions when "RememberChecked" is set, and its own answers otherwise.
			if (benchmark.isPublished()) {
				sp_aftermarket.setSelection((benchmark.isAftermarket()) ? YES
						: NO);
				sp_batteryAge.setSelection(benchmark.getBatteryAge());
				sp_utility.setSelection((saved.usesUtility()) ? YES : NO);
				sp_rom.setSelection((saved.usesRom()) ? YES : NO);
			} else {
				SharedPreferences settings = getActivity()
						.getSharedPreferences("BatteryComparePrefs",
								Context.MODE_PRIVATE);
				boolean remember = settings.getBoolean(
						"RememberChecked", false);
				ch_remember.setChecked(remember);

				if (remember) {
					// A missing key falls back to position 0, which is the first entry of each
					// spinner.
					int aftermarketPos = settings.getInt(
							"BatteryAftermarket", 0);
					int agePos = settings.getInt("batteryAge", 0);
					int utilPos = settings.getInt("UsesUtility", 0);
					int romPos = settings.getInt("UsesRom", 0);

					sp_aftermarket.setSelection(aftermarketPos);
					sp_batteryAge.setSelection(agePos);
					sp_utility.setSelection(utilPos);
					sp_rom.setSelection(romPos);
				} else {
					sp_aftermarket.setSelection((benchmark.isAftermarket()) ? YES
							: NO);
					sp_batteryAge.setSelection(benchmark.getBatteryAge());
					sp_utility.setSelection((saved.usesUtility()) ? YES : NO);
					sp_rom.setSelection((saved.usesRom()) ? YES : NO);
				}
			}

			long start = benchmark.getStartTime();
			long stop = benchmark.getStopTime();

			Date date = new Date();
			date.setTime(start);
			Calendar currentTime = Calendar.getInstance();
			currentTime.setTime(date);

			// Calendar.HOUR runs from 0 to 11, so 0 is shown as 12. For example, 00:05 becomes
			// 12:05 with the AM/PM marker from Calendar.AM_PM.
			int hour = currentTime.get(Calendar.HOUR);
			if (hour == 0) {
				hour = 12;
			}
			t_benchmarkDurationStart.setText(getResources().getString(
					R.string.started)
					+ Utilities.getMonth(currentTime.get(Calendar.MONTH))
					+ " "
					+ String.valueOf(currentTime.get(Calendar.DAY_OF_MONTH))
					+ ", "
					+ String.valueOf(currentTime.get(Calendar.YEAR)) + " "
					+ String.valueOf(hour)
					+ ":" + Utilities.padZero(currentTime.get(Calendar.MINUTE))
					+ " " + Utilities.getAmPm(currentTime.get(Calendar.AM_PM)));

			// The same Date and Calendar are reused to format the stop time in the same way.
			date.setTime(stop);
			currentTime.setTime(date);

			hour = currentTime.get(Calendar.HOUR);
			if (hour == 0) {
				hour = 12;
			}
			t_benchmarkDurationStop.setText(getResources().getString(
					R.string.stopped)
					+ Utilities.getMonth(currentTime.get(Calendar.MONTH))
					+ " "
					+ String.valueOf(currentTime.get(Calendar.DAY_OF_MONTH))
					+ ", "
					+ String.valueOf(currentTime.get(Calendar.YEAR)) + " "
					+ String.valueOf(hour)
					+ ":" + Utilities.padZero(currentTime.get(Calendar.MINUTE))
					+ " " + Utilities.getAmPm(currentTime.get(Calendar.AM_PM)));

			// The duration value is printed as stored, with the hours suffix; it is not rounded
			// here.
			t_benchmarkDuration.setText(String.valueOf(benchmark.getDuration())
					+ getResources().getString(R.string.hours));
			t_percentDrained
					.setText(String.valueOf(benchmark.getPercentageDrained())
							+ "%");
			t_startLevel.setText(getResources().getString(
					R.string.benchmark_info_start_level)
					+ " "
					+ String.valueOf(benchmark.getStartBatteryLevel()));
			t_stopLevel.setText(getResources().getString(
					R.string.benchmark_info_stop_level)
					+ " "
					+ String.valueOf(benchmark.getStopBatteryLevel()));
			t_batteryType.setText(benchmark.getBatteryTech());

			// With automatic brightness the "auto" label replaces the percentage value.
			if (benchmark.isAutoBrightness()) {
				t_screenBrightness.setText(getResources().getString(
						R.string.auto));
			} else {
				t_screenBrightness
						.setText(String.valueOf(benchmark.getScreenBrightness())
								+ getResources().getString(R.string.percent));
			}

			// For a published benchmark the button switches to get_stats and the answers are
			// locked. For an unpublished one the answers stay editable. The button is enabled in
			// both cases, and the click handler relies on this label.
			if (benchmark.isPublished()) {
				b_publish.setText(getResources().getString(R.string.get_stats));
				enableSettings(false, true);
			} else {
				b_publish.setText(getResources()
						.getString(R.string.publish_caps));
				enableSettings(true, true);
			}
		} else { // don't allow any action
			enableSettings(false, false);
		}
	}

	/**
	 * enableStats enables or disables the usage bar and spinners and shows or hides the prompt and
	 * remember row; enableButton controls only the publish button. The null checks let it run
	 * before the views exist.
	 */
	public void enableSettings(boolean enableStats, boolean enableButton) {

		if (se_usageBar != null) {
			se_usageBar.setEnabled(enableStats);
		}

		if (t_usagePrompt != null) {
			if (enableStats) {
				t_usagePrompt.setVisibility(View.VISIBLE);
			} else {
				t_usagePrompt.setVisibility(View.GONE);
			}
		}

		if (sp_aftermarket != null) {
			sp_aftermarket.setEnabled(enableStats);
		}

		if (sp_batteryAge != null) {
			sp_batteryAge.setEnabled(enableStats);
		}

		if (sp_utility != null) {
			sp_utility.setEnabled(enableStats);
		}

		if (sp_rom != null) {
			sp_rom.setEnabled(enableStats);
		}

		if (l_rememberRow != null) {
			if (enableStats) {
				l_rememberRow.setVisibility(View.VISIBLE);
			} else {
				l_rememberRow.setVisibility(View.GONE);
			}
		}

		if (b_publish != null) {
			b_publish.setEnabled(enableButton);
		}
	}

	/**
	 * Receives PublishService's result; runs only while publishHandler has an activity attached.
	 */
	private class PublishListener implements ThreadHandler.ThreadListener {

		@Override
		public void threadSuccess() {
			// The published benchmark goes to the compare screen and is saved as the recent
			// benchmark before the fragment drops it.
			benchmark.setIsPublished(true);

			((BatteryCompareActivity) getActivity())
					.updateCompareFragment(benchmark);

			SharedPrefs.getInstance(getActivity()).setRecentBenchmarkData(
					benchmark);

			// The stored benchmark is read before clearing it. It is replaced by the blank one
			// only when it is not STARTED, so a benchmark started in the meantime is not
			// overwritten.
			BenchmarkData otherBenchmark = SharedPrefs.getInstance(
					getActivity()).getBenchmarkData();
			benchmark = new BenchmarkData();
			if (otherBenchmark.getState() != Constants.STARTED) {
				// The blank benchmark is set first and then committed through the instance, making
				// the stored benchmark empty as well.
				SharedPrefs.setBenchmarkData(benchmark);
				SharedPrefs.getInstance(getActivity()).commitBenchmarkData();
			}
			// The fragment now holds a blank benchmark, so the flipper returns to child 0.
			v_flipper.setDisplayedChild(0);

			((BatteryCompareActivity) getActivity()).dismissProgressDialog();
		}

		@Override
		public void threadError(Message msg) {
			((BatteryCompareActivity) getActivity()).dismissProgressDialog();
		}
	}

	/**
	 * Receives GetAllStatsService's result. On success it passes the current benchmark to the
	 * compare screen without changing any state here.
	 */
	private class StatsListener implements ThreadHandler.ThreadListener {

		@Override
		public void threadSuccess() {
			((BatteryCompareActivity) getActivity())
					.updateCompareFragment(benchmark);
			((BatteryCompareActivity) getActivity()).dismissProgressDialog();
		}

		@Override
		public void threadError(Message msg) {
			((BatteryCompareActivity) getActivity()).dismissProgressDialog();
		}
	}
}
