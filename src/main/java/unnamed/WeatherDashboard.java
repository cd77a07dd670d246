/*
 * Builds a vertical weather home screen from stacked cards and keeps references to every view it
 * later rewrites. The cards cover current conditions, a rest-of-day report, an outdoor planner, a
 * two-hour rain outlook, the next 24 hours, a three-day trend and extra data. The constructor
 * creates all cards once. bindWeather then fills them from a CachedForecast's JSON, and
 * updatePlanning rebuilds the day report and the suggested outdoor windows from weatherData plus
 * the chosen activity and duration. startRefresh hands work to a background thread tagged with
 * refreshToken, and isRequestCurrent drops results once that token or the saved location has moved
 * on. Attaching to a window schedules refreshTask after a minute; detaching cancels it and
 * invalidates any pending refresh.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.dratavio.app.MainActivity;
import de.dratavio.app.WeatherWidgetProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wetter-Startseite mit aktuellem Wetter, Tagesbericht, Outdoor-Planer,
 * Regenplanung, Stundenprognose und 3-Tage-Trend.
 */
public final class WeatherDashboard extends LinearLayout {
    /**
     * Text color for headings and primary values on the white cards; MUTED_COLOR below is the
     * softer shade used for labels, hints and secondary lines.
     */
    public static final int DARK_COLOR = Color.rgb(17, 48, 67);
    public static final int MUTED_COLOR = Color.rgb(70, 95, 111);

    /**
     * Hosting activity, used as the Context for every created view and for preferences, and
     * checked in isRequestCurrent for its finishing or destroyed state.
     */
    public final MainActivity activity;
    public final AppLog appLog;
    public final LinearLayout windowsContainer;
    public final LinearLayout hourlyContainer;
    public final LinearLayout trendContainer;
    public final LinearLayout headerCard;
    public final TextView locationView;
    public final TextView updatedView;
    public final TextView temperatureView;
    public final TextView conditionView;
    public final TextView feelsLikeView;
    public final TextView dayReportView;
    public final TextView windowStatusView;
    public final Button refreshButton;
    public final TextView criteriaView;
    public final TextView rainSummaryView;
    public final TextView rainDetailView;
    public final LinearLayout rainBarsContainer;
    public final TextView extraDataView;
    /**
     * Activity option buttons in the same order as OutdoorSettings.values(3). updatePlanning
     * matches a list position against OutdoorSettings.ordinal of the current choice to decide
     * which one shows the checkmark.
     */
    public final ArrayList activityButtons = new ArrayList();
    /**
     * Duration buttons in creation order: position 0 is the one-hour button and position 1 the
     * two-hour button.
     */
    public final ArrayList durationButtons = new ArrayList();
    /**
     * Runnable posted a minute after attachment and removed again on detachment; what it does when
     * it runs is defined by PeriodicTask.
     */
    public final PeriodicTask refreshTask = new PeriodicTask(1, this);
    /**
     * Generation counter for refreshes. startRefresh increments it and tags its worker with the
     * new value. A location change detected in isRequestCurrent and detachment also increment it,
     * so every older token stops matching. It is volatile so that reads from another thread see
     * the latest increment.
     */
    public volatile long refreshToken;
    /**
     * Forecast last handed to bindWeather, or null after showEmptyState. updatePlanning reads it
     * as the input for both the day report and the outdoor windows.
     */
    public CachedForecast weatherData;
    public String locationName;
    /**
     * Set while a refresh started by startRefresh is in flight. It is cleared on detachment and
     * when isRequestCurrent detects a location change.
     */
    public boolean refreshing;
    public long lastRefreshTime;
    /**
     * Location key captured from ForecastCache at the moment data was bound; showEmptyState resets
     * it to null.
     */
    public String locationKey;

    /**
     * Selected outdoor activity as an OutdoorSettings value. It drives the wind, gust and
     * minimum-temperature limits used in updatePlanning.
     */
    public int outdoorActivity;

    /**
     * Planned outing length in hours, kept at 1 or 2. updatePlanning skips the window search for
     * any other value.
     */
    public int outdoorDuration;

