package unnamed;

/**
 * Runs every 60 s while the dashboard is attached: binds the shown forecast again for the current
 * time (planner, report, rain plan, hours) and refreshes it once it is older than
 * ForecastCache.FRESH_MILLIS.
 */
public class PeriodicTask implements Runnable {
    public final int kind;
    public final WeatherDashboard dashboard;

    public PeriodicTask(int kind, WeatherDashboard dashboard) {
        this.kind = kind;
        this.dashboard = dashboard;
    }

    public void run() {
        WeatherDashboard dash = dashboard;
        dash.removeCallbacks(this);
        dash.postDelayed(this, 60000L);
        long now = System.currentTimeMillis();
        if (dash.weatherData != null && ForecastCache.locationKey(dash.activity).equals(dash.locationKey)) {
            dash.bindWeather(dash.weatherData, dash.locationName, now);
        } else {
            dash.updatePlanning(now);
        }
        if (!dash.refreshing && (dash.weatherData == null || now - dash.lastRefreshTime > ForecastCache.FRESH_MILLIS)) {
            dash.startRefresh(false);
        }
    }
}
