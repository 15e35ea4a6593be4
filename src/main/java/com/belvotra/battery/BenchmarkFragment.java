package com.belvotra.battery;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotra.battery.model.BenchmarkData;
import com.belvotra.battery.services.AlarmReceiver;
import com.belvotra.battery.services.AutoStopReceiver;
import com.belvotra.battery.utils.Constants;
import com.belvotra.battery.utils.SharedPrefs;
import com.belvotra.battery.utils.Utilities;

import java.util.Calendar;
import java.util.Date;

/**
 * Tab page that drives one benchmark run through states 0, 1 and 2 and persists each change
 * through SharedPrefs so another screen or a later launch sees the same run.
 */
public class BenchmarkFragment extends TabbedFragment {

	/**
	 * 0 = open for new benchmark run
	 * 1 = benchmark started
	 * 2 = benchmark finished, open for new
	 */
	private int state;
	private TextView t_benchmarkMsg1;
	private TextView t_benchmarkMsg2;
	private TextView t_benchmarkMsg3;
	private TextView t_timeStarted;
	private Button b_startStopButton;
	private Spinner sp_stopAuto;
	private CheckBox ch_stopAuto;
	private TextView t_autoText;
	private BenchmarkData benchmark;
	private Intent batteryIntent;
	private int autoStopHours;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The views are refreshed on every resume so the controls match the current state.
		setupViews();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.fragment_benchmark, container, false);
		
		t_benchmarkMsg1 = (TextView)v.findViewById(R.id.benchmark_msg_1);
		t_benchmarkMsg2 = (TextView)v.findViewById(R.id.benchmark_msg_2);
		t_benchmarkMsg3 = (TextView)v.findViewById(R.id.benchmark_msg_3);
		t_timeStarted = (TextView)v.findViewById(R.id.time_started);
		b_startStopButton = (Button)v.findViewById(R.id.benchmark_button);
		
		// set up benchmark text views with highlighted words - Swipe, etc.
		// benchmark msg 1
		SpannableString spanString = new SpannableString(getResources().getString(R.string.benchmark_msg_1));
		// The highlight assumes the word appears in the string resource. If a translation drops
		// it, indexOf returns -1 and setSpan fails.
		int startIndex = spanString.toString().indexOf("START");
		spanString.setSpan(new StyleSpan(Typeface.ITALIC), startIndex, startIndex + "START".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.holo_green_light)), startIndex, startIndex + "START".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// set the text view
		t_benchmarkMsg1.setText(spanString, TextView.BufferType.SPANNABLE);
		
		// benchmark msg 2
		spanString = new SpannableString(getResources().getString(R.string.benchmark_msg_2));
		int stopIndex = spanString.toString().indexOf("STOP");
		spanString.setSpan(new StyleSpan(Typeface.ITALIC), stopIndex, stopIndex + "STOP".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.holo_red_light)), stopIndex, stopIndex + "STOP".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// set the text view
		t_benchmarkMsg2.setText(spanString, TextView.BufferType.SPANNABLE);
		
		// benchmark msg 3
		spanString = new SpannableString(getResources().getString(R.string.benchmark_msg_3));
		int swipeIndex = spanString.toString().indexOf("Swipe");
		int publishIndex = spanString.toString().indexOf("PUBLISH");
		spanString.setSpan(new StyleSpan(Typeface.ITALIC), swipeIndex, swipeIndex + "Swipe".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new StyleSpan(Typeface.BOLD), publishIndex, publishIndex + "PUBLISH".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.holo_orange_dark)), swipeIndex, swipeIndex + "Swipe".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.holo_blue_light)), publishIndex, publishIndex + "PUBLISH".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// set the text view
		t_benchmarkMsg3.setText(spanString, TextView.BufferType.SPANNABLE);
		
		// logic for automatically ending periodic benchmark data collection 
		ch_stopAuto = (CheckBox)v.findViewById(R.id.check_auto);
		t_autoText = (TextView)v.findViewById(R.id.auto_text);
		sp_stopAuto = (Spinner)v.findViewById(R.id.auto_spinner);
		// create a number of array entries to go into the spinner
		String[] hourEntries = new String[24];
		for(int i=0; i<24; i++){
			// Only the first entry uses the singular "hour". All the others take the plural string
			// resource.
			hourEntries[i] = String.valueOf(i+1) + ((i==0) ? " hour" : getResources().getString(R.string.hours));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, hourEntries);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		sp_stopAuto.setAdapter(adapter);
		// set listener to spinner item selection
		sp_stopAuto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is "1 hour", so the hours are the position plus one, in the range 1
				// to 24.
				autoStopHours = position+1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		});		

		// set display from persisted values
		SharedPreferences settings = getActivity().getSharedPreferences("BatteryComparePrefs", Context.MODE_PRIVATE);
		boolean autoChecked = settings.getBoolean("AutoChecked", false);
		int autoStopHr = settings.getInt("AutoDuration", 0);
		ch_stopAuto.setChecked(autoChecked);
		sp_stopAuto.setSelection(autoStopHr - 1);

		// get state of benchmark
		benchmark = SharedPrefs.getInstance(getActivity()).getBenchmarkData();
		state = benchmark.getState();
		// determine if we are unplugged or not 
		batteryIntent = getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		// A run that is still marked started while the device is charging is ended here. The state
		// is set to 2 first because stopBenchmark saves the current state into the data.
		if(plugged != 0 && state == Constants.STARTED){
			// we are plugged in and in benchmark run - stop it
			state = Constants.STOPPED;
			stopBenchmark();
		}
		
		// set click listener
		b_startStopButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// determine if we are unplugged or not 
				batteryIntent = getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				// Only state 0 checks the charger, so a run can start only while unplugged; from
				// state 1 or 2 a click always advances the state.
				if(state == Constants.RESET){
					// check to see if they're unplugged and start if that's the case
					int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
					if(plugged != 0){
						// we are plugged in - display message
						Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.unplugged), Toast.LENGTH_SHORT);
						toast.show();
					}else{
						state +=1;
					}
				}else{
					state +=1;
				}
				if(state == Constants.STARTED){
					// we're starting a run
					// logic for automatically ending periodic benchmark data collection 
					if(ch_stopAuto.isChecked()){
						Intent autoIntent = new Intent(getActivity(), AutoStopReceiver.class);
						// Request code 1 keeps this one-shot stop alarm apart from the repeating
						// measurement alarm, which uses code 0.
						PendingIntent alarmIntent = PendingIntent.getBroadcast(getActivity(), 1, autoIntent, PendingIntent.FLAG_ONE_SHOT);
						// set alarm for when you want to stop
						AlarmManager alarmManager = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
						// The delay is in milliseconds; the spinner allows 1 to 24 hours.
						alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (autoStopHours * AlarmManager.INTERVAL_HOUR), alarmIntent);			
					}
					// persist auto turn off settings (so they can be accurately displayed when the app is loaded
					SharedPreferences settings = getActivity().getSharedPreferences("BatteryComparePrefs", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("AutoChecked", ch_stopAuto.isChecked());
					editor.putInt("AutoDuration", autoStopHours);
					editor.commit();
					
					// disable all controls 
					ch_stopAuto.setEnabled(false);
					t_autoText.setTextColor(getResources().getColor(R.color.white_trans));
					sp_stopAuto.setEnabled(false);
					
					// start battery measurements
					// set up alarm manager to receive alarms roughly every 15 minutes
					Intent alarmIntent = new Intent(getActivity(), AlarmReceiver.class);
					// FLAG_UPDATE_CURRENT reuses the existing PendingIntent with code 0, so
					// starting again replaces the earlier repeating alarm instead of adding
					// another.
					PendingIntent repeatingIntent = PendingIntent.getBroadcast(getActivity(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarmManager = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
					// The first trigger time is now, so the first reading is taken at once. Later
					// readings are inexact and may be batched by the system.
					alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, repeatingIntent);
					
					// set initial battery status for benchmark
					double scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
					int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
					// set the initial data
					benchmark = SharedPrefs.getInstance(getActivity()).newBenchmarkData();
					benchmark.setStartTime(System.currentTimeMillis());
					benchmark.setBatteryScale(scale);
					benchmark.setStartBatteryLevel((int)((level / scale) * 100));
					// get screen brightness and if it is auto brightness mode
					int tempBrightness = -1;
					int tempAuto = -1;
					try{
				        tempBrightness = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
				        tempAuto = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
					}catch(Settings.SettingNotFoundException e){
						e.printStackTrace();
					}
					// System brightness runs from 0 to 255 and is stored as a percentage. For
					// example, 128 gives 50. If the setting is missing, -1 gives -0.39, which
					// truncates to 0.
					benchmark.setScreenBrightness((int) (((double)tempBrightness / 255) * 100));
					// convert from int to boolean
					benchmark.setIsAutoBrightness(tempAuto == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
					// get battery technology
					String batteryTech = batteryIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
					if(!Utilities.isNullOrEmpty(batteryTech)){
						benchmark.setBatteryTech(batteryTech);				
					}else{
						benchmark.setBatteryTech(getResources().getString(R.string.unknown_type));
					}
					// set our state to reflect we've started a run
					benchmark.setState(state);
					
					// persist data 
					SharedPrefs.setBenchmarkData(benchmark);
					SharedPrefs.getInstance(getActivity()).commitBenchmarkData();		
					
					// display the start time
					setStartDisplay(benchmark.getStartTime());							
				}else if(state == Constants.STOPPED){
					stopBenchmark();
				}else{
					// set to 0
					state = Constants.RESET;		
				}
				setupViews();
			}
		});

		setupViews();
		
		return v;
	}
	
	/**
	 * Private method used to stop a benchmark run
	 */
	private void stopBenchmark(){
		// re-enable all controls 
		ch_stopAuto.setEnabled(true);
		t_autoText.setTextColor(getResources().getColor(R.color.white));
		sp_stopAuto.setEnabled(true);
		t_timeStarted.setVisibility(View.INVISIBLE);
		// stop alarm manager: the repeating alarm and the one-shot auto-stop alarm
		AlarmReceiver.cancelAlarm(getActivity());
		// set final battery data
		benchmark = SharedPrefs.getInstance(getActivity()).getBenchmarkData();
		benchmark.setStopTime(System.currentTimeMillis());

		// calculate duration of run
		long startTime = benchmark.getStartTime();
		// get number of minutes that have elapsed
		long elapsedMinutes = ((System.currentTimeMillis() - startTime) / 1000) / 60;
		double duration;
		// The leftover minutes are rounded to the nearest quarter hour. 0 to 7 add nothing, 8 to
		// 22 add .25, 23 to 37 add .5, 38 to 52 add .75, and 53 to 59 add a whole hour. For
		// example, 130 minutes gives 2 hours plus 10 minutes, which is 2.25.
		int remMinutes = (int)(elapsedMinutes % 60);
		if(remMinutes > 52){
			// round up to the next hour!
			duration = ((int)elapsedMinutes / 60) + 1;
		}else if(remMinutes > 37){
			duration = ((int)elapsedMinutes / 60) + .75;
		}else if(remMinutes > 22){
			duration = ((int)elapsedMinutes / 60) + .5;
		}else if(remMinutes > 7){
			duration = ((int)elapsedMinutes / 60) + .25;
		}else{
			duration = ((int)elapsedMinutes / 60);
		}
		benchmark.setDuration(duration);
		// get final battery level
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		benchmark.setStopBatteryLevel((int)((level / benchmark.getBatteryScale()) * 100));
		// calculate percentage drained
		benchmark.setPercentageDrained(benchmark.getStartBatteryLevel() - benchmark.getStopBatteryLevel());
		// set our state to reflect that we have ended a run
		benchmark.setState(state);
		
		SharedPrefs.setBenchmarkData(benchmark);
		SharedPrefs.getInstance(getActivity()).commitBenchmarkData();		

		// cause publish widget to reload
		((BatteryCompareActivity)getActivity()).updatePublishFragment(benchmark);		
	}
	
	@Override
	protected void onPageSelected() {
		// determine which state we are in and set widget state accordingly
		state = SharedPrefs.getInstance(getActivity()).getBenchmarkData().getState();
		setupViews();
	}
	
	private void setStartDisplay(long startTime){
		// display the start time
		Date startDate = new Date();
		startDate.setTime(startTime);
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		int hr = cal.get(Calendar.HOUR);
		// Calendar.HOUR runs from 0 to 11, so midnight and noon are shown as 12.
		if(hr == 0) hr = 12;
		t_timeStarted.setText(getResources().getString(R.string.started) + Utilities.getMonth(cal.get(Calendar.MONTH)) + " " + String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + ", " + String.valueOf(cal.get(Calendar.YEAR)) +
				" " + String.valueOf(hr) + ":" + Utilities.padZero(cal.get(Calendar.MINUTE)) + " " + Utilities.getAmPm(cal.get(Calendar.AM_PM)));
		t_timeStarted.setVisibility(View.VISIBLE);							
	}
	
	private void setupViews(){
		switch(state){
			case Constants.RESET:
				t_benchmarkMsg1.setVisibility(View.VISIBLE);
				t_benchmarkMsg2.setVisibility(View.INVISIBLE);
				t_benchmarkMsg3.setVisibility(View.INVISIBLE);
				ch_stopAuto.setEnabled(true);
				t_autoText.setTextColor(getResources().getColor(R.color.white));
				sp_stopAuto.setEnabled(true);
				t_timeStarted.setVisibility(View.INVISIBLE);
				b_startStopButton.setText(getResources().getString(R.string.start));
				break;
			case Constants.STARTED:
				t_benchmarkMsg1.setVisibility(View.INVISIBLE);
				t_benchmarkMsg2.setVisibility(View.VISIBLE);
				t_benchmarkMsg3.setVisibility(View.INVISIBLE);
				ch_stopAuto.setEnabled(false);
				t_autoText.setTextColor(getResources().getColor(R.color.white_trans));
				sp_stopAuto.setEnabled(false);
				b_startStopButton.setText(getResources().getString(R.string.stop));
				// The start time is shown only once the saved run has a start time set.
				if(benchmark.getStartTime() > 0){
					// display the start time
					t_timeStarted.setVisibility(View.VISIBLE);
					setStartDisplay(benchmark.getStartTime());						
				}
				break;
			case Constants.STOPPED:
				t_benchmarkMsg1.setVisibility(View.INVISIBLE);
				t_benchmarkMsg2.setVisibility(View.INVISIBLE);
				t_benchmarkMsg3.setVisibility(View.VISIBLE);
				ch_stopAuto.setEnabled(true);
				t_autoText.setTextColor(getResources().getColor(R.color.white));
				sp_stopAuto.setEnabled(true);
				t_timeStarted.setVisibility(View.INVISIBLE);
				b_startStopButton.setText(getResources().getString(R.string.new_text));
				break;
			// Any unexpected stored state is displayed the same way as state 0.
			default:
				t_benchmarkMsg1.setVisibility(View.VISIBLE);
				t_benchmarkMsg2.setVisibility(View.INVISIBLE);
				t_benchmarkMsg3.setVisibility(View.INVISIBLE);
				ch_stopAuto.setEnabled(true);
				t_autoText.setTextColor(getResources().getColor(R.color.white));
				sp_stopAuto.setEnabled(true);
				t_timeStarted.setVisibility(View.INVISIBLE);
				b_startStopButton.setText(getResources().getString(R.string.start));
				break;
		}
	}
}
