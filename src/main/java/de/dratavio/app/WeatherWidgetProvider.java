/*
 * Runs a home-screen weather widget. It fetches current, hourly, daily, short-term rain, warning
 * and pollen data, stores a per-place JSON snapshot in the private "evw" preferences, and renders
 * that snapshot into RemoteViews sized to each widget. Lifecycle callbacks and the refresh button
 * mostly show a loading state and hand the work to WeatherWidgetWorker, while refreshWidgetsNow
 * calls fetchWeather once per distinct place, records error flags and pushes the results. Each
 * full render starts from createBaseViews, then applySizeLayout sets size-based visibility, and
 * applyLayoutVisibility applies the view mode on top of it, so that order matters. fetchWeather
 * writes the cache fields that loadCachedWeather reads back, so the two must change together.
 */
package de.dratavio.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.WidgetPrefs;
import unnamed.RainForecast;
import unnamed.CachedForecast;
import unnamed.FailureFactory;
import unnamed.ForecastCache;
import unnamed.WeatherSnapshot;
import unnamed.PlaceStore;
import unnamed.WorkScheduler;
import unnamed.DateUtils;
import unnamed.AppLog;
import unnamed.ApiPauseException;
import unnamed.RainWindow;

/**
 * All state lives in the private SharedPreferences file "evw": a per-place snapshot under
 * PlaceStore.prefKey(), a matching "_error" flag, per-widget mode and place keys, and global
 * status keys. The class itself holds only constants.
 */
public class WeatherWidgetProvider extends AppWidgetProvider {
public static final int DEFAULT_VIEW_MODE = 0;

/**
 * Custom broadcast action. The refresh button's PendingIntent in createBaseViews sends it and
 * onReceive recognises it, so both sides must use this constant.
 */
private static final String ACTION_REFRESH =
        "de.dratavio.app.WIDGET_REFRESH";
/**
 * These prefixes, with the widget id appended, become the data URI of each click Intent. Intents
 * that differ only in extras count as equal to PendingIntent, so without distinct URIs a shared
 * request code would let FLAG_UPDATE_CURRENT overwrite one target's intent with another's.
 */
private static final String OPEN_URI_PREFIX = "evw://widget/open/";
private static final String DAY_URI_PREFIX = "evw://widget/day/";
private static final String RAIN_URI_PREFIX = "evw://widget/rain/";
private static final String CONFIG_URI_PREFIX = "evw://widget/configure/";
private static final String WARNING_URI_PREFIX = "evw://widget/warnings/";
private static final String STATUS_URI_PREFIX = "evw://widget/status/";

@Override
public final void onUpdate(
        Context context,
        AppWidgetManager widgetManager,
        int[] appWidgetIds
) {
    // Draws each widget at once, from its cached snapshot when one is valid or as a placeholder
    // otherwise, before any background refresh starts.
    showLoadingForAll(context);

    // Periodic scheduling is repeated here, in onEnabled, in onReceive and in updateIfHasWidgets,
    // so each of these entry points sets up the schedule again on its own.
    WeatherWidgetWorker.schedulePeriodic(context);

    // Passes false here, whereas onEnabled, the refresh button and updateIfHasWidgets pass true.
    WeatherWidgetWorker.enqueueRefresh(
            context,
            false
    );
}

@Override
public final void onAppWidgetOptionsChanged(
        Context context,
        AppWidgetManager widgetManager,
        int appWidgetId,
        Bundle newOptions
) {
    // Called when the widget is resized. The widget is redrawn from cache only, with no network,
    // because the size class and the visible sections depend on the new option bundle.
    super.onAppWidgetOptionsChanged(context, widgetManager, appWidgetId, newOptions);

    Context appContext =
            context.getApplicationContext();

    // The cached snapshot must still match this widget's place name and coordinates; otherwise
    // loadCachedWeather returns null and the loading state is shown instead.
    PlaceStore place = PlaceStore.forWidget(context, appWidgetId);
    WeatherSnapshot snapshot =
            loadCachedWeather(
                    appContext,
                    place
            );

    if (snapshot != null) {

        // The error flag is read again from preferences, so a failed last fetch still shows the
        // stale-data notice after the resize.
        pushWeatherUpdate(
                context,
                widgetManager,
                appWidgetId,
                snapshot,
                context.getSharedPreferences("evw", Context.MODE_PRIVATE)
                        .contains(PlaceStore.forWidget(context, appWidgetId).prefKey()
                                + "_error")
        );

    } else {
        showLoadingState(
                context,
                widgetManager,
                appWidgetId
        );
    }
}

@Override
public final void onEnabled(Context context) {
    // Runs when the first widget of this provider is placed: it starts the schedule and requests a
    // refresh with true.
    super.onEnabled(context);

    WeatherWidgetWorker.schedulePeriodic(context);

    WeatherWidgetWorker.enqueueRefresh(
            context,
            true
    );
}

@Override
public final void onDisabled(Context context) {
    super.onDisabled(context);
    Context appContext = context.getApplicationContext();

    // All background work is cancelled by unique name when the last widget goes. These strings
    // must match the names under which the work was enqueued, because work enqueued under a name
    // not listed here is not cancelled by this method.
    WorkScheduler scheduler =
            WorkScheduler.getInstance(appContext);

    scheduler.cancel("evw_widget_periodic_v2");
    scheduler.cancel("evw_widget_periodic");
    scheduler.cancel("evw_widget_immediate");
    scheduler.cancel("evw_widget_manual_v1");
}


@Override
public final void onReceive(
        Context context,
        Intent intent
) {
    String action = intent.getAction();
    // Handles the refresh button's broadcast: the loading note appears at once, then the schedule
    // and a refresh are requested. It returns without calling super, because AppWidgetProvider
    // only dispatches the standard widget actions.
    if (ACTION_REFRESH.equals(action)) {
        Context appContext = context.getApplicationContext();
        showLoadingForAll(appContext);
        WeatherWidgetWorker.schedulePeriodic(appContext);
        WeatherWidgetWorker.enqueueRefresh(appContext, true);
        return;
    }
    // After an app update or a reboot, the schedule is set up again and a refresh is requested
    // with false. The widgets are not redrawn first.
    if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)
            || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
        WeatherWidgetWorker.schedulePeriodic(context);
        WeatherWidgetWorker.enqueueRefresh(context, false);
        return;
    }
    // Every other broadcast, including the standard update, options, enabled, disabled and deleted
    // actions, goes to AppWidgetProvider, which dispatches it to the callbacks above.
    super.onReceive(context, intent);
}

@Override
public final void onDeleted(
        Context context,
        int[] appWidgetIds
) {
    SharedPreferences prefs =
            context.getSharedPreferences("evw", Context.MODE_PRIVATE);

    SharedPreferences.Editor editor =
            prefs.edit();

    // Removes the stored view mode and place choice of each deleted id. The editor is applied once
    // after the loop, and PlaceStore.prune runs after that.
    for (int appWidgetId : appWidgetIds) {
        editor.remove("widget_mode_" + appWidgetId);
        editor.remove("widget_place_" + appWidgetId);
    }

    editor.apply();
    PlaceStore.prune(context);

    super.onDeleted(
            context,
            appWidgetIds
    );
}

/**
 * Lets the app request a widget refresh. It does nothing when no widget of this provider exists,
 * so no work is scheduled for a user without widgets.
 */
public static void updateIfHasWidgets(Context context) {
    if (!hasWidgets(context)) {
        return;
    }

    WeatherWidgetWorker.schedulePeriodic(context);

    showLoadingForAll(context);

    WeatherWidgetWorker.enqueueRefresh(
            context,
            true
    );
}

public static boolean hasWidgets(Context context) {
    AppWidgetManager widgetManager =
            AppWidgetManager.getInstance(context);

    ComponentName componentName =
            new ComponentName(
                    context,
                    WeatherWidgetProvider.class
            );

    return widgetManager
            .getAppWidgetIds(componentName)
            .length > 0;
}

/**
 * Rebuilds a WeatherSnapshot from the JSON that fetchWeather stored under place.prefKey(). It
 * returns null for a missing entry, coordinates more than 0.005 degrees off, a trendLogicVersion
 * below 6, another place name, arrays shorter than 3 daily or 6 hourly entries, or any parse
 * error, since the catch swallows every exception. Callers treat null as no usable cache.
 */
public static WeatherSnapshot loadCachedWeather(
        Context context,
        PlaceStore place
) {
    try {
        SharedPreferences prefs =
                context.getSharedPreferences("evw", Context.MODE_PRIVATE);
        String cached =
                prefs.getString(place.prefKey(), "");
        if (cached == null || cached.isEmpty()) return null;

        JSONObject json =
                new JSONObject(cached);
        // Example: a widget at latitude 52.5200 accepts a cached 52.5240 (difference 0.004) but
        // rejects 52.5260 (difference 0.006). Version 6 is the value fetchWeather writes, so
        // raising one requires raising the other.
        if (!json.has("locationLat") || !json.has("locationLon")
                || Math.abs(json.optDouble("locationLat") - place.latitude) > 0.005
                || Math.abs(json.optDouble("locationLon") - place.longitude) > 0.005
                || json.optInt("trendLogicVersion", 0) < 6
                || !place.name.equals(json.optString("place", ""))) {
            return null;
        }

        // getJSONArray throws for a missing key, which lands in the catch and yields null.
        JSONArray dTime =
                json.getJSONArray("dates");
        JSONArray dCode =
                json.getJSONArray("dailyCodes");
        JSONArray dMax =
                json.getJSONArray("maximum");
        JSONArray dMin =
                json.getJSONArray("minimum");

        if (dTime.length() < 3 || dCode.length() < 3
                || dMax.length() < 3 || dMin.length() < 3) {
            return null;
        }

        String[] dates =
                new String[3];
        int[] codes =
                new int[3];
        double[] max =
                new double[3];
        double[] min =
                new double[3];

            // Sunrise and sunset are optional. A missing array gives empty strings rather than
            // rejecting the entry, and buildWidgetViews then treats twilight as false and prints
            // --:-- for the times.
            String[] sunrise =
                new String[3];

            String[] sunset =
                new String[3];

            JSONArray rising =
                    json.optJSONArray("sunrise");

            JSONArray setting =
                    json.optJSONArray("sunset");

        // Only the first three days are kept. optDouble turns the JSON nulls written by
        // toJsonNumber back into NaN, while getInt on a code throws for a non-numeric entry and so
        // rejects the whole cache.
        for (int i = 0; i < 3; i++) {
            dates[i] = dTime.getString(i);
            codes[i] = dCode.getInt(i);
            max[i] = dMax.optDouble(i, Double.NaN);
            min[i] = dMin.optDouble(i, Double.NaN);

                sunrise[i] =
                        rising == null
                                ? ""
                                : rising.optString(i, "");

                sunset[i] =
                        setting == null
                                ? ""
                                : setting.optString(i, "");
        }

        // The hourly arrays are mandatory, and exactly six entries are read, one per hourly column
        // in buildWidgetViews. Missing codes become -1, missing temperatures and rain become NaN,
        // and missing day flags default to day (1).
        JSONArray hTimeArr =
                json.getJSONArray("hourlyTimes");
        JSONArray hCodeArr =
                json.getJSONArray("hourlyCodes");
        JSONArray hTempArr =
                json.getJSONArray("hourlyTemperatures");
        JSONArray hRainArr =
                json.getJSONArray("hourlyRain");
        JSONArray hIsDayArr =
                json.getJSONArray("hourlyIsDay");

        if (hTimeArr.length() < 6 || hCodeArr.length() < 6
                || hTempArr.length() < 6
                || hRainArr.length() < 6
                || hIsDayArr.length() < 6) {
            return null;
        }

        String[] hTimes =
                new String[6];
        int[] hCodes =
                new int[6];
        double[] hTemps =
                new double[6];
        double[] hRains =
                new double[6];
        int[] hIsDay =
                new int[6];

        for (int i = 0; i < 6; i++) {
            hTimes[i] = hTimeArr.optString(i, "");
            hCodes[i] = hCodeArr.optInt(i, -1);
            hTemps[i] = hTempArr.optDouble(i, Double.NaN);
            hRains[i] = hRainArr.optDouble(i, Double.NaN);
            hIsDay[i] = hIsDayArr.optInt(i, 1);
        }

        // rain90 is optional. Without it all six slots are NaN, which buildWidgetViews shows as
        // dashes in grey boxes.
        double[] rain90 =
                new double[6];
        JSONArray rain90Arr =
                json.optJSONArray("rain90");

        for (int i = 0; i < 6; i++) {
            rain90[i] = rain90Arr == null
                    ? Double.NaN
                    : rain90Arr.optDouble(i, Double.NaN);
        }

        // updatedAt defaults to 0, and trendUpdatedAt below falls back to it when absent.
        long updateTime =
                json.optLong("updatedAt", 0L);

        // Arguments are positional, so their order must match the snapshot constructor call in
        // fetchWeather. temperature uses getDouble, so a null temperature rejects the entry;
        // fetchWeather never stores one, because it throws first when the current temperature is
        // NaN.
        return new WeatherSnapshot(
                json.optString("place", "Lingen"),

                json.getDouble("temperature"),

                json.optDouble(
                        "apparentTemperature",
                        Double.NaN
                ),

                json.optDouble(
                        "humidity",
                        Double.NaN
                ),

                json.optDouble(
                        "dewPoint",
                        Double.NaN
                ),

                json.optDouble(
                        "windSpeed",
                        Double.NaN
                ),

                json.optDouble(
                        "windDirection",
                        Double.NaN
                ),

                json.optDouble("gusts",
                        Double.NaN),

                json.optInt("code",
                        -1),

                json.optInt("isDay",
                        1),

                dates,
                codes,
                max,
                min,

                    sunrise,
                    sunset,

                    hTimes,
                hCodes,
                hTemps,
                hRains,
                hIsDay,

                rain90,

                json.optString(
                        "warningText",
                        "DWD: wird geprüft"
                ),
                json.optInt("warningLevel",
                        -1),

                json.optString(
                        "pollenText",
                        "Pollen: --"
                ),

                json.optDouble("uvIndexMax",
                        Double.NaN),

                updateTime,

                    json.optLong(
                            "trendUpdatedAt",
                            updateTime
                    ),

                    json.optLong(
                            "sourceAt",
                            0L
                    ),

                    json.optLong(
                            "rainStartAt",
                            0L
                    )
        );

    } catch (Exception ignored) {}
    // Reached only when something above threw.
    return null;
}

/**
 * Repaints every widget from cached snapshots without any network access. Widgets without a valid
 * cache fall back to the loading state, and the per-place error flag decides whether the failure
 * notice shows.
 */
public static void redrawAllFromCache(
        Context context
) {
    AppWidgetManager widgetManager =
            AppWidgetManager.getInstance(context);

    int[] ids =
            widgetManager.getAppWidgetIds(
                    new ComponentName(
                            context,
                            WeatherWidgetProvider.class
                    )
            );

    for (int appWidgetId : ids) {
        PlaceStore place =
                PlaceStore.forWidget(
                        context,
                        appWidgetId
                );

        WeatherSnapshot snapshot =
                loadCachedWeather(
                        context,
                        place
                );

        if (snapshot == null) {
            showLoadingState(
                    context,
                    widgetManager,
                    appWidgetId
            );
        } else {
            pushWeatherUpdate(
                    context,
                    widgetManager,
                    appWidgetId,
                    snapshot,
                    context.getSharedPreferences("evw", Context.MODE_PRIVATE)
                            .contains(place.prefKey() + "_error")
            );
        }
    }
}

/**
 * Refreshes every widget and returns true only if no fetch failed and no widget changed place
 * during the pass; with no widgets it returns true. synchronized on the class, so two refreshes
 * cannot interleave their fetches and preference writes. Widgets that share a place key are
 * fetched once.
 */
