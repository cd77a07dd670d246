package unnamed;

import android.app.NotificationManager;

public final class NotificationHelper {
    /** The app-level notification switch in the system settings. */
    public static boolean areNotificationsEnabled(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
