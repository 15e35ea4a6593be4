/*
 * Asks the server for the stats of one benchmark and writes them back into the same BenchmarkData
 * object the caller passed in. The request is that object turned into JSON by Gson, wrapped with
 * model "benchmarks" and command "getAllStats". A reply containing "<br", a "happresult" of
 * "fail", or unparsable JSON all set errorMessage to the get_stats_error string, which BaseService
 * then reports as THREAD_ERROR; otherwise Utilities.getAllStats fills benchmarkData from the
 * result.
 */
package com.belvotra.battery.services;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.belvotra.battery.R;
import com.belvotra.battery.model.BenchmarkData;
import com.belvotra.battery.utils.MyLog;
import com.belvotra.battery.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllStatsService extends BaseService {

	private final static String TAG = "GetAllStatsService";

	private final Context context;
	private final BenchmarkData benchmarkData;

	public GetAllStatsService(Context context, Handler handler,
			BenchmarkData benchmarkData) {

		this.context = context;
		// Sets BaseService's handler, which is what lets the outcome message be delivered.
		this.handler = handler;
		this.benchmarkData = benchmarkData;
	}

	public String makeJSONRequest() {

		JSONObject request = new JSONObject();
		Gson gson = new Gson();
		String jsonString = gson.toJson(benchmarkData);

		// On a JSONException the stack trace is printed and the request is still sent with
		// whatever keys were added before it failed.
		try {
			JSONObject benchmarkDataObject = new JSONObject(jsonString);
			request.put("model", "benchmarks");
			request.put("command", "getAllStats");
			request.put("benchmarkData", benchmarkDataObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyLog.i(TAG, "request: " + request.toString());

		return request.toString();

	}

	public void processResponse(String serverResponse) {
		MyLog.i(TAG, "RESPONSE: " + serverResponse);

		// A "<br" tag means the reply is markup rather than JSON, so it counts as an error without
		// parsing.
		if (serverResponse.contains("<br")) {
			errorMessage = context.getResources().getString(
					R.string.get_stats_error);
		} else {
			JSONObject result;
			try {
				result = new JSONObject(serverResponse);
				// getString throws JSONException when "happresult" is absent; the catch reports that
				// as the same error.
				if (result.getString("happresult").contentEquals("fail")) {
					errorMessage = context.getResources().getString(
							R.string.get_stats_error);
				} else {
					MyLog.i(TAG, "processResponse() command successful");

					// set the benchmark stats
					Utilities.getAllStats(benchmarkData, result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				errorMessage = context.getResources().getString(
						R.string.get_stats_error);
			}
		}
	}

}
