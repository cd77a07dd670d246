/*
 * Runnable that performs one of thirteen numbered actions on the main activity, chosen by the code
 * given at construction. Most codes open a fixed page in the activity with a title. Others show
 * settings or status screens, re-register the push token, clear a flag or show a toast. Any code
 * outside 0 to 12 opens the day forecast activity for the saved place.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import de.dratavio.app.MainActivity;
import de.dratavio.app.WeatherDayActivity;

public final class MenuClickRunnable implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MenuClickRunnable(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            // Codes 0 and 2 both open settings.
            case 0:
                mainActivity.showSettings();
                return;
            case 1:
                mainActivity.openInPage("Warnungen", "https://regional-forecast.example/dwd-warnungen/");
                return;
            case 2:
                mainActivity.showSettings();
                return;
            case 3:
                // Widget status is shown only when the title already reads "Widget-Status";
                // otherwise this code does nothing.
                if ("Widget-Status".contentEquals(mainActivity.titleView.getText())) {
                    mainActivity.showWidgetStatus();
                    return;
                }
                return;
            case 4:
                // The flag is removed with apply(), which writes asynchronously, before
                // registerPushToken is called. The toast then tells the user the check has
                // started.
                mainActivity.getSharedPreferences("evw", Context.MODE_PRIVATE).edit().remove("push_service_unavailable").apply();
                MainActivity.registerPushToken(mainActivity);
                Toast.makeText(mainActivity, "Push-Verbindung wird geprüft", Toast.LENGTH_SHORT).show();
                return;
            case 5:
                mainActivity.openInPage("Stormtracker", "https://regional-forecast.example/wetterdaten/stormtracker/index.html");
                return;
            case 6:
                // This code only clears the flag; nothing is shown.
                mainActivity.updateCheckRunning = false;
                return;
            case 7:
                // The toast is skipped if the activity is finishing or destroyed.
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    Toast.makeText(mainActivity, "Update-Prüfung derzeit nicht möglich.", Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            case 8:
                mainActivity.openInPage("Modelle", "https://regional-forecast.example/dratavio-modellwelt/");
                return;
            case 9:
                mainActivity.openInPage("Trends", "https://regional-forecast.example/wettertrend/");
                return;
            case 10:
                mainActivity.openInPage("Messwerte", "https://regional-forecast.example/wetterdaten/dwd-messwerte/");
                return;
            case 11:
                mainActivity.openInPage("Aktuell", "https://regional-forecast.example/");
                return;
            case 12:
                mainActivity.showDataStatus();
                return;
            default:
                // 52.5215 and 7.3184 are the defaults passed to the latitude and longitude
                // lookups. The last argument to createIntent is null.
                mainActivity.startActivity(WeatherDayActivity.createIntent(mainActivity, LocationPrefs.getPlaceName(mainActivity), LocationPrefs.getLatitude(mainActivity, 52.5215d), LocationPrefs.getLongitude(mainActivity, 7.3184d), null));
                return;
        }
    }
}
