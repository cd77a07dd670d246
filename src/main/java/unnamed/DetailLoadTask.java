package unnamed;

import de.dratavio.app.WeatherDayActivity;

public class DetailLoadTask implements Runnable {
    public final WeatherDayActivity activity;
    public final boolean force;
    public final int request;
    public boolean fetched;
    public CachedForecast result;

    public DetailLoadTask(WeatherDayActivity activity, boolean force, int request) {
        this.activity = activity;
        this.force = force;
        this.request = request;
    }

    public void run() {
        if (!fetched) {
            try {
                result = ForecastCache.fetchForecast(activity, activity.latitude, activity.longitude, force);
            } catch (Exception e) {
                result = null;
            }
            fetched = true;
            activity.runOnUiThread(this);
            return;
        }
        activity.loading = false;
        if (request != activity.requestCounter) return;
        if (result != null) {
            activity.cachedForecast = result;
            activity.renderForecast();
        } else {
            activity.statusView.setText(activity.cachedForecast == null ? "Wetterdaten konnten nicht geladen werden. Bitte später erneut versuchen." : "Aktualisierung fehlgeschlagen · angezeigt wird der zuletzt geladene Stand.");
        }
    }
}
