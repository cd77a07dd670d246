/*
 * Handles taps in two kinds of dialog for the main activity. In mode 0 the tapped index picks a
 * label from the payload array, and that label decides which screen or action the activity shows.
 * In any other mode the payload URL is handed to the system for viewing, with a toast as fallback
 * when that fails.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import de.dratavio.app.MainActivity;
import de.dratavio.app.WeatherWidgetProvider;

import java.io.Serializable;

/**
 * A mode of 0 treats the payload as the String[] of menu labels. Any other value treats it as a
 * URL to open in an external viewer.
 */
public final class MainMenuClickListener implements DialogInterface.OnClickListener {
   public final int mode;

   public final MainActivity activity;
   public final Serializable payload;
   public MainMenuClickListener(MainActivity activity, Serializable payload, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.payload = payload;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (this.mode) {
         case 0: {
            String[] labels = (String[]) this.payload;
            // which is the tapped item's position, so the payload array must list the labels in
            // the same order the dialog shows them; an index past its end throws.
            String selected = labels[which];
            // Labels are compared as exact strings; a label that matches none of the branches does
            // nothing.
            if ("Start".equals(selected)) {
               this.activity.showHome();
            } else if ("Stormtracker".equals(selected)) {
               this.activity.openInPage("Stormtracker", "https://nordwind.example/wetterdaten/stormtracker/index.html");
            } else if ("Warnungen & Push".equals(selected)) {
               this.activity.showWarnings();
            } else if ("Meldungsverlauf".equals(selected)) {
               this.activity.showReportHistory();
            } else if ("Mein Wetter & Warnradius".equals(selected)) {
               this.activity.showSettings();
            } else if ("Wetter melden".equals(selected)) {
               this.activity.showReportForm();
            } else if ("Modelle & Trends".equals(selected)) {
               // This page is built inline rather than by a show method: it sets the title, clears
               // the content, then adds a scroll view wrapping a page layout with a header card
               // and four action cards.
               this.activity.titleView.setText("Modelle & Trends");
               this.activity.clearContent();
               ScrollView scroll = new ScrollView(activity);
               LinearLayout container = this.activity.createPageLayout();
               container.addView(this.activity.createHeaderCard("Wetterdaten", "Schneller Zugriff auf die wichtigsten NW-Inhalte."));
               // Each card's button runs a MenuClickRunnable on the activity with its own code, 8
               // to 11 for these four cards.
               this.activity.addActionCard(container, "Wettermodelle", "Modellwelt mit Regionen und Parametern.", "Modelle öffnen", new MenuClickRunnable(this.activity, 8));
               this.activity.addActionCard(container, "Trends", "Ausblick und Wettertrend für die Region.", "Trends öffnen", new MenuClickRunnable(this.activity, 9));
               this.activity.addActionCard(container, "Messwerte", "DWD-Messwerte und Live-Daten.", "Messwerte", new MenuClickRunnable(this.activity, 10));
               this.activity.addActionCard(container, "Homepage", "Zur normalen Nordwind-Startseite.", "Startseite", new MenuClickRunnable(this.activity, 11));
               scroll.addView(container);
               this.activity.contentFrame.addView(scroll);
            } else if ("Datenstatus".equals(selected)) {
               this.activity.showDataStatus();
            } else if ("Widget-Status".equals(selected)) {
               this.activity.showWidgetStatus();
            } else if ("Widget hinzufügen".equals(selected)) {
               // Pin requests need API 26 or later; on older versions, with no widget manager, or
               // when the launcher does not support pinning, control falls through to the toast
               // telling the user to add the widget by hand.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                  AppWidgetManager widgetManager = this.activity.getSystemService(AppWidgetManager.class);
                  ComponentName provider = new ComponentName(activity, WeatherWidgetProvider.class);
                  if (widgetManager != null && widgetManager.isRequestPinAppWidgetSupported()) {
                     AppUtils.requestPinWidget(widgetManager, provider);
                     // Returning here skips the fallback toast.
                     return;
                  }
               }
               Toast.makeText(this.activity, "Widget-Auswahl des Startbildschirms öffnen und Nordwind auswählen.", Toast.LENGTH_LONG).show();
            } else if ("App aktualisieren".equals(selected)) {
               this.activity.checkForUpdates(true);
            } else if ("Info".equals(selected)) {
               this.activity.openInPage("Info", "https://nordwind.example/impressum/");
            }
            return;
         }
         default: {
            Context context = this.activity;
            String url = (String) this.payload;
            try {
               // Any exception, such as no app being able to open the URL, is caught and answered
               // with a toast instead of escaping the dialog callback.
               context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception error) {
               Toast.makeText(context, "Bitte die Downloadseite auf nordwind.example öffnen.", Toast.LENGTH_LONG).show();
            }
         }
      }
   }
}
