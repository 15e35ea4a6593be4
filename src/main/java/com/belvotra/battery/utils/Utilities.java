/*
 * Static helpers that format values for display and turn a benchmark server response into shared
 * app state. The small helpers check strings and arrays for emptiness, turn Calendar month and
 * AM/PM constants into labels, pad numbers, and format rates, decimals and rounded totals.
 * getAllStats reads the JSON response in two independent parts: the "counts" groups become
 * nine-string arrays on a ComparisonResults, and the "availableFilters" entries become string
 * lists in a map. The phone's own values are moved to the front of those lists. Both results are
 * handed to the RuntimeData singleton rather than returned, so callers read them from there
 * afterwards.
 */
package com.belvotra.battery.utils;

import com.belvotra.battery.model.BenchmarkData;
import com.belvotra.battery.model.ComparisonResults;
import com.belvotra.battery.model.RuntimeData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and no fields are kept, so calls share no state and can run in any order.
 */
public class Utilities {

	/**
	 * Only the length is checked, so a whitespace-only string such as " " counts as non-empty and
	 * returns false.
	 */
	public static boolean isNullOrEmpty(String s)
	{
		return (s == null || s.length() == 0);
	}
	
	/**
	 * Only the array itself is tested: an array holding nulls or empty strings, such as {null},
	 * has length 1 and returns false.
	 */
	public static boolean strArrIsNullOrEmpty(String[] arr)
	{
		return (arr == null || arr.length == 0);
	}
	
	/**
	 * Expects a Calendar month constant, which is zero-based (JANUARY is 0, DECEMBER is 11).
	 * Labels are not all three letters: June, July and Sept are four. Any value outside 0 to 11,
	 * for example 12 or -1, falls to the default and yields "Jan", so bad input looks the same as
	 * January.
	 */
	public static String getMonth(int month) {
		
		switch (month) {
	        case Calendar.JANUARY:
	            return "Jan";
	        case Calendar.FEBRUARY:
	            return "Feb";
	        case Calendar.MARCH:
	            return "Mar";
	        case Calendar.APRIL:
	            return "Apr";
	        case Calendar.MAY:
	            return "May";
	        case Calendar.JUNE:
	            return "June";
	        case Calendar.JULY:
	            return "July";
	        case Calendar.AUGUST:
	            return "Aug";
	        case Calendar.SEPTEMBER:
	            return "Sept";
	        case Calendar.OCTOBER:
	            return "Oct";
	        case Calendar.NOVEMBER:
	            return "Nov";
	        case Calendar.DECEMBER:
	            return "Dec";
	        default:
	            return "Jan";
	    }
	}
	
	/**
	 * Calendar.AM and Calendar.PM are 0 and 1. Every other value falls to the default and is
	 * labelled "AM", so an invalid field still gives a readable string.
	 */
	public static String getAmPm(int amPm) {
		switch (amPm)
		{
			case Calendar.AM:
				return "AM";
			case Calendar.PM:
				return "PM";
			default:
				return "AM";
		}
	}
	
	/**
	 * Adds a single leading zero to values below ten, so 7 gives "07", 10 gives "10", and larger
	 * numbers such as 123 pass through untruncated as "123".
	 */
	public static String padZero(int num)
	{
		return num < 10 ? "0" + num : String.valueOf(num);
	}
	
	/**
	 * Expects the count at index 0 and the total at index 1, the same positions getAllStats uses
	 * when it builds each nine-string group. Both are parsed as doubles, so a non-numeric entry
	 * throws NumberFormatException, which is not caught here. A null array or one with fewer than
	 * two entries returns "N/A". Example: {"1","3"} gives 100 * 0.333... = 33.33, which
	 * trimDecimalsPercent rounds to "33", giving "33%".
	 */
	public static String getRate(String[] countAndTotal)
	{
		if (countAndTotal != null && countAndTotal.length > 1)
		{
			double count = Double.valueOf(countAndTotal[0]);
			double total = Double.valueOf(countAndTotal[1]);
			// A zero total is returned as "N/A" before dividing. Without this test the division
			// would give Infinity or NaN, and that would be formatted instead of a number. Strings
			// such as "0" and "0.00" both parse to 0.0 and take this branch.
			if (total == 0.0)
			{
				return "N/A";
			}
			else
			{
				// The quotient is scaled to a percentage first and rounded to a whole number
				// afterwards, so 2 of 3 becomes 66.67 and then "67".
				return trimDecimalsPercent(100.0 * (count / total)) + "%";
			}
		}
		else
		{
			return "N/A";
		}
	}
	
	/**
	 * The pattern "#0.0" keeps at least one integer digit and exactly one decimal, so "3.14159"
	 * gives "3.1", ".5" gives "0.5" and "12" gives "12.0". DecimalFormat rounds HALF_EVEN by
	 * default and uses the default locale's decimal separator, so some locales print a comma. A
	 * non-numeric string throws NumberFormatException.
	 */
	public static String trimDecimals(String doubleString)
	{
		DecimalFormat oneDForm = new DecimalFormat("#0.0");
		return oneDForm.format(Double.parseDouble(doubleString));
	}
	
