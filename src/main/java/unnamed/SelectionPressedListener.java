package unnamed;

import android.content.SharedPreferences;

/**
 * Planner choice: kind 0 picks the activity (stored as its index in "outdoor_activity"), kind 1
 * the duration in hours ("outdoor_duration"). The windows are planned again at once.
 */
public class SelectionPressedListener implements Runnable {
    public final WeatherDashboard dashboard;
    public final int value;
    public final SharedPreferences prefs;
    public final int kind;

    public SelectionPressedListener(WeatherDashboard dashboard, int value, SharedPreferences prefs, int kind) {
        this.dashboard = dashboard;
        this.value = value;
        this.prefs = prefs;
        this.kind = kind;
    }

    public void run() {
        if (kind == 0) {
            dashboard.outdoorActivity = value;
            prefs.edit().putInt("outdoor_activity", OutdoorSettings.ordinal(value)).apply();
        } else {
            dashboard.outdoorDuration = value;
            prefs.edit().putInt("outdoor_duration", value).apply();
        }
        dashboard.updatePlanning(System.currentTimeMillis());
    }
}
