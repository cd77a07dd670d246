package unnamed;

import android.app.NotificationManager;

public class NotificationHelper {
    public static boolean areNotificationsEnabled(NotificationManager p0) { return false; }
}
