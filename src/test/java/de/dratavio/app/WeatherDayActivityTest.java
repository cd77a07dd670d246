/*
 * Tests the per-day forecast screen against the local weather server. open() builds the screen for
 * Lingen with a date and a latitude and waits until loading ends with a cached forecast, unless
 * the screen is already finishing. Tests press the day row, metric and hour buttons and tap the
 * chart, then read the summary, hint and live status texts. Other tests check that only the newest
 * request is applied, that stale data is fetched again on resume, that a failed load can recover,
 * and how ForecastFormatter cuts hourly data to one day.
 */
package de.dratavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.CachedForecast;
import unnamed.DetailLoadTask;
import unnamed.ForecastCache;
import unnamed.ForecastFormatter;
import unnamed.WeatherChartView;

@RunWith(RobolectricTestRunner.class)
public class WeatherDayActivityTest {
    /**
     * Fixed to Europe/Berlin so the test's idea of today does not depend on the host's time zone.
     */
    private static final LocalDate TODAY = LocalDate.now(ZoneId.of("Europe/Berlin"));

    private static WeatherDayActivity open(LocalDate date, double latitude) {
        TestSupport.startStandIn();
        WeatherDayActivity activity = Robolectric.buildActivity(WeatherDayActivity.class,
                WeatherDayActivity.createIntent(RuntimeEnvironment.getApplication(), "Lingen", latitude, 7.32, date.toString())).setup().get();
        // A screen that finishes during setup, for example because of a latitude of 95, never
        // loads, so waiting would only time out.
        if (!activity.isFinishing()) TestSupport.runUntil(() -> !activity.loading && activity.cachedForecast != null);
        return activity;
    }

    private static String longDay(LocalDate date) {
        // Full German weekday name, a comma, then dd.MM. with a trailing dot. This is the first
        // line of the summary.
        return date.format(DateTimeFormatter.ofPattern("EEEE, dd.MM.", Locale.GERMANY));
    }

    private static String firstHour(WeatherChartView chart) {
        return ForecastFormatter.formatTime(chart.data.timeAt(0), "yyyy-MM-dd HH:mm");
    }

    private static Button button(View view, String text) {
        // Depth-first search for a Button whose text matches exactly. Returns the first hit or
        // null.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void dayAndMetricButtonsChangeSummaryHintAndCurve() {
        LocalDate tomorrow = TODAY.plusDays(1);
        WeatherDayActivity activity = open(tomorrow, 52.52);
        assertTrue(text(activity.statusView), text(activity.statusView).startsWith("Open-Meteo · Stand "));
        assertTrue(text(activity.summaryView), text(activity.summaryView).startsWith(longDay(tomorrow) + "\nHöchstwert "));
        assertTrue(text(activity.summaryView).contains("\nSonne ↑ "));
        // The selected day carries a "✓ " prefix. Index 0 of the day row is today and index 1 is
        // tomorrow.
        assertTrue(text((TextView) activity.dayRow.getChildAt(1)).startsWith("✓ "));
        assertEquals("Blau: Temperatur · Orange: gefühlt", text(activity.metricHintView));
        // A day's chart runs from its midnight through the next midnight, so the last hour is the
        // following day's 00:00.
        assertEquals(tomorrow + " 00:00", firstHour(activity.chartView));
        int last = ((ArrayList) activity.chartView.data.hours).size() - 1;
        assertEquals(tomorrow.plusDays(1) + " 00:00", ForecastFormatter.formatTime(activity.chartView.data.timeAt(last), "yyyy-MM-dd HH:mm"));

        activity.dayRow.getChildAt(0).performClick();
        assertTrue(text(activity.summaryView).startsWith(longDay(TODAY) + "\nHöchstwert "));
        assertTrue(text((TextView) activity.dayRow.getChildAt(0)).startsWith("✓ "));
        assertEquals(TODAY + " 00:00", firstHour(activity.chartView));

        ((Button) activity.metricButtons.get(1)).performClick();
        assertEquals("Regenchance · %", text(activity.metricHintView));
        assertEquals(1, activity.chartView.valueType);
        // Metric 1 is rain chance. Its main series stays within 0 to 100, and the second series,
        // requested with true, is NaN because this metric has a single curve.
        double chance = activity.chartView.data.valueAt(0, 1, false);
        assertTrue(chance >= 0 && chance <= 100);
        assertTrue(Double.isNaN(activity.chartView.data.valueAt(0, 1, true)));
        assertTrue(text(activity.liveStatusView), text(activity.liveStatusView).matches("00:00 · Regenchance \\d+ %"));

        ((Button) activity.metricButtons.get(3)).performClick();
        assertEquals("Blau: Wind · Orange: Böen", text(activity.metricHintView));
        assertEquals(3, activity.chartView.valueType);
        assertTrue(text(activity.liveStatusView), text(activity.liveStatusView).matches("00:00 · Wind \\d+ km/h · Böen \\d+ km/h"));
    }

