package unnamed;

import de.dratavio.app.WeatherDayActivity;

public class ChartSelectListener {
    public Object activity;
    public Object forecast;

    public ChartSelectListener(int kind, WeatherDayActivity activity, ForecastFormatter forecast) {
        this.activity = activity;
        this.forecast = forecast;
    }
}
