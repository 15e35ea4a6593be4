/*
 * Asks the server for rankings with a fixed request and parses the two ranking lists in the reply.
 * processResponse builds a Ranking from each array entry, taking its rank, name and average drain,
 * and stores the model and kernel lists separately in the RuntimeData singleton. A rejected reply
 * sets errorMessage to the marker ignore, while a JSONException only prints its trace.
 */
package com.belvotra.battery.services;

import android.os.Handler;

import com.belvotra.battery.model.Ranking;
import com.belvotra.battery.model.RuntimeData;
import com.belvotra.battery.utils.MyLog;
import com.belvotra.battery.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// GetRankingsService retrieves model and kernel ranking statistics from the server


	public class GetRankingsService extends BaseService {

		private final static String TAG = "GetRankingsService";

		/**
		 * The request takes no input, so the handler is the only state held.
		 */
		public GetRankingsService(Handler handler) { this.handler = handler; }

		// creates a JSONObject request for the getRankings command
		@Override
		public String makeJSONRequest() {

			// Prepare the Request
			JSONObject request = new JSONObject();

			try {
				request.put("model", "rankings");
				request.put("command", "getRankings");

			} catch (JSONException e) { e.printStackTrace(); }

			MyLog.i(TAG, "request: " + request.toString());

			return request.toString();
		}

		// processes the JSON response
		@Override
		public void processResponse(String serverResponse) {

			MyLog.i(TAG, "RESPONSE: " + serverResponse);
			JSONObject JSONServerResponse;

			// A reply containing an HTML line-break tag, or a happresult of fail below, sets the
			// literal ignore rather than a resource string.
			if (serverResponse.contains("<br")) errorMessage = "ignore";
			else {

				try {

					JSONServerResponse = new JSONObject(serverResponse);

					if (JSONServerResponse.getString("happresult").contentEquals("fail")) errorMessage = "ignore";
					else {

						JSONArray jsonArray;
						Ranking ranking;
						JSONObject jsonObject;

						// The model list is stored before the kernel array is read. A
						// JSONException in the kernel loop therefore leaves the new model list
						// stored and the kernel list not updated.
						if(Utilities.jsonHasNotNull(JSONServerResponse, "modelRankings")) {
							ArrayList<Ranking> modelRankings = new ArrayList<Ranking>();

							jsonArray = JSONServerResponse.getJSONArray("modelRankings");

							// An empty array skips the loop, and an empty list is still stored
							// below.
							if(jsonArray != null && jsonArray.length() > 0 ) {

								// next, compile and populate the ArrayList of rankings

								for (int i = 0; i < jsonArray.length(); i++) {

									jsonObject = jsonArray.getJSONObject(i);

									ranking = new Ranking();

									// rank arrives as a string. Integer.valueOf("3") gives 3, so
									// the value must be a decimal integer string.
									ranking.setRank(Integer.valueOf(jsonObject.getString("rank")));
									ranking.setName(jsonObject.getString("model"));
									ranking.setDrainPer8(jsonObject.getString("average_drain"));

									modelRankings.add(ranking);
								}
							}

							RuntimeData.getInstance().setModelRankings(modelRankings);


						}

						// Same steps as the model list, but the name comes from kernel_version
						// instead of model.
						if(Utilities.jsonHasNotNull(JSONServerResponse, "kernelRankings")) {
							ArrayList<Ranking> kernelRankings = new ArrayList<Ranking>();
							jsonArray = JSONServerResponse.getJSONArray("kernelRankings");

							if(jsonArray != null && jsonArray.length() > 0 ) {

								for (int i = 0; i < jsonArray.length(); i++) {

									jsonObject = jsonArray.getJSONObject(i);

									ranking = new Ranking();

									ranking.setRank(Integer.valueOf(jsonObject.getString("rank")));
									ranking.setName(jsonObject.getString("kernel_version"));
									ranking.setDrainPer8(jsonObject.getString("average_drain"));

									kernelRankings.add(ranking);

								}
							}

							RuntimeData.getInstance().setKernelRankings(kernelRankings);


						}

					}

				} catch (JSONException e) { e.printStackTrace(); }

			}
		}

	}