public static synchronized boolean refreshWidgetsNow(
        Context context,
        boolean allowNetwork
) {
    Context appContext = context.getApplicationContext();

    AppWidgetManager widgetManager =
            AppWidgetManager.getInstance(appContext);

    ComponentName componentName =
            new ComponentName(
                    appContext,
                    WeatherWidgetProvider.class
            );

    int[] appWidgetIds =
            widgetManager.getAppWidgetIds(
                    componentName
            );

    SharedPreferences prefs =
            appContext.getSharedPreferences(
                    "evw",
                    Context.MODE_PRIVATE
            );

    // Holds one result per place key for this pass. A null result is stored too, so a place whose
    // fetch failed with no cache is not retried for the next widget on it.
    Map<String, WeatherSnapshot> snapshotByPlace =
            new HashMap<>();

    // Places whose fetch threw in this pass. Their widgets show the failure notice even when an
    // older cached snapshot is drawn.
    Set<String> failedPlaces =
            new HashSet<>();

    boolean allUpdated = true;

    for (int appWidgetId : appWidgetIds) {
        PlaceStore place =
                PlaceStore.forWidget(
                        appContext,
                        appWidgetId
                );

        // The key joins the preference key with the name, so entries differ when either part
        // differs.
        String placeKey =
                place.prefKey()
                        + "|"
                        + place.name;

        WeatherSnapshot snapshot =
                snapshotByPlace.get(placeKey);

        if (!snapshotByPlace.containsKey(placeKey)) {
            snapshot =
                    WeatherWidgetProvider.loadCachedWeather(
                            appContext,
                            place
                    );

            // Time of the last raw forecast fetch for these coordinates, read from the key that
            // ForecastCache.keyFor gives plus "_at", or 0 when absent.
            long fetchedAt =
                    prefs.getLong(
                            ForecastCache.keyFor(
                                    place.latitude,
                                    place.longitude
                            )
                                    + "_at",
                            0L
                    );

            // Cached data is reused while it is newer than the last forecast fetch and young enough.
            boolean snapshotIsCurrent =
                    snapshot != null
                            && !prefs.contains(
                            place.prefKey()
                                    + "_error"
                    )
                            && fetchedAt <= snapshot.updatedAt
                            && DateUtils.isWithin(
                            snapshot.updatedAt,
                            System.currentTimeMillis(),
                            allowNetwork
                                    ? 60 * 1000L
                                    : 14 * 60 * 1000L
                    );

            // The cache is reused only with no error flag for the place, a stored fetch time no
            // later than the snapshot's updatedAt, and updatedAt inside the DateUtils.isWithin
            // window. The window is 1 minute when network is allowed and 14 minutes otherwise.
            // Example with network: a snapshot from 40 seconds ago is reused, while one from 3
            // minutes ago is fetched again.
            if (!snapshotIsCurrent) {
                try {
                    snapshot =
                            WeatherWidgetProvider.fetchWeather(
                                    appContext,
                                    allowNetwork,
                                    place
                            );

                    // A successful fetch clears the place's error flag. Callers of
                    // pushWeatherUpdate read that flag as staleOrError.
                    prefs.edit()
                            .remove(
                                    place.prefKey()
                                            + "_error"
                            )
                            .apply();
                } catch (Exception error) {
                    // Any exception, including ApiPauseException and the offline IOException from
                    // fetchWeather, marks the pass as failed and sets the error flag. The widget
                    // then uses whatever valid cache exists, which may be null.
                    allUpdated = false;

                    failedPlaces.add(
                            placeKey
                    );

                    prefs.edit()
                            .putString(
                                    place.prefKey()
                                            + "_error",
                                    "Abruf fehlgeschlagen"
                            )
                            .apply();

                    snapshot =
                            WeatherWidgetProvider.loadCachedWeather(
                                    appContext,
                                    place
                            );
                }
            }

            snapshotByPlace.put(
                    placeKey,
                    snapshot
            );
        }

        // The widget's place is read again after the fetch. If it changed meanwhile, the fetched
        // snapshot belongs to the old place, so the widget gets the loading state and the pass
        // counts as not fully updated.
        PlaceStore currentPlace =
                PlaceStore.forWidget(
                        appContext,
                        appWidgetId
                );

        String currentPlaceKey =
                currentPlace.prefKey()
                        + "|"
                        + currentPlace.name;

        if (!placeKey.equals(currentPlaceKey)) {
            allUpdated = false;

            WeatherWidgetProvider.showLoadingState(
                    appContext,
                    widgetManager,
                    appWidgetId
            );
        } else if (snapshot == null) {
            // There is no snapshot at all, neither fetched nor cached, so the error placeholder is
            // drawn.
            WeatherWidgetProvider.showErrorState(
                    appContext,
                    widgetManager,
                    appWidgetId
            );
        } else {
            // failedPlaces decides the notice here, not the preference flag, so a place that was
            // current and skipped its fetch is drawn as live.
            WeatherWidgetProvider.pushWeatherUpdate(
                    appContext,
                    widgetManager,
                    appWidgetId,
                    snapshot,
                    failedPlaces.contains(
                            placeKey
                    )
            );
        }
    }

    // Records global status. The success time is written only when every widget updated and at
    // least one exists; with no widgets neither key changes.
    if (allUpdated && appWidgetIds.length > 0) {
        prefs.edit()
                .putLong(
                        "widget_last_success",
                        System.currentTimeMillis()
                )
                .remove("widget_last_error")
                .apply();
    } else if (!allUpdated) {
        prefs.edit()
                .putString(
                        "widget_last_error",
                        "Mindestens ein Widget-Ort konnte nicht aktualisiert werden"
                )
                .apply();
    }

    // PlaceStore.prune runs after every pass, including passes where nothing changed.
    PlaceStore.prune(appContext);

    return allUpdated;
}

public static void showLoadingForAll(
        Context context
) {
    // Uses the application context for every widget, so the receiver's context is not held by the
    // calls that follow.
    Context appContext =
            context.getApplicationContext();

    AppWidgetManager widgetManager =
            AppWidgetManager.getInstance(appContext);

    ComponentName componentName =
            new ComponentName(
                    appContext,
                    WeatherWidgetProvider.class
            );

    int[] ids =
            widgetManager.getAppWidgetIds(componentName);

    for (int id : ids) {
        showLoadingState(appContext, widgetManager, id);
    }
}

/**
 * Sets paddings, text sizes and section visibility from a widget size in dp.
 * FailureFactory.sizeClass returning 0 is treated as compact and 2 as tall; any other value is the
 * middle size. Heights are divided by the font scale when it exceeds 1, so large system fonts hide
 * sections earlier.
 */
public static void applySizeLayout(
        Context context,
        RemoteViews views,
        int widgetWidth,
        int widgetHeight
) {
    int sizeClass =
            FailureFactory.sizeClass(
                    widgetWidth,
                    widgetHeight,
                    context.getResources()
                            .getConfiguration()
                            .fontScale
            );

    boolean compact =
            sizeClass == 0;

    boolean tall =
            sizeClass == 2;

    float density =
            context.getResources()
                    .getDisplayMetrics()
                    .density;

    float fontScale =
            context.getResources()
                    .getConfiguration()
                    .fontScale;

    // Example: 300 dp high at font scale 1.3 gives about 231, hiding both gated sections below. At
    // scale 0.85 the divisor stays 1, so 300 passes the 250 gate but not the 320 gate.
    float logicalHeight =
            widgetHeight
                    / Math.max(
                    1f,
                    fontScale
            );

    // widget_next_hours and widget_divider follow hasForecast (320 and up), while widget_daily_row
    // and widget_daily_title follow hasHourly (250 and up).
    boolean hasForecast =
            !compact
                    && logicalHeight
                    >= 320;

    boolean hasHourly =
            !compact
                    && logicalHeight
                    >= 250;

    views.setViewVisibility(
            R.id.widget_weather_date,
            View.GONE
    );

    // Compact widgets get 4 dp outer padding and the others 10 dp, converted to pixels with the
    // display density.
    int outerPadding =
            Math.round(
                    (compact ? 4 : 10)
                            * density
            );

    views.setViewPadding(
            R.id.widget_hero,
            outerPadding,
            outerPadding,
            outerPadding,
            outerPadding
    );

    // Compact headers keep 56 dp free, passed as right padding; other sizes get none.
    int leftSafeMargin =
            Math.round(
                    (compact ? 56 : 0)
                            * density
            );

    views.setViewPadding(
            R.id.widget_header,
            0,
            0,
            leftSafeMargin,
            0
    );

    int sourceLeftPadding =
            compact
                    ? Math.round(density * 6f)
                    : 0;

    views.setViewPadding(
            R.id.widget_source_time,
            sourceLeftPadding,
            0,
            0,
            0
    );
    // Compact source time may wrap to two lines, matching the two-line date and time format that
    // buildWidgetViews uses for size class 0.
    views.setInt(
            R.id.widget_source_time,
            "setMaxLines",
            compact ? 2 : 1
    );

    int warningSidePadding =
            Math.round(density * 4f);

    int warningVertical =
            Math.round(
                    (compact ? 0 : 4)
                            * density
            );

    views.setViewPadding(
            R.id.widget_warning_text,
            warningSidePadding,
            warningVertical,
            warningSidePadding,
            warningVertical
    );

    // The non-compact summary row keeps 84 dp of right padding, and the compact layout hides the
    // row completely.
    int moreLeftPadding =
            Math.round(
                    (compact ? 0 : 84)
                            * density
            );

    views.setViewPadding(
            R.id.widget_summary_row,
            0,
            0,
            moreLeftPadding,
            0
    );

    views.setViewVisibility(
            R.id.widget_summary_row,
            compact ? View.GONE : View.VISIBLE
    );

    // Compact widgets show the short widget_temperature_forecast instead of the full temperature.
    // Its size drops from 24 to 20 sp when the font scale exceeds 1.2.
    views.setViewVisibility(
            R.id.widget_temperature_forecast,
            compact ? View.VISIBLE : View.GONE
    );
    views.setTextViewTextSize(
            R.id.widget_temperature_forecast,
            TypedValue.COMPLEX_UNIT_SP,
            compact && context.getResources().getConfiguration().fontScale > 1.2f
                    ? 20
                    : 24
    );

    views.setTextViewTextSize(
            R.id.widget_weather_place,
            TypedValue.COMPLEX_UNIT_SP,
            compact ? 12 : 14
    );
    views.setTextViewTextSize(
            R.id.widget_source_time,
            TypedValue.COMPLEX_UNIT_SP,
            compact ? 9 : 10
    );
    // Placeholder text: callers set the real description after this call. For that reason
    // buildPreviewViews writes the description again after it calls this method.
    views.setTextViewText(
            R.id.widget_weather_description,
            "Wetter wird geladen …"
    );
    views.setTextViewTextSize(
            R.id.widget_temperature,
            TypedValue.COMPLEX_UNIT_SP,
            compact ? 28 : 34
    );

    views.setViewVisibility(
            R.id.widget_info_panel,
            compact ? View.GONE : View.VISIBLE
    );

    views.setViewVisibility(
            R.id.widget_daily_row,
            hasHourly ? View.VISIBLE : View.GONE
    );

    views.setViewVisibility(
            R.id.widget_daily_title,
            hasHourly ? View.VISIBLE : View.GONE
    );

    views.setViewVisibility(
            R.id.widget_weather_description,
            compact ? View.GONE : View.VISIBLE
    );

    views.setViewVisibility(
            R.id.widget_weather_emoji,
            View.GONE
    );

    // Data age and warning start hidden here, and buildWidgetViews decides their final visibility
    // afterwards.
    views.setViewVisibility(
            R.id.widget_data_age,
            View.GONE
    );

    views.setViewVisibility(
            R.id.widget_warning_text,
            View.GONE
    );
    // UV text appears only in tall layouts. The environment block is hidden for compact widgets
    // and for middle sizes with hourly rows, and shown otherwise.
    views.setViewVisibility(
            R.id.widget_uv_text,
            tall ? View.VISIBLE : View.GONE
    );

    views.setViewVisibility(
            R.id.widget_environment,
            !tall && (compact || hasHourly)
                    ? View.GONE
                    : View.VISIBLE
    );
    views.setViewVisibility(
            R.id.widget_next_hours,
            hasForecast
                    ? View.VISIBLE
                    : View.GONE
    );

    views.setViewVisibility(
            R.id.widget_divider,
            hasForecast
                    ? View.VISIBLE
                    : View.GONE
    );

    views.setViewVisibility(
            R.id.widget_rain_title,
            tall
                    ? View.VISIBLE
                    : View.GONE
    );

    views.setViewVisibility(
            R.id.widget_rain_action,
            tall
                    ? View.VISIBLE
                    : View.GONE
    );

    // largeText needs size class 2 and at least 480 logical dp. It raises the temperature to 46
    // sp, the secondary texts from 11 to 13 sp and the hourly texts from 12 to 16 sp.
    boolean largeText =
            tall && logicalHeight >= 480;

    if (largeText) {
        views.setTextViewTextSize(
                R.id.widget_temperature,
                TypedValue.COMPLEX_UNIT_SP,
                46
        );
    }

    int forecastText = largeText ? 16 : 12;
    int subText = largeText ? 13 : 11;

    int[] subTextIds =
            new int[]{
        R.id.widget_weather_feel,
                R.id.widget_weather_wind,
                R.id.widget_uv_text,
                R.id.widget_humidity_dew,
                R.id.widget_day_times,
                R.id.widget_weather_date
    };

    for (int id : subTextIds) {
        views.setTextViewTextSize(
                id,
                TypedValue.COMPLEX_UNIT_SP,
                subText
        );
    }

    int[] forecastTextIds =
            new int[]{
        R.id.widget_temp1,
                R.id.widget_temp2,
                R.id.widget_temp3,
                R.id.widget_temp4,
                R.id.widget_temp5,
                R.id.widget_temp6
    };

    for (int id : forecastTextIds) {
        views.setTextViewTextSize(
                id,
                TypedValue.COMPLEX_UNIT_SP,
                forecastText
        );
    }
}

/**
 * Draws a placeholder for a widget with no fresh and no cached data. Size comes from
 * applySizeFromOptions, and the view mode is applied afterwards so it overrides the size-based
 * visibility before the full update is pushed.
 */
public static void showErrorState(
        Context context,
        AppWidgetManager widgetManager,
        int appWidgetId
) {
    RemoteViews views =
            createBaseViews(
                    context,
                    appWidgetId
            );
    applySizeFromOptions(
            context,
            widgetManager,
            appWidgetId,
            views
    );

    PlaceStore place =
            PlaceStore.forWidget(
                    context,
                    appWidgetId
            );

    views.setTextViewText(
            R.id.widget_weather_place,
            place.name
    );

    views.setTextViewText(
            R.id.widget_weather_emoji,
            "⚠️"
    );

    views.setTextViewText(
            R.id.widget_temperature,
            "-- °C"
    );

    views.setTextViewText(
            R.id.widget_temperature_forecast,
            "–°"
    );

    // Code -1 and day flag 1 are the same placeholder values used for unknown weather elsewhere.
    // The fixed 250 × 200 size only sets the proportions of the scene bitmaps.
    WeatherWidgetProvider.drawSceneBackground(
            context,
            views,
            -1,
            1,
            250,
            200
    );

    views.setTextViewText(
            R.id.widget_weather_description,
            "Wetterdaten derzeit nicht erreichbar"
    );
    views.setTextViewText(
            R.id.widget_source_time,
            "Keine aktuellen Daten"
    );
    views.setTextViewText(
            R.id.widget_updated_text,
            "Abruf fehlgeschlagen · wird wiederholt"
    );
    views.setTextViewText(
            R.id.widget_uv_text,
            "UV --"
    );

    views.setTextViewText(
            R.id.widget_warning_text,
            "DWD: Warnstatus nicht erreichbar"
    );
    views.setTextColor(
            R.id.widget_warning_text,
            WeatherWidgetProvider.levelColor(-1)
    );
    views.setTextViewText(
            R.id.widget_pollen_text,
            "Pollen: nicht erreichbar"
    );

    Bundle options =
            widgetManager.getAppWidgetOptions(
                    appWidgetId
            );

    // Height falls back from the max height to the min height and then to 155 when the options
    // bundle lacks them.
    applyLayoutVisibility(
            context,
            views,
            WidgetPrefs.getViewMode(context, appWidgetId),
            options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250),
            options.getInt(
                    AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT,
                    options.getInt(
                            AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT,
                            155
                    )
            )
    );

    widgetManager.updateAppWidget(
            appWidgetId,
            views
    );
}

