package unnamed;

import android.content.Context;
import de.dratavio.app.WidgetSettingsActivity;

public class WidgetPrefs {
    public static String[] MODE_LABELS;
    public static int getMode(WidgetSettingsActivity p0, int p1) { return 0; }
    public static int getViewMode(Context p0, int p1) { return 0; }
}
