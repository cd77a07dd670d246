/*
 * Click handler for saving the user's place and warning radius. It reads both spinner positions,
 * maps the radius index through radii and the place index into MainActivity's parallel arrays
 * places, latitudes and longitudes. All weather and warning settings go into one SharedPreferences
 * editor, including the switch between the old and new push topic. After applying it, the handler
 * seeds favorites if there are none, registers the push token, refreshes widgets and shows a
 * toast. It then asks for location permission when needed and returns to the home screen.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import de.dratavio.app.MainActivity;
import de.dratavio.app.WeatherWidgetProvider;

import java.util.LinkedHashSet;

public final class PlaceSaveListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Spinner placeSpinner;
    public final int[] radii;
    public final Spinner radiusSpinner;
    public final SharedPreferences preferences;
    public final Switch locationSwitch;

    public PlaceSaveListener(MainActivity mainActivity, Spinner placeSpinner, int[] radii, Spinner radiusSpinner, SharedPreferences sharedPreferences, Switch locationSwitch) {
        this.activity = mainActivity;
        this.placeSpinner = placeSpinner;
        this.radii = radii;
        this.radiusSpinner = radiusSpinner;
        this.preferences = sharedPreferences;
        this.locationSwitch = locationSwitch;
    }

    @Override
    public final void onClick(View view) {
        int placeIndex = this.placeSpinner.getSelectedItemPosition();
        int radiusIndex = this.radiusSpinner.getSelectedItemPosition();
        SharedPreferences sharedPreferences = this.preferences;
        // radii must hold an entry for every radiusSpinner position; for example, position 2
        // selects radii[2].
        int radiusKm = this.radii[radiusIndex];
        // The empty default marks that no topic has been saved before.
        String previousTopic = sharedPreferences.getString("warning_place_topic", "");
        String[] places = MainActivity.places;
        String topic = MainActivity.buildWarningTopic(radiusKm, places[placeIndex]);
        Switch locationSwitch = this.locationSwitch;
        // SharedPreferences has no double type, so the coordinates are stored as raw double bits
        // in longs and must be read back with Double.longBitsToDouble. The cached widget weather
        // is removed so it is not reused for the new place.
        SharedPreferences.Editor editor = sharedPreferences.edit().putBoolean("weather_use_location", locationSwitch.isChecked()).remove("widget_weather_cache").putString("weather_place", places[placeIndex]).putLong("weather_lat", Double.doubleToLongBits(MainActivity.latitudes[placeIndex])).putLong("weather_lon", Double.doubleToLongBits(MainActivity.longitudes[placeIndex]));
        // The "topic_" flag for the new topic is set to true. warning_radius_user_set records that
        // the radius came from the user and not from a default.
        editor.putInt("warning_radius_km", radiusKm).putBoolean("warning_radius_user_set", true).putString("warning_place_topic", topic).putBoolean("topic_".concat(topic), true);
        // The old topic is turned off and remembered only when one existed and differs. On a first
        // save (previous "") or a re-save of the same topic, nothing extra is written.
        if (!previousTopic.isEmpty() && !previousTopic.equals(topic)) {
            editor.putString("warning_previous_place_topic", previousTopic).putBoolean("topic_".concat(previousTopic), false);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads from the same preferences already see these values.
        editor.apply();
        MainActivity mainActivity = this.activity;
        LinkedHashSet favorites = MainActivity.loadFavoritePlaces(sharedPreferences);
        // The saved place becomes a favorite only when the list is empty; an existing favorites
        // list is left as it is.
        if (favorites.isEmpty()) {
            favorites.add(places[placeIndex]);
            mainActivity.saveFavoritePlaces(favorites);
        }
        MainActivity.registerPushToken(mainActivity);
        WeatherWidgetProvider.updateIfHasWidgets(mainActivity);
        Toast.makeText(mainActivity, "Ort, Warnradius und regionaler Push gespeichert", Toast.LENGTH_SHORT).show();
        // Permission is requested only when location is switched on and not yet granted. 4402 is
        // the request code the activity gets back in its permission result.
        if (locationSwitch.isChecked() && !mainActivity.hasLocationPermission()) {
            mainActivity.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 4402);
        }
        // Runs whether or not a permission dialog was started.
        mainActivity.showHome();
    }
}