/**
 * Builds a fresh snapshot for one place. It checks the API pause, gets the forecast JSON from
 * ForecastCache, and derives hourly, 90-minute rain and daily data, then adds warning and pollen
 * lines from two more requests whose failures only change those texts. It throws when paused, when
 * only offline data exists, when the current temperature or a required forecast array is missing,
 * or when an app-location widget's location changed during the fetch. Otherwise it writes the
 * cache entry and returns the snapshot.
 */
public static WeatherSnapshot fetchWeather(
        Context context,
        boolean allowNetwork,
        PlaceStore place
) throws Exception {
    double lon = place.longitude;
    double lat = place.latitude;

    SharedPreferences prefs =
            context.getSharedPreferences("evw", Context.MODE_PRIVATE);

    // While the stored pause time is still in the future, every fetch fails at once with
    // ApiPauseException. The key is removed further down once a forecast has parsed completely.
    long pauseUntil = prefs.getLong("widget_api_pause_until", 0);
    if (System.currentTimeMillis() < pauseUntil) {
        throw new ApiPauseException();
    }
    // Key of the coordinates as they were at the start of the fetch, compared with
    // ForecastCache.currentPlaceKey at the end.
    String fetchPlaceKey =
            ForecastCache.keyFor(
                    lat,
                    lon
            );

    String fetchPlace =
            place.name;

    double fetchLat =
            place.latitude;

    double fetchLon =
            place.longitude;

    CachedForecast fetchedForecast =
            ForecastCache.fetchForecast(
                    context,
                    fetchLat,
                    fetchLon,
                    allowNetwork
            );

    // An offline result is turned into a failure. refreshWidgetsNow then sets the error flag and
    // keeps the older cache, and this method never reaches its cache write.
    if (fetchedForecast.offline) {
        throw new IOException(
                "Nur gespeicherte Wetterdaten verfügbar"
        );
    }

    long refreshedAt =
            fetchedForecast.timestamp;

    JSONObject forecastJson =
            fetchedForecast.json;

    JSONObject cur = forecastJson.getJSONObject("current");

    double temp = cur.optDouble("temperature_2m", Double.NaN);
    double feel = cur.optDouble("apparent_temperature", Double.NaN);
    double humidity = cur.optDouble("relative_humidity_2m", Double.NaN);
    double dewPoint = cur.optDouble("dew_point_2m", Double.NaN);
    double windSpeed = cur.optDouble("wind_speed_10m", Double.NaN);
    double windDirection = cur.optDouble("wind_direction_10m", Double.NaN);
    double gusts = cur.optDouble("wind_gusts_10m", Double.NaN);
    int weatherCode = cur.optInt("weather_code", -1);
    int isDay = cur.optInt("is_day", 1);

    // Temperature is the one current value that must exist. The other current values become NaN
    // and are shown as dashes.
    if (Double.isNaN(temp)) {
        throw new Exception("Temperatur fehlt");
    }

    JSONObject hourly =
            forecastJson.getJSONObject("hourly");

    JSONArray hTimes =
            hourly.getJSONArray("time");

    JSONArray hTemps =
            hourly.getJSONArray("temperature_2m");

    JSONArray hCodes =
            hourly.getJSONArray("weather_code");

    JSONArray hRains =
            hourly.getJSONArray(
                    "precipitation_probability"
            );

    JSONArray hourlyUv =
            hourly.getJSONArray("uv_index");

    JSONArray hourlyIsDay =
            hourly.getJSONArray("is_day");

    // Time of the current conditions. It is stored as sourceAt and shown as the data time.
    long currentSourceAt =
            DateUtils.parseTime(
                    cur.optString(
                            "time",
                            ""
                    )
            );

    // First hour that is not in the past.
    int startHour;
    // Example: hourly times of 13:00, 14:00 and 15:00 with now at 14:20 give startHour 2, because
    // 14:00 lies before now and 15:00 does not. If every entry is past, startHour equals the array
    // length and the six slots below read their fallback values.
    for (startHour = 0;
         startHour < hTimes.length()
                 && DateUtils.parseTime(hTimes.optString(startHour, "")) < System.currentTimeMillis();
         startHour++) {
    }

    // UV of the first current hour, with the index clamped to the last entry. An all-past array
    // reads its final value, and an empty array reads index 0 and gets NaN.
    double currentUv =
            hourlyUv.optDouble(
                    Math.min(
                            startHour,
                            Math.max(
                                    0,
                                    hourlyUv.length() - 1
                            )
                    ),
                    Double.NaN
            );

    // Night, or any value below 0.05, becomes exactly 0.0. This value goes into the snapshot's UV
    // field, which buildWidgetViews displays.
    if (isDay == 0 || (!Double.isNaN(currentUv) && currentUv < 0.05)) {
        currentUv = 0.0;
    }

    String[] hourTimes =
            new String[6];
    int[] hourCodes =
            new int[6];
    double[] hourTemps =
            new double[6];
    double[] hourRains =
            new double[6];
    int[] hourIsDay =
            new int[6];

    // Six hourly slots starting at startHour. Indexes past the end of the array take the
    // fallbacks: "", -1, NaN and day.
    for (int i = 0; i < 6; i++) {
        int hourIndex = startHour + i;

        hourTimes[i] =
                hTimes.optString(hourIndex, "");

        hourCodes[i] =
                hCodes.optInt(hourIndex, -1);

        hourTemps[i] =
                hTemps.optDouble(
                        hourIndex,
                        Double.NaN
                );

        hourRains[i] =
                hRains.optDouble(
                        hourIndex,
                        Double.NaN
                );

        hourIsDay[i] =
                hourlyIsDay.optInt(
                        hourIndex,
                        1
                );
    }

    // rain90 stays all NaN and rainStartUtc stays 0 unless a complete six-slot window is found.
    // buildWidgetViews reads that as no rain outlook.
    double[] rain90 =
            new double[6];

    Arrays.fill(
            rain90,
            Double.NaN
    );

    // minutely_15 is optional. Without it, or without its precipitation or time arrays, the rain
    // window is skipped.
    JSONObject liveMinutely15 =
            forecastJson.optJSONObject("minutely_15");

    JSONArray rainArray =
            liveMinutely15 == null
                    ? null
                    : liveMinutely15.optJSONArray(
                    "precipitation"
            );

    JSONArray minuteTimesArray =
            liveMinutely15 == null
                    ? null
                    : liveMinutely15.optJSONArray(
                    "time"
            );

    long rainStartUtc = 0L;

    if (rainArray != null
            && minuteTimesArray != null) {

        // Copies both arrays into plain Java arrays first; a NaN amount marks an unreadable entry.
        String[] minuteTimes =
                new String[minuteTimesArray.length()];

        double[] rainValues =
                new double[rainArray.length()];

        for (int i = 0;
             i < minuteTimes.length;
             i++) {

            minuteTimes[i] =
                    minuteTimesArray.optString(
                            i,
                            ""
                    );
        }

        for (int i = 0;
             i < rainValues.length;
             i++) {

            rainValues[i] =
                    rainArray.optDouble(
                            i,
                            Double.NaN
                    );
        }

        long nowForWindow =
                System.currentTimeMillis();

        int firstPrecipitationIndex = -1;

        // Only slots present in both arrays are scanned.
        int slotCount =
                Math.min(
                        minuteTimes.length,
                        rainValues.length
                );

        // The window starts at the first slot after now and at most 15 minutes ahead. Example:
        // with now at 10:07 and slots at 10:00, 10:15 and 10:30, the loop picks 10:15. If the next
        // slot lies further off, no window is found.
        for (int i = 0;
             i < slotCount;
             i++) {

            long slotUtc =
                    DateUtils.parseTime(
                            minuteTimes[i]
                    );

            if (slotUtc > nowForWindow
                    && slotUtc <=
                    nowForWindow + 15 * 60 * 1000L) {

                firstPrecipitationIndex = i;

                break;
            }
        }

        RainWindow contiguousWindow;

        // Six slots from the start must exist in both arrays; six steps of 15 minutes cover 90
        // minutes.
        if (firstPrecipitationIndex >= 0
                && firstPrecipitationIndex + 6
                <= minuteTimes.length
                && firstPrecipitationIndex + 6
                <= rainValues.length) {

            // previousMinuteUtc starts one step before the first slot, so the first slot passes
            // the same 15-minute gap test as the rest.
            long previousMinuteUtc =
                    DateUtils.parseTime(
                            minuteTimes[
                                    firstPrecipitationIndex]
                    ) - 15 * 60 * 1000L;

            // The six slots must be valid and exactly 15 minutes apart.
            boolean contiguous = true;

            for (int i =
                 firstPrecipitationIndex;
                 i < firstPrecipitationIndex + 6;
                 i++) {

                double mm =
                        rainValues[i];

                long slotUtc =
                        DateUtils.parseTime(
                                minuteTimes[i]
                        );

                // A NaN, infinite or negative amount, or any gap other than exactly 15 minutes,
                // discards the whole window rather than showing partial data.
                if (Double.isNaN(mm)
                        || Double.isInfinite(mm)
                        || mm < 0.0

                        || slotUtc -
                        previousMinuteUtc !=
                        15 * 60 * 1000L) {

                    contiguous = false;

                    break;
                }

                previousMinuteUtc =
                        slotUtc;
            }

            if (contiguous) {
                contiguousWindow =
                        new RainWindow(
                                firstPrecipitationIndex
                        );
            } else {
                contiguousWindow =
                        new RainWindow(-1);
            }
        } else {
            contiguousWindow =
                    new RainWindow(-1);
        }

        int rainStart =
                contiguousWindow
                        .startIndex;

        // Copies the six amounts in order, with rainStartUtc holding the time of the first.
        // buildWidgetViews derives each slot's time from it in 15-minute steps.
        if (rainStart >= 0) {

            System.arraycopy(
                    rainValues,
                    rainStart,
                    rain90,
                    0,
                    6
            );

            rainStartUtc =
                    DateUtils.parseTime(
                            minuteTimes[rainStart]
                    );
        }
    }

    // All daily arrays are mandatory except uv_index_max; a missing one throws out of the method.
    JSONObject daily =
            forecastJson.getJSONObject("daily");

    JSONArray dDates =
            daily.getJSONArray("time");

    JSONArray dCodes =
            daily.getJSONArray("weather_code");

    JSONArray dMax =
            daily.getJSONArray(
                    "temperature_2m_max"
            );

    JSONArray dMin =
            daily.getJSONArray(
                    "temperature_2m_min"
            );

    JSONArray dailySunrise =
            daily.getJSONArray("sunrise");

    JSONArray dailySunset =
            daily.getJSONArray("sunset");

    JSONArray dailySunshine =
            daily.getJSONArray(
                    "sunshine_duration"
            );

    JSONArray dailyDaylight =
            daily.getJSONArray(
                    "daylight_duration"
            );

    JSONArray dailyPrecipitation =
            daily.getJSONArray(
                    "precipitation_sum"
            );

    JSONArray dailyUv =
            daily.optJSONArray(
                    "uv_index_max"
            );

    String[] dates =
            new String[3];

    int[] codes =
            new int[3];

    double[] max =
            new double[3];

    double[] min =
            new double[3];

    String[] sunrise =
            new String[3];

    String[] sunset =
            new String[3];

    double dailyUvMax =
            dailyUv == null
                    ? Double.NaN
                    : dailyUv.optDouble(
                    0,
                    Double.NaN
            );

    // Handles three days. Each code is regraded by classifyWeatherCode from sunshine, daylight and
    // precipitation, so the day icon may differ from the raw code.
    for (int i = 0; i < 3; i++) {
        dates[i] =
                dDates.optString(i, "");

        codes[i] =
                classifyWeatherCode(
                        dCodes.optInt(i, -1),
                        dailySunshine.optDouble(
                                i,
                                Double.NaN
                        ),
                        dailyDaylight.optDouble(
                                i,
                                Double.NaN
                        ),
                        dailyPrecipitation.optDouble(
                                i,
                                Double.NaN
                        )
                );

        max[i] =
                dMax.optDouble(
                        i,
                        Double.NaN
                );

        min[i] =
                dMin.optDouble(
                        i,
                        Double.NaN
                );

        sunrise[i] =
                dailySunrise.optString(
                        i,
                        ""
                );

        sunset[i] =
                dailySunset.optString(
                        i,
                        ""
                );
    }

    // The forecast has parsed completely at this point, so the stored pause time is removed.
    prefs.edit()
            .remove("widget_api_pause_until")
            .apply();

    // Defaults used when the warning feed has no matching warning. The catch below replaces them
    // on any failure.
    String warningText = "DWD: keine aktive Warnung";
    int warningLevel = -1;

    try {
        // Takes the warning topic from the app-wide warning_place_topic preference when it is set.
        // Otherwise it is derived from this place's name and the configured radius, which defaults
        // to 10 km.
        String warningTopic =
                prefs.getString("warning_place_topic", "");

        if (warningTopic == null || warningTopic.isEmpty()) {
            warningTopic =
                    WeatherWidgetProvider.warningTopicFor(
                            prefs.getInt("warning_radius_km", 10),
                            place.name
                    );
        }

        // The current time is appended as a query parameter, so each request uses a distinct URL.
        JSONObject warningRoot =
                fetchJson(
                        "https://weather.example/wetterdaten/warnings.json?t="
                                + System.currentTimeMillis()
                );

        // The feed's ts field must lie within 30 minutes of now. Older data is reported as
        // outdated with level -1 instead of being searched.
        long warningUpdatedUtc =
                DateUtils.parseTime(warningRoot.optString("ts", ""));

        long warningMaxAge = 30 * 60 * 1000L;

        boolean warningFresh =
                DateUtils.isWithin(
                        warningUpdatedUtc,
                        System.currentTimeMillis(),
                        warningMaxAge
                );

        if (!warningFresh) {
            warningText = "DWD: Datenstand veraltet";
            warningLevel = -1;
        } else {
            JSONArray warnings =
                    warningRoot.getJSONArray("warnings");

            // Keeps the highest level among non-expired warnings whose target_topics contain the
            // topic. The comparison is >=, so at equal levels the later warning in the array wins.
            // A warning without a level counts as 1, and with no match the level stays 0.
            int worst = 0;
            String worstText = "DWD: keine aktive Warnung";

            if (warnings != null) {
                for (int i = 0; i < warnings.length(); i++) {
                    JSONObject warning =
                            warnings.optJSONObject(i);

                    JSONArray topics =
                            warning == null
                                    ? null
                                    : warning.optJSONArray("target_topics");

                    if (topics == null) {
                        continue;
                    }

                    boolean expired = false;
                    // An end of 0 or a missing end means no expiry check. Example: an end of
                    // 2,000,000,000 lies below the threshold and becomes 2,000,000,000,000 ms,
                    // while values already in milliseconds exceed it.
                    long endValue = warning.optLong("end", 0);
                    if (endValue > 0) {
                        // The end time may be given in seconds instead of milliseconds.
                        long endMillis =
                                endValue < 100000000000L
                                        ? endValue * 1000L
                                        : endValue;

                        expired =
                                endMillis <= System.currentTimeMillis();
                    }

                    if (expired) {
                        continue;
                    }

                    // One matching topic per warning is enough, hence the break.
                    for (int j = 0; j < topics.length(); j++) {
                        if (warningTopic.equals(topics.optString(j, ""))) {
                            int level =
                                    warning.optInt("level", 1);

                            if (level >= worst) {
                                // The fixed headline prefixes are removed to shorten the line.
                                // Without a headline the generic text is used.
                                worstText =
                                        "DWD: "
                                                + warning.optString(
                                                "headline",
                                                "aktive Warnung"
                                        )
                                                .replace("Amtliche WARNUNG vor ", "")
                                                .replace("Amtliche UNWETTERWARNUNG vor ", "");
                                worst = level;
                            }

                            break;
                        }
                    }
                }
            }

            warningLevel = worst;

            warningText = worstText;
        }
    } catch (Exception ignored) {
        // Any failure in the warning block, including a missing warnings array, leaves level -1
        // and the unreachable text. The forecast itself still succeeds.
        warningLevel = -1;
        warningText = "DWD: Warnstatus nicht erreichbar";
    }

    String pollenText = "Pollen: derzeit nicht verfügbar";

    try {
        // Locale.US keeps a dot as the decimal separator in the coordinates. %% writes a literal
        // percent sign, so the time zone parameter keeps its encoded slash.
        String air = String.format(
                Locale.US,
                "https://air-quality-api.open-meteo.com/v1/air-quality?latitude=%.5f&longitude=%.5f"
                        + "&current=alder_pollen,birch_pollen,grass_pollen,mugwort_pollen,ragweed_pollen"
                        + "&timezone=Europe%%2FBerlin",
                lat,
                lon
        );

        JSONObject airRoot = fetchJson(air);
        JSONObject curAir = airRoot.optJSONObject("current");

        if (curAir != null) {
            String[] labels = new String[]{"Erle", "Birke", "Gräser", "Beifuß", "Ambrosia"};
            String[] keys = new String[]{
                    "alder_pollen",
                    "birch_pollen",
                    "grass_pollen",
                    "mugwort_pollen",
                    "ragweed_pollen"
            };

            // If curAir is missing, pollenText keeps its not-available default. Otherwise the loop
            // finds the highest value and its label.
            String top = "keine erhöhte Belastung";
            double highest = 0.0;
            int valid = 0;

            // NaN values count as missing and never beat highest, because every comparison with
            // NaN is false.
            for (int i = 0; i < keys.length; i++) {
                double v = curAir.optDouble(keys[i], Double.NaN);

                if (!Double.isNaN(v)) {
                    valid++;
                }

                if (v > highest) {
                    highest = v;
                    top = labels[i];
                }
            }

            // Bands by the highest value: below 1 is kaum, below 10 gering, below 50 mäßig,
            // otherwise hoch. Example: birch 12 and grass 3 give Birke mäßig.
            if (valid == 0) {
                pollenText = "Pollen: keine Daten";
            } else if (highest < 1.0) {
                pollenText = "Pollen: kaum";
            } else {
                String band = (highest < 10.0) ? "gering" : (highest < 50.0) ? "mäßig" : "hoch";
                pollenText = "Pollen: " + top + " " + band;
            }
        }
    } catch (Exception ignored) {}

    // refreshedAt fills both updatedAt and trendUpdatedAt, which refreshWidgetsNow compares with
    // the stored fetch time.
    WeatherSnapshot snapshot = new WeatherSnapshot(
            fetchPlace,
            temp,
            feel,
            humidity,
            dewPoint,
            windSpeed,
            windDirection,
            gusts,
            weatherCode,
            isDay,
            dates,
            codes,
            max,
            min,
            sunrise,
            sunset,
            hourTimes,
            hourCodes,
            hourTemps,
            hourRains,
            hourIsDay,
            rain90,
            warningText,
            warningLevel,
            pollenText,
            currentUv,
            refreshedAt,
            refreshedAt,

            currentSourceAt,

            rainStartUtc
    );

    // For widgets that follow the app's location, a location change during the fetch aborts before
    // the cache write, so data for the old coordinates is not written.
    if (place.usesAppLocation
            && !fetchPlaceKey.equals(
            ForecastCache.currentPlaceKey(
                    context
            )
    )) {
        throw new IOException(
                "Wetterort wurde während des Abrufs geändert"
        );
    }

    // Serialises the snapshot under the keys that loadCachedWeather reads. NaN values become JSON
    // null through toJsonNumber, because JSONObject rejects non-finite numbers. A write failure is
    // ignored, and the snapshot is still returned.
    try {
        JSONObject cacheEntry =
                new JSONObject();

        cacheEntry.put("place", fetchPlace);
        cacheEntry.put("locationLat", lat);
        cacheEntry.put("locationLon", lon);

        cacheEntry.put(
                "temperature",
                WeatherWidgetProvider.toJsonNumber(temp)
        );

        cacheEntry.put(
                "apparentTemperature",
                WeatherWidgetProvider.toJsonNumber(feel)
        );

        cacheEntry.put(
                "humidity",
                WeatherWidgetProvider.toJsonNumber(humidity)
        );

        cacheEntry.put(
                "dewPoint",
                WeatherWidgetProvider.toJsonNumber(dewPoint)
        );

        cacheEntry.put(
                "windSpeed",
                WeatherWidgetProvider.toJsonNumber(windSpeed)
        );

        cacheEntry.put(
                "windDirection",
                WeatherWidgetProvider.toJsonNumber(windDirection)
        );

        cacheEntry.put(
                "gusts",
                WeatherWidgetProvider.toJsonNumber(gusts)
        );

        cacheEntry.put("code", weatherCode);
        cacheEntry.put("dates", new JSONArray(dates));

        JSONArray dailyCodesJson =
                new JSONArray();

        JSONArray maxJson =
                new JSONArray();

        JSONArray minJson =
                new JSONArray();

        JSONArray sunriseJson =
                new JSONArray();

        JSONArray sunsetJson =
                new JSONArray();

        for (int i = 0; i < 3; i++) {
            dailyCodesJson.put(
                    snapshot.dailyCodes[i]
            );

            maxJson.put(
                    WeatherWidgetProvider.toJsonNumber(
                            snapshot.maximum[i]
                    )
            );

            minJson.put(
                    WeatherWidgetProvider.toJsonNumber(
                            snapshot.minimum[i]
                    )
            );

            sunriseJson.put(
                    snapshot.sunrise[i]
            );

            sunsetJson.put(
                    snapshot.sunset[i]
            );
        }

        cacheEntry.put("dailyCodes", dailyCodesJson);
        cacheEntry.put("maximum", maxJson);
        cacheEntry.put("minimum", minJson);
        cacheEntry.put("sunrise", sunriseJson);
        cacheEntry.put("sunset", sunsetJson);
        cacheEntry.put(
                "hourlyTimes",
                new JSONArray(snapshot.hourlyTimes)
        );

        JSONArray hourlyCodesJson =
                new JSONArray();

        JSONArray hourlyTemperaturesJson =
                new JSONArray();

        JSONArray hourlyRainJson =
                new JSONArray();

        JSONArray hourlyIsDayJson =
                new JSONArray();

        for (int i = 0; i < 6; i++) {
            hourlyCodesJson.put(
                    snapshot.hourlyCodes[i]
            );

            hourlyTemperaturesJson.put(
                    WeatherWidgetProvider.toJsonNumber(
                            snapshot.hourlyTemperatures[i]
                    )
            );

            hourlyRainJson.put(
                    WeatherWidgetProvider.toJsonNumber(
                            snapshot.hourlyRain[i]
                    )
            );

            hourlyIsDayJson.put(
                    snapshot.hourlyIsDay[i]
            );
        }

        cacheEntry.put(
                "hourlyCodes",
                hourlyCodesJson
        );

        cacheEntry.put(
                "hourlyTemperatures",
                hourlyTemperaturesJson
        );

        cacheEntry.put(
                "hourlyRain",
                hourlyRainJson
        );

        cacheEntry.put(
                "hourlyIsDay",
                hourlyIsDayJson
        );

        JSONArray rain90Json =
                new JSONArray();

        double[] savedRain90 =
                snapshot.rain90;

        for (int i = 0; i < 6; i++) {
            rain90Json.put(
                    WeatherWidgetProvider.toJsonNumber(
                            savedRain90[i]
                    )
            );
        }

        cacheEntry.put("rain90", rain90Json);
        cacheEntry.put(
                "sourceAt",
                snapshot.sourceAt
        );
        cacheEntry.put(
                "rainStartAt",
                snapshot.rainStartAt
        );
        cacheEntry.put("warningText", snapshot.warningText);
        cacheEntry.put("warningLevel", snapshot.warningLevel);
        cacheEntry.put("pollenText", snapshot.pollenText);
        cacheEntry.put("isDay", snapshot.isDay);
        cacheEntry.put(
                "uvIndexMax",
                WeatherWidgetProvider.toJsonNumber(
                        snapshot.uvIndexMax
                )
        );

        cacheEntry.put("updatedAt", snapshot.updatedAt);
        cacheEntry.put("trendUpdatedAt", snapshot.trendUpdatedAt);

        // loadCachedWeather requires at least this version, and ignores entries with a lower one.
        cacheEntry.put(
                "trendLogicVersion",
                6
        );

        // apply() writes to disk asynchronously, but the in-memory preferences see the entry at
        // once, so an immediate loadCachedWeather finds it.
        prefs.edit()
                .putString(
                        place.prefKey(),
                        cacheEntry.toString()
                )
                .apply();

    } catch (Exception ignored) {}

    return snapshot;
}

