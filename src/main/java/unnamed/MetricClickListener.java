/*
 * Click handler for the day detail screen whose kind picks the effect: kind 0 stores value as the
 * shown metric and renders the forecast again.
 */
package unnamed;

import android.view.View;
import de.dratavio.app.WeatherDayActivity;

public class MetricClickListener implements View.OnClickListener {
    public final WeatherDayActivity activity;
    public final int value;
    public final int kind;

    public MetricClickListener(WeatherDayActivity activity, int value, int kind) {
        this.activity = activity;
        this.value = value;
        this.kind = kind;
    }

    public void onClick(View v) {
        if (kind == 0) {
            activity.metric = value;
            activity.renderForecast();
        } else {
            // Any other kind treats value as an offset, so -1 selects the entry before
            // selectedHour.
            activity.chartView.selectIndex(activity.selectedHour + value);
        }
    }
}
