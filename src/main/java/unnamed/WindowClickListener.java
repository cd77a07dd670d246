/*
 * Each trend row gets its own listener that holds the place, coordinates and date, so a click
 * builds the day-detail intent from those stored values, not from the dashboard's current place.
 */
package unnamed;

import android.view.View;

import de.dratavio.app.WeatherDayActivity;

/** A trend row: opens the day detail for its date. */
public class WindowClickListener implements View.OnClickListener {
    public final WeatherDashboard dashboard;
    public final String place;
    public final double latitude;
    public final double longitude;
    public final String date;

    public WindowClickListener(WeatherDashboard dashboard, String place, double latitude, double longitude,
            String date) {
        this.dashboard = dashboard;
        this.place = place;
        this.latitude = latitude;
        this.longitude = longitude;
        this.date = date;
    }

    public void onClick(View v) {
        // The dashboard's activity serves as the context for both the intent and the start.
        dashboard.activity.startActivity(
                WeatherDayActivity.createIntent(dashboard.activity, place, latitude, longitude, date));
    }
}
