/*
 * Robolectric tests drive the weather home-screen widget through its provider's broadcasts, direct
 * refresh calls and background worker runs, then read the rendered views back from the shadow
 * widget manager. Setup binds widgets against the shared "evw" preferences and registers a
 * listener that queues each finished worker run's result text, so nextWorkerResult can wait on
 * runs in order. Time moves by idling the main looper, and age() backdates stored weather so
 * freshness rules can be exercised. Tests cover first render, per-mode row visibility, manual
 * versus automatic refresh, periodic scheduling with retry, and cleanup on delete and disable.
 */
package de.dratavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.ForecastCache;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {
    private Application app;
    private AppWidgetManager manager;
    private ShadowAppWidgetManager widgets;
    private SharedPreferences prefs;
    /**
     * Result texts of finished worker runs in completion order; workerListener appends to the end
     * and nextWorkerResult removes from the front.
     */
    private final List<String> workerResults = new ArrayList<>();
    /**
     * Reacts only to writes of the finished marker key, then copies the result text stored beside
     * it, defaulting to empty when absent.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener workerListener = (changed, key) -> {
        if ("widget_worker_finished".equals(key)) workerResults.add(changed.getString("widget_worker_result", ""));
    };

    @Before
    public void setUp() {
        TestSupport.startStandIn();
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        widgets = shadowOf(manager);
        // Without this permission bindAppWidgetIdIfAllowed would refuse, and bind() would leave no
        // widget to render.
        widgets.setAllowedToBindAppWidgets(true);
        prefs = app.getSharedPreferences("evw", Context.MODE_PRIVATE);
        // Registered in setUp so runs started by a test's first broadcast are already recorded.
        prefs.registerOnSharedPreferenceChangeListener(workerListener);
    }

    /** Binds a widget of the given size without any broadcast, as a host restoring it would. */
    private int bind(int id, int width, int height) {
        manager.bindAppWidgetIdIfAllowed(id, new ComponentName(app, WeatherWidgetProvider.class), size(width, height));
        return id;
    }

    /**
     * Min and max are set to the same value so the widget sees one fixed size, such as 320 by 480,
     * whichever bound it reads.
     */
    private static Bundle size(int width, int height) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, width);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, height);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, height);
        return options;
    }

    private void send(Intent intent) {
        new WeatherWidgetProvider().onReceive(app, intent);
    }

    /**
     * The options are stored on the manager before the options-changed broadcast, so the provider
     * redraws from stored state; tests also use this as a plain redraw trigger.
     */
    private void resize(int id, int width, int height) {
        manager.updateAppWidgetOptions(id, size(width, height));
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, size(width, height)));
    }

    /**
     * Runs everything posted to the main looper within the span, which is how scheduled work
     * becomes due without real waiting.
     */
    private void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Waits for the next worker run to finish and returns its result text. */
    private String nextWorkerResult() {
        // Results are consumed one at a time, so two queued runs need two calls.
        TestSupport.runUntil(() -> !workerResults.isEmpty());
        return workerResults.remove(0);
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    private int visibility(int widgetId, int viewId) {
        return widgets.getViewFor(widgetId).findViewById(viewId).getVisibility();
    }

    private JSONObject cache(String key) throws Exception {
        // A missing entry parses as an empty object, so age() can put a timestamp before any
        // weather was stored.
        return new JSONObject(prefs.getString(key, "{}"));
    }

    /** Makes the stored weather of the app place and its last forecast fetch look this old. */
    private long age(int minutes) throws Exception {
        // age(5) subtracts 5 × 60 × 1000 = 300000 ms from now; the long factor makes the last
        // multiplication use long arithmetic.
        long then = System.currentTimeMillis() - minutes * 60 * 1000L;
        JSONObject stored = cache("widget_weather_cache").put("updatedAt", then);
        // The widget weather entry and the forecast timestamp for the default coordinates are
        // backdated together; commit() writes before the next refresh reads them.
        prefs.edit().putString("widget_weather_cache", stored.toString())
                .putLong(ForecastCache.keyFor(52.5215, 7.3184) + "_at", then).commit();
        return then;
    }

    @Test
    public void newWidgetShowsTheStandInWeatherOnceTheWorkerRan() throws Exception {
        int id = widgets.createWidget(WeatherWidgetProvider.class, R.layout.evw_widget_layout);
        resize(id, 320, 480);
        assertEquals("-- °C", text(id, R.id.widget_temperature));
        assertEquals("Lingen", text(id, R.id.widget_weather_place));

        // Adding the first widget queues a manual and an automatic run.
        advance(Duration.ofSeconds(1));
        assertEquals("Abgeschlossen", nextWorkerResult());
        assertEquals("Abgeschlossen", nextWorkerResult());

        JSONObject stored = cache("widget_weather_cache");
        // The temperature shows one decimal in German format, so a stored 12.34 renders as "12,3
        // °C".
        assertEquals(String.format(java.util.Locale.GERMANY, "%.1f °C", stored.getDouble("temperature")),
                text(id, R.id.widget_temperature));
        assertEquals("Lingen", text(id, R.id.widget_weather_place));
        assertTrue(text(id, R.id.widget_day1).startsWith("Heute"));
        assertTrue(prefs.contains("widget_last_success"));

        // The place label opens settings for this widget id; the second day cell opens the day
        // view with the forecast's second date, index 1.
        widgets.getViewFor(id).findViewById(R.id.widget_weather_place).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(id, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        widgets.getViewFor(id).findViewById(R.id.widget_day2).performClick();
        Intent day = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherDayActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(stored.getJSONArray("dates").getString(1), day.getStringExtra("date"));
    }

    @Test
    public void eachModeHidesItsRowsWhenRedrawnFromTheStore() {
        int id = bind(11, 320, 480);
        assertTrue(WeatherWidgetProvider.refreshWidgetsNow(app, false));
        int[] rows = {R.id.widget_daily_row, R.id.widget_next_hours, R.id.widget_rain_title, R.id.widget_uv_text};
        // Mode 0 shows every row, mode 1 hides the daily row and UV text, mode 2 keeps only the
        // daily row.
        int[][] shown = {{View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE},
                {View.GONE, View.VISIBLE, View.VISIBLE, View.GONE},
                {View.VISIBLE, View.GONE, View.GONE, View.GONE}};
        for (int mode = 0; mode < 3; mode++) {
            // The mode is written straight to preferences and resize() forces the redraw, so
            // visibility comes from stored data, not a new fetch.
            prefs.edit().putInt("widget_mode_" + id, mode).commit();
            resize(id, 320, 480);
            for (int row = 0; row < rows.length; row++) {
                assertEquals("mode " + mode + " row " + row, shown[mode][row], visibility(id, rows[row]));
            }
        }
        assertTrue(text(id, R.id.widget_day_temp1).contains("↑"));
    }

    @Test
    public void refreshButtonForcesAFetchThatAnAutomaticRunSkips() throws Exception {
        int id = bind(21, 320, 480);
        // The first call fills the store so age() has data to backdate.
        assertTrue(WeatherWidgetProvider.refreshWidgetsNow(app, false));
        // Data from five minutes ago is young enough for automatic runs but not for a manual one.
        long fiveMinutesAgo = age(5);
        // An automatic refresh leaves the backdated timestamp untouched, proving no fetch
        // happened.
        assertTrue(WeatherWidgetProvider.refreshWidgetsNow(app, false));
        assertEquals(fiveMinutesAgo, cache("widget_weather_cache").getLong("updatedAt"));

        widgets.getViewFor(id).findViewById(R.id.widget_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        advance(Duration.ofSeconds(1));
        assertEquals("Abgeschlossen", nextWorkerResult());
        // The manual run replaced the backdated timestamp.
        assertNotEquals(fiveMinutesAgo, cache("widget_weather_cache").getLong("updatedAt"));
    }

    @Test
    public void periodicRefreshRunsOnScheduleAndRetriesAFailedRun() throws Exception {
        int id = bind(31, 320, 480);
        // Boot completion alone schedules the first run.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        advance(Duration.ofSeconds(1));
        assertEquals("Abgeschlossen", nextWorkerResult());

        // At 20 minutes old the data is due, and a pause a day ahead (86400000 ms) makes that
        // periodic run's fetch fail.
        age(20);
        prefs.edit().putLong("widget_api_pause_until", System.currentTimeMillis() + 86_400_000L).commit();
        advance(Duration.ofSeconds(9));
        assertEquals("Abruf fehlgeschlagen; Wiederholung geplant", nextWorkerResult());
        assertTrue(text(id, R.id.widget_updated_text).startsWith("Abruf fehlgeschlagen"));

        // Lifting the pause lets the retry succeed within 30 seconds; the regular period then
        // yields another run within 15 minutes.
        prefs.edit().remove("widget_api_pause_until").commit();
        advance(Duration.ofSeconds(30));
        assertEquals("Abgeschlossen", nextWorkerResult());
        advance(Duration.ofMinutes(15));
        assertEquals("Abgeschlossen", nextWorkerResult());
    }

    @Test
    public void deletingPrunesItsPlaceAndDisablingCancelsAllWork() throws Exception {
        int app1 = bind(41, 320, 480);
        int fixed = bind(42, 320, 480);
        // Widget 42 gets its own place, so it keeps a cache entry keyed by place name next to the
        // app-place entry.
        prefs.edit().putInt("widget_mode_" + fixed, 1).putString("widget_place_" + fixed, "Meppen").commit();
        assertTrue(WeatherWidgetProvider.refreshWidgetsNow(app, false));
        assertEquals("Meppen", text(fixed, R.id.widget_weather_place));
        assertTrue(prefs.contains("widget_weather_cache_Meppen"));

        // Deleting removes only that widget's keys and its place cache; the app-place cache stays
        // for widget 41.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, fixed));
        assertFalse(prefs.contains("widget_mode_" + fixed));
        assertFalse(prefs.contains("widget_place_" + fixed));
        assertFalse(prefs.contains("widget_weather_cache_Meppen"));
        assertTrue(prefs.contains("widget_weather_cache"));

        // Update and refresh broadcasts queue work first, so the disable broadcast has pending
        // work to cancel.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {app1}));
        send(new Intent("de.dratavio.app.WIDGET_REFRESH"));
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        // An hour of looper time reaches any scheduled run, and the real sleep gives background
        // threads time to write the started marker.
        advance(Duration.ofHours(1));
        Thread.sleep(300);
        assertFalse(prefs.contains("widget_worker_started"));
    }
}
