/*
 * Builds a getStats request from the given benchmark and comparison filters, then turns the
 * server's reply into a ComparisonResults object. makeJSONRequest serializes benchmarkData with
 * Gson and adds the filters as one flat object. processResponse reads two sections, durationCounts
 * and drainCounts, each with up to eleven groups of nine statistics, and stores the filled object
 * in the RuntimeData singleton. Failures are reported only through the inherited errorMessage
 * field, and results are stored only when every group present parses without error. benchmarkData
 * is read again while parsing, to pick the yes or no slot for three yes/no groups.
 */
package com.belvotra.battery.services;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.belvotra.battery.R;
import com.belvotra.battery.model.BenchmarkData;
import com.belvotra.battery.model.ComparisonFilter;
import com.belvotra.battery.model.ComparisonResults;
import com.belvotra.battery.model.RuntimeData;
import com.belvotra.battery.utils.MyLog;
import com.belvotra.battery.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// GetCustomStatsService retrieves benchmark statistics from the server

public class GetCustomStatsService extends BaseService {

	private final static String TAG = "GetCustomStatsService";
	/**
	 * Used only to look up the publish_error string resource when a reply is rejected or cannot be
	 * parsed.
	 */
	private final Context context;
	/**
	 * Read twice: it is serialized into the request, and in processResponse its isAftermarket,
	 * usesUtility and usesRom answers decide which slot of each yes/no result pair is filled.
	 */
	private final BenchmarkData benchmarkData;
	/**
	 * Each entry becomes one key/value pair of the request's filters object. The list is only read
	 * here, and it must not be null because makeJSONRequest calls size() on it.
	 */
	private final ArrayList<ComparisonFilter> filters;

	/**
	 * The handler goes into the field inherited from BaseService. None of the arguments is checked
	 * for null here.
	 */
	public GetCustomStatsService(Context context, Handler handler, BenchmarkData benchmarkData, ArrayList<ComparisonFilter> filters) {
		this.context = context;
		this.handler = handler;
		this.benchmarkData = benchmarkData;
		this.filters = filters;
	}