/**
 * With a valid cache, redraws the cached snapshot and overlays a refresh-requested note. Without
 * one, it draws the placeholder loading state.
 */
public static void showLoadingState(
        Context context,
        AppWidgetManager widgetManager,
        int appWidgetId
) {
    WeatherSnapshot previous =
            loadCachedWeather(
                    context,
                    PlaceStore.forWidget(
                            context,
                            appWidgetId
                    )
            );

    if (previous != null) {
        // staleOrError is passed as false, so the cached data is drawn without the failure notice.
        pushWeatherUpdate(
                context,
                widgetManager,
                appWidgetId,
                previous,
                false
        );

        // The partial update picks its layout with the same rule as createBaseViews, so it
        // addresses the layout just pushed. partiallyUpdateAppWidget merges this one text change
        // instead of replacing the whole widget.
        RemoteViews refreshStatus =
                new RemoteViews(
                        context.getPackageName(),
                        !animationBlockReason(context).isEmpty()
                                ? R.layout.evw_widget_static
                                : context.getSharedPreferences(
                                        "evw",
                                        Context.MODE_PRIVATE
                                ).getBoolean(
                                        "widget_animation_layout",
                                        false
                                ) ? R.layout.evw_widget_animated
                                : R.layout.evw_widget_layout
                );

        refreshStatus.setTextViewText(
                R.id.widget_updated_text,
                "Aktualisierung angefordert …"
        );

        refreshStatus.setViewVisibility(
                R.id.widget_updated_text,
                View.VISIBLE
        );

        widgetManager.partiallyUpdateAppWidget(
                appWidgetId,
                refreshStatus
        );

        return;
    }

    RemoteViews views =
            createBaseViews(
                    context,
                    appWidgetId
            );
    // Size comes from the current options, and the view mode is applied later so its visibility
    // overrides the size-based choices.
    applySizeFromOptions(
            context,
            widgetManager,
            appWidgetId,
            views
    );

    PlaceStore place =
            PlaceStore.forWidget(
                    context,
                    appWidgetId
            );

    views.setTextViewText(
            R.id.widget_weather_place,
            place.name
    );

    views.setTextViewText(
            R.id.widget_weather_emoji,
            "⏳"
    );
    views.setTextViewText(
            R.id.widget_temperature,
            "-- °C"
    );

    views.setTextViewText(
            R.id.widget_temperature_forecast,
            "–°"
    );

    WeatherWidgetProvider.drawSceneBackground(
            context,
            views,
            -1,
            1,
            250,
            200
    );

    views.setTextViewText(
            R.id.widget_weather_description,
            "Wetter wird aktualisiert ..."
    );
    views.setTextViewText(
            R.id.widget_source_time,
            "Noch keine gespeicherten Daten"
    );
    views.setTextViewText(
            R.id.widget_updated_text,
            "Wartet auf Wetterdaten / Internet"
    );
    views.setTextViewText(
            R.id.widget_uv_text,
            "UV --"
    );

    views.setTextViewText(
            R.id.widget_warning_text,
            "DWD: wird geprüft"
    );
    views.setTextViewText(
            R.id.widget_pollen_text,
            "Pollen: wird geladen"
    );

    Bundle options =
            widgetManager.getAppWidgetOptions(
                    appWidgetId
            );

    applyLayoutVisibility(
            context,
            views,
            WidgetPrefs.getViewMode(context, appWidgetId),
            options.getInt(
                    AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH,
                    250
            ),
            options.getInt(
                    AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT,
                    options.getInt(
                            AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT,
                            155
                    )
            )
    );

    widgetManager.updateAppWidget(
            appWidgetId,
            views
    );
}

/**
 * Builds two versions of the widget and lets the launcher pick one by orientation. Portrait uses
 * the minimum width with the maximum height, and landscape the maximum width with the minimum
 * height, as in the AppWidgetManager size options.
 */
public static void pushWeatherUpdate(
        Context context,
        AppWidgetManager widgetManager,
        int appWidgetId,
        WeatherSnapshot snapshot,
        boolean staleOrError
) {
    Bundle options =
            widgetManager.getAppWidgetOptions(
                    appWidgetId
            );

    int minWidth =
            options.getInt(
                    AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH,
                    250
            );

    int minHeight =
            options.getInt(
                    AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT,
                    155
            );

    int maxWidth =
            options.getInt(
                    AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH,
                    minWidth
            );

    int maxHeight =
            options.getInt(
                    AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT,
                    minHeight
            );

    // The max values never fall below the min values, which keeps each pair consistent. Example:
    // min 250 × 155 with no max keys gives both versions 250 × 155.
    maxWidth =
            Math.max(
                    minWidth,
                    maxWidth
            );

    maxHeight =
            Math.max(
                    minHeight,
                    maxHeight
            );

    RemoteViews portrait =
            WeatherWidgetProvider.buildWidgetViews(
                    context,
                    appWidgetId,
                    snapshot,
                    staleOrError,
                    minWidth,
                    maxHeight
            );

    RemoteViews landscape =
            WeatherWidgetProvider.buildWidgetViews(
                    context,
                    appWidgetId,
                    snapshot,
                    staleOrError,
                    maxWidth,
                    minHeight
            );

    // The RemoteViews(landscape, portrait) constructor lets the launcher switch versions on
    // rotation without a new update.
    RemoteViews combined =
            new RemoteViews(
                    landscape,
                    portrait
            );

    widgetManager.updateAppWidget(
            appWidgetId,
            combined
    );
}

/**
 * Renders one complete widget for a given size from a snapshot. Base views and the size layout
 * come first, then all texts, the hourly and rain rows, the view-mode adjustments and the click
 * intents. The day or night colour scheme comes last, so it overrides colours set earlier.
 */
