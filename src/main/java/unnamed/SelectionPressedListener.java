package unnamed;

import android.content.SharedPreferences;

public class SelectionPressedListener implements Runnable {
    public SelectionPressedListener(WeatherDashboard p0, int p1, SharedPreferences p2, int p3) {}
    public void run() { }
}
