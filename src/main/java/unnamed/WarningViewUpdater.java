/*
 * Renders DWD weather warnings into a LinearLayout, but only while the activity is alive, the
 * container still carries the tag captured when the runnable was built, and the saved place and
 * warning radius still match the ones the data was loaded for. All display inputs are fixed at
 * construction and run applies them later, so stale results are dropped instead of drawn. Compact
 * mode shows a header, a summary, the source time, at most the first warning's headline and a
 * button. Full mode adds one accent-bordered card per warning.
 */
package unnamed;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import de.dratavio.app.MainActivity;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WarningViewUpdater implements Runnable {
    public final MainActivity activity;
    public final LinearLayout container;
    /**
     * Compared by reference with the container's tag to tell whether this result is still the one
     * the container expects.
     */
    public final Object tag;
    public final String place;
    public final SharedPreferences prefs;
    public final int radiusKm;
    public final boolean compact;
    public final JSONArray warnings;
    /**
     * Marks stored or offline data, which changes the summary text, its colour and the time-line
     * prefix.
     */
    public final boolean outdated;
    public final String timestamp;

    public WarningViewUpdater(MainActivity activity, LinearLayout container, Object tag, String place, SharedPreferences prefs, int radiusKm, boolean compact, JSONArray warnings, boolean outdated, String timestamp) {
        this.activity = activity;
        this.container = container;
        this.tag = tag;
        this.place = place;
        this.prefs = prefs;
        this.radiusKm = radiusKm;
        this.compact = compact;
        this.warnings = warnings;
        this.outdated = outdated;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        int textColor = MainActivity.colorText;

        // Skips all work once the activity is finishing or destroyed, so no views are added to a
        // dead activity.
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            // The identity check means that if a newer request has replaced the container's tag,
            // this older one does nothing.
            if (this.container.getTag() == this.tag) {
                // Falls back to the first entry of MainActivity.places when no place has been
                // saved.
                String spinnerPlace = prefs.getString("weather_place", MainActivity.places[0]);

                if (this.place.equals(spinnerPlace)) {
                    // The default radius is 10 km; data loaded for a different radius is
                    // discarded.
                    int spinnerRadius = prefs.getInt("warning_radius_km", 10);
                    if (radiusKm == spinnerRadius) {
                        // The container is cleared only after every check passes, so stale results
                        // leave the current content untouched.
                        this.container.removeAllViews();
                        this.container.addView(this.activity.createTextView("DWD-Warnlage · ".concat(this.place), (this.compact ? 16 : 21), textColor, true));
                        // With zero warnings, one of two no-warning texts is chosen by outdated;
                        // otherwise the count is shown, for example 3 gives "3 gültige oder
                        // bevorstehende Warnung(en)".
                        this.container.addView(this.activity.createTextView((this.warnings.length() == 0 ? (this.outdated ? "Aktuelle Warnlage nicht bestätigt. Im gespeicherten Stand keine gültigen Warnungen." : "Keine gültigen Warnungen für deinen Warnort gemeldet.") : this.warnings.length() + " gültige oder bevorstehende Warnung(en)"), 14, (this.outdated ? Color.rgb(137, 75, 0) : textColor), false));
                        // An empty timestamp shows "Quellzeit unbekannt" instead of a formatted
                        // source time.
                        this.container.addView(this.activity.createTextView((this.outdated ? "Veralteter / Offline-Stand · " : "Stand · ") + (this.timestamp.isEmpty() ? "Quellzeit unbekannt" : MainActivity.formatSourceTime(this.timestamp)), 12, Color.rgb(76, 94, 110), false));

                        // Counts every array entry, including non-object ones that the loop later
                        // skips.
                        int maxWarnings = this.warnings.length();
                        if (this.compact) {
                            // Compact mode caps the list at one: min(1, 0) is 0 and min(1, 5) is
                            // 1.
                            maxWarnings = Math.min(1, maxWarnings);
                        }

                        for (int i = 0; i < maxWarnings; i++) {
                            JSONObject warning = this.warnings.optJSONObject(i);
                            // optJSONObject yields null for entries that are not objects; these
                            // are skipped without a placeholder.
                            if (warning != null) {
                                if (this.compact) {
                                    this.container.addView(this.activity.createTextView(warning.optString("headline", "DWD-Warnung"), 17, MainActivity.colorAlert, true));
                                } else {
                                    String region = warning.optString("region", "Ems-Vechte-Region");
                                    String headline = warning.optString("headline", "DWD-Warnung");
                                    // Collapses whitespace runs into single spaces, so "Sturm\n
                                    // Böen" becomes "Sturm Böen".
                                    String description = warning.optString("text", "").replaceAll("\\s+", " ").trim();
                                    // Headline and text are lower-cased with the German locale so
                                    // the keyword checks below ignore case.
                                    String content = (headline + " " + description).toLowerCase(Locale.GERMAN);
                                    // The first keyword found wins, in the order unwetter, hitze,
                                    // gewitter, else the default colour; text containing both
                                    // "hitze" and "gewitter" gets the hitze colour.
                                    int accent = (content.contains("unwetter") ? Color.rgb(185, 24, 54) :
                                            (content.contains("hitze") ? Color.rgb(241, 121, 32) :
                                                    (content.contains("gewitter") ? Color.rgb(224, 64, 32) : Color.rgb(242, 177, 38))));
                                    // Missing times read as 0; the validity line appears if either
                                    // is positive, so a missing end is still formatted from 0.
                                    long warningStart = warning.optLong("start", 0L);
                                    long warningEnd = warning.optLong("end", 0L);
                                    LinearLayout card = new LinearLayout(this.activity);
                                    card.setOrientation(LinearLayout.VERTICAL);
                                    card.setPadding(this.activity.dp(16), this.activity.dp(14), this.activity.dp(16), this.activity.dp(14));
                                    card.setBackground(MainActivity.createRoundedBackground(Color.WHITE, this.activity.dp(17), accent, 3));
                                    card.addView(this.activity.createTextView(region, 13, accent, true));
                                    card.addView(this.activity.createTextView(headline, 18, textColor, true));
                                    if (!description.isEmpty()) {
                                        card.addView(this.activity.createTextView(description, 14, Color.rgb(62, 78, 91), false));
                                    }

                                    if (warningStart > 0L || warningEnd > 0L) {
                                        card.addView(this.activity.createTextView("Gültig: " + MainActivity.formatTimestamp(warningStart) + " bis " + MainActivity.formatTimestamp(warningEnd), 12, Color.rgb(92, 107, 118), false));
                                    }

                                    this.container.addView(card, this.activity.layoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 10, 0, 0));
                                }
                            }
                        }

                        // Only compact mode adds the navigation button; the full view already
                        // lists every warning inline.
                        if (this.compact) {
                            View detailsButton = this.activity.createButton(MainActivity.colorAccent, "Warnungen & Warnort");
                            detailsButton.setOnClickListener(new NavClickListener(this.activity, 16));
                            this.container.addView(detailsButton, this.activity.layoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 8, 0, 0));
                        }
                    }
                }
            }
        }
    }
}
