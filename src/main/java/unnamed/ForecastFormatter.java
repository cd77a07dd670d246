package unnamed;

import android.content.Context;
import org.json.JSONArray;
import org.json.JSONObject;
import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.ArrayList;

public class ForecastFormatter {
    public static final String[] METRIC_LABELS = {"Temperatur", "Regenchance", "Niederschlag", "Wind"};
    public static final String[] METRIC_UNITS = {"°C", "%", "mm", "km/h"};
    public static final String[] valueLabels = {"Temperatur in °C", "Regenchance in %", "Niederschlag in mm", "Wind in km/h"};
    private JSONObject hourly;
    public Object hours;

    public ForecastFormatter(Context context, int kind) {}
    public ForecastFormatter(int kind, ValueProvider contextProvider, CaseWrapper p2) {}
    public ForecastFormatter(int kind, ValueProvider configProvider, ValueProvider packageNameProvider) {}
    public ForecastFormatter(ForecastFormatter async, TaskCompletion listener) {}

    public ForecastFormatter(JSONObject data, String date) {
        hourly = data == null ? null : data.optJSONObject("hourly");
        JSONArray times = hourly == null ? null : hourly.optJSONArray("time");
        ArrayList list = new ArrayList();
        // The day runs from its 00:00 up to and including the next day's 00:00 when that exists.
        if (times != null) for (int i = 0; i < times.length(); i++) {
            if (times.optString(i).startsWith(date + "T")) list.add(i);
            else if (!list.isEmpty() && (Integer) list.get(list.size() - 1) == i - 1 && times.optString(i).endsWith("T00:00")) { list.add(i); break; }
        }
        hours = list;
    }

    public CctBackendFactory findFactory(String name) { return null; }

    public static String formatDate(long time, String pattern) {
        return WeatherDashboard.formatBerlinTime(time, pattern);
    }

    public static String formatTime(long time, String pattern) { return formatDate(time, pattern); }

    private int indexOf(int hour) {
        ArrayList list = (ArrayList) hours;
        return hour < 0 || hour >= list.size() ? -1 : (Integer) list.get(hour);
    }

    public long timeAt(int hour) {
        int index = indexOf(hour);
        return index < 0 ? 0 : DateUtils.parseTime(hourly.optJSONArray("time").optString(index));
    }

    public double valueAt(int hour, int metric, boolean second) {
        String key = metric == 0 ? (second ? "apparent_temperature" : "temperature_2m") : metric == 3 ? (second ? "wind_gusts_10m" : "wind_speed_10m") : second ? null : metric == 1 ? "precipitation_probability" : "precipitation";
        int index = indexOf(hour);
        JSONArray values = key == null || index < 0 ? null : hourly.optJSONArray(key);
        return values == null || values.isNull(index) ? Double.NaN : values.optDouble(index, Double.NaN);
    }

    public String describe(int hour, int metric) {
        if (indexOf(hour) < 0) return "Keine Stundenwerte verfügbar";
        String text = formatTime(timeAt(hour), "HH:mm") + " · " + METRIC_LABELS[metric] + " " + DateUtils.formatDecimal(valueAt(hour, metric, false), metric == 0 || metric == 2 ? 1 : 0) + " " + METRIC_UNITS[metric];
        if (metric == 0) text += " · gefühlt " + DateUtils.formatDecimal(valueAt(hour, 0, true), 1) + " °C";
        if (metric == 3) text += " · Böen " + DateUtils.formatDecimal(valueAt(hour, 3, true), 0) + " km/h";
        return text;
    }
}
