/*
 * Keeps benchmark results in one private preferences file as Gson JSON. A process-wide singleton
 * holds the context and a cached current BenchmarkData. Callers load it with getBenchmarkData,
 * change it, pass it to setBenchmarkData and then call commitBenchmarkData. A separate list of up
 * to three recent runs is kept under three numbered keys.
 */
package com.belvotra.battery.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.belvotra.battery.model.BenchmarkData;

import java.util.ArrayList;

public class SharedPrefs {
	/**
	 * All state is static, so every caller shares the same context, cache and Gson.
	 */
	private static SharedPreferences settings;
	private static SharedPrefs instance;
	private static Gson gson;
	private static Context context;
	private static BenchmarkData benchmarkData;

	private SharedPrefs() {

	}

	/**
	 * The instance and Gson are built only once, but the context is replaced on every call, so
	 * later calls use the most recent context.
	 */
	public static SharedPrefs getInstance(Context c) {
		if (instance == null) {
			instance = new SharedPrefs();
			gson = new Gson();
		}
		context = c;
		return instance;
	}

	/**
	 * Replaces the cached run with a fresh one and saves it at once, overwriting the stored run.
	 */
	public BenchmarkData newBenchmarkData() {
		benchmarkData = new BenchmarkData();
		commitBenchmarkData();
		return benchmarkData;
	}

	/**
	 * Changes only the cache; nothing is saved until commitBenchmarkData runs.
	 */
	public static void setBenchmarkData(BenchmarkData data) {
		benchmarkData = data;
	}

	/**
	 * Rereads storage each time and overwrites the cache. If the key is missing or empty, a new
	 * run is created and saved, so callers always get an object.
	 */
	public BenchmarkData getBenchmarkData() {
		settings = context.getSharedPreferences(Constants.PREFS_NAME,
				Context.MODE_PRIVATE);
		String data = settings.getString(Constants.BENCHMARK_DATA_KEY, "");

		if (data.length() > 0) {
			benchmarkData = gson.fromJson(data, BenchmarkData.class);
		} else {
			benchmarkData = new BenchmarkData();
			commitBenchmarkData();
		}
		return benchmarkData;

	}

	/**
	 * Removes only the stored JSON; the cached object stays as it was.
	 */
	public void removeBenchmarkData() {
		settings = context.getSharedPreferences(Constants.PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(Constants.BENCHMARK_DATA_KEY);
		editor.commit();
	}
	
	/**
	 * Serializes the cached object, not an argument, so call setBenchmarkData or getBenchmarkData
	 * first.
	 */
	public void commitBenchmarkData() {
		String data = gson.toJson(benchmarkData);
		settings = context.getSharedPreferences(Constants.PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(Constants.BENCHMARK_DATA_KEY, data);
		editor.commit();
	}
	
	/**
	 * Reads slots 0, 1 and 2 in order and stops at the first missing or empty one, so it returns 0
	 * to 3 entries, oldest first.
	 */
	public ArrayList<BenchmarkData> getRecentBenchmarkData() {
		ArrayList<BenchmarkData> recentBenchmarkData = new ArrayList<BenchmarkData>();
		settings = context.getSharedPreferences(Constants.PREFS_NAME,
				Context.MODE_PRIVATE);
		if (settings.contains(Constants.BENCHMARK_DATA0_KEY)) {
			String data = settings.getString(Constants.BENCHMARK_DATA0_KEY, "");
			if (data.length() > 0) { 
				recentBenchmarkData.add(gson.fromJson(data, BenchmarkData.class));
			} else {
				return recentBenchmarkData;
			}
		} else {
			return recentBenchmarkData;
		}
		
		if (settings.contains(Constants.BENCHMARK_DATA1_KEY)) {
			String data = settings.getString(Constants.BENCHMARK_DATA1_KEY, "");
			if (data.length() > 0) { 
				recentBenchmarkData.add(gson.fromJson(data, BenchmarkData.class));
			} else {
				return recentBenchmarkData;
			}
		} else {
			return recentBenchmarkData;
		}
		
		if (settings.contains(Constants.BENCHMARK_DATA2_KEY)) {
			String data = settings.getString(Constants.BENCHMARK_DATA2_KEY, "");
			if (data.length() > 0) { 
				recentBenchmarkData.add(gson.fromJson(data, BenchmarkData.class));
			} else {
				return recentBenchmarkData;
			}
		} else {
			return recentBenchmarkData;
		}
		
		return recentBenchmarkData;

	}
	
	/**
	 * The parameter hides the cached field, so the current run is left alone. The new entry goes
	 * into the first free slot, chosen by the current count.
	 */
	public void setRecentBenchmarkData(BenchmarkData benchmarkData) {
		ArrayList<BenchmarkData> recentBenchmarkData = getRecentBenchmarkData();
		String data = gson.toJson(benchmarkData);
		settings = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String dataOut = "";
		if (recentBenchmarkData.size() == 0) {
			editor.putString(Constants.BENCHMARK_DATA0_KEY, data);
			editor.commit();
		} else if (recentBenchmarkData.size() == 1) {
			editor.putString(Constants.BENCHMARK_DATA1_KEY, data);
			editor.commit();
		} else if (recentBenchmarkData.size() == 2) {
			editor.putString(Constants.BENCHMARK_DATA2_KEY, data);
			editor.commit();
		} else {
			// keep only the three most recent: shift entries down and put the new one last
			dataOut = gson.toJson(recentBenchmarkData.get(1));
			editor.putString(Constants.BENCHMARK_DATA0_KEY, dataOut);
			dataOut = gson.toJson(recentBenchmarkData.get(2));
			editor.putString(Constants.BENCHMARK_DATA1_KEY, dataOut);
			editor.putString(Constants.BENCHMARK_DATA2_KEY, data);
			editor.commit();
		}
	}
}
