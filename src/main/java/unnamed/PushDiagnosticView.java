/*
 * Builds a rounded white card with a title, a status text, a red error text and two buttons for
 * retrying and copying. The card reads the private "evw" preferences. refreshStatus combines the
 * notification permission, the Play Services check and the stored push keys into the two texts. It
 * runs once in the constructor and again on each attach. A preference listener is registered only
 * while the view is attached to a window.
 */
package unnamed;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;

import de.dratavio.app.MainActivity;

public final class PushDiagnosticView extends LinearLayout {

    public final SharedPreferences prefs;
    public final PrefsChangeListener prefsListener;
    public final TextView statusView;
    public final TextView errorView;

    public PushDiagnosticView(MainActivity ctx, MenuClickRunnable retryAction) {
        super(ctx);
        // This one preferences object is used for every read in refreshStatus and for the
        // listener, so register and unregister act on the same instance.
        prefs = ctx.getSharedPreferences("evw", Context.MODE_PRIVATE);
        setOrientation(VERTICAL);
        setPadding(dpToPx(18), dpToPx(15), dpToPx(18), dpToPx(15));

        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(dpToPx(18));
        background.setStroke(dpToPx(1), 0xFFD6E4ED);
        setBackground(background);

        TextView titleText = createLabel(19, "Push-Diagnose");
        titleText.setTypeface(null, Typeface.BOLD);
        addView(titleText);

        statusView = createLabel(13, "");
        statusView.setTag("push_diagnostic_status");
        addView(statusView);
        errorView = createLabel(13, "");
        errorView.setTag("push_diagnostic_error");
        errorView.setTextColor(0xFFB02A2A);
        addView(errorView);

        Button retryBtn = new Button(getContext());
        retryBtn.setText("Push-Verbindung erneut pr\u00FCfen");
        retryBtn.setAllCaps(false);
        retryBtn.setMinHeight(dpToPx(48));
        retryBtn.setTag("push_diagnostic_retry");
        // Both buttons use DayClickListener: the retry button passes retryAction and 0, and the
        // copy button passes the activity and 1.
        DayClickListener retryClickListener = new DayClickListener(this, retryAction, 0);
        retryBtn.setOnClickListener(retryClickListener);
        addView(retryBtn);

        Button copyBtn = new Button(getContext());
        copyBtn.setText("Diagnose kopieren");
        copyBtn.setAllCaps(false);
        copyBtn.setMinHeight(dpToPx(48));
        copyBtn.setTag("push_diagnostic_copy");
        DayClickListener copyClickListener = new DayClickListener(this, ctx, 1);
        copyBtn.setOnClickListener(copyClickListener);
        addView(copyBtn);

        // Created after statusView and errorView are assigned, because refreshStatus writes to
        // both and would fail on unset fields.
        prefsListener = new PrefsChangeListener(this);
        refreshStatus();
    }

    /**
     * Scales by display density and rounds to the nearest pixel: at density 2.75, 18dp gives 49.5
     * and rounds to 50.
     */
    public final int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * The single-argument setTextSize takes scaled pixels, so size follows the user's font scale.
     * The vertical padding is given in dp.
     */
    public final TextView createLabel(int size, String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(size);
        tv.setTextColor(0xFF233E52);
        tv.setPadding(0, dpToPx(4), 0, dpToPx(6));
        return tv;
    }

    public final void refreshStatus() {
        Context ctx = getContext();
        boolean androidAllowed = true;
        // The runtime notification permission exists only from API 33. Below that the permission
        // part stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            androidAllowed = ctx.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        // From API 24 the result also needs a non-null manager and the helper's enabled check. The
        // AND keeps a denied permission false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            androidAllowed = androidAllowed && manager != null && NotificationHelper.areNotificationsEnabled(manager);
        }

        int result;
        try {
            // Any RuntimeException from the check becomes -1. That code matches no case, so it
            // shows as "Status nicht bestätigt (-1)".
            result = PlayServicesChecker.instance.checkAvailability(ctx, PlayServicesChecker.requiredVersion);
        } catch (RuntimeException e) {
            result = -1;
        }

        // This default text, with the raw code added, is kept for any result outside the six
        // listed cases.
        String googleText = "Status nicht best\u00E4tigt (" + result + ")";
        switch (result) {
            case ConnectionResult.SUCCESS:
                googleText = "verf\u00FCgbar (0)";
                break;
            case ConnectionResult.SERVICE_MISSING:
                googleText = "nicht installiert (1)";
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                googleText = "Update erforderlich (2)";
                break;
            case ConnectionResult.SERVICE_DISABLED:
                googleText = "deaktiviert (3)";
                break;
            case ConnectionResult.SERVICE_INVALID:
                googleText = "Installation nicht als kompatibel erkannt (9)";
                break;
            case ConnectionResult.SERVICE_UPDATING:
                googleText = "werden gerade aktualisiert (18)";
                break;
        }

        // Missing keys fall back to their defaults, so a fresh install shows unconfirmed and
        // unchecked texts rather than blanks.
        String diagText = "Benachrichtigungen: " + (androidAllowed ? "erlaubt" : "nicht erlaubt")
                + "\nGoogle-Play-Dienste: " + googleText
                + "\nPush-Anmeldung: " + (prefs.getBoolean("push_token_ready", false) ? "best\u00E4tigt" : "noch nicht best\u00E4tigt")
                + "\nLetzte Pr\u00FCfung: " + prefs.getString("push_last_attempt", "noch nicht gepr\u00FCft")
                + "\nLetzte Anmeldung: " + prefs.getString("push_last_success", "noch nicht best\u00E4tigt");
        statusView.setText(diagText);

        // Joins the token error and the prefixed topic error, with a newline only when both are
        // present: "A" and "B" give "A\nThemenanmeldung: B".
        String error = "";
        String tokenError = prefs.getString("push_last_error", "");
        if (!tokenError.isEmpty()) {
            error = DateUtils.toDisplayText(DateUtils.normalizeText(tokenError));
        }
        String topicError = prefs.getString("push_topic_last_error", "");
        if (!topicError.isEmpty()) {
            error += (error.isEmpty() ? "" : "\n")
                    + "Themenanmeldung: " + DateUtils.toDisplayText(DateUtils.normalizeText(topicError));
        }
        errorView.setText(error);
        // GONE rather than INVISIBLE, so an empty error takes no space in the layout.
        errorView.setVisibility(error.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers on attach and refreshes at once, so changes made while the view was detached
        // show right away.
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        refreshStatus();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Unregisters before the parent detaches, which pairs with the registration in
        // onAttachedToWindow.
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
        super.onDetachedFromWindow();
    }
}