    /**
     * Creates every card once, in display order, because addCard appends each card to this layout.
     * The two MenuClickRunnable arguments are bound to the settings button and the radar button.
     * The stored outdoor choices are read before the planner card is built. updatePlanning runs as
     * soon as the planner views exist, so the checkmarks and criteria line are already correct
     * before any forecast is bound.
     */
    public WeatherDashboard(
            MainActivity activity,
            MenuClickRunnable onSettings,
            MenuClickRunnable onRadar,
            AppLog appLog
    ) {
        super(activity);
        this.activity = activity;
        this.appLog = appLog;

        setOrientation(VERTICAL);

        // The header is the only dark card. bindWeather later replaces its background with a
        // gradient chosen from the current conditions.
        headerCard = addCard(true);
        locationView = addText(
                headerCard,
                LocationPrefs.locationName(activity),
                23,
                Color.WHITE,
                true
        );
        updatedView = addText(
                headerCard,
                "Wetterstand wird geladen …",
                12,
                Color.rgb(210, 234, 245),
                false
        );
        // Placeholder until bindWeather writes the current temperature.
        temperatureView = addText(headerCard, "– °C", 48, Color.WHITE, true);
        conditionView = addText(headerCard, "Dein Wetter heute", 18, Color.WHITE, true);
        feelsLikeView = addText(headerCard, "", 14, Color.rgb(227, 241, 249), false);

        // Stacks the refresh and settings buttons vertically inside the header. The refresh button
        // is kept in a field so refreshes can disable and re-enable it.
        LinearLayout actions = new LinearLayout(activity);
        actions.setOrientation(VERTICAL);
        refreshButton = createActionButton("Aktualisieren", new RefreshPage(2, this));
        actions.addView(refreshButton);
        actions.addView(createActionButton(
                "Wetterort & Einstellungen",
                onSettings
        ));
        headerCard.addView(actions);

        LinearLayout reportCard = addCard(false);
        addText(
                reportCard,
                "DEIN WETTER AUF EINEN BLICK",
                12,
                MUTED_COLOR,
                true
        );
        addText(
                reportCard,
                "Dein restlicher Tag",
                23,
                DARK_COLOR,
                true
        );
        dayReportView = addText(
                reportCard,
                "Tagesbericht wird geladen …",
                16,
                DARK_COLOR,
                false
        );
        addText(
                reportCard,
                "Aus der stündlichen Modellvorhersage · nur kommende Stunden des heutigen Tages.",
                12,
                MUTED_COLOR,
                false
        );

        // Private preference file that is also handed to each selection listener; the outdoor keys
        // read from it here set the initial planner state.
        SharedPreferences outdoorPrefs =
                activity.getSharedPreferences(
                        "evw",
                        Context.MODE_PRIVATE
                );
        // Gespeicherter Index wird auf die drei Aktivitäten begrenzt.
        final int initialOutdoorActivity = outdoorPrefs.getInt(
                "outdoor_activity",
                0
        );
        // Example: a stored value of 7 becomes index 2 and a stored -3 becomes index 0, so even a
        // corrupted preference maps to an index from 0 to 2 before the lookup.
        outdoorActivity = OutdoorSettings.values(3)[
                Math.max(
                        0,
                        Math.min(2, initialOutdoorActivity)
                )
        ];
        // Jeder andere Wert als 2 gilt als 1 Stunde.
        outdoorDuration = outdoorPrefs.getInt("outdoor_duration", 1) == 2 ? 2 : 1;

        LinearLayout planningCard = addCard(false);
        addText(planningCard, "DEIN OUTDOOR-PLANER", 12, MUTED_COLOR, true);
        addText(planningCard, "Wann kann ich raus?", 23, DARK_COLOR, true);
        addText(planningCard, "Aktivität wählen · seitlich wischen", 12, MUTED_COLOR, false);
        LinearLayout activityLine = addHorizontalRow(planningCard);
        // One button per activity type. The type travels to SelectionPressedListener as its second
        // argument, and the trailing 0 marks these buttons, whereas the duration buttons below
        // pass 1.
        for (final int type : OutdoorSettings.values(3)) {
            Button button = createActionButton(
                    OutdoorSettings.label(type),
                    new SelectionPressedListener(
                            this,
                            type,
                            outdoorPrefs,
                            0
                    )
            );
            // A fixed 148 dp width replaces the full-width params set by createActionButton. This
            // lets the buttons sit side by side so the surrounding horizontal scroller can be
            // swiped.
            LinearLayout.LayoutParams buttonParams =
                    new LinearLayout.LayoutParams(dp(148), LayoutParams.WRAP_CONTENT);
            buttonParams.rightMargin = dp(8);
            buttonParams.topMargin = dp(4);
            activityLine.addView(button, buttonParams);
            activityButtons.add(button);
        }
        LinearLayout durationLine = addHorizontalRow(planningCard);
        // Exactly two duration buttons, for 1 and 2 hours. The hour count itself is passed to the
        // listener as the selection.
        for (int hours = 1; hours <= 2; hours++) {
            final int selectedHours = hours;
            Button button = createActionButton(
                    hours == 1 ? "1 Stunde" : "2 Stunden",
                    new SelectionPressedListener(
                            this,
                            selectedHours,
                            outdoorPrefs,
                            1
                    )
            );
            LinearLayout.LayoutParams buttonParams =
                    new LinearLayout.LayoutParams(dp(132), LayoutParams.WRAP_CONTENT);
            buttonParams.rightMargin = dp(8);
            buttonParams.topMargin = dp(8);
            durationLine.addView(button, buttonParams);
            durationButtons.add(button);
        }
        windowStatusView = addText(
                planningCard,
                "Zeitfenster werden geladen …",
                18,
                DARK_COLOR,
                true
        );
        // Emptied and refilled with one card per suggested window each time updatePlanning runs.
        windowsContainer = new LinearLayout(activity);
        windowsContainer.setOrientation(VERTICAL);
        planningCard.addView(windowsContainer);
        // Filled by updatePlanning with the thresholds of the selected activity.
        criteriaView = addText(planningCard, "", 12, MUTED_COLOR, false);
        addText(
                planningCard,
                "Vergleich der nächsten 24 Stunden nach diesen Kriterien. "
                        + "Modellprognose, keine Zusage für trockenes oder sicheres Wetter. "
                        + "Aktuelle Warnungen und das Radar beachten.",
                12,
                MUTED_COLOR,
                false
        );
        // At this point weatherData is still null, so the call mainly sets the button checkmarks,
        // the criteria line and the planner status. It has to come after criteriaView is created,
        // because updatePlanning writes to that view without a null check.
        updatePlanning(System.currentTimeMillis());

        LinearLayout rainCard = addCard(false);
        addText(
                rainCard,
                "REGENPLANUNG · ETWA 2 STUNDEN",
                12,
                MUTED_COLOR,
                true
        );
        rainSummaryView = addText(
                rainCard,
                "Regenplanung wird geladen …",
                21,
                DARK_COLOR,
                true
        );
        rainDetailView = addText(rainCard, "", 14, MUTED_COLOR, false);
        // Receives one bar column per quarter-hour slot from showRainPlan.
        rainBarsContainer = addHorizontalRow(rainCard);
        addText(
                rainCard,
                "Seitlich wischen · Modellprognose · Mengen je 15 Minuten · "
                        + "unter 0,1 mm gilt hier als weitgehend trocken. Zeiten und Mengen können lokal abweichen.",
                12,
                MUTED_COLOR,
                false
        );
        // Runs the onRadar action supplied by the caller, passed through createActionButton like
        // any other action.
        rainCard.addView(createActionButton(
                "Mit dem Radar vergleichen",
                onRadar
        ));

        LinearLayout hourlyCard = addCard(false);
        addText(
                hourlyCard,
                "Deine nächsten 24 Stunden",
                20,
                DARK_COLOR,
                true
        );
        addText(
                hourlyCard,
                "Seitlich wischen · Temperatur, Regenchance & Wind",
                12,
                MUTED_COLOR,
                false
        );
        hourlyCard.addView(createActionButton(
                "Interaktive Wetterkurven öffnen",
                new MenuClickRunnable(activity, 13)
        ));
        // Scrollable row that bindWeather clears and fills with up to 24 hour columns.
        hourlyContainer = addHorizontalRow(hourlyCard);

        LinearLayout trendCard = addCard(false);
        addText(
                trendCard,
                "Der 3-Tage-Trend",
                20,
                DARK_COLOR,
                true
        );
        addText(
                trendCard,
                "Tag antippen für Stundenkurven und Sonnenzeiten",
                12,
                MUTED_COLOR,
                false
        );
        // Vertical list that bindWeather refills with up to three tappable day rows.
        trendContainer = new LinearLayout(activity);
        trendContainer.setOrientation(VERTICAL);
        trendCard.addView(trendContainer);

        LinearLayout extraCard = addCard(false);
        addText(
                extraCard,
                "UV, Pollen & Luft",
                20,
                DARK_COLOR,
                true
        );
        // Within this class, only showEmptyState and startRefresh write this view.
        extraDataView = addText(
                extraCard,
                "Zusatzdaten werden separat geladen …",
                14,
                MUTED_COLOR,
                false
        );
    }