public static RemoteViews buildWidgetViews(
        Context context,
        int appWidgetId,
        WeatherSnapshot snapshot,
        boolean staleOrError,
        int widgetWidth,
        int widgetHeight
) {
    String[] hourTimes =
            snapshot.hourlyTimes;

    double[] min =
            snapshot.minimum;

    double[] max =
            snapshot.maximum;

    int warningLevel =
            snapshot.warningLevel;

    String warning =
            snapshot.warningText;

    RemoteViews views =
            createBaseViews(
                    context,
                    appWidgetId
            );

    applySizeLayout(
            context,
            views,
            widgetWidth,
            widgetHeight
    );

    int code = snapshot.code;
    double feel = snapshot.apparentTemperature;
    double temp = snapshot.temperature;
    double[] rain90 = snapshot.rain90;
    String[] dates = snapshot.dates;
    int isDay = snapshot.isDay;
    long rainStartAtUtc = snapshot.rainStartAt;

    WeatherWidgetProvider.drawSceneBackground(
            context,
            views,
            code,
            isDay,
            widgetWidth,
            widgetHeight
    );

    views.setTextViewText(
            R.id.widget_weather_place,
            snapshot.place
    );

    long sourceAt =
            snapshot.sourceAt;

    String[] sunrise =
            snapshot.sunrise;

    String[] sunset =
            snapshot.sunset;

    // Within 30 minutes of sunrise or sunset the sky counts as twilight.
    boolean atTwilight;

    // Both times are parsed as Berlin local time in the forecast's minute format, and a missing or
    // malformed time lands in the catch and disables twilight. Example: a sunset at 21:30 with
    // sourceAt at 21:10 is 20 minutes away, so clear sky gets the twilight icon.
    try {
        SimpleDateFormat sunFormat =
                new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm",
                        Locale.GERMANY
                );

        sunFormat.setTimeZone(
                TimeZone.getTimeZone(
                        "Europe/Berlin"
                )
        );

        long sunriseAt =
                sunFormat.parse(sunrise[0]).getTime();

        long sunsetAt =
                sunFormat.parse(sunset[0]).getTime();

        atTwilight =
                Math.abs(sourceAt - sunriseAt) <= 30 * 60 * 1000L
                        || Math.abs(sourceAt - sunsetAt) <= 30 * 60 * 1000L;
    } catch (Exception e) {
        atTwilight = false;
    }

    views.setTextViewText(
            R.id.widget_weather_emoji,
            weatherEmoji(
                    snapshot.code,
                    isDay,
                    atTwilight
            )
    );

    // Formatted with Locale.GERMANY, so 12.34 shows as 12,3 °C with a decimal comma.
    views.setTextViewText(
            R.id.widget_temperature,
            String.format(
                    Locale.GERMANY,
                    "%.1f °C",
                    temp
            )
    );

    views.setTextViewText(
            R.id.widget_temperature_forecast,
            String.format(
                    Locale.GERMANY,
                    "%.0f°",
                    temp
            )
    );

    views.setTextViewText(
            R.id.widget_weather_description,
            weatherDescription(
                    snapshot.code,
                    snapshot.isDay,
                    snapshot.temperature,
                    atTwilight,
                    snapshot.sourceAt
            )
    );

    long currentTimeMs =
            System.currentTimeMillis();

    // Data counts as fresh when sourceAt lies within 45 minutes of now. Freshness drives the live
    // styling, the warning text and the rain outlook below.
    boolean freshEnough =
            DateUtils.isWithin(
                    sourceAt,
                    currentTimeMs,
                    45 * 60 * 1000L
            );

    SimpleDateFormat sourceTime =
            new SimpleDateFormat(
                    "dd.MM. HH:mm",
                    Locale.GERMANY
            );

    sourceTime.setTimeZone(
            TimeZone.getTimeZone(
                    "Europe/Berlin"
            )
    );

    // A sourceAt of 0 means the source time is unknown.
    String sourceLine =
            sourceAt > 0
                    ? "Stand " + sourceTime.format(
                    new Date(sourceAt)
            )
                    : "Quellzeit unbekannt";

    views.setTextViewText(
            R.id.widget_source_time,
            sourceLine
    );

    int
            displaySizeClass =
            FailureFactory.sizeClass(
                    widgetWidth,
                    widgetHeight,
                    context.getResources()
                            .getConfiguration()
                            .fontScale
            );

    // Compact widgets (size class 0) put the date and the time on separate lines. The full text is
    // kept as the content description for screen readers.
    if (
            displaySizeClass
                    == 0
                    && sourceAt > 0) {
        SimpleDateFormat compactTime =
                new SimpleDateFormat(
                        "dd.MM.\nHH:mm",
                        Locale.GERMANY
                );

        compactTime.setTimeZone(
                TimeZone.getTimeZone(
                        "Europe/Berlin"
                )
        );

        views.setTextViewText(
                R.id.widget_source_time,
                compactTime.format(
                        new Date(sourceAt)
                )
        );

        views.setContentDescription(
                R.id.widget_source_time,
                "Datenstand "
                        + sourceTime.format(
                        new Date(sourceAt)
                )
        );
    }

    // Precedence: unknown time first, then a failed fetch, then data older than 45 minutes,
    // otherwise the normal schedule note.
    String updateInfo;
    if (sourceAt <= 0) {
        updateInfo = "Datenstand unbekannt";
    } else if (staleOrError) {
        updateInfo =
                "Abruf fehlgeschlagen · alter Stand";
    } else if (!DateUtils.isWithin(
            sourceAt,
            currentTimeMs,
            45 * 60 * 1000L
    )) {
        updateInfo = "Daten veraltet · ↻ aktualisieren";
    } else {
        updateInfo = "Automatisch · ca. alle 15 Min.";
    }

    views.setTextViewText(
            R.id.widget_updated_text,
            updateInfo
    );

    // Live means fresh with no failed fetch; in that case the status line is hidden.
    boolean liveData =
            freshEnough && !staleOrError;

    views.setViewVisibility(
            R.id.widget_updated_text,
            liveData
                    ? View.GONE
                    : View.VISIBLE
    );

    views.setTextColor(
            R.id.widget_updated_text,
            liveData
                    ? Color.rgb(37, 77, 100)
                    : Color.rgb(117, 68, 12)
    );

    // The age timer needs a source time in the past, since a future time would start it below
    // zero.
    boolean canUseDataAgeTimer =
            sourceAt > 0
                    && sourceAt <= currentTimeMs;

    if (canUseDataAgeTimer) {
        long sourceAgeMs =
                currentTimeMs
                        - sourceAt;

        // Chronometer bases use elapsedRealtime, so the wall-clock age is subtracted from it.
        // Example: data 12 minutes old gives a base 720,000 ms back, and the timer starts at 12:00
        // and keeps counting without further updates.
        long timerBase =
                SystemClock.elapsedRealtime()
                        - sourceAgeMs;

        views.setChronometer(
                R.id.widget_data_age,
                timerBase,
                "Datenalter %s",
                true
        );
        views.setViewVisibility(
                R.id.widget_data_age,
                View.VISIBLE
        );
    } else {
        views.setViewVisibility(
                R.id.widget_data_age,
                View.GONE
        );
    }

    // NaN values in this and the following lines print as dashes instead of a number.
    String feelLine = Double.isNaN(feel)
            ? "Gefühlt -- °C"
            : String.format(
            Locale.GERMANY,
            "Gefühlt %.1f °C",
            feel
    );

    views.setTextViewText(
            R.id.widget_weather_feel,
            feelLine
    );

    double windDir = snapshot.windDirection;
    double wind = snapshot.windSpeed;
    double gusts = snapshot.gusts;

    String[] directions = new String[]{"N", "NO", "O", "SO", "S", "SW", "W", "NW"};
    String[] arrows = new String[]{"↓", "↙", "←", "↖", "↑", "↗", "→", "↘"};

    // Uses 45° sectors: the angle is taken modulo 360, divided by 45 and rounded, and % 8 folds
    // the rounded 8 back to north. Example: 350° gives 7.78, which rounds to 8 and becomes 0, so N
    // with ↓. 200° gives 4, so S with ↑.
    String direction = Double.isNaN(windDir)
            ? "-"
            : directions[
            (int) Math.round(
                    (windDir % 360) / 45.0
            ) % 8
            ];

    String arrow = Double.isNaN(windDir)
            ? "→"
            : arrows[
            (int) Math.round(
                    (windDir % 360) / 45.0
            ) % 8
            ];

    String windAverage = Double.isNaN(wind)
            ? "--"
            : String.format(
            Locale.GERMANY,
            "%.0f",
            wind
    );

    String gustLine = Double.isNaN(gusts)
            ? "--"
            : String.format(
            Locale.GERMANY,
            "%.0f",
            gusts
    );

    String windLine =
            arrow
                    + " "
                    + direction
                    + " "
                    + windAverage
                    + " km/h"
                    + " · Böen "
                    + gustLine
                    + " km/h";

    views.setTextViewText(
            R.id.widget_weather_wind,
            windLine
    );

    StringBuilder environment =
            new StringBuilder();

    // The snapshot's uvIndexMax field holds the hourly value that fetchWeather picked for the
    // current hour.
    double currentUv =
            snapshot.uvIndexMax;

    String displayedUv;

    // Night overrides any stored value. Otherwise the bands end below 3, 6, 8 and 11, then
    // extreme. Example: 6.4 gives hoch.
    if (isDay == 0) {
        displayedUv =
                "UV 0.0 · nachts keine Belastung";
    } else if (Double.isNaN(currentUv)) {
        displayedUv = "UV --";
    } else {
        String uvLevel =
                currentUv < 3
                        ? "gering"
                        : currentUv < 6
                        ? "mäßig"
                        : currentUv < 8
                        ? "hoch"
                        : currentUv < 11
                        ? "sehr hoch"
                        : "extrem";

        displayedUv =
                String.format(
                        Locale.GERMANY,
                        "UV %.1f · %s",
                        currentUv,
                        uvLevel
                );
    }

    environment.append(displayedUv);

    // UV and pollen share widget_uv_text on two lines; widget_pollen_text itself is hidden below.
    environment.append("\n").append(snapshot.pollenText);

    views.setTextViewText(
            R.id.widget_uv_text,
            environment.toString()
    );

    // Stale data replaces the warning with a hint to open the app, since the stored warning may no
    // longer apply.
    views.setTextViewText(
            R.id.widget_warning_text,
            liveData
                    ? warning
                    : "DWD: gespeicherter Stand · App öffnen"
    );

    // For a widget with its own place, fetchWeather uses the app-wide warning topic when that
    // preference is set, so this line is labelled as the app's warning location.
    if (!PlaceStore.forWidget(context, appWidgetId).usesAppLocation) {
        views.setTextViewText(
                R.id.widget_warning_text,
                "App-Warnort: " + (liveData ? warning : "gespeicherter Warnstand")
        );
    }

    // The warning line disappears only when live data reports level 0. Stale data always shows it,
    // in the neutral colour of level -1.
    boolean emptyWarning =
            warningLevel == 0 && liveData;

    views.setViewVisibility(
            R.id.widget_warning_text,
            emptyWarning
                    ? View.GONE
                    : View.VISIBLE
    );

    views.setTextColor(
            R.id.widget_warning_text,
            WeatherWidgetProvider.levelColor(
                    liveData
                            ? warningLevel
                            : -1
            )
    );

    views.setViewVisibility(
            R.id.widget_pollen_text,
            View.GONE
    );

    double humidity = snapshot.humidity;
    double dew = snapshot.dewPoint;

    // Humidity prints without decimals and the dew point with one, both with German formatting.
    String humidityText =
            Double.isNaN(humidity)
                    ? "--"
                    : String.format(
                    Locale.GERMANY,
                    "%.0f",
                    humidity
            );

    views.setTextViewText(
            R.id.widget_humidity_dew,

            "Feuchte "
                    + humidityText
                    + " % · Taupunkt "
                    + (Double.isNaN(dew)
                    ? "--"
                    : String.format(
                    Locale.GERMANY,
                    "%.1f",
                    dew
            ))
                    + " °C"
    );

    // Only today's sunrise and sunset are shown, cut to HH:mm by extractClockTime.
    views.setTextViewText(
            R.id.widget_day_times,

            "↑ "
                    + extractClockTime(
                    0,
                    sunrise
            )

                    + "  ↓ "
                    + extractClockTime(
                    0,
                    sunset
            )
    );

    SimpleDateFormat envDateFormat =
            new SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.ROOT
            );

    envDateFormat.setTimeZone(
            TimeZone.getTimeZone(
                    "Europe/Berlin"
            )
    );

    // Today's Berlin date is compared with dates[0]. If the cached forecast starts on another day,
    // the day summary says so instead of showing old highs and lows.
    String envTodayDate =
            envDateFormat.format(
                    new Date()
            );

    String environmentTitle =
            !envTodayDate.equals(
                    dates[0]
            )

                    ? "Tageswerte nicht aktuell verfügbar"

                    : "Heute  ↑ "

                    + (
                    Double.isNaN(max[0])
                            ? "–"

                            : String.format(
                            Locale.GERMANY,
                            "%.0f°",
                            max[0]
                    )
            )

                    + "  ↓ "

                    + (
                    Double.isNaN(min[0])
                            ? "–"

                            : String.format(
                            Locale.GERMANY,
                            "%.0f°",
                            min[0]
                    )
            );

    views.setTextViewText(
            R.id.widget_weather_date,
            environmentTitle
    );

    // The three day columns are filled here and again in applyDailyDetails, which may replace
    // their value text in the rich layout.
    applyDayColumn(
            views,
            R.id.widget_day1,
            R.id.widget_day_temp1,
            snapshot,
            0
    );

    applyDayColumn(
            views,
            R.id.widget_day2,
            R.id.widget_day_temp2,
            snapshot,
            1
    );

    applyDayColumn(
            views,
            R.id.widget_day3,
            R.id.widget_day_temp3,
            snapshot,
            2
    );

    int[] hourTimeIds =
            new int[]{
        R.id.widget_time1,
                R.id.widget_time2,
                R.id.widget_time3,
                R.id.widget_time4,
                R.id.widget_time5,
                R.id.widget_time6
    };

    int[] hourTempIds =
            new int[]{
        R.id.widget_temp1,
                R.id.widget_temp2,
                R.id.widget_temp3,
                R.id.widget_temp4,
                R.id.widget_temp5,
                R.id.widget_temp6
    };

    // Fills six hourly columns. An hour whose parsed start lies before now shows dashes rather
    // than an old value.
    for (int i = 0; i < 6; i++) {
        int timeId = hourTimeIds[i];
        int tempId = hourTempIds[i];

        double[] hourRain =
                snapshot.hourlyRain;

        double[] hourTemps =
                snapshot.hourlyTemperatures;

        long targetUtc =
                DateUtils.parseTime(
                        hourTimes[i]
                );

        boolean elapsedHour =
                targetUtc
                        < System.currentTimeMillis();

        if (elapsedHour) {
            views.setTextViewText(
                    timeId,
                    "–"
            );

            views.setTextViewText(
                    tempId,
                    "–"
            );

            continue;
        }

        String clock =
                extractClockTime(
                        i,
                        hourTimes
                );

        String hourlyTemp =
                Double.isNaN(
                        hourTemps[i]
                )
                        ? "--"
                        : String.format(
                        Locale.GERMANY,
                        "%.0f",
                        hourTemps[i]
                );

        String rainPercent =
                Double.isNaN(
                        hourRain[i]
                )
                        ? "--"
                        : String.format(
                        Locale.GERMANY,
                        "%.0f",
                        hourRain[i]
                );

        views.setTextViewText(
                timeId,
                clock
        );

        // Each column stacks the icon, the temperature and the rain probability on three lines.
        views.setTextViewText(
                tempId,
                weatherEmoji(
                        snapshot.hourlyCodes[i],
                        snapshot.hourlyIsDay[i],
                        false
                )
                        + "\n"
                        + hourlyTemp
                        + "°\n"
                        + rainPercent
                        + " %"
        );
    }

    int[] rainValueIds =
            new int[]{
        R.id.widget_rain_1,
                R.id.widget_rain_2,
                R.id.widget_rain_3,
                R.id.widget_rain_4,
                R.id.widget_rain_5,
                R.id.widget_rain_6
    };

    // Skip 15-minute slots that already lie in the past.
    int rainFutureStartIndex = 0;
    // Example: with rainStartAtUtc at 12:10 and now at 12:20, the index becomes 1, because 12:10
    // has begun and 12:25 has not. The outlook then starts at the second stored slot.
    while (
            rainFutureStartIndex
                    < 6
                    && rainStartAtUtc
                    + rainFutureStartIndex
                    * 15
                    * 60
                    * 1000L
                    <= currentTimeMs
    ) {
        rainFutureStartIndex++;
    }

    // The outlook needs live data, a found window (rainStartAtUtc above 0), at least one future
    // slot, and that slot starting within 15 minutes of now. With index 1 above, 12:25 falls
    // before 12:35, so the row is shown.
    boolean rainNext90Available =
            !staleOrError
                    &&
                    freshEnough
                    &&
                    rainFutureStartIndex
                            < 6
                    &&
                    rainStartAtUtc
                            > 0L
                    &&
                    rainStartAtUtc
                            + rainFutureStartIndex
                            * 15
                            * 60
                            * 1000L
                            <=
                            currentTimeMs
                                    + 15
                                    * 60
                                    * 1000L;

    String rainForecastTitle =
            rainNext90Available
                    ? RainForecast.describeDryWindow(
                    rainStartAtUtc,
                    rain90,
                    currentTimeMs
            )
                    : "";

    // When describeDryWindow returns an empty string, the title names the start of the sixth slot,
    // 75 minutes after the first. Otherwise it leads with the dry period it describes.
    String rainForecastText =
            !rainNext90Available
                    ? "Regenausblick nicht aktuell verfügbar"
                    : rainForecastTitle.isEmpty()
                    ? "Bis "
                    + RainForecast.formatClock(
                    rainStartAtUtc
                            + 75
                            * 60
                            * 1000L
            )
                    + " · mm je 15 Min."
                    : "Eher trocken: "
                    + rainForecastTitle
                    + " · mm/15 Min.";

    views.setTextViewText(
            R.id.widget_rain_title,
            rainForecastText
    );

    // Displayed values shift left by the skipped slots, so with index 1 the last box has no data
    // and shows a dash. Amounts below 0.05 mm print as 0, the others with one decimal, and each
    // box gets its colour from rainColor.
    for (int i = 0; i < 6; i++) {
        int displayedIndex =
                i
                        + rainFutureStartIndex;

        double rainAmount =

                !rainNext90Available
                        ||
                        displayedIndex
                                >= 6

                        ? Double.NaN

                        : rain90[
                        displayedIndex
                        ];

        String rainDisplay =

                Double.isNaN(
                        rainAmount
                )

                        ? "–"

                        :
                        rainAmount < 0.05

                                ? "0"

                                : String.format(

                                Locale.GERMANY,

                                "%.1f",

                                rainAmount
                        );

        views.setTextViewText(
                rainValueIds[i],
                rainDisplay
        );

        views.setInt(

                rainValueIds[i],

                "setBackgroundColor",

                WeatherWidgetProvider.rainColor(
                        rainAmount
                )
        );
    }

    // The view mode is applied after all texts, so its visibility choices override those from
    // applySizeLayout.
    int rainViewMode =
            WidgetPrefs.getViewMode(
                    context,
                    appWidgetId
            );

    applyLayoutVisibility(
            context,
            views,
            rainViewMode,
            widgetWidth,
            widgetHeight
    );

    int detailViewMode =
            WidgetPrefs.getViewMode(
                    context,
                    appWidgetId
            );

    applyDailyDetails(
            context,
            views,
            snapshot,
            detailViewMode,
            widgetWidth,
            widgetHeight
    );

    PlaceStore widgetPlace =
            PlaceStore.forWidget(
                    context,
                    appWidgetId
            );

    Intent rainIntent =
            new Intent(
                    context,
                    MainActivity.class
            )
                    .putExtra(
                            "rain_widget_id",
                            appWidgetId
                    )
                    .setData(
                            Uri.parse(
                                    RAIN_URI_PREFIX
                                            + appWidgetId
                            )
                    );

    // The request code is the widget id and the data URI is per widget, so each widget keeps its
    // own rain intent.
    PendingIntent rainPendingIntent =
            PendingIntent.getActivity(

                    context,

                    appWidgetId,

                    rainIntent,

                    PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE
            );

    views.setOnClickPendingIntent(

            R.id.widget_rain_title,

            rainPendingIntent
    );

    views.setOnClickPendingIntent(

            R.id.widget_rain_action,

            rainPendingIntent
    );

    int[] dayIds =
            new int[]{

                    R.id.widget_day1,

                    R.id.widget_day2,

                    R.id.widget_day3
            };

    int[] dayValueIds =
            new int[]{

                    R.id.widget_day_temp1,

                    R.id.widget_day_temp2,

                    R.id.widget_day_temp3
            };

    // Each day gets its own data URI with its index, so the three PendingIntents stay distinct
    // even with a shared request code. dates[i] goes to the day screen.
    for (int i = 0; i < dayIds.length; i++) {

        Intent dayIntent =
                WeatherDayActivity.createIntent(
                        context,
                        widgetPlace.name,
                        widgetPlace.latitude,
                        widgetPlace.longitude,
                        dates[i]
                )
                        .setData(
                                Uri.parse(
                                        DAY_URI_PREFIX
                                                + appWidgetId
                                                + "/"
                                                + i
                                )
                        );

        PendingIntent dayPendingIntent =
                PendingIntent.getActivity(

                        context,

                        appWidgetId,

                        dayIntent,

                        PendingIntent.FLAG_UPDATE_CURRENT
                                | PendingIntent.FLAG_IMMUTABLE
                );

        views.setOnClickPendingIntent(
                dayIds[i],
                dayPendingIntent
        );

        views.setOnClickPendingIntent(
                dayValueIds[i],
                dayPendingIntent
        );
    }

    // Night styling follows only the current isDay flag, not the twilight check.
    boolean night =
            isDay == 0;

    views.setInt(

            R.id.widget_hero,

            "setBackgroundResource",

            night
                    ? R.drawable.evw_widget_hero_night

                    : R.drawable.evw_widget_hero
    );

    int[] darkText =
            new int[]{

                    R.id.widget_weather_place,

                    R.id.widget_source_time,

                    R.id.widget_temperature,

                    R.id.widget_temperature_forecast,

                    R.id.widget_weather_description,

                    R.id.widget_data_age,

                    R.id.widget_refresh,

                    R.id.widget_weather_date,

                    R.id.widget_weather_feel,

                    R.id.widget_weather_wind,

                    R.id.widget_uv_text,

                    R.id.widget_pollen_text,

                    R.id.widget_humidity_dew,

                    R.id.widget_day_times,

                    R.id.widget_rain_title,

                    R.id.widget_daily_title,

                    R.id.widget_time1,

                    R.id.widget_time2,

                    R.id.widget_time3,

                    R.id.widget_time4,

                    R.id.widget_time5,

                    R.id.widget_time6,

                    R.id.widget_temp1,

                    R.id.widget_temp2,

                    R.id.widget_temp3,

                    R.id.widget_temp4,

                    R.id.widget_temp5,

                    R.id.widget_temp6,

                    R.id.widget_day1,

                    R.id.widget_day2,

                    R.id.widget_day3,

                    R.id.widget_day_temp1,

                    R.id.widget_day_temp2,

                    R.id.widget_day_temp3
            };

    // Every listed text switches between light text on the night background and dark text on the
    // day background.
    for (int id : darkText) {
        views.setTextColor(

                id,

                night
                        ? 0xFFF4F8FC

                        : 0xFF173B51
        );
    }

    // At night this colour replaces the one chosen from liveData above.
    if (night) {
        views.setTextColor(
                R.id.widget_updated_text,
                0xFFFFD58A
        );
    }

    int[] panels =

            new int[]{

                    R.id.widget_info_panel,
                    R.id.widget_next_hours,
                    R.id.widget_panel1,
                    R.id.widget_panel2,
                    R.id.widget_panel3
            };

    // The info panels and hourly panels swap to their night drawables together with the hero
    // background.
    for (int id : panels) {
        views.setInt(

                id,

                "setBackgroundResource",

                night
                        ? R.drawable.evw_widget_button_night
                        : R.drawable.evw_widget_button
        );
    }

    views.setInt(

            R.id.widget_refresh,

            "setBackgroundResource",

            night
                    ? R.drawable.evw_widget_refresh_night

                    : R.drawable.evw_widget_refresh
    );

    views.setInt(

            R.id.widget_divider,

            "setBackgroundColor",

            night
                    ? 0x40FFFFFF

                    : 0xFF34647B
    );

    return views;
}

