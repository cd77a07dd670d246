// Stand-in for Google Play services' availability check, which no registry here serves.
package unnamed;

import android.content.Context;

public class PlayServicesChecker {
    public static PlayServicesChecker instance = new PlayServicesChecker();
    public static int requiredVersion = 12451000;
    public int status;

    public int checkAvailability(Context context, int minVersion) {
        return status;
    }
}
