/*
 * Builds a settings screen entirely in code where one home-screen widget gets a view mode and a
 * weather place, shown in a live preview. The widget id comes from the intent extra, but only if
 * it belongs to an installed widget of WeatherWidgetProvider. Otherwise the first installed widget
 * is used, or 0 when there is none. The current choice lives in the public fields, which the
 * listener objects reach because each is given the activity itself. updatePreview redraws the
 * description and the preview from those fields. onSaveInstanceState stores widget id, mode and
 * place under the keys onCreate reads back after recreation.
 */
package de.dratavio.app;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import unnamed.ActionClickListener;
import unnamed.EdgeToEdge;
import unnamed.PlaceStore;
import unnamed.PreviewView;
import unnamed.RadioChangeListener;
import unnamed.SpinnerSelectionListener;
import unnamed.WidgetPrefs;

/** Einstellungen fuer Ansicht und Wetterort der einzelnen Wetter-Widgets mit Vorschau. */
public class WidgetSettingsActivity extends Activity {

  /**
   * Holds 0 when no widget is installed, which disables the apply button and adds a hint to add a
   * widget first.
   */
  public int appWidgetId;
  public int[] appWidgetIds;
  /**
   * Mode index from 0 to 2, used for MODE_LABELS, for the description array in updatePreview and
   * as the radio button id minus 200.
   */
  public int viewMode;
  /**
   * A stored fixed place name, or the empty default from the preferences when the widget follows
   * the app's place.
   */
  public String placeName;
  public RadioGroup modeGroup;
  public TextView descriptionView;
  public Spinner placeSpinner;
  public PreviewView previewContainer;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    appWidgetIds = AppWidgetManager.getInstance(this)
        .getAppWidgetIds(new ComponentName(this, WeatherWidgetProvider.class));
    int requested = getIntent().getIntExtra(
        AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds.length == 0 ? 0 : appWidgetIds[0]);
    // The requested id must be one of the installed ids. With ids {7, 12}, an extra of 12 keeps
    // 12, while an extra of 99 falls back to 7.
    boolean requestedIsKnown = false;
    for (int id : appWidgetIds) if (id == requested) requestedIsKnown = true;
    appWidgetId = requestedIsKnown ? requested : (appWidgetIds.length == 0 ? 0 : appWidgetIds[0]);
    viewMode = WidgetPrefs.getMode(this, appWidgetId);
    // Fester Wetterort des Widgets; leer bedeutet, dass das Widget dem Wetterort der App folgt.
    placeName = getSharedPreferences("evw", MODE_PRIVATE).getString(
        "widget_place_" + appWidgetId, "");
    if (savedInstanceState != null) {
      // Values from the saved state override the stored preferences after recreation. The mode is
      // clamped to 0 to 2, so a saved 5 becomes 2.
      appWidgetId = savedInstanceState.getInt("widget_id", appWidgetId);
      viewMode = Math.max(0, Math.min(2,
          savedInstanceState.getInt("mode", viewMode)));
    }
    if (savedInstanceState != null) placeName = savedInstanceState.getString("place", placeName);

    ScrollView scroll = new ScrollView(this);
    scroll.setFillViewport(true);
    scroll.setBackgroundColor(Color.rgb(236, 244, 249));
    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(toPx(20), toPx(30), toPx(20), toPx(24));
    scroll.addView(root);

    addText(root, "DEIN STARTBILDSCHIRM", 12, false);
    addText(root, "Dein Widget, deine Ansicht", 26, true);
    addText(root,
        "Wähle, welche Wetterinformationen im Mittelpunkt stehen. Jedes Widget kann eine eigene Ansicht erhalten.",
        15, false);

    // The widget chooser appears only with at least two widgets. Each entry reads like "Widget 2 ·
    // " plus that widget's mode label, and the current widget is preselected.
    if (appWidgetIds.length > 1) {
      String[] names = new String[appWidgetIds.length];
      int selectedIndex = 0;
      for (int i = 0; i < names.length; i++) {
        names[i] = "Widget " + (i + 1) + " · " + WidgetPrefs.MODE_LABELS[
            WidgetPrefs.getMode(this, appWidgetIds[i])];
        if (appWidgetIds[i] == appWidgetId) selectedIndex = i;
      }
      Spinner chooser = new Spinner(this);
      chooser.setAdapter(new android.widget.ArrayAdapter<>(this,
          android.R.layout.simple_spinner_dropdown_item, names));
      chooser.setSelection(selectedIndex);
      root.addView(chooser);
      chooser.setOnItemSelectedListener(new SpinnerSelectionListener(this, 0));
    }

