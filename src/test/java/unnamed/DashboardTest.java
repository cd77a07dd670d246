/*
 * Robolectric tests of the main screen's weather dashboard, found by walking MainActivity's view
 * tree. The first test waits for a load, checks German-formatted texts and the counts of rain
 * bars, hourly cells and trend rows, then drives the outdoor planner's duration and activity
 * buttons and checks the proposed windows against them. The second toggles the dratavio.standin
 * system property to make fetches fail or succeed, covering the empty state, a successful refresh
 * and fallback to the saved forecast.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.dratavio.app.MainActivity;
import de.dratavio.app.TestSupport;
import de.dratavio.app.WeatherDayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private MainActivity activity;
    private WeatherDashboard dash;

    @Before
    public void setUp() {
        TestSupport.startStandIn();
    }

    @Test
    public void homeShowsStandInWeatherAndPlannerFollowsChoices() {
        open();
        // Loading is asynchronous; the UV line in the extra data marks a finished render.
        TestSupport.runUntil(() -> dash.weatherData != null && text(dash.extraDataView).startsWith("UV-Index"));
        assertEquals("Lingen", text(dash.locationView));
        assertTrue(text(dash.updatedView), text(dash.updatedView).matches(
                "Wetterort aus den Einstellungen\nOpen-Meteo · \\d\\d\\.\\d\\d\\. \\d\\d:\\d\\d"));
        assertTrue(text(dash.temperatureView).matches("-?\\d+,\\d °C"));
        assertTrue(text(dash.feelsLikeView).matches("(?s)Gefühlt .*Sonne ↑ \\d\\d:\\d\\d  ↓ \\d\\d:\\d\\d"));
        assertTrue(text(dash.extraDataView).contains("\nPollen: ")
                && text(dash.extraDataView).contains("\nLuftqualität: "));
        assertTrue(text(dash.rainSummaryView).startsWith("Voraussichtlich weitgehend trocken")
                || text(dash.rainSummaryView).startsWith("Niederschlag möglich"));
        // Eight rain bars, 24 hourly cells and three trend rows are fixed counts the dashboard
        // must produce.
        assertEquals(8, dash.rainBarsContainer.getChildCount());
        assertEquals(24, dash.hourlyContainer.getChildCount());
        assertEquals(3, dash.trendContainer.getChildCount());
        List<String> trend = texts(dash.trendContainer);
        assertTrue(trend.get(0), trend.get(0).matches("Heute   . +-?\\d+° / -?\\d+°"));

        // Trend row 1 opens the day view for the second date of the daily forecast.
        dash.trendContainer.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherDayActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(dash.weatherData.json.optJSONObject("daily").optJSONArray("time").optString(1),
                detail.getStringExtra("date"));

        assertEquals("Voraussichtlich passende Zeitfenster", text(dash.windowStatusView));
        List<String> oneHour = windowSpans();
        // With the default one-hour duration every proposed window spans exactly 60 minutes.
        for (String span : oneHour) assertEquals(60, minutes(span));

        ((Button) dash.durationButtons.get(1)).performClick();
        // Duration button 1 stores 2 hours, marks itself with a check, and must change the
        // proposed windows.
        assertEquals(2, prefs().getInt("outdoor_duration", 0));
        assertEquals("✓ 2 Stunden", text((Button) dash.durationButtons.get(1)));
        List<String> twoHours = windowSpans();
        assertNotEquals(oneHour, twoHours);
        for (String span : twoHours) assertEquals(120, minutes(span));

        ((Button) dash.activityButtons.get(2)).performClick();
        // Activity button 2 sets its criteria; each window detail line is then parsed and checked
        // against them.
        assertEquals(2, prefs().getInt("outdoor_activity", 0));
        assertEquals("Tageslicht · 8–28 °C · Regenchance bis 30 % · Niederschlag bis 0,1 mm/h · "
                + "Wind bis 20 km/h · Böen bis 35 km/h", text(dash.criteriaView));
        for (String line : texts(dash.windowsContainer)) {
            Matcher m = Pattern.compile("(-?\\d+)–(-?\\d+) °C · Regen bis (\\d+) %\nWind bis (\\d+) km/h · Böen bis (\\d+)")
                    .matcher(line);
            // Lines that are not window details, such as the time spans, are skipped.
            if (!m.find()) continue;
            // Parsed values must respect the criteria line: lowest temperature at least 8 °C, rain
            // chance at most 30 %, wind at most 20 km/h and gusts at most 35 km/h.
            assertTrue(line, Integer.parseInt(m.group(1)) >= 8 && Integer.parseInt(m.group(3)) <= 30
                    && Integer.parseInt(m.group(4)) <= 20 && Integer.parseInt(m.group(5)) <= 35);
        }
    }

    @Test
    public void withoutNetworkTheStoredForecastOrTheEmptyStateIsShown() {
        String base = System.getProperty("dratavio.standin");
        // Clearing the property makes fetches fail; the finally block restores it so later tests
        // are unaffected.
        System.clearProperty("dratavio.standin");
        try {
            open();
            TestSupport.runUntil(() -> !dash.refreshing);
            assertEquals("Wetterdaten nicht verfügbar", text(dash.conditionView));
            assertTrue(text(dash.updatedView).endsWith("Aktualisierung fehlgeschlagen · Wetterdienst nicht erreichbar"));
            assertEquals("Keine aktuelle Planung verfügbar", text(dash.windowStatusView));

            System.setProperty("dratavio.standin", base);
            dash.refreshButton.performClick();
            TestSupport.runUntil(() -> !dash.refreshing && dash.weatherData != null);
            assertTrue(text(dash.updatedView).contains("\nOpen-Meteo · "));

            System.clearProperty("dratavio.standin");
            dash.refreshButton.performClick();
            // Checked right after the click, while the refresh is still in flight.
            assertTrue(!dash.refreshButton.isEnabled());
            TestSupport.runUntil(() -> !dash.refreshing);
            // The fetch fails, so the dashboard shows the forecast saved by the earlier refresh;
            // rain planning is then unavailable while window planning still works.
            assertTrue(dash.weatherData.saved);
            assertTrue(text(dash.updatedView).contains("\nGespeicherter Stand · Open-Meteo · "));
            assertEquals("Keine aktuelle Regenplanung verfügbar", text(dash.rainSummaryView));
            assertEquals("Voraussichtlich passende Zeitfenster", text(dash.windowStatusView));
        } finally {
            System.setProperty("dratavio.standin", base);
        }
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dash = find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search for the first WeatherDashboard; null when none exists.
     */
    private static WeatherDashboard find(View view) {
        if (view instanceof WeatherDashboard) return (WeatherDashboard) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WeatherDashboard found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private android.content.SharedPreferences prefs() {
        return activity.getSharedPreferences("evw", Context.MODE_PRIVATE);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Collects texts of every TextView at or below view in depth-first order; buttons are
     * TextViews, so their labels are included.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(text((TextView) view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Keeps only lines shaped like weekday, date and time span; one to three windows must be
     * shown.
     */
    private List<String> windowSpans() {
        List<String> spans = new ArrayList<>();
        for (String line : texts(dash.windowsContainer)) {
            if (line.matches("\\S+, \\d\\d\\.\\d\\d\\. · \\d\\d:\\d\\d–\\d\\d:\\d\\d")) spans.add(line);
        }
        assertTrue(!spans.isEmpty() && spans.size() <= 3);
        return spans;
    }

    private static int minutes(String span) {
        Matcher m = Pattern.compile("(\\d\\d):(\\d\\d)–(\\d\\d):(\\d\\d)").matcher(span);
        assertTrue(m.find());
        int from = Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
        int to = Integer.parseInt(m.group(3)) * 60 + Integer.parseInt(m.group(4));
        // Adding a full day before the modulo handles windows crossing midnight: 23:00–01:00 gives
        // (60 − 1380 + 1440) % 1440 = 120 minutes.
        return (to - from + 24 * 60) % (24 * 60);
    }
}
