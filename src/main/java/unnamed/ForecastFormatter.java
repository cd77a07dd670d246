package unnamed;

import android.content.Context;
import org.json.JSONObject;
import com.google.android.datatransport.cct.CctBackendFactory;

public class ForecastFormatter {
    public ForecastFormatter(Context p0, int p1) {}
    public ForecastFormatter(int p0, ValueProvider p1, CaseWrapper p2) {}
    public ForecastFormatter(int p0, ValueProvider p1, ValueProvider p2) {}
    public ForecastFormatter(JSONObject p0, String p1) {}
    public ForecastFormatter(ForecastFormatter p0, TaskCompletion p1) {}
    public static String[] METRIC_LABELS;
    public static String[] METRIC_UNITS;
    public Object hours;
    public static String[] valueLabels;
    public String describe(int p0, int p1) { return null; }
    public CctBackendFactory findFactory(String p0) { return null; }
    public static String formatDate(long p0, String p1) { return null; }
    public static String formatTime(long p0, String p1) { return null; }
    public long timeAt(int p0) { return 0; }
    public double valueAt(int p0, int p1, boolean p2) { return 0; }
}
