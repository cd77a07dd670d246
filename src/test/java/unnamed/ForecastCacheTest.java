/*
 * Robolectric tests of the forecast cache and the app's place choice, using fixed default
 * coordinates. The first test walks the cache's freshness rules: a fresh store is reused, a forced
 * fetch or an entry older than FRESH_MILLIS is refetched, and without network the stored entry
 * comes back marked offline, while a place with nothing stored throws IOException. The second
 * checks that place name and cache key follow the saved place, and switch to the device location
 * once permission and a GPS fix exist.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import de.dratavio.app.TestSupport;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForecastCacheTest {
    private static final double LAT = 52.5215;
    private static final double LON = 7.3184;

    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestSupport.startStandIn();
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("evw", Context.MODE_PRIVATE);
    }

    @Test
    public void fetchUsesFreshStoreUnlessForcedAndFallsBackToItOffline() throws Exception {
        // Entries are keyed by keyFor(lat, lon), with the fetch time stored under that key plus
        // "_at".
        String key = ForecastCache.keyFor(LAT, LON);
        long before = System.currentTimeMillis();
        CachedForecast first = ForecastCache.fetchForecast(context, LAT, LON, false);
        assertFalse(first.offline);
        assertEquals(first.timestamp, prefs.getLong(key + "_at", 0));
        assertTrue(first.timestamp >= before);
        String today = WeatherDashboard.formatBerlinTime(System.currentTimeMillis(), "yyyy-MM-dd");
        // The forecast starts on today's date as formatted by formatBerlinTime, with hourly data
        // from midnight.
        assertEquals(today, first.json.getJSONObject("daily").getJSONArray("time").getString(0));
        assertEquals(today + "T00:00", first.json.getJSONObject("hourly").getJSONArray("time").getString(0));

        CachedForecast stored = ForecastCache.fetchForecast(context, LAT, LON, false);
        assertFalse(stored.saved);
        assertEquals(first.fetchedAt, stored.fetchedAt);

        // The short sleep ensures the forced fetch gets a strictly later fetchedAt.
        Thread.sleep(5);
        CachedForecast forced = ForecastCache.fetchForecast(context, LAT, LON, true);
        assertFalse(forced.fromCache);
        assertTrue(forced.fetchedAt > first.fetchedAt);

        // Backdating one minute past the freshness limit makes the next unforced fetch renew the
        // entry.
        long old = System.currentTimeMillis() - ForecastCache.FRESH_MILLIS - 60000L;
        prefs.edit().putLong(key + "_at", old).commit();
        CachedForecast renewed = ForecastCache.fetchForecast(context, LAT, LON, false);
        assertFalse(renewed.offline);
        assertTrue(renewed.timestamp > old + 60000L);

        String base = System.getProperty("dratavio.standin");
        System.clearProperty("dratavio.standin");
        try {
            CachedForecast offline = ForecastCache.fetchForecast(context, LAT, LON, true);
            // Offline, the renewed entry comes back with its original timestamp and identical
            // data.
            assertTrue(offline.offline && offline.saved && offline.fromCache);
            assertEquals(renewed.timestamp, offline.timestamp);
            assertEquals(renewed.json.toString(), offline.data.toString());
            try {
                // These coordinates have no stored entry, so with no network the fetch must throw
                // IOException.
                ForecastCache.fetchForecast(context, 53.0777, 7.4037, false);
                fail("no stored forecast, no network");
            } catch (IOException expected) {
            }
        } finally {
            System.setProperty("dratavio.standin", base);
        }
    }

    @Test
    public void appPlaceComesFromSavedPlaceOrDeviceLocation() {
        assertEquals("Lingen", LocationPrefs.locationName(context));
        assertEquals(ForecastCache.keyFor(LAT, LON), ForecastCache.currentPlaceKey(context));

        // Coordinates are stored as the raw long bits of each double, so they round-trip exactly.
        prefs.edit().putString("weather_place", "Meppen")
                .putLong("weather_lat", Double.doubleToLongBits(52.6906))
                .putLong("weather_lon", Double.doubleToLongBits(7.2913))
                .putBoolean("weather_use_location", true).commit();
        assertEquals("Meppen", LocationPrefs.locationName(context));
        assertEquals(ForecastCache.keyFor(52.6906, 7.2913), ForecastCache.currentPlaceKey(context));
        // Device location is requested but unavailable without permission, so the saved place
        // still decides the key.
        assertTrue(LocationPrefs.locationSubtitle(context).startsWith("Standort nicht verfügbar"));
        String meppenKey = ForecastCache.locationKey(context);

        // With permission and a recent GPS fix, latitude() returns the fix instead of its default
        // argument, and the key moves to the fix's coordinates.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.1372);
        fix.setLongitude(11.5756);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        assertEquals(48.1372, LocationPrefs.latitude(context, LAT), 1e-9);
        assertEquals(ForecastCache.keyFor(48.1372, 11.5756), ForecastCache.currentPlaceKey(context));
        assertEquals("Gerätestandort", LocationPrefs.locationSubtitle(context));
        assertNotEquals(meppenKey, ForecastCache.locationKey(context));
    }
}