	/**
	 * The pattern "#0" drops every decimal using DecimalFormat's default HALF_EVEN rounding, so
	 * ties go to the even neighbour: 2.5 gives "2" and 3.5 gives "4".
	 */
	public static String trimDecimalsPercent(double value)
	{
		DecimalFormat oneDForm = new DecimalFormat("#0");
		return oneDForm.format(value);
	}
	
	/**
	 * Rounds a count down to the leading digit of its size band and appends "+". The bands are
	 * millions, hundred-thousands, thousands, hundreds and tens. There is no ten-thousand band, so
	 * 45678 falls in the thousands band. Example: 45678 / 1000 is 45 by integer division, 45 *
	 * 1000 = 45000, giving "45000+". Likewise 250000 gives "200000+" and 37 gives "30+". A
	 * non-integer string throws NumberFormatException.
	 */
	public static String estimateTotal(String total)
	{
		int tot = Integer.valueOf(total);
		
		if (tot >= 1000000)
		{
			// The integer division has already truncated before Math.floor runs, so the floor does
			// not change the value. 3999999 / 1000000 is 3, which gives "3000000+".
			return String.valueOf((int) Math.floor((tot / 1000000)) * 1000000) + "+";
		}
		else if (tot >= 100000)
		{
			return String.valueOf((int) Math.floor((tot / 100000)) * 100000) + "+";
		}
		else if (tot >= 1000)
		{
			return String.valueOf((int) Math.floor((tot / 1000)) * 1000) + "+";
		}
		else if (tot >= 100)
		{
			return String.valueOf((int) Math.floor((tot / 100)) * 100) + "+";
		}
		else if (tot >= 10)
		{
			return String.valueOf((int) Math.floor((tot / 10)) * 10) + "+";
		}
		else if (tot == 0)
		{
			return "0";
		}
		else
		{
			return "<10";
		}
	}
	
	/**
	 * True only when the key exists and its value is not JSON null. getAllStats uses this as a
	 * guard so that absent or null sections are skipped instead of making getJSONObject throw. A
	 * null jsonObj causes a NullPointerException.
	 */
	public static boolean jsonHasNotNull(JSONObject jsonObj, String key)
	{
		return jsonObj.has(key) && !jsonObj.isNull(key);
	}
	
