package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

/**
 * Stand-in for the app's server (Constants.getServerUrl(), a PHP endpoint that can't be had
 * here): a small working replacement that keeps the runs it is sent, in memory, and computes every
 * answer from them. It takes the app's JSON POST on any path, {"model", "command",
 * "benchmarkData", "filters"}, and every answer carries "happresult": "fail" when the request
 * can't be served, "success" otherwise.
 *
 * A stats group holds count, total, average, best, bestManufacturer, bestModel, worst,
 * worstManufacturer and worstModel over the stored runs with the same usage level and, by
 * duration, a drain within DRAIN_TOLERANCE (5) percentage points, or, by drain, a duration within
 * DURATION_TOLERANCE (1) hour, narrowed by the group's own field; count is how many of them the
 * run beats or equals (longer duration, less drain). Filter values are compared as text, with
 * "1" and "0" for yes and no.
 *
 * On its own: java -cp ... server.StandInServer [port], 8080 by default.
 */
public class StandInServer {

	static final double DRAIN_TOLERANCE = 5;
	static final double DURATION_TOLERANCE = 1;

	/** The fields of the app's BenchmarkData that the answers use. */
	static class Run {
		double duration;
		int percentageDrained;
		int phoneUsage;
		int batteryAge;
		String batteryTech;
		boolean usesUtility;
		boolean usesRom;
		int screenBrightness;
		boolean isAutoBrightness;
		String osVersion;
		String kernelVersion;
		String phoneManufacturer;
		String phoneModel;
		boolean isAftermarket;
	}

	/** The fields a group or filter narrows by, under the app's filter keys. */
	private static final Map<String, Function<Run, String>> FIELDS = new LinkedHashMap<>();
	static {
		FIELDS.put("model", r -> r.phoneModel);
		FIELDS.put("manufacturer", r -> r.phoneManufacturer);
		FIELDS.put("is_aftermarket", r -> r.isAftermarket ? "1" : "0");
		FIELDS.put("battery_age", r -> String.valueOf(r.batteryAge));
		FIELDS.put("battery_tech", r -> r.batteryTech);
		FIELDS.put("uses_utility", r -> r.usesUtility ? "1" : "0");
		FIELDS.put("uses_rom", r -> r.usesRom ? "1" : "0");
		FIELDS.put("screen", r -> r.isAutoBrightness ? "Auto" : String.valueOf(r.screenBrightness));
		FIELDS.put("os_version", r -> r.osVersion);
		FIELDS.put("kernel_version", r -> r.kernelVersion);
	}

	/** getAllStats groups: name, the field it narrows by, and a fixed value (else the run's own). */
	private static final String[][] ALL_STATS_GROUPS = {
		{ "All", null, null }, { "Phone", "model", null }, { "Manufacturer", "manufacturer", null },
		{ "AftermarketNo", "is_aftermarket", "0" }, { "AftermarketYes", "is_aftermarket", "1" },
		{ "BatteryAge", "battery_age", null }, { "BatteryTech", "battery_tech", null },
		{ "UtilNo", "uses_utility", "0" }, { "UtilYes", "uses_utility", "1" },
		{ "RomNo", "uses_rom", "0" }, { "RomYes", "uses_rom", "1" },
		{ "Screen", "screen", null }, { "OsVersion", "os_version", null },
		{ "KernelVersion", "kernel_version", null } };

	/** availableFilters: the answer's name and the field whose distinct values it lists. */
	private static final String[][] AVAILABLE_FILTERS = {
		{ "batteryAge", "battery_age" }, { "batteryTech", "battery_tech" }, { "screenBrightness", "screen" },
		{ "osVersions", "os_version" }, { "kernelVersions", "kernel_version" },
		{ "manufacturers", "manufacturer" }, { "models", "model" } };

	private final List<Run> runs = new ArrayList<>();
	private final Gson gson = new Gson();
	private final HttpServer http;