    /**
     * Creates a fresh SimpleDateFormat on each call, because that class is not thread-safe and no
     * instance is shared. The German locale gives German weekday names for patterns such as "EEE,
     * dd.MM.". The zone is fixed to Europe/Berlin regardless of the device setting.
     */
    public static String formatBerlinTime(long timeMillis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.GERMANY);
        format.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        return format.format(new Date(timeMillis));
    }

    /**
     * Maps a weather code to a symbol through FailureFactory.category. Only the "sun" category
     * looks at day, showing a moon when day is 0. Any category not listed here falls back to a
     * dash.
     */
    public static String weatherIcon(int code, int day) {
        switch (FailureFactory.category(code)) {
            case "sun":
                return day == 0 ? "☾" : "☀";
            case "partly": return "⛅";
            case "cloud": return "☁";
            case "fog": return "≋";
            case "rain": return "☂";
            case "snow": return "❄";
            case "storm": return "⚡";
            default: return "–";
        }
    }

    /**
     * Reads source[key][index] as a double. A null source, a missing or non-array key, an index
     * past the end or a non-numeric entry all give NaN, so callers test with Double.isNaN instead
     * of handling exceptions.
     */
    public static double optDoubleAt(
            JSONObject source,
            String key,
            int index
    ) {
        JSONArray values = source == null
                ? null
                : source.optJSONArray(key);
        return values == null
                ? Double.NaN
                : values.optDouble(index, Double.NaN);
    }

    /**
     * Decides whether a finished refresh may still touch the views. An older token, or an activity
     * that is finishing or destroyed, is rejected without side effects. If the saved location key
     * differs from the one the request was made for, the method also increments refreshToken, so
     * any other in-flight result is rejected too. It then resets the screen to the empty state
     * with a prompt to refresh. Because the token is checked first, a stale request never triggers
     * that reset.
     */
    public final boolean isRequestCurrent(long token, String requestedKey) {
        if (token != refreshToken
                || activity.isFinishing()
                || activity.isDestroyed()) {
            return false;
        }
        // Ein zwischenzeitlicher Ortswechsel verwirft das Ergebnis.
        String currentKey = ForecastCache.locationKey(activity);
        // requestedKey must not be null, since equals is called on it.
        if (!requestedKey.equals(currentKey)) {
            refreshToken++;
            refreshing = false;
            showEmptyState();
            refreshButton.setEnabled(true);
            updatedView.setText("Wetterort geändert · bitte aktualisieren");
            return false;
        }
        return true;
    }

    /**
     * Builds a full-width rounded blue button at least 48 dp high with an 8 dp top margin. The
     * action is not set as the click listener directly but wrapped in a ClickRunnable.
     * updatePlanning later overwrites the background of the planner buttons to show which one is
     * selected.
     */
    public final Button createActionButton(
            String label,
            Runnable action
    ) {
        Button button = new Button(activity);
        button.setText(label);
        button.setTextSize(14);
        button.setAllCaps(false);
        button.setTextColor(Color.WHITE);
        button.setBackground(roundedBackground(
                Color.rgb(14, 103, 147),
                12
        ));
        button.setMinHeight(dp(48));
        button.setPadding(dp(12), dp(10), dp(12), dp(10));
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(8);
        button.setLayoutParams(params);
        button.setOnClickListener(
                new ClickRunnable(action, 1)
        );
        return button;
    }

    /**
     * Starts a new refresh generation. The pre-increment gives the worker a token that matches
     * refreshToken only until the next refresh, detachment or location change. The button is
     * disabled and the status lines reset before the thread starts, so the pending state is
     * visible even if the worker finishes quickly. forceRefresh is passed to RefreshThread
     * unchanged.
     */
    public final void startRefresh(boolean forceRefresh) {
        final long token = ++refreshToken;
        refreshing = true;
        refreshButton.setEnabled(false);
        updatedView.setText("Wetterstand wird aktualisiert …");
        extraDataView.setText(
                "Zusatzdaten werden separat geladen …"
        );
        // Each call starts its own thread, so several workers can exist at once; only the one
        // holding the newest token passes the token check in isRequestCurrent.
        Thread worker = new Thread(
                new RefreshThread(this, forceRefresh, token),
                "evw-dashboard"
        );
        worker.start();
    }

    /**
     * Resets to the no-data state. Clearing weatherData and locationKey before calling
     * updatePlanning means the planner sees no forecast, and the rain card shows
     * RainForecast.empty(). The header background and the updated line are not touched here and
     * keep their last content.
     */
    public final void showEmptyState() {
        weatherData = null;
        locationKey = null;
        updatePlanning(System.currentTimeMillis());
        String saved = LocationPrefs.locationName(activity);
        locationView.setText(saved);
        temperatureView.setText("– °C");
        feelsLikeView.setText("");
        conditionView.setText("Wetterdaten nicht verfügbar");
        hourlyContainer.removeAllViews();
        trendContainer.removeAllViews();
        showRainPlan(RainForecast.empty());
        extraDataView.setText("Zusatzdaten derzeit nicht verfügbar.");
    }

    /**
     * Converts density-independent pixels to pixels with rounding. For example, 16 dp at density
     * 2.75 is 44 px, and 3 dp at 1.5 is 4.5, which rounds to 5.
     */
    public final int dp(int value) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(value * density);
    }

    /**
     * Creates a text line, appends it to parent at full width and returns it so callers can keep
     * it for later updates. sizeSp is taken in scaled pixels by setTextSize, and emphasized
     * switches to the default bold typeface.
     */
    public final TextView addText(
            LinearLayout parent,
            String value,
            int sizeSp,
            int color,
            boolean emphasized
    ) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        if (emphasized) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        view.setPadding(0, dp(3), 0, dp(5));
        parent.addView(view, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
        return view;
    }

    /**
     * Fills the cards from one forecast response. The forecast, location name and current location
     * key are stored first, and updatePlanning runs before anything else, so the planner reflects
     * the new data even when the response has no "current" block. In that case the method returns
     * early, and the header, rain, hourly and trend cards keep their previous content. nowMillis
     * is the single reference time for freshness, the rain plan, the hourly filter and the "Heute"
     * label.
     */
    public final void bindWeather(
            CachedForecast forecast,
            String location,
            long nowMillis
    ) {
        this.weatherData = forecast;
        this.locationName = location;
        locationKey = ForecastCache.locationKey(activity);
        updatePlanning(nowMillis);
        JSONObject response = forecast.json;
        JSONObject current = response.optJSONObject("current");
        if (current == null) {
            return;
        }
        long sourceTime = DateUtils.parseTime(current.optString("time"));
        // Data counts as verified only when it did not come from the cache and its source time
        // passes DateUtils.isWithin against now with a 30-minute span. Cached data is therefore
        // never verified and never gets a rain plan.
        boolean isVerifiedToday = !forecast.fromCache
                && DateUtils.isWithin(
                        sourceTime,
                        nowMillis,
                        30L * 60L * 1000L
                );

        locationView.setText(location);
        // Cached data is labelled as stored, network data failing the 30-minute check as outdated,
        // and recent network data gets no prefix. A source time of 0 prints "Quellzeit unbekannt"
        // instead of a date.
        String safeStateLabel = forecast.fromCache
                ? "Gespeicherter Stand · "
                : isVerifiedToday ? "" : "Veralteter Stand · ";
        updatedView.setText(
                LocationPrefs.locationSubtitle(activity) + "\n"
                        + safeStateLabel
                        + "Open-Meteo · "
                        + (sourceTime == 0
                        ? "Quellzeit unbekannt"
                        : formatBerlinTime(sourceTime, "dd.MM. HH:mm"))
        );

        // A missing weather_code becomes -1, and a missing is_day counts as day (1).
        int code = current.optInt("weather_code", -1);
        int day = current.optInt("is_day", 1);
        String category = FailureFactory.category(code);
        int color;
        // Night takes precedence over any category, then sun, then rain or storm, which share one
        // tone. Every other category uses the last color. The chosen color starts a top-left to
        // bottom-right gradient into a fixed dark blue.
        if (day == 0) {
            color = Color.rgb(19, 30, 64);
        } else if (category.equals("sun")) {
            color = Color.rgb(10, 94, 130);
        } else if (category.equals("rain")
                || category.equals("storm")) {
            color = Color.rgb(43, 57, 93);
        } else {
            color = Color.rgb(32, 76, 101);
        }
        GradientDrawable background =
                new GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        new int[] {
                                color,
                                Color.rgb(7, 35, 56)
                        }
                );
        background.setCornerRadius(dp(24));
        headerCard.setBackground(background);

        double temperature = current.optDouble(
                "temperature_2m",
                Double.NaN
        );
        // Eine Nachkommastelle nur für die aktuelle Temperatur.
        temperatureView.setText(
                DateUtils.formatNumber(temperature, 1) + " °C"
        );
        String icon = weatherIcon(code, day);
        String description;
        // Repeats the category lookup done for the icon. As with the icon, only "sun" separates
        // night ("Klar") from day ("Sonnig").
        switch (FailureFactory.category(code)) {
            case "partly":
                description = "Teilweise bewölkt";
                break;
            case "fog":
                description = "Nebel";
                break;
            case "sun":
                description = day == 0 ? "Klar" : "Sonnig";
                break;
            case "rain":
                description = "Regen / Schauer";
                break;
            case "snow":
                description = "Schnee";
                break;
            case "cloud":
                description = "Bewölkt";
                break;
            case "storm":
                description = "Gewitter";
                break;
            default:
                description = "Wetterlage unbekannt";
                break;
        }
        conditionView.setText(
                icon
                        + "  "
                        + description
        );

        JSONObject daily = response.optJSONObject("daily");
        StringBuilder detail = new StringBuilder();
        // Feels-like, humidity, wind and gusts come from the current block. Absent values are read
        // as NaN and handed to DateUtils.formatNumber as they are. Feels-like keeps one decimal,
        // the others none.
        detail.append("Gefühlt ").append(DateUtils.formatNumber(
                current.optDouble(
                        "apparent_temperature",
                        Double.NaN
                ),
                1
        )).append(" °C");
        detail.append("  ·  Feuchte ").append(DateUtils.formatNumber(
                current.optDouble(
                        "relative_humidity_2m",
                        Double.NaN
                ),
                0
        )).append(" %");
        detail.append('\n');
        detail.append("Wind ").append(DateUtils.formatNumber(
                current.optDouble(
                        "wind_speed_10m",
                        Double.NaN
                ),
                0
        )).append(" km/h");
        detail.append("  ·  Böen ").append(DateUtils.formatNumber(
                current.optDouble(
                        "wind_gusts_10m",
                        Double.NaN
                ),
                0
        )).append(" km/h");
        detail.append('\n');
        // Only the first daily sunrise and sunset are used. A missing daily block or array gives
        // parseTime an empty string, and a parsed value of 0 is printed as a dash.
        long sunrise = DateUtils.parseTime(
                daily == null
                        ? ""
                        : daily.optJSONArray(
                        "sunrise"
                ) == null
                        ? ""
                        : daily.optJSONArray("sunrise")
                        .optString(0, "")
        );
        long sunset = DateUtils.parseTime(
                daily == null
                        ? ""
                        : daily.optJSONArray("sunset") == null
                        ? ""
                        : daily.optJSONArray("sunset")
                        .optString(0, "")
        );
        detail.append("Sonne ↑ ").append(
                sunrise == 0
                        ? "–"
                        : RainForecast.formatTime(sunrise)
        );
        detail.append("  ↓ ").append(
                sunset == 0
                        ? "–"
                        : RainForecast.formatTime(sunset)
        );
        feelsLikeView.setText(detail.toString());

        // Copies the quarter-hour times and precipitation amounts into plain arrays. A missing
        // array becomes an empty one. A missing amount inside the array becomes NaN, which the
        // slot check below rejects.
        JSONObject minutely =
                response.optJSONObject("minutely_15");
        JSONArray minuteTimeArray = minutely == null
                ? null
                : minutely.optJSONArray("time");
        JSONArray minutePrecipitationArray =
                minutely == null
                        ? null
                        : minutely.optJSONArray(
                        "precipitation"
                );
        String[] minuteTimes = minuteTimeArray == null
                ? new String[0]
                : new String[minuteTimeArray.length()];
        double[] minutePrecipitation =
                minutePrecipitationArray == null
                        ? new double[0]
                        : new double[
                        minutePrecipitationArray.length()
                        ];
        for (int i = 0; i < minuteTimes.length; i++) {
            minuteTimes[i] =
                    minuteTimeArray.optString(i);
        }
        for (int i = 0;
             i < minutePrecipitation.length;
             i++) {
            minutePrecipitation[i] =
                    minutePrecipitationArray.optDouble(
                            i,
                            Double.NaN
                    );
        }
        RainForecast rainPlan = null;
        // The rain plan needs verified data and time and amount arrays of equal length. If that
        // fails, or fewer than eight future slots exist, it falls back to RainForecast.empty();
        // two missing arrays count as equal but leave no slots.
        if (isVerifiedToday
                && minuteTimes.length
                == minutePrecipitation.length) {
            // Erste Viertelstunde nach dem aktuellen Zeitpunkt suchen.
            int start = 0;
            // Example with now at 14:07 and slots every 15 minutes from 13:00: 13:00 through 14:00
            // are passed over and start lands on 14:15. A slot exactly at now is also passed over.
            while (start < minuteTimes.length
                    && DateUtils.parseTime(minuteTimes[start]) <= nowMillis) {
                start++;
            }
            // Example: with 40 slots and start at 33, only 7 remain, so no plan is built.
            if (start + 8 <= minuteTimes.length) {
                // Acht Viertelstunden ergeben etwa zwei Stunden.
                long[] slotTimes = new long[8];
                double[] slotAmounts = new double[8];
                boolean complete = true;
                for (int slot = 0; slot < 8; slot++) {
                    int index = start + slot;
                    long slotTime = DateUtils.parseTime(minuteTimes[index]);
                    slotTimes[slot] = slotTime;
                    double amount = slotAmounts[slot] = minutePrecipitation[index];
                    // One bad slot rejects the whole plan. That happens if its time did not parse
                    // to a positive value, the first slot lies more than 15 minutes after now,
                    // consecutive slots are not exactly 15 minutes apart, or the amount is NaN,
                    // infinite or negative. Example: slots at 14:15, 14:30 and 14:50 fail at the
                    // third, because the gap is 20 minutes.
                    if (slotTime <= 0L
                            || slot == 0 && slotTime - nowMillis > 900000L
                            || slot > 0 && slotTime - slotTimes[slot - 1] != 900000L
                            || Double.isNaN(amount)
                            || Double.isInfinite(amount)
                            || amount < 0.0) {
                        complete = false;
                        break;
                    }
                }
                if (complete) {
                    double total = 0.0;
                    int firstWetSlot = -1;
                    // Totals the eight amounts and notes the first slot reaching 0.1 mm, the
                    // threshold below which the card calls the period largely dry.
                    for (int slot = 0; slot < 8; slot++) {
                        double amount = slotAmounts[slot];
                        total += amount;
                        if (firstWetSlot < 0 && amount >= 0.1) {
                            firstWetSlot = slot;
                        }
                    }
                    // Each slot time marks the end of its quarter hour, so a wet slot is shown as
                    // the 15 minutes before it, clamped so it never starts before now. Example:
                    // with now at 14:07, a first wet slot at 14:45 gives "14:30–14:45". A wet slot
                    // at 14:15 would start at 14:00, which is clamped to 14:07, giving
                    // "14:07–14:15".
                    String summary = firstWetSlot < 0
                            ? "Voraussichtlich weitgehend trocken"
                            : "Niederschlag möglich "
                            + RainForecast.formatTime(Math.max(
                                    nowMillis,
                                    slotTimes[firstWetSlot] - 900000L
                            ))
                            + "–"
                            + RainForecast.formatTime(slotTimes[firstWetSlot]);
                    // The total covers all eight slots up to the last slot time. For example,
                    // amounts 0, 0, 0.2, 0.4, 0.1, 0, 0, 0 sum to 0.7 and are printed with one
                    // decimal.
                    String amountText = "Bis " + RainForecast.formatTime(slotTimes[7])
                            + ": ca. " + DateUtils.formatNumber(total, 1) + " mm.";
                    // longestDryWindow receives the first slot time, all amounts and now. An empty
                    // result selects the detail line saying no dry period of at least 30 minutes
                    // was found.
                    String dryWindow = RainForecast.longestDryWindow(
                            slotTimes[0],
                            slotAmounts,
                            nowMillis
                    );
                    String detailText = amountText.concat(dryWindow.isEmpty()
                            ? "\nKein trockenes Zeitfenster von mindestens 30 Minuten erkennbar."
                            : "\nLängstes voraussichtlich trockenes Zeitfenster: " + dryWindow + ".");
                    rainPlan = new RainForecast(
                            slotTimes,
                            slotAmounts,
                            summary,
                            detailText
                    );
                }
            }
        }
        if (rainPlan == null) {
            rainPlan = RainForecast.empty();
        }
        showRainPlan(rainPlan);

        // Builds at most 24 columns, one per hourly entry at or after now. Earlier hours are
        // skipped without counting, so the row starts at the first upcoming hour.
        hourlyContainer.removeAllViews();
        JSONObject hourly = response.optJSONObject("hourly");
        JSONArray hourlyTimes = hourly == null
                ? null
                : hourly.optJSONArray("time");
        int shown = 0;
        if (hourlyTimes != null) {
            for (int i = 0;
                 i < hourlyTimes.length() && shown < 24;
                 i++) {
                long hourTime = DateUtils.parseTime(
                        hourlyTimes.optString(i)
                );
                if (hourTime < nowMillis) continue;
                shown++;
                LinearLayout pillar = addHourColumn(
                        hourlyContainer,
                        112
                );
                addText(
                        pillar,
                        RainForecast.formatTime(hourTime),
                        14,
                        MUTED_COLOR,
                        true
                );
                double pillarCodeValue = optDoubleAt(
                        hourly,
                        "weather_code",
                        i
                );
                // A missing code becomes -1. is_day is cast directly, and a NaN cast to int gives
                // 0 in Java, so a missing is_day shows the night icon for clear weather.
                int pillarCode = Double.isNaN(pillarCodeValue)
                        ? -1
                        : (int) pillarCodeValue;
                int pillarDay = (int) optDoubleAt(
                        hourly,
                        "is_day",
                        i
                );
                addText(
                        pillar,
                        weatherIcon(
                                pillarCode,
                                pillarDay
                        ) + " "
                                + DateUtils.formatNumber(
                                optDoubleAt(
                                        hourly,
                                        "temperature_2m",
                                        i
                                ),
                                0
                        )
                                + "°",
                        21,
                        DARK_COLOR,
                        true
                );
                addText(
                        pillar,
                        DateUtils.formatNumber(
                                optDoubleAt(
                                        hourly,
                                        "precipitation_probability",
                                        i
                                ),
                                0
                        ) + " % Regen\n"
                                + DateUtils.formatNumber(
                                optDoubleAt(
                                        hourly,
                                        "wind_speed_10m",
                                        i
                                ),
                                0
                        ) + " km/h",
                        12,
                        MUTED_COLOR,
                        false
                );
            }
        }
        // When no hour qualifies, a single hint line replaces the columns.
        if (shown == 0) {
            addText(
                    hourlyContainer,
                    "Keine kommenden Stunden verfügbar.",
                    14,
                    MUTED_COLOR,
                    false
            );
        }

        // Up to three day rows, one per daily date at index 0 to 2. An index whose date is missing
        // or empty is skipped, which simply shortens the list.
        trendContainer.removeAllViews();
        for (int i = 0; i < 3; i++) {
            JSONArray dates = daily == null
                    ? null
                    : daily.optJSONArray("time");
            String date = dates == null
                    ? ""
                    : dates.optString(i, "");
            if (date.isEmpty()) continue;

            LinearLayout dayRow = new LinearLayout(activity);
            dayRow.setOrientation(VERTICAL);
            dayRow.setPadding(
                    dp(12),
                    dp(8),
                    dp(12),
                    dp(8)
            );
            dayRow.setBackground(roundedBackground(
                    Color.rgb(237, 245, 249),
                    14
            ));
            LinearLayout.LayoutParams rowParams =
                    new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                    );
            rowParams.topMargin = dp(8);
            trendContainer.addView(dayRow, rowParams);
            // Fallback values for the stored coordinates. The listener receives them together with
            // the location name and the date string of this row.
            double fallbackLatitude = LocationPrefs.latitude(
                    activity,
                    52.5215
            );
            double fallbackLongitude = LocationPrefs.longitude(
                    activity,
                    7.3184
            );
            dayRow.setOnClickListener(
                    new WindowClickListener(
                            this,
                            location,
                            fallbackLatitude,
                            fallbackLongitude,
                            date
                    )
            );
            dayRow.setFocusable(true);
            // Today's date in Berlin time is labelled "Heute". Other dates are parsed at noon and
            // formatted as weekday and day, which keeps the parsed instant away from midnight when
            // it is formatted in the Berlin zone. The visible title below makes the same choice.
            dayRow.setContentDescription(
                    (
                            date.equals(
                                    formatBerlinTime(
                                            nowMillis,
                                            "yyyy-MM-dd"
                                    )
                            )
                                    ? "Heute"
                                    : formatBerlinTime(
                                    DateUtils.parseTime(
                                            date + "T12:00"
                                    ),
                                    "EEE, dd.MM."
                            )
                    )
                            + ", Tagesansicht öffnen"
            );
            StringBuilder title = new StringBuilder();
            title.append(
                    date.equals(
                            formatBerlinTime(
                                    nowMillis,
                                    "yyyy-MM-dd"
                            )
                    )
                            ? "Heute"
                            : formatBerlinTime(
                            DateUtils.parseTime(date + "T12:00"),
                            "EEE, dd.MM."
                    )
            );
            title.append("   ");
            double sunshine = optDoubleAt(
                    daily,
                    "sunshine_duration",
                    i
            );
            double daylight = optDoubleAt(
                    daily,
                    "daylight_duration",
                    i
            );
            double dayRainAmount = optDoubleAt(
                    daily,
                    "precipitation_sum",
                    i
            );
            int displayCode;
            // When sunshine, daylight and daily precipitation are all present,
            // WeatherWidgetProvider.classifyWeatherCode derives the displayed code from the raw
            // code and those three values. If any of them is missing, the raw daily code is used.
            // In both cases a missing code becomes -1, and the icon is always drawn in its day
            // form.
            if (Double.isNaN(sunshine)
                    || Double.isNaN(daylight)
                    || Double.isNaN(dayRainAmount)) {
                double dayCodeValue = optDoubleAt(
                        daily,
                        "weather_code",
                        i
                );
                displayCode = Double.isNaN(dayCodeValue)
                        ? -1
                        : (int) dayCodeValue;
            } else {
                double dayCodeValue = optDoubleAt(
                        daily,
                        "weather_code",
                        i
                );
                displayCode = WeatherWidgetProvider.classifyWeatherCode(
                        Double.isNaN(dayCodeValue)
                                ? -1
                                : (int) dayCodeValue,
                        sunshine,
                        daylight,
                        dayRainAmount
                );
            }
            title.append(
                    weatherIcon(
                            displayCode,
                            1
                    )
            ).append("  ");
            title.append(
                    DateUtils.formatNumber(
                            optDoubleAt(
                                    daily,
                                    "temperature_2m_max",
                                    i
                            ),
                            0
                    )
            ).append("° / ");
            title.append(
                    DateUtils.formatNumber(
                            optDoubleAt(
                                    daily,
                                    "temperature_2m_min",
                                    i
                            ),
                            0
                    )
            ).append("°");
            addText(
                    dayRow,
                    title.toString(),
                    18,
                    DARK_COLOR,
                    true
            );
            // Sunshine duration is divided by 3600 and shown in hours, so 27000 shows as 7.5 h.
            // Precipitation keeps one decimal.
            addText(
                    dayRow,
                    "Max. / Min. · "
                            + DateUtils.formatNumber(
                            optDoubleAt(
                                    daily,
                                    "precipitation_sum",
                                    i
                            ),
                            1
                    )
                            + " mm · Sonne "
                            + DateUtils.formatNumber(
                            optDoubleAt(
                                    daily,
                                    "sunshine_duration",
                                    i
                            ) / 3600.0,
                            1
                    )
                            + " h",
                    13,
                    MUTED_COLOR,
                    false
            );
        }
        // If all three daily entries were skipped, a hint fills the otherwise empty trend list.
        if (trendContainer.getChildCount() == 0) {
            addText(
                    trendContainer,
                    "Trend derzeit nicht verfügbar.",
                    14,
                    MUTED_COLOR,
                    false
            );
        }
    }

    /**
     * Solid fill with rounded corners. radiusDp goes through dp, so a radius of 12 becomes 24 px
     * at density 2. It is used for cards, buttons, columns and rain bars.
     */
    public final GradientDrawable roundedBackground(
            int color,
            int radiusDp
    ) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(radiusDp));
        return background;
    }

    /**
     * Wraps a horizontal row in a HorizontalScrollView without a visible scrollbar and returns the
     * inner row. Callers add children to that row, and the scroller handles any overflowing width.
     */
    public final LinearLayout addHorizontalRow(LinearLayout parent) {
        HorizontalScrollView scroller =
                new HorizontalScrollView(activity);
        scroller.setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(HORIZONTAL);
        scroller.addView(row);
        parent.addView(scroller, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
        return row;
    }

    /**
     * Appends a padded, rounded card directly to the dashboard with a 14 dp gap below it, so the
     * order of addCard calls is the order on screen. dark selects the header blue instead of
     * white.
     */
    public final LinearLayout addCard(boolean dark) {
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(VERTICAL);
        card.setPadding(
                dp(18),
                dp(16),
                dp(18),
                dp(16)
        );
        card.setBackground(roundedBackground(
                dark
                        ? Color.rgb(13, 61, 87)
                        : Color.WHITE,
                24
        ));
        LinearLayout.LayoutParams cardParams =
                new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                );
        cardParams.bottomMargin = dp(14);
        addView(card, cardParams);
        return card;
    }

    /**
     * Recomputes the planner outputs from weatherData and nowMillis: the rest-of-day report, the
     * criteria line and button states, and the suggested outdoor windows. It reads weatherData,
     * outdoorActivity and outdoorDuration as they are at call time, so a changed selection only
     * shows after another call. Each run replaces the previous contents of the affected views.
     */
    public final void updatePlanning(long nowMillis) {
        // Kann vor dem vollständigen Aufbau der Ansichten aufgerufen werden.
        if (dayReportView == null || windowStatusView == null) {
            return;
        }
        String dayReport;
        // Without data that ForecastCache.isUsable accepts, the report asks for a refresh. The
        // window search further down makes the same check on its own.
        if (!ForecastCache.isUsable(weatherData, nowMillis)) {
            dayReport = "Für deinen Tagesbericht fehlen aktuelle Wetterdaten. "
                    + "Bitte aktualisieren.";
        } else {
            JSONObject hourly = weatherData.json.optJSONObject("hourly");
            JSONArray times = hourly == null
                    ? null : hourly.optJSONArray("time");
            if (times == null) {
                dayReport = "Tagesbericht derzeit nicht verfügbar.";
            } else {
                String day = ForecastCache.format(nowMillis, "yyyy-MM-dd");
                StringBuilder report = new StringBuilder();
                String[] periods = new String[] { "Vormittag", "Nachmittag", "Abend" };
                // Splits today's remaining hours into three periods: before 12 is morning, 12 to
                // 17 is afternoon, and 18 onward is evening. Each period rescans every hourly
                // entry and keeps only those at or after now, on today's date and in that period.
                // A period with no usable hour is left out of the report.
                for (int period = 0; period < 3; period++) {
                    int count = 0;
                    double min = Double.POSITIVE_INFINITY;
                    double max = Double.NEGATIVE_INFINITY;
                    double rain = -1;
                    double gusts = -1;
                    boolean rainy = false;
                    boolean snowy = false;
                    boolean foggy = false;
                    boolean thunder = false;
                    boolean cloudy = false;
                    for (int i = 0; i < times.length(); i++) {
                        long hourTime = DateUtils.parseTime(times.optString(i));
                        if (hourTime < nowMillis
                                || !day.equals(ForecastCache.format(
                                hourTime, "yyyy-MM-dd"))) continue;
                        int hour = Integer.parseInt(ForecastCache.format(hourTime, "HH"));
                        int current = hour < 12 ? 0 : hour < 18 ? 1 : 2;
                        if (current != period) continue;
                        double temperature = ForecastCache.valueAt(hourly,
                                "temperature_2m", i);
                        double code = ForecastCache.valueAt(hourly, "weather_code", i);
                        // Hours with a non-finite temperature, or with a code that is missing,
                        // negative, fractional or in the "unknown" category, are skipped entirely
                        // and do not count toward the period.
                        if (Double.isInfinite(temperature)
                                || Double.isNaN(temperature)
                                || Double.isInfinite(code)
                                || Double.isNaN(code) || code < 0 || code != Math.rint(code)
                                || "unknown".equals(FailureFactory.category((int) code))) continue;
                        count++;
                        min = Math.min(min, temperature);
                        max = Math.max(max, temperature);
                        double probability = ForecastCache.valueAt(hourly,
                                "precipitation_probability", i);
                        double gust = ForecastCache.valueAt(hourly, "wind_gusts_10m", i);
                        // rain and gusts start at -1, so a period with no valid probability prints
                        // no rain clause. Probabilities outside 0 to 100 and negative gusts are
                        // ignored.
                        if (!Double.isInfinite(probability)
                                && !Double.isNaN(probability)
                                && probability >= 0 && probability <= 100)
                            rain = Math.max(rain, probability);
                        if (!Double.isInfinite(gust) && !Double.isNaN(gust)
                                && gust >= 0) gusts = Math.max(gusts, gust);
                        // The flags collect code ranges across the period's hours: 71–77, 85 and
                        // 86 as snow; 51–67 and 80–82 as rain; 45 and 48 as fog; 2–3 as cloudy;
                        // and 95 upward as thunder.
                        snowy |= code >= 71 && code <= 77 || code == 85 || code == 86;
                        rainy |= code >= 51 && code <= 67 || code >= 80 && code <= 82;
                        foggy |= code == 45 || code == 48;
                        cloudy |= code >= 2 && code <= 3;
                        thunder |= code >= 95;
                    }
                    if (count == 0) continue;
                    // One flag names the whole period, taken in the order thunder, snow, rain,
                    // fog, cloud, otherwise mostly clear. Example: afternoon hours at 18, 19 and
                    // 21 °C with one rainy code and a 60 % maximum chance print "Nachmittag: Regen
                    // oder Schauer bei 18–21 °C. Regenchance bis 60 %."
                    String condition = thunder ? "Gewitter möglich"
                            : snowy ? "Schnee möglich"
                            : rainy ? "Regen oder Schauer"
                            : foggy ? "Nebel möglich"
                            : cloudy ? "wechselnd bis stark bewölkt"
                            : "überwiegend klar oder freundlich";
                    if (report.length() > 0) report.append("\n\n");
                    report.append(periods[period]).append(": ").append(condition)
                            .append(" bei ").append(DateUtils.formatNumber(min, 0))
                            .append("–").append(DateUtils.formatNumber(max, 0)).append(" °C.");
                    if (rain >= 0) report.append(" Regenchance bis ")
                            .append(DateUtils.formatNumber(rain, 0)).append(" %.");
                    // Gusts are mentioned only from 30 km/h. A maximum of 28 stays silent, while
                    // 35 adds "Böen bis 35 km/h."
                    if (gusts >= 30) report.append(" Böen bis ")
                            .append(DateUtils.formatNumber(gusts, 0)).append(" km/h.");
                }
                dayReport = report.length() == 0
                        ? "Für den restlichen Tag liegen keine auswertbaren Stunden mehr vor."
                        : report.toString();
            }
        }
        dayReportView.setText(dayReport);
        // The int casts drop any fractional part of the activity limits. The 28 °C ceiling, the 30
        // % chance and 0.1 mm/h match the fixed checks in the window search below.
        criteriaView.setText(
                "Tageslicht · " + (int) OutdoorSettings.minTemperature(
                        outdoorActivity
                ) + "–28 °C · Regenchance bis 30 % · "
                        + "Niederschlag bis 0,1 mm/h · "
                        + "Wind bis " + (int) OutdoorSettings.maxWind(
                        outdoorActivity
                ) + " km/h · "
                        + "Böen bis " + (int) OutdoorSettings.maxGusts(
                        outdoorActivity
                ) + " km/h"
        );
        // The checkmark and blue background go to the button whose list position equals the
        // ordinal of the current activity. Every other button gets the grey background and a plain
        // label.
        final int selectedActivityIndex =
                OutdoorSettings.ordinal(
                        outdoorActivity
                );
        for (int i = 0; i < activityButtons.size(); i++) {
            boolean selected = i == selectedActivityIndex;
            Button button =
                    (Button) activityButtons.get(i);
            button.setText(
                    (selected ? "✓ " : "")
                            + OutdoorSettings.label(
                            OutdoorSettings.values(
                                    3
                            )[i]
                    )
            );
            button.setSelected(selected);
            button.setBackground(roundedBackground(
                    selected
                            ? Color.rgb(14, 103, 147)
                            : Color.rgb(71, 94, 107),
                    12
            ));
        }
        // Position 0 is marked for a one-hour outing and position 1 for two hours, matching the
        // order in which the constructor created them.
        for (int i = 0; i < durationButtons.size(); i++) {
            boolean selected = i == 0
                    ? outdoorDuration == 1
                    : outdoorDuration == 2;
            Button button =
                    (Button) durationButtons.get(i);
            button.setText(
                    (selected ? "✓ " : "")
                            + (i == 0 ? "1 Stunde" : "2 Stunden")
            );
            button.setSelected(selected);
            button.setBackground(roundedBackground(
                    selected
                            ? Color.rgb(14, 103, 147)
                            : Color.rgb(71, 94, 107),
                    12
            ));
        }

        CachedForecast planData = weatherData;
        int activityType = outdoorActivity;
        int duration = outdoorDuration;
        ArrayList candidates = new ArrayList();
        ArrayList chosenWindows = new ArrayList();
        boolean planAvailable = false;
        // A duration outside 1 to 2 skips the search, which leaves planAvailable false and the
        // status "Keine aktuelle Planung verfügbar".
        if (ForecastCache.isUsable(planData, nowMillis)
                && duration >= 1 && duration <= 2) {
            JSONObject planHourly = planData.json.optJSONObject("hourly");
            JSONArray planTimes = planHourly == null
                    ? null : planHourly.optJSONArray("time");
            if (planTimes != null) {
                // Zeitfenster innerhalb der nächsten 24 Stunden prüfen.
                candidateLoop:
                for (int start = 0; start + duration < planTimes.length(); start++) {
                    long startTime = DateUtils.parseTime(planTimes.optString(start));
                    if (startTime < nowMillis) continue;
                    long endTime = duration * 3600000L + startTime;
                    if (endTime > nowMillis + 86400000L) continue;
                    double maxTemperature = Double.NEGATIVE_INFINITY;
                    double minTemperature = Double.POSITIVE_INFINITY;
                    double maxRainChance = 0.0;
                    double maxWind = 0.0;
                    double maxGusts = 0.0;
                    boolean suitable = true;
                    // A window checks duration + 1 hourly points, both ends included, so a
                    // one-hour window from 14:00 examines 14:00 and 15:00. Each point's time must
                    // be exactly the start plus whole hours.
                    for (int step = 0; step <= duration; step++) {
                        int index = start + step;
                        double temperature = ForecastCache.valueAt(planHourly, "temperature_2m", index);
                        double probability = ForecastCache.valueAt(planHourly, "precipitation_probability", index);
                        double precipitation = ForecastCache.valueAt(planHourly, "precipitation", index);
                        double wind = ForecastCache.valueAt(planHourly, "wind_speed_10m", index);
                        double gust = ForecastCache.valueAt(planHourly, "wind_gusts_10m", index);
                        double isDay = ForecastCache.valueAt(planHourly, "is_day", index);
                        double code = ForecastCache.valueAt(planHourly, "weather_code", index);
                        // Lückenhafte oder ungültige Stunden verwerfen das ganze Fenster.
                        if (DateUtils.parseTime(planTimes.optString(index)) != step * 3600000L + startTime
                                || Double.isInfinite(temperature) || Double.isNaN(temperature)
                                || Double.isInfinite(probability) || Double.isNaN(probability)
                                || probability < 0.0 || probability > 100.0
                                || Double.isInfinite(precipitation) || Double.isNaN(precipitation)
                                || precipitation < 0.0
                                || Double.isInfinite(wind) || Double.isNaN(wind) || wind < 0.0
                                || Double.isInfinite(gust) || Double.isNaN(gust) || gust < 0.0
                                || isDay != 0.0 && isDay != 1.0
                                || Double.isInfinite(code) || Double.isNaN(code)
                                || code != Math.rint(code)
                                || "unknown".equals(FailureFactory.category((int) code))) {
                            continue candidateLoop;
                        }
                        // An unsuitable point does not end the loop; it only clears suitable. A
                        // window is suitable only if every point is in daylight, has a code of at
                        // most 3, a chance of at most 30 % and at most 0.1 mm. Wind and gusts must
                        // also be within the activity limits, and the temperature must run from
                        // the activity minimum to 28 °C.
                        if (isDay != 1.0 || code > 3.0 || probability > 30.0 || precipitation > 0.1
                                || wind > OutdoorSettings.maxWind(activityType)
                                || gust > OutdoorSettings.maxGusts(activityType)
                                || temperature < OutdoorSettings.minTemperature(activityType)
                                || temperature > 28.0) {
                            suitable = false;
                        }
                        maxRainChance = Math.max(maxRainChance, probability);
                        maxWind = Math.max(maxWind, wind);
                        maxGusts = Math.max(maxGusts, gust);
                        minTemperature = Math.min(minTemperature, temperature);
                        maxTemperature = Math.max(maxTemperature, temperature);
                    }
                    // The score adds the distance of the mid temperature from 20 °C, half the
                    // maximum gust, the maximum rain chance and the maximum wind. Example: 18 to
                    // 22 °C, gusts of 20, a 10 % chance and wind of 12 give 0 + 10 + 10 + 12 = 32.
                    if (suitable) {
                        candidates.add(new TimeWindow(
                                startTime,
                                endTime,
                                Math.abs((minTemperature + maxTemperature) / 2.0 - 20.0)
                                        + (maxGusts / 2.0 + (maxRainChance + maxWind)),
                                maxRainChance,
                                maxWind,
                                maxGusts,
                                minTemperature,
                                maxTemperature
                        ));
                    }
                    // Reached for every start whose points were all valid, suitable or not, so
                    // "available" means the forecast could be evaluated at least once. A start
                    // with any invalid point jumps past this line via continue candidateLoop.
                    planAvailable = true;
                }
                // Candidates are ordered by WindowComparator in mode 0 and then taken in that
                // order, each kept unless it overlaps an already kept window. The overlap test is
                // strict, so a window ending at 14:00 and one starting at 14:00 can both be kept.
                // The kept windows are then reordered with mode 1 for display.
                Collections.sort(candidates, new WindowComparator(0));
                // Bis zu drei sich nicht überschneidende Fenster übernehmen.
                for (Object object : candidates) {
                    TimeWindow candidate = (TimeWindow) object;
                    boolean overlaps = false;
                    for (Object chosen : chosenWindows) {
                        TimeWindow other = (TimeWindow) chosen;
                        if (candidate.start < other.end && other.start < candidate.end) {
                            overlaps = true;
                        }
                    }
                    if (!overlaps) {
                        chosenWindows.add(candidate);
                    }
                    if (chosenWindows.size() == 3) {
                        break;
                    }
                }
                Collections.sort(chosenWindows, new WindowComparator(1));
            }
        }
        // WindowPlan bundles the availability flag with the kept windows, and its windows field is
        // read back as the list to render.
        WindowPlan windowPlan = new WindowPlan(planAvailable, chosenWindows);
        ArrayList results = (ArrayList) windowPlan.windows;
        windowsContainer.removeAllViews();
        // Three states are possible: no evaluable forecast; an evaluable forecast with nothing
        // suitable, which also gets an explaining line below; or at least one suggested window.
        windowStatusView.setText(
                !windowPlan.available
                        ? "Keine aktuelle Planung verfügbar"
                        : results.isEmpty()
                        ? "Kein passendes Zeitfenster gefunden"
                        : "Voraussichtlich passende Zeitfenster"
        );
        if (windowPlan.available && results.isEmpty()) {
            addText(
                    windowsContainer,
                    "In den auswertbaren Stunden passen Wetter "
                            + "und Tageslicht nicht zu den gewählten Kriterien.",
                    14,
                    MUTED_COLOR,
                    false
            );
        }
        for (Object object : results) {
            TimeWindow window =
                    (TimeWindow) object;
            LinearLayout card = new LinearLayout(activity);
            card.setOrientation(VERTICAL);
            card.setPadding(
                    dp(12),
                    dp(10),
                    dp(12),
                    dp(10)
            );
            card.setBackground(roundedBackground(
                    Color.rgb(229, 244, 238),
                    14
            ));
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                    );
            params.topMargin = dp(8);
            windowsContainer.addView(card, params);
            // Comparison badges appear only when there are two or more windows. A window gets the
            // rain badge when its chance is no higher than any other and strictly lower than at
            // least one; otherwise the gust badge follows the same rule. Example: chances of 10,
            // 10 and 20 give both 10 % windows the rain badge. With equal chances everywhere, no
            // rain badge appears and the gusts decide.
            if (results.size() > 1) {
                boolean lowestRainRisk = true;
                boolean lowestGusts = true;
                boolean hasUniqueRainLeader = false;
                boolean hasUniqueGustLeader = false;
                for (Object other : results) {
                    TimeWindow comparison =
                            (TimeWindow) other;
                    int rainComparison = window.rainChance < comparison.rainChance
                            ? -1
                            : window.rainChance == comparison.rainChance ? 0 : 1;
                    lowestRainRisk &=
                            rainComparison <= 0;
                    lowestGusts &=
                            window.gusts <= comparison.gusts;
                    hasUniqueRainLeader |=
                            rainComparison < 0;
                    hasUniqueGustLeader |=
                            window.gusts < comparison.gusts;
                }
                if (lowestRainRisk && hasUniqueRainLeader) {
                    addText(
                            card,
                            "Geringste Regenchance im Vergleich",
                            13,
                            MUTED_COLOR,
                            true
                    );
                } else if (lowestGusts && hasUniqueGustLeader) {
                    addText(
                            card,
                            "Schwächste Böen im Vergleich",
                            13,
                            MUTED_COLOR,
                            true
                    );
                }
            }
            // The heading shows the start weekday and date, followed by the start and end clock
            // times, all formatted through ForecastCache.format.
            addText(
                    card,
                    ForecastCache.format(
                            window.start,
                            "EEE, dd.MM."
                    ) + " · "
                            + ForecastCache.format(
                            window.start,
                            "HH:mm"
                    ) + "–"
                            + ForecastCache.format(
                            window.end,
                            "HH:mm"
                    ),
                    17,
                    DARK_COLOR,
                    true
            );
            // Shows the window's temperature range, maximum rain chance, wind and gusts, each
            // rounded to a whole number.
            addText(
                    card,
                    DateUtils.formatNumber(window.minTemperature, 0) + "–"
                            + DateUtils.formatNumber(
                            window.maxTemperature,
                            0
                    )
                            + " °C · Regen bis "
                            + DateUtils.formatNumber(
                            window.rainChance,
                            0
                    ) + " %"
                            + "\nWind bis "
                            + DateUtils.formatNumber(
                            window.wind,
                            0
                    ) + " km/h"
                            + " · Böen bis "
                            + DateUtils.formatNumber(
                            window.gusts,
                            0
                    ) + " km/h",
                    14,
                    DARK_COLOR,
                    false
            );
        }
    }

    /**
     * Renders a RainForecast as summary and detail text, then one column per amount with a bar
     * inside a 54 dp track. Bars are scaled against the largest amount, but never against less
     * than 0.5 mm, so light rain is not drawn as a full bar. A zero amount draws no bar, and any
     * positive amount gets at least 3 dp. Example with a maximum of 0.5: 0.2 mm gives 21 dp and
     * 0.01 mm gives 3 dp. With a peak of 2.0, 1.0 mm gives 27 dp.
     */
    public final void showRainPlan(RainForecast rainPlan) {
        String summary = (String) rainPlan.summary;
        long[] times = (long[]) rainPlan.times;
        rainSummaryView.setText(summary);
        rainDetailView.setText((String) rainPlan.detail);
        rainBarsContainer.removeAllViews();
        double[] values = (double[]) rainPlan.amounts;
        double maximum = 0.5;
        for (double value : values) {
            maximum = Math.max(
                    maximum,
                    value
            );
        }
        for (int i = 0; i < values.length; i++) {
            LinearLayout column =
                    addHourColumn(
                            rainBarsContainer,
                            82
                    );
            // Each slot time is the end of its quarter hour, so the label runs from 15 minutes
            // earlier to the slot time, for example "14:30–" above "14:45".
            addText(
                    column,
                    RainForecast.formatTime(
                            times[i] - 15L * 60L * 1000L
                    ) + "–\n"
                            + RainForecast.formatTime(
                            times[i]
                    ),
                    12,
                    MUTED_COLOR,
                    false
            );
            FrameLayout track =
                    new FrameLayout(activity);
            track.setBackground(
                    roundedBackground(
                            Color.rgb(218, 234, 242),
                            6
                    )
            );
            column.addView(
                    track,
                    new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            dp(54)
                    )
            );
            View bar = new View(activity);
            bar.setBackground(
                    roundedBackground(
                            Color.rgb(20, 129, 177),
                            6
                    )
            );
            track.addView(
                    bar,
                    new FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            dp(
                                    values[i] == 0
                                            ? 0
                                            : Math.max(
                                            3,
                                            (int)
                                                    (values[i]
                                                            * 54.0
                                                            / maximum)
                                    )
                            ),
                            Gravity.BOTTOM
                    )
            );
            // The bar track is hidden from accessibility services, and the amount text below
            // carries the value instead.
            track.setImportantForAccessibility(
                    View
                            .IMPORTANT_FOR_ACCESSIBILITY_NO
            );
            addText(
                    column,
                    DateUtils.formatNumber(
                            values[i],
                            1
                    ) + " mm",
                    13,
                    DARK_COLOR,
                    true
            );
        }
    }

    /**
     * Schedules refreshTask once, 60 seconds after the view is attached.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(
                refreshTask,
                60000L
        );
    }

    /**
     * Invalidates any running refresh by incrementing refreshToken, re-enables the refresh button
     * and cancels the pending refreshTask before the view leaves the window.
     */
    @Override
    public final void onDetachedFromWindow() {
        refreshToken++;
        refreshing = false;
        refreshButton.setEnabled(true);
        removeCallbacks(refreshTask);
        super.onDetachedFromWindow();
    }

    /**
     * Adds a padded, rounded column of fixed width to a horizontal row, with margins at the top,
     * right and bottom. It is used for hour columns (112 dp) and rain slots (82 dp).
     */
    public final LinearLayout addHourColumn(
            LinearLayout parent,
            int widthDp
    ) {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(VERTICAL);
        column.setPadding(
                dp(8),
                dp(8),
                dp(8),
                dp(8)
        );
        column.setBackground(roundedBackground(Color.rgb(237, 245, 249), 12));
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(dp(widthDp), LayoutParams.WRAP_CONTENT);
        params.setMargins(0, dp(8), dp(8), dp(8));
        parent.addView(column, params);
        return column;
    }

}
