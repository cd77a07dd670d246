package unnamed;

import android.app.Activity;
import de.dratavio.app.MainActivity;

public class LocationPrefs {
    public static TypeResolver typeResolver;
    public static double getLatitude(MainActivity p0, double p1) { return 0; }
    public static double getLongitude(MainActivity p0, double p1) { return 0; }
    public static String getPlaceName(Activity p0) { return null; }
    public static double latitude(MainActivity p0, double p1) { return 0; }
    public static String locationName(MainActivity p0) { return null; }
    public static String locationSubtitle(MainActivity p0) { return null; }
    public static double longitude(MainActivity p0, double p1) { return 0; }
    public static ExecContext plusContext(WorkerDispatcher p0, JobHandle p1) { return null; }
    public static Object runBlocking(EmptyContext p0, SuspendBlock p1) { return null; }
    public static Object runBlocking(EmptyContext p0, ReadBlock p1) { return null; }
}
