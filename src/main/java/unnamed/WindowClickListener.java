package unnamed;

import android.view.View;

public class WindowClickListener implements View.OnClickListener {
    public WindowClickListener(WeatherDashboard p0, String p1, double p2, double p3, String p4) {}
    public void onClick(View v) { }
}
