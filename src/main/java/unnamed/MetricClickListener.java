package unnamed;

import android.view.View;
import de.dratavio.app.WeatherDayActivity;

public class MetricClickListener implements View.OnClickListener {
    public MetricClickListener(WeatherDayActivity p0, int p1, int p2) {}
    public void onClick(View v) { }
}
