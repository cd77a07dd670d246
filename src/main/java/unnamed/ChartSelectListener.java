package unnamed;

import de.dratavio.app.WeatherDayActivity;

public class ChartSelectListener {
    public ChartSelectListener(int p0, WeatherDayActivity p1, ForecastFormatter p2) {}
    public Object activity;
    public Object forecast;
}
