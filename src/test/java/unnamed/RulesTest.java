/*
 * Checks the app's pure rules on fixed inputs: Berlin local time parsing, the symmetric time
 * tolerance, German number formatting, the dry-window search of RainForecast and the mapping of
 * weather codes to dashboard categories. Each test feeds literal values and compares them with a
 * known answer, so a change in rounding, time zone or slot arithmetic fails here.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final long MINUTE = 60000L;

    @Test
    public void parseTimeReadsBerlinLocalTimeAndRejectsAnythingElse() {
        // May is summer time, so Berlin 14:15 is 12:15 UTC; in January the offset is one hour, so
        // 08:00 is 07:00 UTC.
        assertEquals(java.time.Instant.parse("2025-05-01T12:15:00Z").toEpochMilli(),
                DateUtils.parseTime("2025-05-01T14:15"));
        assertEquals(java.time.Instant.parse("2025-01-10T07:00:00Z").toEpochMilli(),
                DateUtils.parseTime("2025-01-10T08:00"));
        // Each null, empty, out-of-range or badly shaped input must give 0 rather than throw.
        for (String bad : new String[] {null, "", "2025-13-01T10:00", "2025-05-01 14:15", "2025-05-01T14:15x",
                "14:15"}) {
            assertEquals(bad, 0L, DateUtils.parseTime(bad));
        }
    }

    @Test
    public void isWithinIsSymmetricAndIncludesTheLimit() {
        assertTrue(DateUtils.isWithin(1000L, 1000L + 30 * MINUTE, 30 * MINUTE));
        assertTrue(DateUtils.isWithin(1000L + 30 * MINUTE, 1000L, 30 * MINUTE));
        // One millisecond past the 30-minute limit counts as outside.
        assertFalse(DateUtils.isWithin(1000L, 1001L + 30 * MINUTE, 30 * MINUTE));
        assertFalse(DateUtils.isWithinMillis(0L, System.currentTimeMillis(), 45 * 60000));
    }

    @Test
    public void formatNumberUsesGermanCommaAndDashForMissingValues() {
        assertEquals("12,3", DateUtils.formatNumber(12.345, 1));
        // 2.25 must round up to 2,3 and -2.5 away from zero to -3; -0.4 must print as 0, without a
        // minus sign.
        assertEquals("2,3", DateUtils.formatNumber(2.25, 1));
        assertEquals("-3", DateUtils.formatNumber(-2.5, 0));
        assertEquals("0", DateUtils.formatNumber(-0.4, 0));
        assertEquals("1235", DateUtils.formatNumber(1234.5, 0));
        assertEquals("–", DateUtils.formatNumber(Double.NaN, 1));
        assertEquals("–", DateUtils.formatDecimal(Double.POSITIVE_INFINITY, 1));
    }

    @Test
    public void dryWindowsAreTheLongestDryRunOfAtLeastHalfAnHour() {
        // The slot times mark quarter-hour ends from 14:15, so the first slot starts at 14:00 and
        // is clipped to now, 14:07.
        long now = DateUtils.parseTime("2025-05-01T14:07");
        long firstSlot = DateUtils.parseTime("2025-05-01T14:15");
        // 0.2 and 0.1 break the run, since 0.1 is not below the dry limit, leaving 14:45–15:45 as
        // the longest dry stretch.
        assertEquals("14:45–15:45", RainForecast.longestDryWindow(firstSlot,
                new double[] {0, 0, 0.2, 0, 0, 0, 0, 0.1}, now));
        assertEquals("14:07–16:00", RainForecast.longestDryWindow(firstSlot, new double[8], now));
        // NaN counts as wet; 14:45–15:15 is exactly 30 minutes and still returned, while in the
        // next case no run exceeds 15 minutes, giving "".
        assertEquals("14:45–15:15", RainForecast.longestDryWindow(firstSlot,
                new double[] {0.3, 0, 0.1, 0, 0, 0.5, Double.NaN, 0}, now));
        assertEquals("", RainForecast.longestDryWindow(firstSlot,
                new double[] {0.3, 0, 0.1, 0, 0.2, 0.5, Double.NaN, 0}, now));

        long start = DateUtils.parseTime("2025-05-01T10:15");
        long later = DateUtils.parseTime("2025-05-01T10:20");
        // Here slots start at start + i × 15 min, so six slots end at 11:45 and the first is
        // clipped to 10:20; in the next case the longest run, 10:20–10:45, lasts 25 minutes and is
        // too short.
        assertEquals("10:20–11:45", RainForecast.describeDryWindow(start, new double[6], later));
        assertEquals("", RainForecast.describeDryWindow(start, new double[] {0, 0, 0.4, 0, 0.2, 0}, later));
    }

    @Test
    public void weatherCodesFallIntoTheDashboardCategories() {
        String[] expected = {"sun", "sun", "partly", "cloud", "fog", "rain", "rain", "snow", "snow", "storm", "unknown",
                "unknown"};
        int[] codes = {0, 1, 2, 3, 45, 61, 81, 73, 86, 95, 4, -1};
        for (int i = 0; i < codes.length; i++) {
            assertEquals("code " + codes[i], expected[i], FailureFactory.category(codes[i]));
        }
    }
}
