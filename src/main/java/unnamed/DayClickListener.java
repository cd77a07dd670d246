package unnamed;

import android.view.View;
import de.dratavio.app.MainActivity;
import de.dratavio.app.WeatherDayActivity;

public class DayClickListener implements View.OnClickListener {
    public DayClickListener(WeatherDayActivity p0, String p1, int p2) {}
    public DayClickListener(PushDiagnosticView p0, MainActivity p1, int p2) {}
    public DayClickListener(PushDiagnosticView p0, MenuClickRunnable p1, int p2) {}
    public void onClick(View v) { }
}
