/*
 * Writes spinner choices into the settings activity's unsaved state and redraws the preview;
 * nothing is written to preferences here.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import de.dratavio.app.MainActivity;
import de.dratavio.app.WidgetSettingsActivity;

/**
 * Spinners of the widget settings: 0 chooses which widget is edited, 1 chooses its place (entry 0
 * follows the app's place).
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final WidgetSettingsActivity activity;
    public final int kind;

    public SpinnerSelectionListener(WidgetSettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        WidgetSettingsActivity settings = this.activity;
        // Spinners also report their initial selection. An unchanged choice keeps the unsaved
        // state as it is.
        if (kind == 0) {
            // Kind 0 relies on the spinner positions lining up with appWidgetIds.
            int chosen = settings.appWidgetIds[position];
            if (chosen == settings.appWidgetId) return;
            settings.appWidgetId = chosen;
            settings.viewMode = WidgetPrefs.getMode(settings, chosen);
            settings.placeName = settings.getSharedPreferences("evw", Context.MODE_PRIVATE)
                    .getString("widget_place_" + chosen, "");
            // Loads the chosen widget's stored mode and place, then mirrors them into the place
            // spinner and mode group; the place spinner's listener then finds an unchanged place
            // and returns.
            int placeIndex = 0;
            // Starts at 1 because entry 0 means the app's place; an empty or unlisted name leaves
            // index 0.
            for (int i = 1; i < settings.placeSpinner.getCount(); i++) {
                if (settings.placeSpinner.getItemAtPosition(i).equals(settings.placeName)) placeIndex = i;
            }
            settings.placeSpinner.setSelection(placeIndex);
            settings.modeGroup.check(200 + settings.viewMode);
        } else {
            // Positions are offset by one against MainActivity.places, so position 2 selects
            // places[1].
            String place = position == 0 ? "" : MainActivity.places[position - 1];
            if (place.equals(settings.placeName)) return;
            settings.placeName = place;
        }
        settings.updatePreview();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
