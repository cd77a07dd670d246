/*
 * Runs off the UI thread in two phases, and each phase posts its result back. The forecast comes
 * first, then an air-quality request whose JSON describeExtras turns into a multi-line text. The
 * token and place key captured at the start let both UI-thread callbacks ignore results of a
 * request that is no longer current. A failed forecast ends the run before the second request is
 * made.
 */
package unnamed;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The dashboard's background load: the forecast for the app's weather place, then the air
 * quality, pollen and UV for "UV, Pollen & Luft". Each result is handed to the UI thread and
 * dropped there when a newer refresh, a detach or a place change came in between.
 */
public class RefreshThread implements Runnable {
    /**
     * A String.format template used with Locale.US so the coordinates get a dot as decimal
     * separator; %% leaves a literal percent for the encoded slash.
     */
    public static final String AIR_URL = "https://air-quality-api.open-meteo.com/v1/air-quality"
            + "?latitude=%.4f&longitude=%.4f&timezone=Europe%%2FBerlin"
            + "&current=european_aqi,pm10,pm2_5,uv_index,alder_pollen,birch_pollen,grass_pollen,mugwort_pollen,"
            + "ragweed_pollen";
    /**
     * Parallel to POLLEN_LABELS: the same index gives the request field and its shown label.
     */
    public static final String[] POLLEN_KEYS =
            {"alder_pollen", "birch_pollen", "grass_pollen", "mugwort_pollen", "ragweed_pollen"};
    public static final String[] POLLEN_LABELS = {"Erle", "Birke", "Gräser", "Beifuß", "Ambrosia"};

    public final WeatherDashboard dashboard;
    public final boolean force;
    public final long token;

    public RefreshThread(WeatherDashboard dashboard, boolean force, long token) {
        this.dashboard = dashboard;
        this.force = force;
        this.token = token;
    }

    public void run() {
        final WeatherDashboard dash = dashboard;
        // Key and name are captured once, so both callbacks compare against the place this load
        // was started for.
        final String key = ForecastCache.locationKey(dash.activity);
        final String name = LocationPrefs.locationName(dash.activity);
        // These default coordinates apply when no place is stored; they match the fallback in
        // PlaceStore.resolve.
        double lat = LocationPrefs.latitude(dash.activity, 52.5215);
        double lon = LocationPrefs.longitude(dash.activity, 7.3184);
        CachedForecast result;
        try {
            // Any exception, from network or parsing, becomes a null result that the UI callback
            // reports as a failed update.
            result = ForecastCache.fetchForecast(dash.activity, lat, lon, force);
        } catch (Exception e) {
            result = null;
        }
        final CachedForecast forecast = result;
        dash.activity.runOnUiThread(() -> {
            // A stale result returns before touching refreshing or the button, leaving both to the
            // current request.
            if (!dash.isRequestCurrent(token, key)) return;
            dash.refreshing = false;
            dash.refreshButton.setEnabled(true);
            long now = System.currentTimeMillis();
            if (forecast == null) {
                // Weather already on screen stays after a failed refresh; only a dashboard without
                // data shows the empty state.
                if (dash.weatherData == null) dash.showEmptyState();
                dash.updatedView.setText(LocationPrefs.locationSubtitle(dash.activity)
                        + "\nAktualisierung fehlgeschlagen · Wetterdienst nicht erreichbar");
                dash.extraDataView.setText("Zusatzdaten derzeit nicht verfügbar.");
                return;
            }
            // lastRefreshTime advances only on success, so PeriodicTask keeps starting refreshes
            // after failures once the data is older than FRESH_MILLIS.
            dash.lastRefreshTime = now;
            dash.bindWeather(forecast, name, now);
        });
        // Without a forecast no extras are fetched, since describeExtras needs forecast.json for
        // today's UV maximum.
        if (forecast == null) return;
        String extra;
        try {
            // Only the "current" object is passed on; a response without it yields null and the
            // unavailable text.
            extra = describeExtras(new JSONObject(ForecastCache.request(dash.activity,
                    String.format(Locale.US, AIR_URL, lat, lon))).optJSONObject("current"), forecast.json);
        } catch (Exception e) {
            extra = "Zusatzdaten derzeit nicht verfügbar.";
        }
        final String text = extra;
        dash.activity.runOnUiThread(() -> {
            // Only a refresh that is still current for the same place may replace the extra text.
            if (token == dash.refreshToken && key.equals(dash.locationKey)) dash.extraDataView.setText(text);
        });
    }

    /** UV now and today's maximum, the strongest pollen and the European air quality index. */
    public static String describeExtras(JSONObject air, JSONObject forecast) {
        if (air == null) return "Zusatzdaten derzeit nicht verfügbar.";
        double uv = air.optDouble("uv_index", Double.NaN);
        JSONObject daily = forecast == null ? null : forecast.optJSONObject("daily");
        double uvMax = WeatherDashboard.optDoubleAt(daily, "uv_index_max", 0);
        StringBuilder text = new StringBuilder("UV-Index ").append(DateUtils.formatNumber(uv, 1));
        if (!Double.isNaN(uv)) text.append(" (").append(uvLevel(uv)).append(')');
        if (!Double.isNaN(uvMax)) text.append(" · heute bis ").append(DateUtils.formatNumber(uvMax, 1));

        String top = null;
        double highest = 0.0;
        int valid = 0;
        // valid counts present pollen values; top changes only on a strictly larger value, so ties
        // keep the earlier species and NaN never wins.
        for (int i = 0; i < POLLEN_KEYS.length; i++) {
            double value = air.optDouble(POLLEN_KEYS[i], Double.NaN);
            if (!Double.isNaN(value)) valid++;
            if (value > highest) {
                highest = value;
                top = POLLEN_LABELS[i];
            }
        }
        // With birch 35 and grass 12 this names Birke at level mäßig; all values below 1 give
        // "kaum", and all missing give "keine Daten".
        text.append("\nPollen: ").append(valid == 0 ? "keine Daten" : highest < 1.0 ? "kaum"
                : top + " " + (highest < 10.0 ? "gering" : highest < 50.0 ? "mäßig" : "hoch")
                + " (" + DateUtils.formatNumber(highest, 0) + " Körner/m³)");

        double aqi = air.optDouble("european_aqi", Double.NaN);
        text.append("\nLuftqualität: ").append(Double.isNaN(aqi) ? "keine Daten"
                : aqiLevel(aqi) + " (Europäischer Index " + DateUtils.formatNumber(aqi, 0) + ")");
        text.append("\nFeinstaub PM10 ").append(DateUtils.formatNumber(air.optDouble("pm10", Double.NaN), 0))
                .append(" µg/m³ · PM2,5 ").append(DateUtils.formatNumber(air.optDouble("pm2_5", Double.NaN), 0))
                .append(" µg/m³");
        return text.toString();
    }

    public static String uvLevel(double uv) {
        // Bands are half-open: 2.9 is niedrig, 3 is mäßig, 11 and above is extrem.
        return uv < 3 ? "niedrig" : uv < 6 ? "mäßig" : uv < 8 ? "hoch" : uv < 11 ? "sehr hoch" : "extrem";
    }

    public static String aqiLevel(double aqi) {
        // Steps of 20, so 45 gives mäßig and 100 and above gives extrem schlecht.
        return aqi < 20 ? "gut" : aqi < 40 ? "ordentlich" : aqi < 60 ? "mäßig" : aqi < 80 ? "schlecht"
                : aqi < 100 ? "sehr schlecht" : "extrem schlecht";
    }
}