	/**
	 * phoneBenchmarkData is only read, and only to move the phone's own values to the front of
	 * each filter list. Results are stored on RuntimeData instead of being returned. Counts are
	 * parsed first and filters second. A JSONException in the counts part therefore stops both
	 * parts, and neither setter is called.
	 */
	public static void getAllStats(BenchmarkData phoneBenchmarkData, JSONObject jData)
	{
		try {
		
			// If "counts" is absent or null, no ComparisonResults is built and
			// setComparisonResults is not called. Filters are still processed below.
			if (Utilities.jsonHasNotNull(jData, "counts"))
			{				
				// A new ComparisonResults is built on every call. Groups missing from the response
				// simply never have their setter called on it.
				ComparisonResults comparisonResults = new ComparisonResults();
							
				JSONObject counts = jData.getJSONObject("counts");
				
				if (Utilities.jsonHasNotNull(counts, "byDurationAll"))
				{
					JSONObject byDurationAll = counts.getJSONObject("byDurationAll");
					// Each group becomes nine strings in a fixed order: 0 count, 1 total, 2
					// average, 3 best, 4 bestManufacturer, 5 bestModel, 6 worst, 7
					// worstManufacturer, 8 worstModel. Consumers read these by position; getRate,
					// for example, reads indexes 0 and 1. Reordering the fields breaks them. If
					// any of the nine fields is missing, getString throws JSONException, which
					// abandons the whole method.
					String[] durationAllArr = new String[] {byDurationAll.getString("count"), byDurationAll.getString("total"), 
							byDurationAll.getString("average"), byDurationAll.getString("best"), 
							byDurationAll.getString("bestManufacturer"), byDurationAll.getString("bestModel"), 
							byDurationAll.getString("worst"), byDurationAll.getString("worstManufacturer"), 
							byDurationAll.getString("worstModel")};
					
					comparisonResults.setByDurationAll(durationAllArr);								
				}
				
				// The per-phone duration group uses the same nine-field layout and the same
				// skip-if-absent rule as the group above.
				if (Utilities.jsonHasNotNull(counts, "byDurationPhone"))
				{
					JSONObject byDurationPhone = counts.getJSONObject("byDurationPhone");
					String[] durationPhoneArr = new String[] {byDurationPhone.getString("count"), byDurationPhone.getString("total"), 
							byDurationPhone.getString("average"), byDurationPhone.getString("best"), 
							byDurationPhone.getString("bestManufacturer"), byDurationPhone.getString("bestModel"), 
							byDurationPhone.getString("worst"), byDurationPhone.getString("worstManufacturer"), 
							byDurationPhone.getString("worstModel")};
					
					comparisonResults.setByDurationPhone(durationPhoneArr);								
				}
					
				// Each duration group from here on is optional on its own. Present groups are set
				// and absent ones are left alone, so the response can carry any subset.
				if (Utilities.jsonHasNotNull(counts, "byDurationManufacturer"))
				{
					JSONObject byDurationManufacturer = counts.getJSONObject("byDurationManufacturer");
					String[] durationManufacturerArr = new String[] {byDurationManufacturer.getString("count"), byDurationManufacturer.getString("total"), 
							byDurationManufacturer.getString("average"), byDurationManufacturer.getString("best"), 
							byDurationManufacturer.getString("bestManufacturer"), byDurationManufacturer.getString("bestModel"), 
							byDurationManufacturer.getString("worst"), byDurationManufacturer.getString("worstManufacturer"), 
							byDurationManufacturer.getString("worstModel")};
					
					comparisonResults.setByDurationManufacturer(durationManufacturerArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byDurationAftermarketNo"))
				{
					JSONObject byDurationAftermarketNo = counts.getJSONObject("byDurationAftermarketNo");
					String[] durationAftermarketNoArr = new String[] {byDurationAftermarketNo.getString("count"), byDurationAftermarketNo.getString("total"), 
							byDurationAftermarketNo.getString("average"), byDurationAftermarketNo.getString("best"), 
							byDurationAftermarketNo.getString("bestManufacturer"), byDurationAftermarketNo.getString("bestModel"), 
							byDurationAftermarketNo.getString("worst"), byDurationAftermarketNo.getString("worstManufacturer"), 
							byDurationAftermarketNo.getString("worstModel")};
					
					comparisonResults.setByDurationAftermarketNo(durationAftermarketNoArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byDurationAftermarketYes"))
				{
					JSONObject byDurationAftermarketYes = counts.getJSONObject("byDurationAftermarketYes");
					String[] durationAftermarketYesArr = new String[] {byDurationAftermarketYes.getString("count"), byDurationAftermarketYes.getString("total"), 
							byDurationAftermarketYes.getString("average"), byDurationAftermarketYes.getString("best"), 
							byDurationAftermarketYes.getString("bestManufacturer"), byDurationAftermarketYes.getString("bestModel"), 
							byDurationAftermarketYes.getString("worst"), byDurationAftermarketYes.getString("worstManufacturer"), 
							byDurationAftermarketYes.getString("worstModel")};

					comparisonResults.setByDurationAftermarketYes(durationAftermarketYesArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byDurationBatteryAge"))
				{
					JSONObject byDurationBatteryAge = counts.getJSONObject("byDurationBatteryAge");
					String[] durationBatteryAgeArr = new String[] {byDurationBatteryAge.getString("count"), byDurationBatteryAge.getString("total"), 
							byDurationBatteryAge.getString("average"), byDurationBatteryAge.getString("best"), 
							byDurationBatteryAge.getString("bestManufacturer"), byDurationBatteryAge.getString("bestModel"), 
							byDurationBatteryAge.getString("worst"), byDurationBatteryAge.getString("worstManufacturer"), 
							byDurationBatteryAge.getString("worstModel")};

					comparisonResults.setByDurationBatteryAge(durationBatteryAgeArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byDurationBatteryTech"))
				{
					JSONObject byDurationBatteryTech = counts.getJSONObject("byDurationBatteryTech");
					String[] durationBatteryTechArr = new String[] {byDurationBatteryTech.getString("count"), byDurationBatteryTech.getString("total"), 
							byDurationBatteryTech.getString("average"), byDurationBatteryTech.getString("best"), 
							byDurationBatteryTech.getString("bestManufacturer"), byDurationBatteryTech.getString("bestModel"), 
							byDurationBatteryTech.getString("worst"), byDurationBatteryTech.getString("worstManufacturer"), 
							byDurationBatteryTech.getString("worstModel")};

					comparisonResults.setByDurationBatteryTech(durationBatteryTechArr);								
				}
					
				// The UtilNo and UtilYes groups are read separately, each with its own guard, so
				// the response may carry either one, both or neither.
				if (Utilities.jsonHasNotNull(counts, "byDurationUtilNo"))
				{
					JSONObject byDurationUtilNo = counts.getJSONObject("byDurationUtilNo");
					String[] durationUtilNoArr = new String[] {byDurationUtilNo.getString("count"), byDurationUtilNo.getString("total"), 
							byDurationUtilNo.getString("average"), byDurationUtilNo.getString("best"), 
							byDurationUtilNo.getString("bestManufacturer"), byDurationUtilNo.getString("bestModel"), 
							byDurationUtilNo.getString("worst"), byDurationUtilNo.getString("worstManufacturer"), 
							byDurationUtilNo.getString("worstModel")};

					comparisonResults.setByDurationUtilNo(durationUtilNoArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byDurationUtilYes"))
				{
					JSONObject byDurationUtilYes = counts.getJSONObject("byDurationUtilYes");
					String[] durationUtilYesArr = new String[] {byDurationUtilYes.getString("count"), byDurationUtilYes.getString("total"), 
							byDurationUtilYes.getString("average"), byDurationUtilYes.getString("best"), 
							byDurationUtilYes.getString("bestManufacturer"), byDurationUtilYes.getString("bestModel"), 
							byDurationUtilYes.getString("worst"), byDurationUtilYes.getString("worstManufacturer"), 
							byDurationUtilYes.getString("worstModel")};

					comparisonResults.setByDurationUtilYes(durationUtilYesArr);								
				}
					
				// The RomNo and RomYes groups follow the same paired, independently optional
				// pattern as the Util groups above.
				if (Utilities.jsonHasNotNull(counts, "byDurationRomNo"))
				{
					JSONObject byDurationRomNo = counts.getJSONObject("byDurationRomNo");
					String[] durationRomNoArr = new String[] {byDurationRomNo.getString("count"), byDurationRomNo.getString("total"), 
							byDurationRomNo.getString("average"), byDurationRomNo.getString("best"), 
							byDurationRomNo.getString("bestManufacturer"), byDurationRomNo.getString("bestModel"), 
							byDurationRomNo.getString("worst"), byDurationRomNo.getString("worstManufacturer"), 
							byDurationRomNo.getString("worstModel")};

					comparisonResults.setByDurationRomNo(durationRomNoArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byDurationRomYes"))
				{
					JSONObject byDurationRomYes = counts.getJSONObject("byDurationRomYes");
					String[] durationRomYesArr = new String[] {byDurationRomYes.getString("count"), byDurationRomYes.getString("total"), 
							byDurationRomYes.getString("average"), byDurationRomYes.getString("best"), 
							byDurationRomYes.getString("bestManufacturer"), byDurationRomYes.getString("bestModel"), 
							byDurationRomYes.getString("worst"), byDurationRomYes.getString("worstManufacturer"), 
							byDurationRomYes.getString("worstModel")};

					comparisonResults.setByDurationRomYes(durationRomYesArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byDurationScreen"))
				{
					JSONObject byDurationScreen = counts.getJSONObject("byDurationScreen");
					String[] durationScreenArr = new String[] {byDurationScreen.getString("count"), byDurationScreen.getString("total"), 
							byDurationScreen.getString("average"), byDurationScreen.getString("best"), 
							byDurationScreen.getString("bestManufacturer"), byDurationScreen.getString("bestModel"), 
							byDurationScreen.getString("worst"), byDurationScreen.getString("worstManufacturer"), 
							byDurationScreen.getString("worstModel")};

					comparisonResults.setByDurationScreen(durationScreenArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byDurationOsVersion"))
				{
					JSONObject byDurationOsVersion = counts.getJSONObject("byDurationOsVersion");
					String[] durationOsVersionArr = new String[] {byDurationOsVersion.getString("count"), byDurationOsVersion.getString("total"), 
							byDurationOsVersion.getString("average"), byDurationOsVersion.getString("best"), 
							byDurationOsVersion.getString("bestManufacturer"), byDurationOsVersion.getString("bestModel"), 
							byDurationOsVersion.getString("worst"), byDurationOsVersion.getString("worstManufacturer"), 
							byDurationOsVersion.getString("worstModel")};

					comparisonResults.setByDurationOsVersion(durationOsVersionArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byDurationKernelVersion"))
				{
					JSONObject byDurationKernelVersion = counts.getJSONObject("byDurationKernelVersion");
					String[] durationKernelVersionArr = new String[] {byDurationKernelVersion.getString("count"), byDurationKernelVersion.getString("total"), 
							byDurationKernelVersion.getString("average"), byDurationKernelVersion.getString("best"), 
							byDurationKernelVersion.getString("bestManufacturer"), byDurationKernelVersion.getString("bestModel"), 
							byDurationKernelVersion.getString("worst"), byDurationKernelVersion.getString("worstManufacturer"), 
							byDurationKernelVersion.getString("worstModel")};

					comparisonResults.setByDurationKernelVersion(durationKernelVersionArr);								
				}
					
				// The percent-drain groups repeat the duration groups key for key, with the same
				// nine positions, and are stored through their own setters.
				if (Utilities.jsonHasNotNull(counts, "byPercentDrainAll"))
				{
					JSONObject byPercentDrainAll = counts.getJSONObject("byPercentDrainAll");
					String[] percentDrainAllArr = new String[] {byPercentDrainAll.getString("count"), byPercentDrainAll.getString("total"), 
							byPercentDrainAll.getString("average"), byPercentDrainAll.getString("best"), 
							byPercentDrainAll.getString("bestManufacturer"), byPercentDrainAll.getString("bestModel"), 
							byPercentDrainAll.getString("worst"), byPercentDrainAll.getString("worstManufacturer"), 
							byPercentDrainAll.getString("worstModel")};

					comparisonResults.setByPercentDrainAll(percentDrainAllArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byPercentDrainPhone"))
				{
					JSONObject byPercentDrainPhone = counts.getJSONObject("byPercentDrainPhone");
					String[] percentDrainPhoneArr = new String[] {byPercentDrainPhone.getString("count"), byPercentDrainPhone.getString("total"), 
							byPercentDrainPhone.getString("average"), byPercentDrainPhone.getString("best"), 
							byPercentDrainPhone.getString("bestManufacturer"), byPercentDrainPhone.getString("bestModel"), 
							byPercentDrainPhone.getString("worst"), byPercentDrainPhone.getString("worstManufacturer"), 
							byPercentDrainPhone.getString("worstModel")};

					comparisonResults.setByPercentDrainPhone(percentDrainPhoneArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byPercentDrainManufacturer"))
				{
					JSONObject byPercentDrainManufacturer = counts.getJSONObject("byPercentDrainManufacturer");
					String[] percentDrainManufacturerArr = new String[] {byPercentDrainManufacturer.getString("count"), byPercentDrainManufacturer.getString("total"), 
							byPercentDrainManufacturer.getString("average"), byPercentDrainManufacturer.getString("best"), 
							byPercentDrainManufacturer.getString("bestManufacturer"), byPercentDrainManufacturer.getString("bestModel"), 
							byPercentDrainManufacturer.getString("worst"), byPercentDrainManufacturer.getString("worstManufacturer"), 
							byPercentDrainManufacturer.getString("worstModel")};

					comparisonResults.setByPercentDrainManufacturer(percentDrainManufacturerArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byPercentDrainAftermarketNo"))
				{
					JSONObject byPercentDrainAftermarketNo = counts.getJSONObject("byPercentDrainAftermarketNo");
					String[] percentDrainAftermarketNoArr = new String[] {byPercentDrainAftermarketNo.getString("count"), byPercentDrainAftermarketNo.getString("total"), 
							byPercentDrainAftermarketNo.getString("average"), byPercentDrainAftermarketNo.getString("best"), 
							byPercentDrainAftermarketNo.getString("bestManufacturer"), byPercentDrainAftermarketNo.getString("bestModel"), 
							byPercentDrainAftermarketNo.getString("worst"), byPercentDrainAftermarketNo.getString("worstManufacturer"), 
							byPercentDrainAftermarketNo.getString("worstModel")};

					comparisonResults.setByPercentDrainAftermarketNo(percentDrainAftermarketNoArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byPercentDrainAftermarketYes"))
				{
					JSONObject byPercentDrainAftermarketYes = counts.getJSONObject("byPercentDrainAftermarketYes");
					String[] percentDrainAftermarketYesArr = new String[] {byPercentDrainAftermarketYes.getString("count"), byPercentDrainAftermarketYes.getString("total"), 
							byPercentDrainAftermarketYes.getString("average"), byPercentDrainAftermarketYes.getString("best"), 
							byPercentDrainAftermarketYes.getString("bestManufacturer"), byPercentDrainAftermarketYes.getString("bestModel"), 
							byPercentDrainAftermarketYes.getString("worst"), byPercentDrainAftermarketYes.getString("worstManufacturer"), 
							byPercentDrainAftermarketYes.getString("worstModel")};

					comparisonResults.setByPercentDrainAftermarketYes(percentDrainAftermarketYesArr);								
				}
					
				// As with every group, the nine getString calls run before the setter. A group
				// with a missing field throws before anything is assigned for that group.
				if (Utilities.jsonHasNotNull(counts, "byPercentDrainBatteryAge"))
				{
					JSONObject byPercentDrainBatteryAge = counts.getJSONObject("byPercentDrainBatteryAge");
					String[] percentDrainBatteryAgeArr = new String[] {byPercentDrainBatteryAge.getString("count"), byPercentDrainBatteryAge.getString("total"), 
							byPercentDrainBatteryAge.getString("average"), byPercentDrainBatteryAge.getString("best"), 
							byPercentDrainBatteryAge.getString("bestManufacturer"), byPercentDrainBatteryAge.getString("bestModel"), 
							byPercentDrainBatteryAge.getString("worst"), byPercentDrainBatteryAge.getString("worstManufacturer"), 
							byPercentDrainBatteryAge.getString("worstModel")};

					comparisonResults.setByPercentDrainBatteryAge(percentDrainBatteryAgeArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byPercentDrainBatteryTech") && !counts.isNull("byPercentDrainBatteryTech"))
				{
					JSONObject byPercentDrainBatteryTech = counts.getJSONObject("byPercentDrainBatteryTech");
					String[] percentDrainBatteryTechArr = new String[] {byPercentDrainBatteryTech.getString("count"), byPercentDrainBatteryTech.getString("total"), 
							byPercentDrainBatteryTech.getString("average"), byPercentDrainBatteryTech.getString("best"), 
							byPercentDrainBatteryTech.getString("bestManufacturer"), byPercentDrainBatteryTech.getString("bestModel"), 
							byPercentDrainBatteryTech.getString("worst"), byPercentDrainBatteryTech.getString("worstManufacturer"), 
							byPercentDrainBatteryTech.getString("worstModel")};

					comparisonResults.setByPercentDrainBatteryTech(percentDrainBatteryTechArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byPercentDrainUtilNo"))
				{
					JSONObject byPercentDrainUtilNo = counts.getJSONObject("byPercentDrainUtilNo");
					String[] percentDrainUtilNoArr = new String[] {byPercentDrainUtilNo.getString("count"), byPercentDrainUtilNo.getString("total"), 
							byPercentDrainUtilNo.getString("average"), byPercentDrainUtilNo.getString("best"), 
							byPercentDrainUtilNo.getString("bestManufacturer"), byPercentDrainUtilNo.getString("bestModel"), 
							byPercentDrainUtilNo.getString("worst"), byPercentDrainUtilNo.getString("worstManufacturer"), 
							byPercentDrainUtilNo.getString("worstModel")};

					comparisonResults.setByPercentDrainUtilNo(percentDrainUtilNoArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byPercentDrainUtilYes"))
				{
					JSONObject byPercentDrainUtilYes = counts.getJSONObject("byPercentDrainUtilYes");
					String[] percentDrainUtilYesArr = new String[] {byPercentDrainUtilYes.getString("count"), byPercentDrainUtilYes.getString("total"), 
							byPercentDrainUtilYes.getString("average"), byPercentDrainUtilYes.getString("best"), 
							byPercentDrainUtilYes.getString("bestManufacturer"), byPercentDrainUtilYes.getString("bestModel"), 
							byPercentDrainUtilYes.getString("worst"), byPercentDrainUtilYes.getString("worstManufacturer"), 
							byPercentDrainUtilYes.getString("worstModel")};

					comparisonResults.setByPercentDrainUtilYes(percentDrainUtilYesArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byPercentDrainRomNo"))
				{
					JSONObject byPercentDrainRomNo = counts.getJSONObject("byPercentDrainRomNo");
					String[] percentDrainRomNoArr = new String[] {byPercentDrainRomNo.getString("count"), byPercentDrainRomNo.getString("total"), 
							byPercentDrainRomNo.getString("average"), byPercentDrainRomNo.getString("best"), 
							byPercentDrainRomNo.getString("bestManufacturer"), byPercentDrainRomNo.getString("bestModel"), 
							byPercentDrainRomNo.getString("worst"), byPercentDrainRomNo.getString("worstManufacturer"), 
							byPercentDrainRomNo.getString("worstModel")};

					comparisonResults.setByPercentDrainRomNo(percentDrainRomNoArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byPercentDrainRomYes"))
				{
					JSONObject byPercentDrainRomYes = counts.getJSONObject("byPercentDrainRomYes");
					String[] percentDrainRomYesArr = new String[] {byPercentDrainRomYes.getString("count"), byPercentDrainRomYes.getString("total"), 
							byPercentDrainRomYes.getString("average"), byPercentDrainRomYes.getString("best"), 
							byPercentDrainRomYes.getString("bestManufacturer"), byPercentDrainRomYes.getString("bestModel"), 
							byPercentDrainRomYes.getString("worst"), byPercentDrainRomYes.getString("worstManufacturer"), 
							byPercentDrainRomYes.getString("worstModel")};

					comparisonResults.setByPercentDrainRomYes(percentDrainRomYesArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byPercentDrainScreen"))
				{
					JSONObject byPercentDrainScreen = counts.getJSONObject("byPercentDrainScreen");
					String[] percentDrainScreenArr = new String[] {byPercentDrainScreen.getString("count"), byPercentDrainScreen.getString("total"), 
							byPercentDrainScreen.getString("average"), byPercentDrainScreen.getString("best"), 
							byPercentDrainScreen.getString("bestManufacturer"), byPercentDrainScreen.getString("bestModel"), 
							byPercentDrainScreen.getString("worst"), byPercentDrainScreen.getString("worstManufacturer"), 
							byPercentDrainScreen.getString("worstModel")};

					comparisonResults.setByPercentDrainScreen(percentDrainScreenArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byPercentDrainOsVersion"))
				{
					JSONObject byPercentDrainOsVersion = counts.getJSONObject("byPercentDrainOsVersion");
					String[] percentDrainOsVersionArr = new String[] {byPercentDrainOsVersion.getString("count"), byPercentDrainOsVersion.getString("total"), 
							byPercentDrainOsVersion.getString("average"), byPercentDrainOsVersion.getString("best"), 
							byPercentDrainOsVersion.getString("bestManufacturer"), byPercentDrainOsVersion.getString("bestModel"), 
							byPercentDrainOsVersion.getString("worst"), byPercentDrainOsVersion.getString("worstManufacturer"), 
							byPercentDrainOsVersion.getString("worstModel")};

					comparisonResults.setByPercentDrainOsVersion(percentDrainOsVersionArr);								
				}
					
				if (Utilities.jsonHasNotNull(counts, "byPercentDrainKernelVersion"))
				{
					JSONObject byPercentDrainKernelVersion = counts.getJSONObject("byPercentDrainKernelVersion");
					String[] percentDrainKernelVersionArr = new String[] {byPercentDrainKernelVersion.getString("count"), byPercentDrainKernelVersion.getString("total"), 
							byPercentDrainKernelVersion.getString("average"), byPercentDrainKernelVersion.getString("best"), 
							byPercentDrainKernelVersion.getString("bestManufacturer"), byPercentDrainKernelVersion.getString("bestModel"), 
							byPercentDrainKernelVersion.getString("worst"), byPercentDrainKernelVersion.getString("worstManufacturer"), 
							byPercentDrainKernelVersion.getString("worstModel")};

					comparisonResults.setByPercentDrainKernelVersion(percentDrainKernelVersionArr);								
				}
					
				// The results are published only after every present group has parsed. A failure
				// in any group means this line is not reached and the object is discarded.
				RuntimeData.getInstance().setComparisonResults(comparisonResults);
					
			}
			
			// The filters part runs whether or not "counts" was present, because the two checks
			// are independent.
			if (Utilities.jsonHasNotNull(jData, "availableFilters"))
			{
				// Keys in the map match the JSON keys exactly: batteryAge, batteryTech,
				// screenBrightness, osVersions, kernelVersions, manufacturers and models. Any key
				// missing from the response is simply absent from the map.
				HashMap<String, ArrayList<String>> filtersMap = new HashMap<String, ArrayList<String>>();
				JSONObject availableFilters = jData.getJSONObject("availableFilters");
					
				if (Utilities.jsonHasNotNull(availableFilters, "batteryAge"))
				{
					// Each filter may arrive either as a JSON array or as a JSON object. For an
					// object, its values are collected, not its keys, in whatever order keys()
					// gives.
					Object jsonType = availableFilters.get("batteryAge");

					ArrayList<String> batteryAges = new ArrayList<String>();

					// Any value that is not an array takes the object branch. If it is neither,
					// such as a plain string, getJSONObject throws JSONException and the method
					// stops.
					if (jsonType instanceof JSONArray) {
					
						JSONArray ages = availableFilters.getJSONArray("batteryAge");
						// An empty array adds nothing, and the empty list is still put into the
						// map.
						if (ages != null && ages.length() > 0) {
							for (int i = 0; i < ages.length(); i++) {
								batteryAges.add(ages.getString(i));							
							}
						}						
					}
					else
					{
						JSONObject ages = availableFilters.getJSONObject("batteryAge");
						Iterator<?>agesIter = ages.keys();
						while (agesIter.hasNext())
						{
							batteryAges.add(ages.getString((String) agesIter.next()));		
						}
					}
					// Whatever getBatteryAge returns is turned into its string form, because list
					// entries are strings and contains compares with equals. A value only matches
					// if its string form is character-for-character identical to an entry.
					String selectedAge = String.valueOf(phoneBenchmarkData.getBatteryAge());
					// The selected value is moved to index 0 and the order of the other entries is
					// kept: ["1","2","3"] with selection "2" becomes ["2","1","3"]. remove drops
					// only the first occurrence, so a duplicate later in the list stays. When
					// there is no match, the list keeps its original order.
					if (batteryAges.contains(selectedAge))
					{
						batteryAges.remove(selectedAge);
						batteryAges.add(0, selectedAge);
					}
					filtersMap.put("batteryAge", batteryAges);
				}
				
				if (Utilities.jsonHasNotNull(availableFilters, "batteryTech"))
				{
					Object jsonType = availableFilters.get("batteryTech");			
					
					ArrayList<String> batteryTech = new ArrayList<String>();

					if (jsonType instanceof JSONArray) {

						JSONArray tech = availableFilters.getJSONArray("batteryTech");
						if (tech != null && tech.length() > 0) {
							for (int i = 0; i < tech.length(); i++) {
								batteryTech.add(tech.getString(i));							
							}
						}

					}

					else
					{
						JSONObject tech = availableFilters.getJSONObject("batteryTech");
						Iterator<?>techIter = tech.keys();
						while (techIter.hasNext())
						{
							batteryTech.add(tech.getString((String) techIter.next()));		
						}
					}
					
					// getBatteryTech is already a String, so it is compared as is, with no
					// conversion.
					String selectedTech = phoneBenchmarkData.getBatteryTech();
					if (batteryTech.contains(selectedTech))
					{
						batteryTech.remove(selectedTech);
						batteryTech.add(0, selectedTech);
					}
					
					filtersMap.put("batteryTech", batteryTech);	
				}

				
				if (Utilities.jsonHasNotNull(availableFilters, "screenBrightness"))
				{
					Object jsonType = availableFilters.get("screenBrightness");
					
					ArrayList<String> brightness = new ArrayList<String>();
					if (jsonType instanceof JSONArray) {						
						
						JSONArray bright = availableFilters.getJSONArray("screenBrightness");
						if (bright != null && bright.length() > 0) {
							for (int i = 0; i < bright.length(); i++) {
								brightness.add(bright.getString(i));							
							}
						}

					}
					else
					{
						JSONObject bright = availableFilters.getJSONObject("screenBrightness");
						Iterator<?>brIter = bright.keys();
						while (brIter.hasNext())
						{
							brightness.add(bright.getString((String) brIter.next()));		
						}
					}
					// Brightness goes through the same string conversion as battery age, so
					// matching is by exact text.
					String selectedBright = String.valueOf(phoneBenchmarkData.getScreenBrightness());
					if (brightness.contains(selectedBright))
					{
						brightness.remove(selectedBright);
						brightness.add(0, selectedBright);
					}
					filtersMap.put("screenBrightness", brightness);
				}

				
				if (Utilities.jsonHasNotNull(availableFilters, "osVersions"))
				{
					Object jsonType = availableFilters.get("osVersions");
					
					ArrayList<String> osVersions = new ArrayList<String>();
					if (jsonType instanceof JSONArray) {
					
						JSONArray versions = availableFilters.getJSONArray("osVersions");
						if (versions != null && versions.length() > 0) {
							for (int i = 0; i < versions.length(); i++) {					
								osVersions.add(versions.getString(i));							
							}
						}	
					}
					else
					{
						JSONObject versions = availableFilters.getJSONObject("osVersions");
						Iterator<?>verIter = versions.keys();
						while (verIter.hasNext())
						{
							osVersions.add(versions.getString((String) verIter.next()));		
						}
					}
					// The versions are sorted by string order before the selection is moved, so
					// "10" sorts ahead of "9". Example: ["4.4","10","9"] sorts to
					// ["10","4.4","9"], and selecting "9" then gives ["9","10","4.4"]. Only
					// osVersions and kernelVersions are sorted; the other filters keep their
					// source order.
					Collections.sort(osVersions);
					String selectedVers = phoneBenchmarkData.getOsVersion();
					if (osVersions.contains(selectedVers))
					{
						osVersions.remove(selectedVers);
						osVersions.add(0, selectedVers);
					}	
					filtersMap.put("osVersions", osVersions);	
				}
				

				
				if (Utilities.jsonHasNotNull(availableFilters, "kernelVersions"))
				{
					Object jsonType = availableFilters.get("kernelVersions");
					ArrayList<String> kernelVersions = new ArrayList<String>();
					if (jsonType instanceof JSONArray) {

						JSONArray kernels = availableFilters.getJSONArray("kernelVersions");
						if (kernels != null && kernels.length() > 0) {
							for (int i = 0; i < kernels.length(); i++) {
								kernelVersions.add(kernels.getString(i));
							}
						}
					}
					else
					{
						JSONObject kernels = availableFilters.getJSONObject("kernelVersions");
						Iterator<?>kernIter = kernels.keys();
						while (kernIter.hasNext())
						{
							kernelVersions.add(kernels.getString((String) kernIter.next()));		
						}
					}
					// Kernel versions get the same sort-then-promote handling as OS versions, so
					// the selected kernel comes first and the rest stay in string order.
					Collections.sort(kernelVersions);
					
					String selectedKern = phoneBenchmarkData.getKernelVersion();
					if (kernelVersions.contains(selectedKern))
					{
						kernelVersions.remove(selectedKern);
						kernelVersions.add(0, selectedKern);
					}	
					
					filtersMap.put("kernelVersions", kernelVersions);	
				}
				

				
				if (Utilities.jsonHasNotNull(availableFilters, "manufacturers"))
				{
					Object jsonType = availableFilters.get("manufacturers");
					
					ArrayList<String> manufacturers = new ArrayList<String>();
					if (jsonType instanceof JSONArray) {
						JSONArray manuf = availableFilters.getJSONArray("manufacturers");
						if (manuf != null && manuf.length() > 0) {
							for (int i = 0; i < manuf.length(); i++) {
								manufacturers.add(manuf.getString(i));	
							}
						}
					}
					else
					{
						JSONObject manuf = availableFilters.getJSONObject("manufacturers");
						Iterator<?>manufIter = manuf.keys();
						while (manufIter.hasNext())
						{
							manufacturers.add(manuf.getString((String) manufIter.next()));		
						}
					}

					
					// Manufacturers are not sorted, so after the phone's own manufacturer is moved
					// to the front, the rest stay in response order.
					String selectedManuf = phoneBenchmarkData.getPhoneManufacturer();
					if (manufacturers.contains(selectedManuf))
					{
						manufacturers.remove(selectedManuf);
						manufacturers.add(0, selectedManuf);
					}	

					filtersMap.put("manufacturers", manufacturers);
				}
				
				if (Utilities.jsonHasNotNull(availableFilters, "models"))
				{
					Object jsonType = availableFilters.get("models");
					ArrayList<String> models = new ArrayList<String>();
					if (jsonType instanceof JSONArray) {
						JSONArray modl = availableFilters.getJSONArray("models");
						if (modl != null && modl.length() > 0) {
							for (int i = 0; i < modl.length(); i++) {
								models.add(modl.getString(i));							
							}
							
						}
					}
					else
					{
						JSONObject modl = availableFilters.getJSONObject("models");
						Iterator<?>modlIter = modl.keys();
						while (modlIter.hasNext())
						{
							models.add(modl.getString((String) modlIter.next()));		
						}
					}

					
					// Models likewise keep response order, apart from the phone's own model being
					// promoted to index 0.
					String selectedMod = phoneBenchmarkData.getPhoneModel();
					if (models.contains(selectedMod))
					{
						models.remove(selectedMod);
						models.add(0, selectedMod);
					}

					filtersMap.put("models", models);						
				}

				// The whole map is handed over in one call after all seven optional filters have
				// been processed. An exception in any filter above skips this line.
				RuntimeData.getInstance().setAvailableFilters(filtersMap);

			}
		} catch (JSONException e) {
			// Only JSONException is caught, and it is only printed. The caller gets no return
			// value or flag showing that parsing stopped, and any part not yet published is not
			// stored.
			e.printStackTrace();
		}	
	}
}