    @Test
    public void hourButtonsAndChartTapSelectHour() {
        WeatherDayActivity activity = open(TODAY.plusDays(1), 52.52);
        WeatherChartView chart = activity.chartView;
        Button next = button(activity.contentLayout, "Nächste Stunde →");
        next.performClick();
        next.performClick();
        // Each "next" click moves the selection by one hour, so two clicks from 0 give hour 2.
        assertEquals(2, activity.selectedHour);
        String hour = ForecastFormatter.formatTime(chart.data.timeAt(2), "HH:mm");
        // Temperatures use a German decimal comma with one decimal and an optional minus sign.
        assertTrue(text(activity.liveStatusView), text(activity.liveStatusView).matches(hour + " · Temperatur -?\\d+,\\d °C · gefühlt -?\\d+,\\d °C"));
        Button previous = button(activity.contentLayout, "← Vorherige Stunde");
        // Three "previous" clicks from hour 2 end at 0, so the selection does not go below the
        // first hour.
        for (int i = 0; i < 3; i++) previous.performClick();
        assertEquals(0, activity.selectedHour);
        assertTrue(text(activity.liveStatusView).startsWith("00:00 · "));

        assertTrue(chart.getWidth() > 0);
        // Taps the middle of the plot, assuming it starts toPx(50) from the left and spans the
        // width minus toPx(68). With 25 hours, for example, round(24 / 2f) selects hour 12.
        float x = chart.toPx(50) + (chart.getWidth() - chart.toPx(68)) / 2f;
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 100, 0));
        assertEquals(Math.round((((ArrayList) chart.data.hours).size() - 1) / 2f), activity.selectedHour);
        assertEquals(chart.data.describe(activity.selectedHour, 0), text(activity.liveStatusView));

        Paint.Align[] noticeAlign = new Paint.Align[1];
        // Records the alignment used for the empty-data notice. The overridden drawText does not
        // call super, so nothing is actually drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.equals("Keine Stundenwerte verfügbar")) noticeAlign[0] = paint.getTextAlign();
            }
        };
        chart.onDraw(canvas);
        // Removing "hourly" and clicking the selected day again rebuilds the chart with no hours,
        // so the second draw must show the notice left-aligned.
        activity.cachedForecast.data.remove("hourly");
        button(activity.contentLayout, "✓ " + TODAY.plusDays(1).format(DateTimeFormatter.ofPattern("EEE, dd.MM.", Locale.GERMANY))).performClick();
        chart.onDraw(canvas);
        assertEquals(Paint.Align.LEFT, noticeAlign[0]);
    }

    @Test
    public void badCoordinatesCloseScreen() {
        WeatherDayActivity activity = open(TODAY, 95);
        // A latitude of 95 lies outside -90 to 90, so the screen finishes without building its
        // content layout.
        assertTrue(activity.isFinishing());
        assertEquals(null, activity.contentLayout);
    }

    @Test
    public void onlyTheLatestRequestIsApplied() {
        WeatherDayActivity activity = open(TODAY, 52.52);
        CachedForecast shown = activity.cachedForecast;
        activity.loading = true;
        // A task carrying an older request number, requestCounter minus 1, must end loading
        // without replacing the shown forecast. A task carrying the current number must replace
        // it.
        new DetailLoadTask(activity, true, activity.requestCounter - 1).run();
        TestSupport.runUntil(() -> !activity.loading);
        assertSame(shown, activity.cachedForecast);
        activity.loading = true;
        new DetailLoadTask(activity, true, activity.requestCounter).run();
        TestSupport.runUntil(() -> !activity.loading);
        assertNotSame(shown, activity.cachedForecast);
    }

    @Test
    public void returningAfterFiveMinutesFetchesTheForecastAgain() {
        TestSupport.startStandIn();
        ActivityController<WeatherDayActivity> controller = Robolectric.buildActivity(WeatherDayActivity.class,
                WeatherDayActivity.createIntent(RuntimeEnvironment.getApplication(), "Lingen", 52.52, 7.32, TODAY.toString())).setup();
        WeatherDayActivity activity = controller.get();
        TestSupport.runUntil(() -> !activity.loading && activity.cachedForecast != null);
        // Marks both the stored copy and the in-memory forecast as six minutes old. commit()
        // writes synchronously, so the value is in place before the resume.
        long old = System.currentTimeMillis() - 6 * 60000L;
        RuntimeEnvironment.getApplication().getSharedPreferences("evw", Context.MODE_PRIVATE).edit().putLong(ForecastCache.keyFor(52.52, 7.32) + "_at", old).commit();
        activity.cachedForecast = new CachedForecast(activity.cachedForecast.data, false, old);
        // Pausing and resuming with stale data must fetch again, which the newer fetchedAt proves.
        controller.pause().resume();
        TestSupport.runUntil(() -> !activity.loading);
        assertTrue(activity.cachedForecast.fetchedAt > old);
    }

    @Test
    public void failedLoadShowsErrorAndRefreshLoadsAgain() {
        String base = TestSupport.startStandIn();
        // Without the property the first load fails. The finally block restores it so the refresh
        // button reaches the server.
        System.clearProperty("dratavio.standin");
        WeatherDayActivity activity;
        try {
            activity = Robolectric.buildActivity(WeatherDayActivity.class,
                    WeatherDayActivity.createIntent(RuntimeEnvironment.getApplication(), "Lingen", 52.52, 7.32, TODAY.toString())).setup().get();
            TestSupport.runUntil(() -> !activity.loading);
        } finally {
            System.setProperty("dratavio.standin", base);
        }
        assertEquals("Wetterdaten konnten nicht geladen werden. Bitte später erneut versuchen.", text(activity.statusView));
        // A failed load leaves the summary empty and shows the error only in the status view.
        assertEquals("", text(activity.summaryView));
        button(activity.contentLayout, "Wetterdaten aktualisieren").performClick();
        TestSupport.runUntil(() -> !activity.loading);
        assertTrue(text(activity.summaryView).startsWith(longDay(TODAY) + "\nHöchstwert "));
    }

    @Test
    public void dayTakesItsHoursUpToNextMidnightAndLeavesGaps() throws Exception {
        // Four hours across two days, with a null precipitation value at 23:00.
        ForecastFormatter day = new ForecastFormatter(new JSONObject("{\"hourly\":{"
                + "\"time\":[\"2025-05-01T22:00\",\"2025-05-01T23:00\",\"2025-05-02T00:00\",\"2025-05-02T01:00\"],"
                + "\"precipitation\":[0.24,null,0.5,1]}}"), "2025-05-01");
        // Only the requested day's hours through the next midnight are kept: 22:00, 23:00 and
        // 00:00. The 01:00 entry is dropped.
        assertEquals(3, ((ArrayList) day.hours).size());
        assertEquals("02.05. 00:00", ForecastFormatter.formatTime(day.timeAt(2), "dd.MM. HH:mm"));
        // Metric 2 is precipitation. The value 0.24 is rounded to one decimal and shown with a
        // comma as "0,2 mm".
        assertEquals("22:00 · Niederschlag 0,2 mm", day.describe(0, 2));
        // A null value becomes NaN, leaving a gap in the curve rather than a zero.
        assertTrue(Double.isNaN(day.valueAt(1, 2, false)));
        assertTrue(Double.isNaN(day.valueAt(0, 0, false)));
        // With no hourly data, describe returns the same notice text that the chart draws.
        assertEquals("Keine Stundenwerte verfügbar", new ForecastFormatter(new JSONObject("{}"), "2025-05-01").describe(0, 0));
    }
}