	// creates a JSONObject request for the getStats command
	@Override
	public String makeJSONRequest() {

		JSONObject request = new JSONObject();

		// Convert the BenchmarkData object to a JSONObject
		Gson gson = new Gson();
		// Gson gives a JSON string. It is parsed back into a JSONObject below so the benchmark
		// nests as an object under benchmarkData rather than as one escaped string value.
		String benchmarkJson = gson.toJson(benchmarkData);

		// On a JSONException the trace is printed, and the request as built up to the failing step
		// is still logged and returned.
		try {
			JSONObject benchmark = new JSONObject(benchmarkJson);

			// These two keys name the target and the action asked of the server. PublishService
			// sends the same model value with newBenchmark instead of getStats.
			request.put("model", "benchmarks");
			request.put("command", "getStats");
			request.put("benchmarkData", benchmark);

			// Filters are flattened into name:value pairs. JSONObject.put replaces an existing
			// key, so filters screen=5 then screen=6 send only screen=6. An empty list sends
			// filters as an empty object.
			JSONObject filtersJson = new JSONObject();
			for(int i = 0; i < filters.size(); i++) {
				filtersJson.put(filters.get(i).getFilter(), filters.get(i).getValue());
			}

			request.put("filters", filtersJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The whole request, including the serialized benchmark, is written to the log before it
		// is returned.
		MyLog.i(TAG, "request: " + request.toString());

		return request.toString();
	}

	// processes the JSON response
	@Override
	public void processResponse(String serverResponse) {

	    MyLog.i(TAG, "RESPONSE: " + serverResponse);
	    // Stays null if parsing throws. It is only read inside the try, after a successful parse.
	    JSONObject JSONServerResponse = null;

	    // Any reply containing an HTML line-break tag is treated as a failure without any attempt
	    // to parse it. Only errorMessage is set, and no results are stored.
	    if (serverResponse.contains("<br")) errorMessage = context.getResources().getString(R.string.publish_error);
	    else {

	        try {

	            // A body that is not valid JSON throws here. The catch below then sets the error
	            // and stores no results.
	            JSONServerResponse = new JSONObject(serverResponse);

	            // The match is exact and case-sensitive: a happresult of fail is a failure, while
	            // FAIL or any other value counts as success. A missing happresult makes getString
	            // throw, and the catch at the end reports that as publish_error too.
	            if (JSONServerResponse.getString("happresult").contentEquals("fail")) errorMessage = context.getResources().getString(R.string.publish_error);
	            else {
	                MyLog.i(TAG, "processResponse() command successful");

	                // Filled group by group below, but handed to RuntimeData only after both
	                // sections finish. A JSONException part way through therefore means this
	                // object is never stored.
	                ComparisonResults comparisonResults = new ComparisonResults();
	                // next, compile and populate the ComparisonResults

	                JSONObject durationCounts;
	                // Reassigned to a fresh array for each group, so every setter receives its own
	                // array and a later group cannot overwrite an earlier group's values.
	                String[] count;

	                // When jsonHasNotNull is false for durationCounts, no duration setter runs and
	                // parsing moves straight on to drainCounts.
	                if(Utilities.jsonHasNotNull(JSONServerResponse, "durationCounts")) {
	                     durationCounts = JSONServerResponse.getJSONObject("durationCounts");

                        // Every group is an object of nine named fields copied into a fixed order:
                        // 0 count, 1 total, 2 average, 3 best, 4 bestManufacturer, 5 bestModel, 6
                        // worst, 7 worstManufacturer, 8 worstModel. The setters take this
                        // positional array, so code reading it depends on that order.
                        if(Utilities.jsonHasNotNull(durationCounts, "all")) {
                            JSONObject  jsonObject = durationCounts.getJSONObject("all");

                            // If any of the nine keys is absent, getString throws and the whole
                            // response is treated as failed, not just this group. Values are kept
                            // as strings, with no number parsing.
                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            // The all group fills the duration-all slot.
                            comparisonResults.setByDurationAll(count);
                        }
                        // The server's model group is stored through the Phone setter. The name
                        // changes between the reply and ComparisonResults.
                        if(Utilities.jsonHasNotNull(durationCounts, "model")) {
                            JSONObject  jsonObject = durationCounts.getJSONObject("model");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            comparisonResults.setByDurationPhone(count);
                        }
                        // The manufacturer group maps directly to its own duration slot.
                        if(Utilities.jsonHasNotNull(durationCounts, "manufacturer")) {
                            JSONObject  jsonObject = durationCounts.getJSONObject("manufacturer");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            comparisonResults.setByDurationManufacturer(count);
                        }
                        // Only one slot of the yes/no pair is filled, and benchmarkData chooses
                        // which. If isAftermarket() returns true, setByDurationAftermarketYes gets
                        // the array and the No setter is not called for this reply.
                        if(Utilities.jsonHasNotNull(durationCounts, "is_aftermarket")) {
                            JSONObject  jsonObject = durationCounts.getJSONObject("is_aftermarket");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            if(benchmarkData.isAftermarket()) comparisonResults.setByDurationAftermarketYes(count);
                            else comparisonResults.setByDurationAftermarketNo(count);

                        }
                        // battery_age and battery_tech below each map to a single slot with no
                        // yes/no choice.
                        if(Utilities.jsonHasNotNull(durationCounts, "battery_age")) {
                            JSONObject  jsonObject = durationCounts.getJSONObject("battery_age");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            comparisonResults.setByDurationBatteryAge(count);

                        }
                        if(Utilities.jsonHasNotNull(durationCounts, "battery_tech")) {
                            JSONObject  jsonObject = durationCounts.getJSONObject("battery_tech");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            comparisonResults.setByDurationBatteryTech(count);

                        }
                        // Same yes/no rule as is_aftermarket, chosen by
                        // benchmarkData.usesUtility().
                        if(Utilities.jsonHasNotNull(durationCounts, "uses_utility")) {
                            JSONObject  jsonObject = durationCounts.getJSONObject("uses_utility");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            if(benchmarkData.usesUtility()) comparisonResults.setByDurationUtilYes(count);
                            else comparisonResults.setByDurationUtilNo(count);

                        }
                        // Same yes/no rule again, this time chosen by benchmarkData.usesRom().
                        if(Utilities.jsonHasNotNull(durationCounts, "uses_rom")) {
                            JSONObject  jsonObject = durationCounts.getJSONObject("uses_rom");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            if(benchmarkData.usesRom()) comparisonResults.setByDurationRomYes(count);
                            else comparisonResults.setByDurationRomNo(count);

                        }
                        // screen, os_version and kernel_version are the last three duration
                        // groups, each stored in its own slot.
                        if(Utilities.jsonHasNotNull(durationCounts, "screen")) {
                            JSONObject  jsonObject = durationCounts.getJSONObject("screen");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            comparisonResults.setByDurationScreen(count);

                        }
                        if(Utilities.jsonHasNotNull(durationCounts, "os_version")) {
                            JSONObject  jsonObject = durationCounts.getJSONObject("os_version");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            comparisonResults.setByDurationOsVersion(count);

                        }
                        // Last duration group. A group the server leaves out is simply skipped,
                        // and its slot is left as the new ComparisonResults had it.
                        if(Utilities.jsonHasNotNull(durationCounts, "kernel_version")) {
                            JSONObject  jsonObject = durationCounts.getJSONObject("kernel_version");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            comparisonResults.setByDurationKernelVersion(count);

                        }
                    }

                    // The drain section mirrors the duration section key for key, with the same
                    // nine-field order, but writes to the ByPercentDrain setters. It is read even
                    // when durationCounts was skipped.
                    JSONObject drainCounts;

                    // When jsonHasNotNull is false for drainCounts, no drain setter runs and the
                    // object built from the duration groups alone is still stored.
                    if(Utilities.jsonHasNotNull(JSONServerResponse, "drainCounts")) {
                        drainCounts = JSONServerResponse.getJSONObject("drainCounts");

                        // The all group fills the drain-all slot.
                        if(Utilities.jsonHasNotNull(drainCounts, "all")) {
                            JSONObject  jsonObject = drainCounts.getJSONObject("all");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            comparisonResults.setByPercentDrainAll(count);
                        }
                        // As in the duration section, the model group goes to the Phone setter.
                        if(Utilities.jsonHasNotNull(drainCounts, "model")) {
                            JSONObject  jsonObject = drainCounts.getJSONObject("model");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            comparisonResults.setByPercentDrainPhone(count);
                        }
                        if(Utilities.jsonHasNotNull(drainCounts, "manufacturer")) {
                            JSONObject  jsonObject = drainCounts.getJSONObject("manufacturer");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            comparisonResults.setByPercentDrainManufacturer(count);
                        }
                        // The yes/no slot is again chosen by this benchmark's own answer, not by
                        // anything in the reply. With isAftermarket() false, only
                        // setByPercentDrainAftermarketNo is called.
                        if(Utilities.jsonHasNotNull(drainCounts, "is_aftermarket")) {
                            JSONObject  jsonObject = drainCounts.getJSONObject("is_aftermarket");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            if(benchmarkData.isAftermarket()) comparisonResults.setByPercentDrainAftermarketYes(count);
                            else comparisonResults.setByPercentDrainAftermarketNo(count);

                        }
                        // battery_age and battery_tech map directly, as in the duration section.
                        if(Utilities.jsonHasNotNull(drainCounts, "battery_age")) {
                            JSONObject  jsonObject = drainCounts.getJSONObject("battery_age");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            comparisonResults.setByPercentDrainBatteryAge(count);

                        }
                        if(Utilities.jsonHasNotNull(drainCounts, "battery_tech")) {
                            JSONObject  jsonObject = drainCounts.getJSONObject("battery_tech");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            comparisonResults.setByPercentDrainBatteryTech(count);

                        }
                        // Chosen by benchmarkData.usesUtility(), like the matching duration group.
                        if(Utilities.jsonHasNotNull(drainCounts, "uses_utility")) {
                            JSONObject  jsonObject = drainCounts.getJSONObject("uses_utility");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            if(benchmarkData.usesUtility()) comparisonResults.setByPercentDrainUtilYes(count);
                            else comparisonResults.setByPercentDrainUtilNo(count);

                        }
                        // Chosen by benchmarkData.usesRom(), like the matching duration group.
                        if(Utilities.jsonHasNotNull(drainCounts, "uses_rom")) {
                            JSONObject  jsonObject = drainCounts.getJSONObject("uses_rom");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            if(benchmarkData.usesRom()) comparisonResults.setByPercentDrainRomYes(count);
                            else comparisonResults.setByPercentDrainRomNo(count);

                        }
                        // screen, os_version and kernel_version close the drain section, each
                        // stored in its own slot.
                        if(Utilities.jsonHasNotNull(drainCounts, "screen")) {
                            JSONObject  jsonObject = drainCounts.getJSONObject("screen");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            comparisonResults.setByPercentDrainScreen(count);

                        }
                        if(Utilities.jsonHasNotNull(drainCounts, "os_version")) {
                            JSONObject  jsonObject = drainCounts.getJSONObject("os_version");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            comparisonResults.setByPercentDrainOsVersion(count);

                        }
                        if(Utilities.jsonHasNotNull(drainCounts, "kernel_version")) {
                            JSONObject  jsonObject = drainCounts.getJSONObject("kernel_version");

                            count = new String[]{
                                    jsonObject.getString("count"),
                                    jsonObject.getString("total"),
                                    jsonObject.getString("average"),
                                    jsonObject.getString("best"),
                                    jsonObject.getString("bestManufacturer"),
                                    jsonObject.getString("bestModel"),
                                    jsonObject.getString("worst"),
                                    jsonObject.getString("worstManufacturer"),
                                    jsonObject.getString("worstModel")
                            };

                            comparisonResults.setByPercentDrainKernelVersion(count);

                        }
                    }

                    // Reached only when no JSONException was thrown in either section, so the
                    // singleton receives a fully parsed object. Groups the server left out remain
                    // unset in it. errorMessage is left untouched on this path.
                    RuntimeData.getInstance().setComparisonResults(comparisonResults);
                }
            } catch (JSONException e) { e.printStackTrace();
                // Every parse failure, in either section or in the happresult check, ends here.
                // The trace is printed and errorMessage gets the same publish_error text used for
                // rejected replies.
                errorMessage = context.getResources().getString(R.string.publish_error);
            }
        }
	}
}
