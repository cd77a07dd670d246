package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import de.dratavio.app.MainActivity;
import de.dratavio.app.WeatherWidgetProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * The weather place of a widget: one of the app's fixed places, or the app's own weather place
 * when "widget_place_<id>" is empty. Every place keeps its widget weather under its own key.
 */
public final class PlaceStore {
    public final String name;
    public final double latitude;
    public final double longitude;
    public final boolean usesAppLocation;

    private PlaceStore(String name, double latitude, double longitude, boolean usesAppLocation) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.usesAppLocation = usesAppLocation;
    }

    public static PlaceStore forWidget(Context context, int appWidgetId) {
        return resolve(context, context.getSharedPreferences("evw", Context.MODE_PRIVATE)
                .getString("widget_place_" + appWidgetId, ""));
    }

    /** An empty, missing or no longer listed name follows the app's weather place. */
    public static PlaceStore resolve(Context context, String placeName) {
        String[] places = MainActivity.places;
        for (int i = 0; placeName != null && !placeName.isEmpty() && i < places.length; i++) {
            if (places[i].equals(placeName)) {
                return new PlaceStore(placeName, MainActivity.latitudes[i], MainActivity.longitudes[i], false);
            }
        }
        return new PlaceStore(LocationPrefs.getPlaceName(context), LocationPrefs.getLatitude(context, 52.5215),
                LocationPrefs.getLongitude(context, 7.3184), true);
    }

    /**
     * The app's place uses "widget_weather_cache", the key the settings screen drops when the app
     * place changes. A fixed place appends its name.
     */
    public String prefKey() {
        return usesAppLocation ? "widget_weather_cache" : "widget_weather_cache_" + name;
    }

    /** Removes the cached weather and error marks of fixed places that no widget shows any more. */
    public static void prune(Context context) {
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, WeatherWidgetProvider.class));
        Set<String> used = new HashSet<>();
        for (int id : ids) {
            String key = forWidget(context, id).prefKey();
            used.add(key);
            used.add(key + "_error");
        }
        SharedPreferences prefs = context.getSharedPreferences("evw", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("widget_weather_cache_") && !key.equals("widget_weather_cache_error")
                    && !used.contains(key)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
