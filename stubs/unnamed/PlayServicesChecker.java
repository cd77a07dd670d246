// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.content.Context;

public class PlayServicesChecker {
    public static PlayServicesChecker instance;
    public static int requiredVersion;
    public int checkAvailability(Context c, int minVersion) { return 0; }
}