	public StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Server stand-in on 127.0.0.1:" + server.port());
	}

	private void handle(HttpExchange exchange) throws IOException {
		JsonObject answer;
		try (InputStream in = exchange.getRequestBody()) {
			answer = answer(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
		} catch (RuntimeException e) {
			// not JSON, or not of the request's shape
			answer = result("fail");
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized JsonObject answer(JsonObject request) {
		String route = text(request, "model") + "/" + text(request, "command");
		if (route.equals("rankings/getRankings")) {
			JsonObject answer = result("success");
			answer.add("modelRankings", rankings("model"));
			answer.add("kernelRankings", rankings("kernel_version"));
			return answer;
		}
		if (!request.has("benchmarkData") || !request.get("benchmarkData").isJsonObject()) {
			return result("fail");
		}
		Run run = gson.fromJson(request.get("benchmarkData"), Run.class);
		switch (route) {
		case "benchmarks/newBenchmark":
			runs.add(run);
			return allStats(run);
		case "benchmarks/getAllStats":
			return allStats(run);
		case "benchmarks/getStats":
			return customStats(run, request.has("filters") ? request.getAsJsonObject("filters") : new JsonObject());
		default:
			return result("fail");
		}
	}

	private JsonObject allStats(Run run) {
		JsonObject counts = new JsonObject();
		for (String[] group : ALL_STATS_GROUPS) {
			counts.add("byDuration" + group[0], group(run, runs, true, group[1], group[2]));
			counts.add("byPercentDrain" + group[0], group(run, runs, false, group[1], group[2]));
		}
		JsonObject filters = new JsonObject();
		for (String[] filter : AVAILABLE_FILTERS) {
			Set<String> values = new LinkedHashSet<>();
			for (Run stored : runs) {
				values.add(FIELDS.get(filter[1]).apply(stored));
			}
			values.remove(null);
			filters.add(filter[0], gson.toJsonTree(values));
		}
		JsonObject answer = result("success");
		answer.add("counts", counts);
		answer.add("availableFilters", filters);
		return answer;
	}

	private JsonObject customStats(Run run, JsonObject filters) {
		List<Run> pool = new ArrayList<>();
		for (Run stored : runs) {
			boolean matches = true;
			for (Map.Entry<String, JsonElement> filter : filters.entrySet()) {
				Function<Run, String> field = FIELDS.get(filter.getKey());
				matches &= field != null && filter.getValue().getAsString().equals(field.apply(stored));
			}
			if (matches) {
				pool.add(stored);
			}
		}
		JsonObject durationCounts = new JsonObject();
		JsonObject drainCounts = new JsonObject();
		durationCounts.add("all", group(run, pool, true, null, null));
		drainCounts.add("all", group(run, pool, false, null, null));
		for (String key : FIELDS.keySet()) {
			durationCounts.add(key, group(run, pool, true, key, null));
			drainCounts.add(key, group(run, pool, false, key, null));
		}
		JsonObject answer = result("success");
		answer.add("durationCounts", durationCounts);
		answer.add("drainCounts", drainCounts);
		return answer;
	}

	private static JsonObject group(Run run, List<Run> pool, boolean byDuration, String key, String value) {
		List<Run> similar = new ArrayList<>();
		for (Run other : pool) {
			boolean close = byDuration
					? Math.abs(other.percentageDrained - run.percentageDrained) <= DRAIN_TOLERANCE
					: Math.abs(other.duration - run.duration) <= DURATION_TOLERANCE;
			if (other.phoneUsage == run.phoneUsage && close && (key == null || Objects.equals(
					FIELDS.get(key).apply(other), value != null ? value : FIELDS.get(key).apply(run)))) {
				similar.add(other);
			}
		}
		Function<Run, Double> measure = byDuration ? r -> r.duration : r -> (double) r.percentageDrained;
		// better is longer by duration, less drain by drain
		Comparator<Run> better = Comparator.comparing(measure);
		if (!byDuration) {
			better = better.reversed();
		}
		int count = 0;
		double sum = 0;
		Run best = null;
		Run worst = null;
		for (Run other : similar) {
			if (better.compare(run, other) >= 0) {
				count++;
			}
			sum += measure.apply(other);
			if (best == null || better.compare(other, best) > 0) {
				best = other;
			}
			if (worst == null || better.compare(other, worst) < 0) {
				worst = other;
			}
		}
		JsonObject group = new JsonObject();
		group.addProperty("count", String.valueOf(count));
		group.addProperty("total", String.valueOf(similar.size()));
		group.addProperty("average", String.valueOf(similar.isEmpty() ? 0 : sum / similar.size()));
		for (String name : new String[] { "best", "worst" }) {
			Run end = name.equals("best") ? best : worst;
			group.addProperty(name, end == null ? "empty"
					: byDuration ? String.valueOf(end.duration) : String.valueOf(end.percentageDrained));
			group.addProperty(name + "Manufacturer", end == null ? "" : end.phoneManufacturer);
			group.addProperty(name + "Model", end == null ? "" : end.phoneModel);
		}
		return group;
	}

	/** Average drain per 8 hours for each name of the field, least drain ranked 1. */
	private JsonArray rankings(String key) {
		Map<String, double[]> drains = new HashMap<>();
		for (Run stored : runs) {
			String name = FIELDS.get(key).apply(stored);
			if (name != null && stored.duration > 0) {
				double[] sumAndRuns = drains.computeIfAbsent(name, n -> new double[2]);
				sumAndRuns[0] += stored.percentageDrained / stored.duration * 8;
				sumAndRuns[1]++;
			}
		}
		List<Map.Entry<String, double[]>> ranked = new ArrayList<>(drains.entrySet());
		ranked.sort(Comparator.comparingDouble(e -> e.getValue()[0] / e.getValue()[1]));
		JsonArray list = new JsonArray();
		for (Map.Entry<String, double[]> entry : ranked) {
			JsonObject row = new JsonObject();
			row.addProperty("rank", list.size() + 1);
			row.addProperty(key, entry.getKey());
			row.addProperty("average_drain", String.format(Locale.US, "%.1f", entry.getValue()[0] / entry.getValue()[1]));
			list.add(row);
		}
		return list;
	}

	private static String text(JsonObject object, String key) {
		return object.has(key) ? object.get(key).getAsString() : null;
	}

	private static JsonObject result(String happresult) {
		JsonObject answer = new JsonObject();
		answer.addProperty("happresult", happresult);
		return answer;
	}
}