/**
 * Applies the per-widget view mode on top of applySizeLayout, so it must run after it. The common
 * settings come first and compact widgets stop there. Mode 1 drops the day trend, UV and
 * environment rows and keeps the rain row only from 250 logical dp. Mode 2 drops the next-hours,
 * divider, rain, UV and environment rows. Any other mode keeps the size-based choices.
 */
public static void applyLayoutVisibility(
        Context context,
        RemoteViews views,
        int mode,
        int width,
        int height
) {
    int sizeClass =
            FailureFactory.sizeClass(
                    width,
                    height,
                    context.getResources()
                            .getConfiguration()
                            .fontScale
            );

    boolean compact =
            sizeClass == 0;

    float fontScale =
            context.getResources()
                    .getConfiguration()
                    .fontScale;

    float logicalHeight =
            height
                    / Math.max(
                    1f,
                    fontScale
            );

    // Day values grow to 18 sp only in mode 2 with at least 300 dp width and 320 logical dp
    // height, the same test that applyDailyDetails uses for its rich text.
    int dayValueSize =
            mode == 2
                    && width
                    >= 300
                    && logicalHeight
                    >= 320
                    ? 18
                    : 12;

    views.setViewVisibility(
            R.id.widget_weather_feel,
            View.VISIBLE
    );
    views.setViewVisibility(
            R.id.widget_weather_wind,
            View.VISIBLE
    );
    views.setViewVisibility(
            R.id.widget_pollen_text,
            View.GONE
    );
    views.setTextViewText(
            R.id.widget_daily_title,
            "3-Tage-Trend · Höchst-/Tiefstwerte"
    );
    for (int id : new int[]{
            R.id.widget_day_temp1,
            R.id.widget_day_temp2,
            R.id.widget_day_temp3
    }) {
        views.setTextViewTextSize(
                id,
                TypedValue.COMPLEX_UNIT_SP,
                dayValueSize
        );
    }

    if (compact) {
        return;
    }

    if (mode == 1) {
        views.setViewVisibility(
                R.id.widget_daily_row,
                View.GONE
        );
        views.setViewVisibility(
                R.id.widget_daily_title,
                View.GONE
        );
        views.setViewVisibility(
                R.id.widget_uv_text,
                View.GONE
        );
        views.setViewVisibility(
                R.id.widget_environment,
                View.GONE
        );
        views.setViewVisibility(
                R.id.widget_rain_title,
                logicalHeight
                        >= 250
                        ? View.VISIBLE
                        : View.GONE
        );
        views.setViewVisibility(
                R.id.widget_rain_action,
                logicalHeight
                        >= 250
                        ? View.VISIBLE
                        : View.GONE
        );
        return;
    }

    if (mode == 2) {
        views.setViewVisibility(
                R.id.widget_next_hours,
                View.GONE
        );
        views.setViewVisibility(
                R.id.widget_divider,
                View.GONE
        );
        views.setViewVisibility(
                R.id.widget_rain_title,
                View.GONE
        );
        views.setViewVisibility(
                R.id.widget_rain_action,
                View.GONE
        );
        views.setViewVisibility(
                R.id.widget_uv_text,
                View.GONE
        );
        views.setViewVisibility(
                R.id.widget_environment,
                View.GONE
        );
    }
}

/**
 * Picks one size for the single-layout states. In landscape it uses the larger width with the min
 * height, otherwise the min width with the larger height, mirroring the pairs that
 * pushWeatherUpdate builds. Missing options default to 250 × 155.
 */
public static void applySizeFromOptions(
        Context context,
        AppWidgetManager widgetManager,
        int appWidgetId,
        RemoteViews views
) {
    Bundle options =
            widgetManager.getAppWidgetOptions(
                    appWidgetId
            );

    int width =
            options.getInt(
                    AppWidgetManager
                            .OPTION_APPWIDGET_MIN_WIDTH,
                    250
            );

    int height =
            options.getInt(
                    AppWidgetManager
                            .OPTION_APPWIDGET_MIN_HEIGHT,
                    155
            );

    boolean landscape =
            context.getResources()
                    .getConfiguration()
                    .orientation
                    == Configuration.ORIENTATION_LANDSCAPE;

    if (landscape) {
        width =
                Math.max(
                        width,
                        options.getInt(
                                AppWidgetManager
                                        .OPTION_APPWIDGET_MAX_WIDTH,
                                width
                        )
                );
    } else {
        height =
                Math.max(
                        height,
                        options.getInt(
                                AppWidgetManager
                                        .OPTION_APPWIDGET_MAX_HEIGHT,
                                height
                        )
                );
    }

    applySizeLayout(
            context,
            views,
            width,
            height
    );
}

/**
 * Refills the three day columns. In the rich layout it rewrites each value as icon, high and low
 * on three lines; otherwise the applyDayColumn text stays.
 */
public static void applyDailyDetails(
        Context context,
        RemoteViews views,
        WeatherSnapshot snapshot,
        int mode,
        int width,
        int height
) {
    int[] dayViews =
            new int[]{
            R.id.widget_day1,
            R.id.widget_day2,
            R.id.widget_day3
    };

    int[] tempViews =
            new int[]{
            R.id.widget_day_temp1,
            R.id.widget_day_temp2,
            R.id.widget_day_temp3
    };

    float logicalHeight =
            height
                    / Math.max(
                    1f,
                    context.getResources()
                            .getConfiguration()
                            .fontScale
            );

    boolean richLayout =
            mode
                    == 2
                    && width
                    >= 300
                    && logicalHeight
                    >= 320;

    for (int i = 0; i < 3; i++) {
        applyDayColumn(
                views,
                dayViews[i],
                tempViews[i],
                snapshot,
                i
        );

        if (richLayout) {
            views.setTextViewText(
                    tempViews[i],
                    weatherEmoji(
                            snapshot.dailyCodes[i],
                            1,
                            false
                    )
                            + "\n"
                            + "↑ "
                            + DateUtils.formatNumber(
                            snapshot.maximum[i],
                            0
                    )
                            + "°\n"
                            + "↓ "
                            + DateUtils.formatNumber(
                            snapshot.minimum[i],
                            0
                    )
                            + "°"
            );
        }
    }
}

/**
 * Maps a weather code to an icon. Clear sky depends on twilight and day, codes 1 and 2 depend on
 * day only, and the other ranges are fixed. Any code outside them, including -1 for missing, gets
 * the thermometer.
 */
public static String weatherEmoji(
        int code,
        int isDay,
        boolean atTwilight
) {
    if (code == 0) {
        if (atTwilight) {
            return "🌅";
        }

        return isDay == 1 ? "☀️" : "🌙";
    }

    if (code == 1 || code == 2) {
        return isDay == 1 ? "🌤️" : "☁️🌙";
    }

    if (code == 3) {
        return "☁️";
    }

    if (code == 45 || code == 48) {
        return "🌫️";
    }

    if (code >= 51 && code <= 57) {
        return "🌦️";
    }

    if (code >= 61 && code <= 67) {
        return "🌧️";
    }

    if (code >= 71 && code <= 77) {
        return "❄️";
    }

    if (code >= 80 && code <= 82) {
        return "🌦️";
    }

    if (code == 85 || code == 86) {
        return "🌨️";
    }

    if (code >= 95 && code <= 99) {
        return "⛈️";
    }

    return "🌡️";
}

