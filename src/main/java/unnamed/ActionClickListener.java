package unnamed;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import de.dratavio.app.WeatherDayActivity;
import de.dratavio.app.WeatherWidgetProvider;
import de.dratavio.app.WidgetSettingsActivity;

/**
 * Bottom buttons of the day detail (0 reload, 1 back) and of the widget settings (0 save and
 * close, 1 close without saving).
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int action;

    public ActionClickListener(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        if (activity instanceof WeatherDayActivity) {
            if (action == 0) {
                ((WeatherDayActivity) activity).loadForecast(true);
            } else {
                activity.finish();
            }
            return;
        }
        WidgetSettingsActivity settings = (WidgetSettingsActivity) activity;
        if (action == 0) {
            // An empty place name means the widget follows the app's weather place.
            settings.getSharedPreferences("evw", Context.MODE_PRIVATE).edit()
                    .putInt("widget_mode_" + settings.appWidgetId, settings.viewMode)
                    .putString("widget_place_" + settings.appWidgetId, settings.placeName)
                    .apply();
            // Redraws the widgets from their stored weather at once and queues a refresh, which
            // loads a newly chosen place.
            WeatherWidgetProvider.updateIfHasWidgets(settings);
            settings.setResult(Activity.RESULT_OK,
                    new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, settings.appWidgetId));
        }
        settings.finish();
    }
}
