/*
 * Checks under Robolectric how the app turns server answers into text and state: Utilities formats
 * rates, rough totals and decimals; getAllStats keeps the earlier ComparisonResults when a group
 * lacks keys; and each service's processResponse sets errorMessage on an HTML page or a fail
 * result and leaves it null on success.
 */
package com.belvotra.battery.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.belvotra.battery.R;
import com.belvotra.battery.model.BenchmarkData;
import com.belvotra.battery.model.ComparisonFilter;
import com.belvotra.battery.model.ComparisonResults;
import com.belvotra.battery.model.RuntimeData;
import com.belvotra.battery.utils.Utilities;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The rules by which the app reads the server's answers. */
@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void rateTotalAndDecimalsAtTheirEdges() {
		// 3 of 12 gives 25%, and 1 of 8, which is 12.5, shows as 12%.
		assertEquals("25%", Utilities.getRate(new String[] { "3", "12" }));
		assertEquals("12%", Utilities.getRate(new String[] { "1", "8" }));
		// A zero total and a one-element array both give N/A.
		assertEquals("N/A", Utilities.getRate(new String[] { "0", "0" }));
		assertEquals("N/A", Utilities.getRate(new String[] { "3" }));

		// 0 stays 0, 1 to 9 show as <10, and larger counts drop to a coarse figure with a plus, as
		// 523 to 500+.
		String[][] totals = { { "0", "0" }, { "9", "<10" }, { "10", "10+" }, { "99", "90+" }, { "523", "500+" },
				{ "45678", "45000+" }, { "250000", "200000+" }, { "1234567", "1000000+" } };
		for (String[] total : totals) {
			assertEquals(total[1], Utilities.estimateTotal(total[0]));
		}

		// One decimal is kept, and a whole number gains .0.
		assertEquals("3.1", Utilities.trimDecimals("3.14159"));
		assertEquals("4.0", Utilities.trimDecimals("4"));
	}

	@Test
	public void aGroupMissingAKeyLeavesTheEarlierResults() throws Exception {
		ComparisonResults earlier = new ComparisonResults();
		// The earlier results are installed first so assertSame can tell whether getAllStats
		// replaced them.
		RuntimeData.getInstance().setComparisonResults(earlier);
		// byDurationPhone carries only count and total, so the answer is incomplete.
		JSONObject answer = new JSONObject("{\"happresult\":\"success\",\"counts\":{"
				+ "\"byDurationAll\":{\"count\":\"1\",\"total\":\"2\",\"average\":\"3\",\"best\":\"4\",\"bestManufacturer\":\"A\","
				+ "\"bestModel\":\"B\",\"worst\":\"2\",\"worstManufacturer\":\"C\",\"worstModel\":\"D\"},"
				+ "\"byDurationPhone\":{\"count\":\"1\",\"total\":\"2\"}}}");

		Utilities.getAllStats(new BenchmarkData(), answer);
		assertSame(earlier, RuntimeData.getInstance().getComparisonResults());
	}

	@Test
	public void htmlFailAndUnreadableAnswersSetTheError() {
		BenchmarkData run = new BenchmarkData();
		// The arrays pair by index: GetCustomStatsService expects publish_error, and
		// GetRankingsService expects the literal ignore.
		BaseService[] services = { new PublishService(app, null, run), new GetAllStatsService(app, null, run),
				new GetCustomStatsService(app, null, run, new ArrayList<ComparisonFilter>()), new GetRankingsService(null) };
		String[] errors = { app.getString(R.string.publish_error), app.getString(R.string.get_stats_error),
				app.getString(R.string.publish_error), "ignore" };
		for (int i = 0; i < services.length; i++) {
			services[i].processResponse("<br /><b>Warning</b>");
			assertEquals(errors[i], services[i].errorMessage);
			// The reset lets each assertion see only the latest answer's effect.
			services[i].errorMessage = null;
			services[i].processResponse("{\"happresult\":\"fail\"}");
			assertEquals(errors[i], services[i].errorMessage);
			services[i].errorMessage = null;
			services[i].processResponse("{\"happresult\":\"success\"}");
			assertNull(services[i].errorMessage);
		}
		// An answer without a happresult key counts as a failure.
		services[1].processResponse("{\"result\":\"success\"}");
		assertEquals(errors[1], services[1].errorMessage);
	}
}
