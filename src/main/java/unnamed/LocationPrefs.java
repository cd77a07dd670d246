package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The app's weather place: the saved place ("weather_place", "weather_lat", "weather_lon" as
 * double bits, Lingen when nothing is saved), or the device's last known location while
 * "weather_use_location" is on and location permission is granted.
 */
public class LocationPrefs {
    public static TypeResolver typeResolver;

    public static String locationName(Context context) {
        return deviceLocation(context) != null
                ? "Aktueller Standort"
                : prefs(context).getString("weather_place", "Lingen");
    }

    public static String getPlaceName(Context context) {
        return locationName(context);
    }

    public static double latitude(Context context, double fallback) {
        Location location = deviceLocation(context);
        return location != null ? location.getLatitude() : saved(context, "weather_lat", fallback);
    }

    public static double getLatitude(Context context, double fallback) {
        return latitude(context, fallback);
    }

    public static double longitude(Context context, double fallback) {
        Location location = deviceLocation(context);
        return location != null ? location.getLongitude() : saved(context, "weather_lon", fallback);
    }

    public static double getLongitude(Context context, double fallback) {
        return longitude(context, fallback);
    }

    /** Tells where the coordinates come from, for the dashboard header. */
    public static String locationSubtitle(Context context) {
        if (deviceLocation(context) != null) return "Gerätestandort";
        return prefs(context).getBoolean("weather_use_location", false)
                ? "Standort nicht verfügbar · Wetterort aus den Einstellungen"
                : "Wetterort aus den Einstellungen";
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("evw", Context.MODE_PRIVATE);
    }

    public static double saved(Context context, String key, double fallback) {
        SharedPreferences prefs = prefs(context);
        return prefs.contains(key) ? Double.longBitsToDouble(prefs.getLong(key, 0L)) : fallback;
    }

    /** The newest last known fix of any provider, or null when not enabled, not permitted or unknown. */
    public static Location deviceLocation(Context context) {
        if (!prefs(context).getBoolean("weather_use_location", false)
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    public static ExecContext plusContext(WorkerDispatcher dispatcher, JobHandle job) { return null; }
    public static Object runBlocking(EmptyContext context, SuspendBlock block) { return null; }
    public static Object runBlocking(EmptyContext context, ReadBlock block) { return null; }
}