/**
 * Renders the settings-screen preview for a chosen place and mode at a fixed 320 × 400 size, from
 * cache only. applySizeLayout runs again after buildWidgetViews and resets the description to the
 * loading text, so the real description is written back afterwards.
 */
public static RemoteViews buildPreviewViews(
        WidgetSettingsActivity activity,
        int appWidgetId,
        int mode,
        PlaceStore selectedPlace
) {
    WeatherSnapshot snapshot =
            loadCachedWeather(
                    activity,
                    selectedPlace
            );

    RemoteViews views;

    if (snapshot != null) {
        views =
                buildWidgetViews(
                        activity,
                        appWidgetId,
                        snapshot,
                        activity.getSharedPreferences(
                                "evw",
                                Context.MODE_PRIVATE
                        ).contains(
                                selectedPlace.prefKey()
                                        + "_error"
                        ),
                        320,
                        400
                );

    } else {
        views =
                createBaseViews(
                        activity,
                        appWidgetId
                );

        views.setTextViewText(
                R.id.widget_weather_place,
                selectedPlace.name
        );

        views.setTextViewText(
                R.id.widget_source_time,
                "Vorschau · noch keine Wetterdaten"
        );

        views.setTextViewText(
                R.id.widget_temperature,
                "– °C"
        );

        views.setTextViewText(
                R.id.widget_temperature_forecast,
                "–°"
        );

        views.setTextViewText(
                R.id.widget_updated_text,
                "Wetterdaten zuerst in der App laden"
        );

        WeatherWidgetProvider.drawSceneBackground(
                activity,
                views,
                -1,
                1,
                250,
                200
        );
    }

    applySizeLayout(
            activity,
            views,
            320,
            400
    );

    if (snapshot != null) {
        views.setTextViewText(
                R.id.widget_weather_description,
                WeatherWidgetProvider.weatherDescription(
                        snapshot.code,
                        snapshot.isDay,
                        snapshot.temperature,
                        false,
                        snapshot.sourceAt
                )
        );
    }
    // Mode visibility and day details come last, so the preview reflects the chosen mode.
    applyLayoutVisibility(
            activity,
            views,
            mode,
            320,
            400
    );
    if (snapshot != null) {
        applyDailyDetails(
                activity,
                views,
                snapshot,
                mode,
                320,
                400
        );
    }
    return views;
}

/**
 * Builds the warning topic from a place name. NFD splits accented letters and the mark removal
 * drops the accents; then the name is lower-cased, ß becomes ss, each run of other characters
 * becomes one underscore, and leading or trailing underscores go. Example: "Groß Ümland" with
 * radius 10 gives warnort_gross_umland_r10. A null name gives warnort__r10.
 */
public static String warningTopicFor(
        int radiusKm,
        String name
) {
    String place =
            Normalizer.normalize(
                            name == null ? "" : name,
                            Normalizer.Form.NFD
                    )
                    .replaceAll(
                            "\\p{M}+",
                            ""
                    )
                    .toLowerCase(
                            Locale.ROOT
                    )
                    .replace("ß", "ss")
                    .replaceAll(
                            "[^a-z0-9]+",
                            "_"
                    )
                    .replaceAll(
                            "^_+|_+$",
                            ""
                    );

    return "warnort_"
            + place
            + "_r"
            + radiusKm;
}

/**
 * Returns the five characters after the T of an ISO-style time, so "…T07:45:30" gives 07:45. An
 * index out of range, a null entry, no T, or fewer than five characters after it give --:--.
 */
public static String extractClockTime(
        int index,
        String[] isoTimes
) {
    if (isoTimes.length <= index || isoTimes[index] == null) {
        return "--:--";
    }

    String iso =
            isoTimes[index];

    int timeSeparator =
            iso.indexOf('T');

    if (timeSeparator < 0
            || iso.length() < timeSeparator + 6) {
        return "--:--";
    }

    return iso.substring(
            timeSeparator + 1,
            timeSeparator + 6
    );
}

/**
 * Colour band per 15-minute amount: NaN grey, below 0.05 mm pale blue, below 0.5 blue, below 2
 * amber, otherwise red. The 0.05 step matches the threshold at which buildWidgetViews prints 0.
 */
public static int rainColor(
        double mm
) {
    if (Double.isNaN(mm)) {
        return Color.rgb(223, 229, 235);
    }

    if (mm < 0.05) {
        return Color.rgb(225, 239, 247);
    }

    if (mm < 0.5) {
        return Color.rgb(162, 216, 240);
    }

    if (mm < 2.0) {
        return Color.rgb(250, 221, 155);
    }

    return Color.rgb(247, 187, 187);
}

/**
 * Performs a blocking GET that expects a JSON object, so it must not run on the main thread. It
 * uses a 10 s connect timeout and a 15 s read timeout, throws for any status outside 200–299, and
 * reads the body as UTF-8. Lines are joined without separators, which JSON parsing tolerates, and
 * the connection is closed in every case.
 */
public static JSONObject fetchJson(
        String url
) throws Exception {
    HttpURLConnection connection =
            (HttpURLConnection)
                    new URL(url).openConnection();

    connection.setConnectTimeout(10_000);
    connection.setReadTimeout(15_000);
    connection.setRequestProperty(
            "Accept",
            "application/json"
    );

    connection.setRequestProperty(
            "User-Agent",
            "ExampleWeather-Android-Widget/1.8.6"
    );

    try {
        int statusCode =
                connection.getResponseCode();

        if (statusCode < 200 || statusCode >= 300) {
            throw new Exception(
                    "HTTP " + statusCode
            );
        }

        StringBuilder body =
                new StringBuilder();

        try (BufferedReader reader =
                     new BufferedReader(
                             new InputStreamReader(
                                     connection.getInputStream(),
                                     StandardCharsets.UTF_8
                             )
                     )) {

            String line;

            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
        }

        return new JSONObject(
                body.toString()
        );

    } finally {
        connection.disconnect();
    }
}

/**
 * JSONObject rejects NaN and infinite doubles, so they are stored as JSON null. loadCachedWeather
 * reads that back as NaN through optDouble.
 */
public static Object toJsonNumber(
        double value
) {
    if (Double.isNaN(value) || Double.isInfinite(value)) {
        return JSONObject.NULL;
    }

    return value;
}

/**
 * Labels a day column Heute or Morgen by comparing Berlin dates, otherwise with the capitalised
 * German short weekday. If the date cannot be parsed, the label stays Tag 3. The value shows the
 * day icon, always in its day variant, with high and low.
 */
public static void applyDayColumn(
        RemoteViews views,
        int labelId,
        int tempId,
        WeatherSnapshot snapshot,
        int index
) {
    String[] dates =
            snapshot.dates;

    double[] min =
            snapshot.minimum;

    double[] max =
            snapshot.maximum;

    String day =
            "Tag 3";

    String dateString =
            dates[index];

    SimpleDateFormat df =
            new SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.ROOT
            );

    df.setTimeZone(
            TimeZone.getTimeZone(
                    "Europe/Berlin"
            )
    );

    String today =
            df.format(new Date());

    if (today.equals(dateString)) {
        day = "Heute";
    } else {
        // Tomorrow is computed in the Berlin calendar, so both comparisons use Berlin dates
        // whatever the device time zone is.
        Calendar tomorrow =
                Calendar.getInstance(
                        TimeZone.getTimeZone(
                                "Europe/Berlin"
                        )
                );

        tomorrow.add(
                Calendar.DAY_OF_YEAR,
                1
        );

        SimpleDateFormat tomorrowFormat =
                new SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.ROOT
                );

        tomorrowFormat.setTimeZone(
                TimeZone.getTimeZone(
                        "Europe/Berlin"
                )
        );

        String tomorrowDate =
                tomorrowFormat.format(
                        tomorrow.getTime()
                );

        if (tomorrowDate.equals(dateString)) {
            day = "Morgen";
        } else {
            try {
                // EEE with Locale.GERMANY gives a short weekday such as "Mi.". Its first letter is
                // upper-cased in case the locale data returns it in lower case.
                SimpleDateFormat in =
                        new SimpleDateFormat(
                                "yyyy-MM-dd",
                                Locale.US
                        );

                Date parsed =
                        in.parse(dateString);

                if (parsed != null) {
                    SimpleDateFormat out =
                            new SimpleDateFormat(
                                    "EEE",
                                    Locale.GERMANY
                            );

                    String weekday = out.format(parsed);

                    day =
                            weekday.substring(0, 1)
                                    .toUpperCase(Locale.GERMANY)
                                    + weekday.substring(1);
                }
            } catch (Exception ignored) {}
        }
    }

    views.setTextViewText(
            labelId,
            day
    );

    // NaN highs or lows print as --.
    String maxText =
            Double.isNaN(max[index])
                    ? "--"
                    : String.format(
                    Locale.GERMANY,
                    "%.0f",
                    max[index]
            );

    String minText =
            Double.isNaN(min[index])
                    ? "--"
                    : String.format(
                    Locale.GERMANY,
                    "%.0f",
                    min[index]
            );

    views.setTextViewText(
            tempId,
            weatherEmoji(
                    snapshot.dailyCodes[index],
                    1,
                    false
            )
                    + "  "
                    + maxText
                    + "°"
                    + " / "
                    + minText
                    + "°"
    );
}

/**
 * Gives a German description for a weather code. Clear sky is refined by twilight, night
 * temperature and the Berlin-time season of observedAt, and code 1 differs by day and night. The
 * other codes map by range, and unknown codes give Wechselhaft. A sourceAt of 0 lands in month 1
 * and so counts as winter.
 */
public static String weatherDescription(
        int code,
        int isDay,
        double temp,
        boolean atTwilight,
        long observedAt
) {
    Calendar calendar =
            Calendar.getInstance(
                    TimeZone.getTimeZone(
                            "Europe/Berlin"
                    )
            );

    calendar.setTimeInMillis(
            observedAt
    );

    int month =
            calendar.get(
                    Calendar.MONTH
            ) + 1;

    boolean
            spring =
            month >= 3
                    && month <= 5;

    boolean
            summer =
            month >= 6
                    && month <= 8;

    boolean
            autumn =
            month >= 9
                    && month <= 11;

    boolean
            winter =
            month == 12
                    || month <= 2;

    if (code == 0) {
        if (atTwilight) {
            return "Klar in der Dämmerung";
        }

        // At night, frost wins first, then summer nights from 20°, then nights of 5° or below
        // outside summer. Example: 3° in October gives Klar und kühl.
        if (isDay == 0) {
            if (temp <= 0) {
                return "Klar und frostig";
            }

            if (
                    summer && temp >= 20
            ) {
                return "Klare, warme Nacht";
            }

            if (
                    !summer && temp <= 5
            ) {
                return "Klar und kühl";
            }

            return "Klar";
        }

        // By day the first matching season rule wins; spring needs 18° and autumn 16°. Example:
        // code 0 by day in July at 31° gives Sonnig und heiß.
        if (summer && temp >= 30) {
            return "Sonnig und heiß";
        }

        if (winter && temp <= 3) {
            return "Sonnig und winterlich kühl";
        }

        if (
                spring && temp >= 18
        ) {
            return "Sonnig und frühlingshaft";
        }

        if (
                autumn && temp >= 16
        ) {
            return "Sonnig und herbstlich mild";
        }

        return "Sonnig";
    }

    if (code == 1) {
        return isDay == 1
                ? "Überwiegend sonnig"
                : "Leicht bewölkt";
    }

    if (code == 2) {
        return "Teilweise bewölkt";
    }

    if (code == 3) {
        return "Bewölkt";
    }

    if (
            code == 45
                    || code == 48
    ) {
        return "Nebel";
    }

    if (
            code >= 51
                    && code <= 57
    ) {
        return "Nieselregen";
    }

    if (
            code >= 61
                    && code <= 67
    ) {
        return "Regen";
    }

    if (
            code >= 71
                    && code <= 77
    ) {
        return "Schnee";
    }

    if (
            code >= 80
                    && code <= 82
    ) {
        return "Regenschauer";
    }

    if (
            code == 85
                    || code == 86
    ) {
        return "Schneeschauer";
    }

    if (
            code >= 95
                    && code <= 99
    ) {
        return "Gewitter";
    }

    return "Wechselhaft";
}

/**
 * Text colour per warning level: a negative level means unknown or stale, 0 no warning, and 1 to 3
 * increasingly red shades. Any higher level gets the purple shade.
 */
public static int levelColor(
        int level
) {
    if (level < 0) {
        return Color.rgb(71, 88, 104);
    }

    if (level == 0) {
        return Color.rgb(15, 95, 59);
    }

    if (level == 1) {
        return Color.rgb(110, 75, 0);
    }

    if (level == 2) {
        return Color.rgb(145, 60, 0);
    }

    if (level == 3) {
        return Color.rgb(171, 30, 40);
    }

    return Color.rgb(116, 30, 131);
}

/**
 * Regrades a daily code with the day's sunshine, daylight and precipitation. Out-of-range codes
 * become -1, and unusable numbers or no daylight keep the code. Thunderstorm and snow codes never
 * change. Otherwise at least 0.2 mm of precipitation keeps or forces a rain-type code, and dry
 * days are graded by their share of sunshine.
 */
public static int classifyWeatherCode(
        int code,
        double sunshine,
        double daylight,
        double precipitation
) {
    if (code < 0 || code > 99) {
        return -1;
    }

    if (Double.isInfinite(sunshine)
            || Double.isNaN(sunshine)
            || Double.isInfinite(daylight)
            || Double.isNaN(daylight)
            || Double.isInfinite(precipitation)
            || Double.isNaN(precipitation)
            || daylight <= 0) {
        return code;
    }

    if ((code >= 95 && code <= 99)
            || (code >= 71 && code <= 77)
            || code == 85
            || code == 86) {
        return code;
    }

    // Example: code 3 with 0.5 mm becomes 51, and with 3 mm becomes 61. A code already in 51–67 or
    // 80–82 is kept.
    if (precipitation >= 0.2) {
        if ((code >= 51 && code <= 67)
                || (code >= 80 && code <= 82)) {
            return code;
        }

        return precipitation < 1 ? 51 : 61;
    }

    double sunshineShare =
            daylight > 0
                    ? sunshine / daylight
                    : 0;

    // Fog stays fog unless the day was reasonably sunny.
    if ((code == 45
            || code == 48)
            && sunshineShare < 0.2) {
        return code;
    }

    // Share thresholds: 0.65 and up is clear, 0.35 mostly clear, 0.15 partly cloudy, and anything
    // lower overcast. Example: 30,000 s of sunshine in 40,000 s of daylight is a share of 0.75, so
    // code 0.
    if (sunshineShare >= 0.65) {
        return 0;
    }

    if (sunshineShare >= 0.35) {
        return 1;
    }

    if (sunshineShare >= 0.15) {
        return 2;
    }

    return 3;
}

/**
 * Starts every full render. It picks the layout, fills all value fields with dashes, resets the
 * rain boxes and wires the click targets. The card opens the day screen, the place name opens the
 * widget settings, the status and warning lines open the main screen with a flag, and the refresh
 * button sends ACTION_REFRESH back to this provider.
 */
