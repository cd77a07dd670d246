package unnamed;

import android.content.Context;

/**
 * View mode of each widget, stored as "widget_mode_<id>": 0 current weather, 1 rain and hours,
 * 2 three days.
 */
public final class WidgetPrefs {
    public static final String[] MODE_LABELS = {"Aktuelles Wetter", "Regen & Stunden", "Drei-Tage-Trend"};

    public static int getMode(Context context, int appWidgetId) {
        int mode = context.getSharedPreferences("evw", Context.MODE_PRIVATE).getInt("widget_mode_" + appWidgetId, 0);
        return Math.max(0, Math.min(2, mode));
    }

    public static int getViewMode(Context context, int appWidgetId) {
        return getMode(context, appWidgetId);
    }
}
