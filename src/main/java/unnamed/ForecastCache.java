package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Open-Meteo forecast per place, kept in the "evw" preferences under keyFor(lat, lon) with the
 * fetch time under the same key + "_at". A failed request is answered from that store.
 */
public class ForecastCache {
    public static final byte[] VERSION_SDK_24 = {'0', '0', '1', 0};
    public static final byte[] VERSION_SDK_26 = {'0', '0', '5', 0};
    public static final byte[] VERSION_SDK_27 = {'0', '0', '9', 0};
    public static final byte[] VERSION_SDK_28 = {'0', '1', '0', 0};
    public static final byte[] VERSION_SDK_31 = {'0', '1', '5', 0};

    /** A stored forecast younger than this is returned without a request unless forced. */
    public static final long FRESH_MILLIS = 5 * 60 * 1000L;
    /** Planning and the day report use a forecast only while it is younger than this. */
    public static final long USABLE_MILLIS = 6 * 60 * 60 * 1000L;

    public static final String FORECAST_URL = "https://api.open-meteo.com/v1/forecast?latitude=%.4f&longitude=%.4f"
            + "&timezone=Europe%%2FBerlin&forecast_days=7"
            + "&current=temperature_2m,apparent_temperature,relative_humidity_2m,dew_point_2m,wind_speed_10m,"
            + "wind_direction_10m,wind_gusts_10m,weather_code,is_day"
            + "&hourly=temperature_2m,apparent_temperature,weather_code,precipitation_probability,precipitation,"
            + "uv_index,is_day,wind_speed_10m,wind_gusts_10m"
            + "&daily=weather_code,temperature_2m_max,temperature_2m_min,sunrise,sunset,sunshine_duration,"
            + "daylight_duration,precipitation_sum,uv_index_max"
            + "&minutely_15=precipitation";

    /**
     * force asks for a new request. Without it a stored forecast younger than FRESH_MILLIS is
     * returned as it is. When the request fails, the stored forecast is returned marked as saved;
     * without one the failure is thrown. HTTP 429 pauses widget requests for the time the server
     * names (15 minutes if none).
     */
    public static CachedForecast fetchForecast(Context context, double lat, double lon, boolean force)
            throws Exception {
        SharedPreferences prefs = context.getSharedPreferences("evw", Context.MODE_PRIVATE);
        String key = keyFor(lat, lon);
        long now = System.currentTimeMillis();
        CachedForecast stored = getCachedForecast(context, lat, lon, now);
        if (!force && stored != null && !stored.saved) {
            return stored;
        }
        try {
            JSONObject json = new JSONObject(request(context, String.format(Locale.US, FORECAST_URL, lat, lon)));
            prefs.edit().putString(key, json.toString()).putLong(key + "_at", now).apply();
            return new CachedForecast(json, false, now);
        } catch (Exception e) {
            if (stored == null) throw e;
            return new CachedForecast(stored.json, true, stored.fetchedAt);
        }
    }

    public static String request(Context context, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(15_000);
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("User-Agent", "ExampleWeather-Android/1.8.6");
        try {
            int status = connection.getResponseCode();
            if (status == 429) {
                long wait = connection.getHeaderFieldLong("Retry-After", 15 * 60L) * 1000L;
                context.getSharedPreferences("evw", Context.MODE_PRIVATE).edit()
                        .putLong("widget_api_pause_until", System.currentTimeMillis() + wait).apply();
            }
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                return body.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The stored forecast for the place, or null. It counts as saved once it is older than
     * FRESH_MILLIS at now.
     */
    public static CachedForecast getCachedForecast(Context context, double lat, double lon, long now) {
        SharedPreferences prefs = context.getSharedPreferences("evw", Context.MODE_PRIVATE);
        String key = keyFor(lat, lon);
        String stored = prefs.getString(key, null);
        if (stored == null) return null;
        try {
            long fetchedAt = prefs.getLong(key + "_at", 0L);
            return new CachedForecast(new JSONObject(stored), !DateUtils.isWithin(fetchedAt, now, FRESH_MILLIS),
                    fetchedAt);
        } catch (Exception e) {
            return null;
        }
    }

    /** Rounded to three decimals (about 100 m), so one place always gets the same key. */
    public static String keyFor(double lat, double lon) {
        return String.format(Locale.US, "forecast_%.3f_%.3f", lat, lon);
    }

    /** The forecast key of the app's current weather place, as keyFor gives it. */
    public static String currentPlaceKey(Context context) {
        return keyFor(LocationPrefs.latitude(context, 52.5215), LocationPrefs.longitude(context, 7.3184));
    }

    /** Place name and forecast key of the app's weather place; changes when the user picks another place. */
    public static String locationKey(Context context) {
        return LocationPrefs.locationName(context) + "|" + currentPlaceKey(context);
    }

    /** Whether the forecast has hourly data and is recent enough to plan with. */
    public static boolean isUsable(CachedForecast forecast, long now) {
        return forecast != null
                && forecast.json != null
                && forecast.json.optJSONObject("hourly") != null
                && DateUtils.isWithin(forecast.fetchedAt, now, USABLE_MILLIS);
    }

    public static String format(long timeMillis, String pattern) {
        return WeatherDashboard.formatBerlinTime(timeMillis, pattern);
    }

    public static double valueAt(JSONObject hourly, String key, int index) {
        return WeatherDashboard.optDoubleAt(hourly, key, index);
    }

    public static Object getOrDefault(MutablePrefs prefs, PrefKey key, Object defaultValue) {
        Map values = prefs.asMap();
        Object value = values == null ? null : values.get(key);
        return value == null ? defaultValue : value;
    }
}
