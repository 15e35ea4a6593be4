/*
 * Sends the given benchmark to the server as a newBenchmark command and, when the reply is
 * accepted, passes the parsed reply with the same benchmark to Utilities.getAllStats.
 * makeJSONRequest nests the Gson-serialized benchmark under benchmarkData. processResponse reports
 * each failure it detects by setting the inherited errorMessage to publish_error.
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

// PublishService publishes the BenchmarkData to the server and retrieves important statistics back

public class PublishService extends BaseService {

    private final static String TAG = "PublishService";
    private final Context context;
    private final BenchmarkData benchmarkData;

    public PublishService(Context context, Handler handler, BenchmarkData benchmarkData) {
        this.context = context;
        this.handler = handler;
        this.benchmarkData = benchmarkData;
    }

    // creates a JSONObject request for the newBenchmark command
    @Override
    public String makeJSONRequest() {

        JSONObject request = new JSONObject();

        // Convert the BenchmarkData object to a JSONObject
        Gson gson = new Gson();
        // Parsed back into a JSONObject below so the benchmark nests as an object rather than as
        // an escaped string.
        String benchmarkJson = gson.toJson(benchmarkData);


        // On a JSONException the trace is printed, and the request built so far is still logged
        // and returned.
        try {
            JSONObject benchmark = new JSONObject(benchmarkJson);

            request.put("model", "benchmarks");
            request.put("command", "newBenchmark");
            request.put("benchmarkData", benchmark);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyLog.i(TAG, "request: " + request.toString());

        return request.toString();
    }

    // processes the JSON response
    @Override
    public void processResponse(String serverResponse) {

        MyLog.i(TAG, "RESPONSE: " + serverResponse);
        JSONObject JSONServerResponse;

        // A reply containing an HTML line-break tag is treated as a failure without parsing.
        if (serverResponse.contains("<br")) errorMessage = context.getResources().getString(R.string.publish_error);
        else {

            try {

                JSONServerResponse = new JSONObject(serverResponse);

                // getString throws if "happresult" is missing; the catch reports that as a
                // publish failure.
                if (JSONServerResponse.getString("happresult").contentEquals("fail")) errorMessage = context.getResources().getString(R.string.publish_error);
                else {
                    MyLog.i(TAG, "processResponse() command successful");
                    // Reached only when happresult is anything other than fail. Any JSONException
                    // raised from getAllStats is caught below and reported as publish_error as
                    // well.
                    Utilities.getAllStats(benchmarkData, JSONServerResponse);

                }

            } catch (JSONException e) { e.printStackTrace(); errorMessage = context.getResources().getString(R.string.publish_error); }

        }
    }
}