public static RemoteViews createBaseViews(
        Context context,
        int appWidgetId
) {
    String animationBlockReason =
            animationBlockReason(
                    context
            );

    boolean animatedLayout =
            context
                    .getSharedPreferences(
                            "evw",
                            Context.MODE_PRIVATE
                    )
                    .getBoolean(
                            "widget_animation_layout",
                            false
                    );

    // The static layout is forced whenever animationBlockReason is non-empty. Otherwise the
    // animated layout is used only when widget_animation_layout is set.
    RemoteViews views =
            new RemoteViews(
                    context.getPackageName(),
                    !animationBlockReason.isEmpty()
                            ? R.layout.evw_widget_static
                            : animatedLayout
                            ? R.layout.evw_widget_animated
                            : R.layout.evw_widget_layout
            );

    int[] dashes =
            new int[]{
            R.id.widget_weather_feel,
            R.id.widget_weather_wind,
            R.id.widget_humidity_dew,
            R.id.widget_day_times,
            R.id.widget_weather_date,
            R.id.widget_day1,
            R.id.widget_day2,
            R.id.widget_day3,
            R.id.widget_day_temp1,
            R.id.widget_day_temp2,
            R.id.widget_day_temp3,
            R.id.widget_time1,
            R.id.widget_time2,
            R.id.widget_time3,
            R.id.widget_time4,
            R.id.widget_time5,
            R.id.widget_time6,
            R.id.widget_temp1,
            R.id.widget_temp2,
            R.id.widget_temp3,
            R.id.widget_temp4,
            R.id.widget_temp5,
            R.id.widget_temp6
    };

    for (int id : dashes) {
        views.setTextViewText(id, "–");
    }

    // The rain boxes start as dashes with the NaN colour, so a widget without a rain window looks
    // the same in every state.
    views.setTextViewText(
            R.id.widget_rain_title,
            "Regenausblick nicht verfügbar"
    );

    int[] rainBars =
            new int[]{
            R.id.widget_rain_1,
            R.id.widget_rain_2,
            R.id.widget_rain_3,
            R.id.widget_rain_4,
            R.id.widget_rain_5,
            R.id.widget_rain_6
    };

    for (int id : rainBars) {
        views.setTextViewText(id, "–");

        views.setInt(
                id,
                "setBackgroundColor",
                rainColor(Double.NaN)
        );
    }

    views.setViewVisibility(
            R.id.widget_updated_text,
            View.VISIBLE
    );

    PlaceStore widgetPlace =
            PlaceStore.forWidget(
                    context,
                    appWidgetId
            );

    // Passes no date, unlike the day columns in buildWidgetViews.
    Intent open =
            WeatherDayActivity.createIntent(
                    context,
                    widgetPlace.name,
                    widgetPlace.latitude,
                    widgetPlace.longitude,
                    null
            );

    open.setData(
            Uri.parse(
                    OPEN_URI_PREFIX
                            + appWidgetId
            )
    );

    views.setOnClickPendingIntent(
            R.id.widget_hero,
            PendingIntent.getActivity(
                    context,
                    appWidgetId,
                    open,
                    PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE
            )
    );

    Intent configure =
            new Intent(
                    context,
                    WidgetSettingsActivity.class
            )
                    .putExtra(
                            AppWidgetManager
                                    .EXTRA_APPWIDGET_ID,

                            appWidgetId
                    )
                    .setData(
                            Uri.parse(
                                    CONFIG_URI_PREFIX
                                            + appWidgetId
                            )
                    );

    views.setOnClickPendingIntent(
            R.id.widget_weather_place,
            PendingIntent.getActivity(
                    context,
                    appWidgetId,
                    configure,
                    PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE
            )
    );

    views.setContentDescription(
            R.id.widget_weather_place,
            "Widget-Ansicht auswählen"
    );

    Intent status =
            new Intent(
                    context,
                    MainActivity.class
            )
                    .putExtra(
                            "open_widget_status",
                            true
                    );

    status.setData(
            Uri.parse(
                    STATUS_URI_PREFIX
                            + appWidgetId
            )
    );

    views.setOnClickPendingIntent(
            R.id.widget_updated_text,
            PendingIntent.getActivity(
                    context,
                    appWidgetId,
                    status,
                    PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE
            )
    );

    views.setViewVisibility(
            R.id.widget_data_age,
            View.GONE
    );

    views.setContentDescription(
            R.id.widget_refresh,
            "Wetter aktualisieren"
    );

    Intent warnings =
            new Intent(
                    context,
                    MainActivity.class
            )
                    .putExtra(
                            "open_widget_warnings",
                            true
                    );

    warnings.setData(
            Uri.parse(
                    WARNING_URI_PREFIX
                            + appWidgetId
            )
    );

    views.setOnClickPendingIntent(
            R.id.widget_warning_text,
            PendingIntent.getActivity(
                    context,
                    appWidgetId,
                    warnings,
                    PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE
            )
    );

    // The explicit component and the package keep this broadcast within the app, and the
    // per-widget data URI keeps each widget's PendingIntent separate.
    views.setOnClickPendingIntent(
            R.id.widget_refresh,

            PendingIntent.getBroadcast(
                    context,
                    appWidgetId,
                    new Intent(
                            context,
                            WeatherWidgetProvider.class
                    )
                            .setAction(ACTION_REFRESH)
                            .setPackage(
                                    context.getPackageName()
                            )
                            .setData(
                                    Uri.parse(
                                            "evw://widget/refresh/"
                                                    + appWidgetId
                                    )
                            ),
                    PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE
            )
    );

    return views;
}

/**
 * Returns a German reason why animations are off, or an empty string when they are allowed. It
 * checks, in order, the app setting widget_animation (default on), battery saver, and a system
 * animator duration scale of 0.
 */
public static String animationBlockReason(
        Context context
) {
    SharedPreferences prefs =
            context.getSharedPreferences(
                    "evw",
                    Context.MODE_PRIVATE
            );

    if (!prefs.getBoolean(
            "widget_animation",
            true
    )) {
        return "In der App ausgeschaltet";
    }

    PowerManager power =
            (PowerManager)
                    context.getSystemService(
                            Context.POWER_SERVICE
                    );

    if (power != null && power.isPowerSaveMode()) {
        return "Android-Energiesparmodus ist aktiv";
    }

    float animationScale =
            Settings.Global.getFloat(
                    context.getContentResolver(),
                    Settings.Global.ANIMATOR_DURATION_SCALE,
                    1f
            );

    if (animationScale <= 0f) {
        return "Android-Animationen sind deaktiviert";
    }

    return "";
}

/**
 * Sets the scene's background drawable, then renders up to 12 rounded bitmap frames of a scene
 * picture with a slight drift and puts one frame on each layer view. A scene name outside the
 * known set is logged and leaves the views unchanged. The bitmap size is capped by the display
 * density, by 512 px on the longer side, and by a pixel budget derived from the screen size.
 */
public static void drawSceneBackground(
        Context context,
        RemoteViews views,
        int code,
        int isDay,
        int widgetWidth,
        int widgetHeight
) {
    String scene =
            FailureFactory.sceneName(code);

    int backgroundRes;

    switch (scene) {
        case "sun":
            backgroundRes =
                    isDay == 0
                            ? R.drawable.evw_weather_bg_sun_night

                            : R.drawable.evw_weather_bg_sun;

            break;

        case "partly":
            backgroundRes =
                    isDay == 0
                            ? R.drawable.evw_weather_bg_partial_night

                            : R.drawable.evw_weather_bg_partial;

            break;

        case "cloud":
            backgroundRes =
                    isDay == 0
                            ? R.drawable.evw_weather_bg_cloud_night

                            : R.drawable.evw_weather_bg_cloud;

            break;

        case "rain":
            backgroundRes =
                    isDay == 0
                            ? R.drawable.evw_weather_bg_rain_night

                            : R.drawable.evw_weather_bg_rain;

            break;

        case "storm":
            backgroundRes =
                    isDay == 0
                            ? R.drawable.evw_weather_bg_storm_night

                            : R.drawable.evw_weather_bg_storm;

            break;

        case "snow":
            backgroundRes =
                    isDay == 0
                            ? R.drawable.evw_weather_bg_snow_night

                            : R.drawable.evw_weather_bg_snow;

            break;

        case "fog":
            backgroundRes =
                    isDay == 0
                            ? R.drawable.evw_weather_bg_fog_night

                            : R.drawable.evw_weather_bg_fog;

            break;

        case "unknown":
            backgroundRes =
                    isDay == 0
                            ? R.drawable.evw_weather_bg_unknown_night

                            : R.drawable.evw_weather_bg_unknown;

            break;

        default:
            AppLog.log(
                    "Unknown scene mapping"
            );

            return;
    }

    views.setInt(
            R.id.widget_card_content,
            "setBackgroundResource",
            backgroundRes
    );

    boolean animationsEnabled =
            animationBlockReason(
                    context
            ).isEmpty();

    // 12 frames when animations are allowed, one static frame otherwise.
    int frames =
            animationsEnabled
                    ? 12
                    : 1;

    DisplayMetrics metrics =
            context.getResources()
                    .getDisplayMetrics();

    int screenWidth =
            Math.max(
                    1,
                    metrics.widthPixels
            );

    double budgetPixels =
            (double) Math.max(
                    1,
                    metrics.heightPixels
            )
                    * screenWidth
                    * 1.10d;

    // The pixel budget is shared by all frames, with headroom for both layout variants.
    double pixelsPerBitmap =
            budgetPixels
                    / (frames * 2.0);

    float deviceScaleCap =
            Math.max(
                    0.10f,
                    metrics.density
            );

    double budgetScale =
            Math.sqrt(
                    pixelsPerBitmap
                            / (
                            (double) Math.max(
                                    1,
                                    widgetHeight
                            )
                                    * Math.max(
                                    1,
                                    widgetWidth
                            )
                    )
            );

    // Example: a 1080 × 2400 screen at density 2.75 gives a budget of 2,851,200 px, or 118,800 per
    // bitmap with 12 frames. For 320 × 400 dp the budget scale is about 0.96, the 512 cap 1.28 and
    // the density cap 2.75, so 0.96 wins and each frame is about 308 × 385 px.
    float bitmapScale =
            (float) Math.min(
                    deviceScaleCap,

                    Math.min(
                            512.0
                                    / Math.max(
                                    1,
                                    Math.max(
                                            widgetWidth,
                                            widgetHeight
                                    )
                            ),

                            budgetScale
                    )
            );

    int bitmapWidth =
            Math.max(
                    1,
                    Math.round(
                            widgetWidth
                                    * bitmapScale
                    )
            );

    int bitmapHeight =
            Math.max(
                    1,
                    Math.round(
                            widgetHeight
                                    * bitmapScale
                    )
            );

    int sceneRes;

    // Picks the picture drawn into the frames. The partly scene uses the clear-day picture by day,
    // and cloud, unknown and any other name fall to the cloud pictures.
    switch (scene) {
        case "partly":
            sceneRes =
                    isDay == 0
                            ? R.drawable.evw_weather_cloud_night

                            : R.drawable.evw_weather_clear_day;

            break;

        case "fog":
            sceneRes =
                    isDay == 0
                            ? R.drawable.evw_weather_fog_night

                            : R.drawable.evw_weather_fog_day;

            break;

        case "sun":
            sceneRes =
                    isDay == 0
                            ? R.drawable.evw_weather_clear_night

                            : R.drawable.evw_weather_clear_day;

            break;

        case "rain":
            sceneRes =
                    isDay == 0
                            ? R.drawable.evw_weather_rain_night

                            : R.drawable.evw_weather_rain_day;

            break;

        case "snow":
            sceneRes =
                    isDay == 0
                            ? R.drawable.evw_weather_snow_night

                            : R.drawable.evw_weather_snow_day;

            break;

        case "storm":
            sceneRes =
                    isDay == 0
                            ? R.drawable.evw_weather_storm_night

                            : R.drawable.evw_weather_storm_day;

            break;

        default:
            sceneRes =
                    isDay == 0
                            ? R.drawable.evw_weather_cloud_night

                            : R.drawable.evw_weather_cloud_day;

            break;
    }

    // decodeResource can return null; each frame is then filled with a plain day or night colour.
    Bitmap sourceScene =
            BitmapFactory.decodeResource(
                    context.getResources(),
                    sceneRes
            );

    Bitmap[]
            cachedFrames =
            new Bitmap[frames];

    try {
        for (int frame = 0;
             frame < frames;
             frame++) {
            Bitmap bitmap =
                    Bitmap.createBitmap(
                            bitmapWidth,
                            bitmapHeight,
                            Bitmap.Config.ARGB_8888
                    );

            Canvas canvas =
                    new Canvas(bitmap);

            Path clip =
                    new Path();

            clip.addRoundRect(
                    new RectF(
                            0,
                            0,
                            bitmapWidth,
                            bitmapHeight
                    ),
                    bitmapScale * 24,
                    bitmapScale * 24,
                    Path.Direction.CW
            );

            canvas.clipPath(clip);

            Paint paint =
                    new Paint(
                            Paint.ANTI_ALIAS_FLAG
                                    | Paint.FILTER_BITMAP_FLAG
                    );

            if (sourceScene != null) {
                // Cover scaling fills the whole bitmap and adds 6%, so the image reaches about 3%
                // beyond each edge. That exceeds the largest drift of 1.2% horizontally and 0.8%
                // vertically, so no gap shows.
                float coverScale =
                        Math.max(
                                bitmapWidth
                                        / (float)
                                        sourceScene.getWidth(),

                                bitmapHeight
                                        / (float)
                                        sourceScene.getHeight()
                        ) * 1.06f;

                float drawWidth =
                        sourceScene.getWidth()
                                * coverScale;

                float drawHeight =
                        sourceScene.getHeight()
                                * coverScale;

                // Frame phases step evenly around a full circle, so the sequence closes on itself.
                double animationPhase =
                        frame
                                * Math.PI
                                * 2.0
                                / frames;

                // Each frame shifts the scene slightly along a small ellipse.
                float driftX =
                        animationsEnabled
                                ? (float)
                                Math.cos(
                                        animationPhase
                                )
                                * bitmapWidth
                                * 0.012f
                                : 0f;

                float driftY =
                        animationsEnabled
                                ? (float)
                                Math.sin(
                                        animationPhase
                                )
                                * bitmapHeight
                                * 0.008f
                                : 0f;

                canvas.drawBitmap(
                        sourceScene,
                        null,
                        new RectF(
                                (bitmapWidth
                                        - drawWidth)
                                        / 2f
                                        + driftX,
                                (bitmapHeight
                                        - drawHeight)
                                        / 2f
                                        + driftY,
                                (bitmapWidth
                                        + drawWidth)
                                        / 2f
                                        + driftX,
                                (bitmapHeight
                                        + drawHeight)
                                        / 2f
                                        + driftY
                        ),
                        paint
                );
            } else {
                canvas.drawColor(
                        isDay == 0
                                ? 0xFF081429
                                : 0xFFDCEFFA
                );
            }

            cachedFrames[frame] =
                    bitmap;
        }
    } finally {
        // The source picture is recycled once all frames are drawn, also when drawing throws. The
        // frames themselves stay in use by the views.
        if (sourceScene != null) {
            sourceScene.recycle();
        }
    }

    int[] cloudLayers =
            new int[]{
            R.id.widget_cloud_1,
            R.id.widget_cloud_2,
            R.id.widget_cloud_3,
            R.id.widget_cloud_4,
            R.id.widget_cloud_5,
            R.id.widget_cloud_6,
            R.id.widget_cloud_7,
            R.id.widget_cloud_8,
            R.id.widget_cloud_9,
            R.id.widget_cloud_10,
            R.id.widget_rain_layer,
            R.id.widget_storm_layer
    };

    // Frame n goes into the n-th layer view after its background is cleared. With a single static
    // frame, only widget_cloud_1 receives a bitmap.
    for (int layer = 0;
         layer < frames;
         layer++) {
        views.setInt(
                cloudLayers[layer],
                "setBackgroundResource",
                0
        );

        views.setImageViewBitmap(
                cloudLayers[layer],
                cachedFrames[layer]
        );
    }
}
}
