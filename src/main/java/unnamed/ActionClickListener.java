package unnamed;

import android.view.View;
import de.dratavio.app.WeatherDayActivity;
import de.dratavio.app.WidgetSettingsActivity;

public class ActionClickListener implements View.OnClickListener {
    public ActionClickListener(WeatherDayActivity p0, int p1) {}
    public ActionClickListener(WidgetSettingsActivity p0, int p1) {}
    public void onClick(View v) { }
}
