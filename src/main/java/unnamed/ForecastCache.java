package unnamed;

import android.content.Context;
import java.util.HashSet;
import org.json.JSONObject;
import de.dratavio.app.MainActivity;
import de.dratavio.app.WeatherDayActivity;

public class ForecastCache {
    public static byte[] VERSION_SDK_24;
    public static byte[] VERSION_SDK_26;
    public static byte[] VERSION_SDK_27;
    public static byte[] VERSION_SDK_28;
    public static byte[] VERSION_SDK_31;
    public static String currentPlaceName(Context p0) { return null; }
    public static CachedForecast fetchForecast(Context p0, double p1, double p2, boolean p3) { return null; }
    public static String format(long p0, String p1) { return null; }
    public static CachedForecast getCachedForecast(WeatherDayActivity p0, double p1, double p2, long p3) { return null; }
    public static Object getOrDefault(MutablePrefs p0, PrefKey p1, Long p2) { return null; }
    public static Object getOrDefault(MutablePrefs p0, PrefKey p1, String p2) { return null; }
    public static Object getOrDefault(MutablePrefs p0, PrefKey p1, HashSet p2) { return null; }
    public static boolean isUsable(CachedForecast p0, long p1) { return false; }
    public static String keyFor(double p0, double p1) { return null; }
    public static String locationKey(MainActivity p0) { return null; }
    public static double valueAt(JSONObject p0, String p1, int p2) { return 0; }
}
