/*
 * Shared constant values: benchmark states, preference keys, fragment indexes, request and filter
 * keys, server addresses and thread result codes. The other classes read them so that stored data
 * and messages agree on the same keys and numbers.
 */
package com.belvotra.battery.utils;

public class Constants {
	/**
	 * Benchmark run states; ShutdownReceiver finishes a run only when its state equals STARTED and
	 * then sets STOPPED.
	 */
	public static final int STARTED = 1;
	public static final int STOPPED = 2;
	public static final int RESET = 0;
	
	public static final int LIGHT = 1;
	public static final int MODERATE = 2;
	public static final int HEAVY = 3;
	
	/**
	 * Result states, separate from the run states above, although both use 0 and 1.
	 */
	public static final int STATE_EMPTY = 0;
	public static final int STATE_GOOD = 1;

	/**
	 * Preference keys for the automatic-duration and remember options.
	 */
	public static final String AUTO_DURATION = "AutoDuration";
	public static final String AUTO_CHECKED = "AutoChecked";
	public static final String AUTO = "Auto";
	public static final String REMEMBER_CHECKED = "RememberChecked";

	/**
	 * The three numbered keys are the slots behind SharedPrefs' recent-results list, filled in
	 * order 0, 1, 2. BENCHMARK_DATA_KEY holds only the current run as JSON.
	 */
	public static final String BENCHMARK_DATA0_KEY = "BenchmarkData0";
	public static final String BENCHMARK_DATA1_KEY = "BenchmarkData1";
	public static final String BENCHMARK_DATA2_KEY = "BenchmarkData2";
	public static final String BENCHMARK_DATA_KEY = "BenchmarkData";
	/**
	 * All of these keys live in this one preferences file, opened in private mode.
	 */
	public static final String PREFS_NAME = "BatteryComparePrefs";
	public static final String EMPTY_RESULT = "empty";
	public static final String HTTP_ERROR = "httpError";
	public static final String ERROR_MESSAGE = "errorMessage";
	

	public static final String MODEL = "model";
	public static final String BATTERY_OLD = "BatteryOld";
	public static final String USES_ROM = "UsesRom";
	public static final String BATTERY_AFTERMARKET = "BatteryAftermarket";
	public static final String USES_UTILITY = "UsesUtility";
	public static final String HTML_STRING = "<br";
	public static final String NOT_AVAIALABLE = "N/A";
	
	public static final String RESULT_CODE = "happresult";
	/**
	 * Evaluates to 1,048,576 bytes; the long type keeps later multiplication by it in long
	 * arithmetic.
	 */
	public static final long MEGABYTES = 1024 * 1024;
	
	/**
	 * Indexes of the three main fragments.
	 */
	public static final int BENCHMARK_FRAGMENT = 0;
	public static final int PUBLISH_FRAGMENT = 1;
	public static final int COMPARE_FRAGMENT = 2;
	
	public static final String MANUFACTURERS = "manufacturers";
	public static final String MODELS = "models";
	public static final String OS_VERSIONS = "osVersions";
	public static final String KERNEL_VERSIONS = "kernelVersions";
	
	public static final String ALERT_DIALOG = "alertDialog";
	public static final String PROGRESS_DIALOG = "progressDialog";
	public static final String SCREEN_BRIGHTNESS = "screenBrightness";
	
	/**
	 * Values carried in Message.arg1; ThreadHandler switches on them, and any other value is
	 * logged as unknown.
	 */
	public static final int THREAD_ERROR = 1;
	public static final int THREAD_SUCCESS = 0;
	
	public static final int MINIMAL = 0;
	
	public static final String TEST_SERVER_URL = "http://www.app-host.example/test_db_scripts_batterycompare/server.php";
	public static final String SERVER_URL = "http://www.app-host.example/db_scripts_batterycompare/server.php";
	/**
	 * Always returns the production address; TEST_SERVER_URL is not used here.
	 */
	public static String getServerUrl() {
		return SERVER_URL;
	}
	
	public static final int RETRY_TIMES = 3;
	public static final boolean IS_PRO_VERSION = false;
	public static final boolean IS_DEBUG = false;
	
	public static final String COMMAND = "command";
	public static final String BATTERY_TECH = "batteryTech";
	public static final String BATTERY_AGE = "batteryAge";
	public static final String HTTP_ERROR_MSG = "Unable to communicate with the server.";
	/**
	 * Filter key names sent with queries; several use the snake_case form of the field.
	 */
	public static final String FILTER_KEY_MANUFACTURER = "manufacturer";
	public static final String FILTER_KEY_MODEL = "model";
	public static final String FILTER_KEY_OS_VERSION = "os_version";
	public static final String FILTER_KEY_KERNEL_VERSION = "kernel_version";
	public static final String FILTER_KEY_BATTERY_TECH = "battery_tech";
	public static final String FILTER_KEY_BATTERY_AGE = "battery_age";
	
	public static final String FILTER_KEY_SCREEN = "screen";
	public static final String FILTER_KEY_ROM = "uses_rom";
	public static final String FILTER_KEY_AFTERMARKET = "is_aftermarket";
	public static final String FILTER_KEY_UTILITY = "uses_utility";
}
