/*
 * Robolectric test of the widget settings screen: it opens the activity for a widget id, drives
 * its controls, and checks both the in-screen preview and what is saved to the shared "evw"
 * preferences. The screen lets the user pick another widget to edit, so saving can target a
 * different id than the one it was opened for. Helpers find buttons and spinners by type and
 * visible label in the view tree.
 */
package de.dratavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("evw", Context.MODE_PRIVATE);

    private WidgetSettingsActivity open(int widgetId) {
        // setup() runs the full create-start-resume cycle; idling the main looper afterwards lets
        // posted preview work finish before assertions.
        WidgetSettingsActivity activity = Robolectric.buildActivity(WidgetSettingsActivity.class,
                new Intent(app, WidgetSettingsActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first search for the first view of the given type whose text equals text, or any such
     * view when text is null; except skips one known view. The text check casts to TextView, so
     * type must be a TextView subclass whenever text is non-null.
     */
    private static <T extends View> T find(View view, Class<T> type, String text, View except) {
        if (type.isInstance(view) && view != except
                && (text == null || ((TextView) view).getText().toString().equals(text))) return type.cast(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text, except);
            if (found != null) return found;
        }
        return null;
    }

    private static void click(Activity activity, String label) {
        // Throws NullPointerException when no button carries that exact label, failing the test at
        // the click.
        find(activity.getWindow().getDecorView(), Button.class, label, null).performClick();
    }

    private static String previewText(WidgetSettingsActivity activity, int id) {
        return ((TextView) activity.previewContainer.findViewById(id)).getText().toString();
    }

    @Test
    public void savedChoiceChangesTheChosenWidgetsModeAndPlace() {
        TestSupport.startStandIn();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 320);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 480);
        ComponentName provider = new ComponentName(app, WeatherWidgetProvider.class);
        manager.bindAppWidgetIdIfAllowed(51, provider, size);
        manager.bindAppWidgetIdIfAllowed(52, provider, size);
        // Widget 52 starts with mode 1 and its own place, so choosing it in the screen should load
        // those values.
        prefs.edit().putInt("widget_mode_52", 1).putString("widget_place_52", "Papenburg").commit();
        assertTrue(WeatherWidgetProvider.refreshWidgetsNow(app, false));

        WidgetSettingsActivity leave = open(51);
        // Changing the view updates only the preview; leaving without saving finishes cancelled
        // and stores nothing for widget 51.
        leave.findViewById(202).performClick();
        assertEquals(View.GONE, leave.previewContainer.findViewById(R.id.widget_next_hours).getVisibility());
        click(leave, "Zurück ohne Speichern");
        assertTrue(leave.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(leave).getResultCode());
        assertFalse(prefs.contains("widget_mode_51"));

        WidgetSettingsActivity settings = open(51);
        assertEquals("Lingen", previewText(settings, R.id.widget_weather_place));
        // The spinner other than placeSpinner picks the widget being edited; entry 1 selects
        // widget 52, whose stored mode checks view 201 and whose place fills placeSpinner.
        find(settings.getWindow().getDecorView(), Spinner.class, null, settings.placeSpinner).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) settings.findViewById(201)).isChecked());
        assertEquals("Papenburg", settings.placeSpinner.getSelectedItem());
        assertEquals("Papenburg", previewText(settings, R.id.widget_weather_place));

        settings.findViewById(202).performClick();
        settings.placeSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Meppen", previewText(settings, R.id.widget_weather_place));
        // The save goes to widget 52, the chosen one, while widget 51 that opened the screen still
        // has no stored mode; the result intent names 52.
        click(settings, "Ansicht übernehmen");
        assertEquals(2, prefs.getInt("widget_mode_52", -1));
        assertEquals("Meppen", prefs.getString("widget_place_52", ""));
        assertFalse(prefs.contains("widget_mode_51"));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(52, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(settings.isFinishing());

        // The save queues a refresh that loads the new place into the three-day view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waiting for the finished marker ensures the worker redrew widget 52, whose mode 2 hides
        // the next-hours row.
        TestSupport.runUntil(() -> prefs.contains("widget_worker_finished"));
        View widget = shadowOf(manager).getViewFor(52);
        assertEquals("Meppen", ((TextView) widget.findViewById(R.id.widget_weather_place)).getText().toString());
        assertTrue(((TextView) widget.findViewById(R.id.widget_day_temp1)).getText().toString().contains("↑"));
        assertEquals(View.GONE, widget.findViewById(R.id.widget_next_hours).getVisibility());
    }
}