    addText(root, "Wetterort dieses Widgets", 18, true);
    // Eintrag 0 folgt dem Wetterort der App, danach folgen die festen Orte.
    String[] widgetLocations = new String[MainActivity.places.length + 1];
    widgetLocations[0] = "Wetterort der App folgen";
    System.arraycopy(MainActivity.places, 0, widgetLocations, 1, MainActivity.places.length);
    placeSpinner = new Spinner(this);
    placeSpinner.setId(View.generateViewId());
    placeSpinner.setAdapter(new android.widget.ArrayAdapter<>(
        this, android.R.layout.simple_spinner_dropdown_item, widgetLocations));
    // Gespeicherten Ort vorauswaehlen; unbekannte oder leere Orte fuehren zu Eintrag 0.
    placeSpinner.setSelection(placeName == null ? 0 : Math.max(0, Math.min(
        widgetLocations.length - 1,
        java.util.Arrays.asList(widgetLocations).indexOf(placeName))));
    root.addView(placeSpinner, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, toPx(52)));
    String alertPlace = getSharedPreferences("evw", MODE_PRIVATE).getString(
        "weather_place", "Lingen");
    addText(root, "Ein fester Ort gilt nur für dieses Widget. Warnungen und Push behalten den Warnort der App: "
        + alertPlace + ".", 13, false);

    modeGroup = new RadioGroup(this);
    modeGroup.setOrientation(RadioGroup.VERTICAL);
    // The buttons get ids 200, 201 and 202, so the mode maps to a button id by adding 200.
    for (int i = 0; i < 3; i++) {
      RadioButton button = new RadioButton(this);
      button.setId(200 + i);
      button.setText(WidgetPrefs.MODE_LABELS[i]);
      button.setTextColor(Color.rgb(17, 48, 67));
      button.setTextSize(17);
      button.setMinHeight(toPx(48));
      modeGroup.addView(button);
    }
    root.addView(modeGroup);
    // The radio listener is attached only after this preselection, so checking the stored mode
    // does not trigger it.
    modeGroup.check(200 + viewMode);
    // Left empty here; updatePreview fills it from the description matching viewMode.
    descriptionView = addText(root, "", 14, false);

    addText(root, "Vorschau", 20, true);
    addText(root, "Beispielgröße. Auf dem Startbildschirm passt sich die Ansicht an die Widget-Größe und "
        + "Schriftgröße an. Wetterwerte stammen aus deinem gespeicherten Stand.", 12, false);
    previewContainer = new PreviewView(this, this);
    LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, toPx(400));
    previewParams.gravity = Gravity.CENTER_HORIZONTAL;
    root.addView(previewContainer, previewParams);

    modeGroup.setOnCheckedChangeListener(new RadioChangeListener(this));

    Button apply = new Button(this);
    apply.setText("Ansicht übernehmen");
    apply.setAllCaps(false);
    apply.setMinHeight(toPx(52));
    // With id 0 there is no widget to save the view for, so the button stays disabled.
    apply.setEnabled(appWidgetId > 0);
    root.addView(apply, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // The second argument tells this apply button apart from the cancel button, which passes 1.
    apply.setOnClickListener(new ActionClickListener(this, 0));

    if (appWidgetId == 0) addText(root,
        "Füge zuerst das Dratavio-Widget über deinen Startbildschirm hinzu. Hier kannst du die Ansichten bereits ansehen.",
        14, false);

    addText(root,
        "Kleine Widgets zeigen die kompakte Wetterübersicht. Für Regenbalken und den Drei-Tage-Trend das "
            + "Widget größer ziehen. Tippe später auf den Ortsnamen im Widget, um diese Auswahl wieder zu öffnen.",
        13, false);
    Button cancel = new Button(this);
    cancel.setText("Zurück ohne Speichern");
    cancel.setAllCaps(false);
    cancel.setOnClickListener(new ActionClickListener(this, 1));
    root.addView(cancel);

    placeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 1));
    setContentView(scroll);
    EdgeToEdge.apply(this, scroll, true);
    // Draws the first preview once widget id, mode and place are set and the views exist.
    updatePreview();
  }

  /**
   * Returns the created view so the caller can keep it for later text changes, as done for
   * descriptionView.
   */
  public final TextView addText(LinearLayout root, String text, int size, boolean bold) {
    TextView view = new TextView(this);
    view.setText(text);
    view.setTextSize(size);
    view.setTextColor(Color.rgb(17, 48, 67));
    if (bold) view.setTypeface(Typeface.DEFAULT_BOLD);
    view.setPadding(0, toPx(5), 0, toPx(8));
    root.addView(view);
    return view;
  }

  public final void updatePreview() {
    String[] descriptions = {
        "Aktuelles Wetter, Stundenverlauf und Drei-Tage-Trend – abhängig von der verfügbaren Größe.",
        "Regenmengen in 15-Minuten-Schritten und der Stundenverlauf stehen im Vordergrund.",
        "Drei Tageskarten mit größer dargestellten Höchst- und Tiefsttemperaturen."
    };
    // viewMode indexes this three-element array directly, so it must stay between 0 and 2.
    descriptionView.setText(descriptions[viewMode]);
    // Clearing first keeps repeated calls from stacking previews inside the container.
    previewContainer.removeAllViews();
    try {
      RemoteViews views = WeatherWidgetProvider.buildPreviewViews(
          this, appWidgetId, viewMode, PlaceStore.resolve(this, placeName));
      // Inflates the RemoteViews into a normal view tree inside the container, the same way a
      // launcher would show them.
      View applied = views.apply(this, previewContainer);
      // Die Vorschau soll keine Klicks des Widgets ausloesen.
      disableClicks(applied);
      previewContainer.addView(applied, new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    } catch (Exception e) {
      TextView fallback = new TextView(this);
      fallback.setText("Vorschau auf diesem Gerät nicht verfügbar. Die Ansicht lässt sich trotzdem speichern.");
      previewContainer.addView(fallback);
    }
  }

  /** Entfernt Klick-Listener rekursiv und macht alle Views nicht klickbar. */
  public static void disableClicks(View view) {
    view.setOnClickListener(null);
    view.setClickable(false);
    // Recurses through every child, so nested views inside the preview also lose their click
    // listeners.
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) disableClicks(group.getChildAt(i));
    }
  }

  public final int toPx(int dp) {
    // Rounds dp times the screen density to pixels; at a density of 2.75, 52 dp gives 143 px.
    return Math.round(dp * getResources().getDisplayMetrics().density);
  }
  public static final int DEFAULT_INDEX = 0;

  @Override public void onSaveInstanceState(Bundle outState) {
    // The keys match the ones onCreate reads, so the restored screen shows the same widget, mode
    // and place.
    outState.putInt("widget_id", appWidgetId);
    outState.putInt("mode", viewMode);
    outState.putString("place", placeName);
    super.onSaveInstanceState(outState);
  }
}
