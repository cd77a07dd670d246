/*
 * Drives MainActivity under Robolectric. Each test builds the activity with an optional deep-link
 * URI, finds views by walking the content frame and matching their text, and reaches pages through
 * the title bar's menu dialog. Tests seed the shared "evw" preferences before starting and read
 * them back afterwards to check what the UI wrote. Tests that need the network start the local
 * weather server through TestSupport and clear the dratavio.standin property to force failures,
 * restoring it in a finally block. Asynchronous work is awaited with TestSupport.runUntil, and
 * PlayServicesChecker's static status is reset after every test.
 */
package de.dratavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.PlayServicesChecker;
import unnamed.PushDiagnosticView;
import unnamed.WeatherDashboard;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Opens the same "evw" preferences file the activity uses, so values seeded here are visible
     * to it and its writes can be asserted.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("evw", Context.MODE_PRIVATE);
    }

    /**
     * setup() runs create, start and resume, so the first page and any deep link in the data URI
     * have already been handled when this returns. A null uri starts with no data.
     */
    private static MainActivity start(String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (uri != null) intent.setData(Uri.parse(uri));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Depth-first walk that includes the root itself. Results follow child order, which the tests
     * rely on when they pick spinners or edit texts by index.
     */
    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        return found;
    }

    private static TextView text(MainActivity activity, String part) {
        // Returns the first TextView in tree order whose text contains the fragment, or null.
        // Buttons and Switches extend TextView, so they match too, and a short label picks the
        // first view that contains it anywhere in its text.
        for (TextView view : all(activity.contentFrame, TextView.class)) if (view.getText().toString().contains(part)) return view;
        return null;
    }

    private static void click(MainActivity activity, String label) {
        TextView view = text(activity, label);
        assertNotNull(label, view);
        view.performClick();
        // Clicks can post further work, such as a page switch, so the main looper is drained
        // before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Switch toggle(MainActivity activity, String label) {
        // Unlike text(), this needs an exact label match and fails the test instead of returning
        // null.
        for (Switch view : all(activity.contentFrame, Switch.class)) if (view.getText().toString().equals(label)) return view;
        throw new AssertionError(label);
    }

    /**
     * Opens the menu by clicking the second child of the title's parent, then clicks the item
     * whose label equals the given text in the latest AlertDialog. The test fails if the label is
     * not offered.
     */
    private static void menu(MainActivity activity, String label) {
        ((ViewGroup) activity.titleView.getParent()).getChildAt(1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int index = Arrays.asList(shadowOf(dialog).getItems()).indexOf(label);
        assertTrue(label, index >= 0);
        shadowOf(dialog).clickOnItem(index);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static WebView web(MainActivity activity) {
        // Valid only on pages that put a WebView as the content frame's first child; on other
        // pages the cast throws.
        return (WebView) activity.contentFrame.getChildAt(0);
    }

    @After
    public void resetPlayServices() {
        // The checker instance is static, so a status set by one test, such as 1 for an
        // unavailable service, would otherwise carry over into the tests that follow.
        PlayServicesChecker.instance.status = 0;
    }

    @Test
    public void everyMenuLabelReachesItsPage() {
        MainActivity activity = start(null);
        assertEquals("Dratavio", activity.titleView.getText().toString());
        // On a first start without the permission granted, the activity's latest permission
        // request is for notifications.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Each pair holds a menu label and the expected title. "Start" expects the app name
        // because the home page shows it as its title. "Info" comes last so that the WebView check
        // after the loop sees the page it loaded.
        String[][] pages = {{"Warnungen & Push", "Warnungen & Push"}, {"Meldungsverlauf", "Meldungsverlauf"},
                {"Mein Wetter & Warnradius", "Mein Wetter & Warnradius"}, {"Wetter melden", "Wetter melden"},
                {"Modelle & Trends", "Modelle & Trends"}, {"Datenstatus", "Datenstatus"}, {"Widget-Status", "Widget-Status"},
                {"Start", "Dratavio"}, {"Stormtracker", "Stormtracker"}, {"Info", "Info"}};
        for (String[] page : pages) {
            menu(activity, page[0]);
            assertEquals(page[0], page[1], activity.titleView.getText().toString());
        }
        assertEquals("https://nordwind.example/impressum/", shadowOf(web(activity)).getLastLoadedUrl());
        menu(activity, "Widget hinzufügen");
        // This menu item changes no page. It only shows an instruction toast.
        assertEquals("Widget-Auswahl des Startbildschirms öffnen und Nordwind auswählen.", ShadowToast.getTextOfLatestToast());
        // Back from a page leads home, not out of the app.
        activity.onBackPressed();
        assertEquals("Dratavio", activity.titleView.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void homeShowsTheWarningPanelWhoseButtonOpensTheWarningsPage() {
        MainActivity activity = start(null);
        // The warning panel on the home page appears only after a background load, so the test
        // waits for its button before checking the other panel texts.
        TestSupport.runUntil(() -> text(activity, "Warnungen & Warnort") != null);
        assertNotNull(text(activity, "DWD-Warnlage · Lingen"));
        assertNotNull(text(activity, "REGENPLANUNG"));
        click(activity, "Warnungen & Warnort");
        assertEquals("Warnungen & Push", activity.titleView.getText().toString());
    }

    @Test
    public void warningsPageListsTheFeedsWarningsForTheSavedPlaceAndKeepsThemOffline() throws Exception {
        TestSupport.startStandIn();
        // Reads the same feed the app will load, straight from the server, so the expected
        // headlines are worked out independently of the activity.
        JSONArray feed = WeatherWidgetProvider.fetchJson("https://weather.example/wetterdaten/warnings.json").getJSONArray("warnings");
        String place = "Lingen";
        int radius = 10;
        List<String> best = new ArrayList<>();
        // Tries every place with radii 10, 25 and 50 km and keeps the combination that matches the
        // most warnings. Because the comparison is strict, ties keep the earlier candidate. If
        // nothing matches, Lingen at 10 km stays and the empty-list text is expected.
        for (String candidate : MainActivity.places) for (int km : new int[]{10, 25, 50}) {
            List<String> headlines = new ArrayList<>();
            for (int i = 0; i < feed.length(); i++) {
                // The quotes make the match exact. Searching "\"warnort_lingen_r10\"" cannot hit a
                // longer topic that merely starts with warnort_lingen_r10.
                if (feed.getJSONObject(i).getJSONArray("target_topics").toString().contains("\"" + WeatherWidgetProvider.warningTopicFor(km, candidate) + "\"")) {
                    headlines.add(feed.getJSONObject(i).getString("headline"));
                }
            }
            if (headlines.size() > best.size()) {
                best = headlines;
                place = candidate;
                radius = km;
            }
        }
        // Stores place, radius and the matching topic together, so the warnings page filters the
        // feed by the chosen combination.
        prefs().edit().putString("weather_place", place).putInt("warning_radius_km", radius)
                .putString("warning_place_topic", WeatherWidgetProvider.warningTopicFor(radius, place)).apply();
        MainActivity activity = start(null);
        menu(activity, "Warnungen & Push");
        // "Stand · " marks a finished online load. The failed reload further down is expected to
        // show the offline prefix instead.
        TestSupport.runUntil(() -> text(activity, "Stand · ") != null);
        assertNotNull(text(activity, "DWD-Warnlage · " + place));
        // The summary depends on the count. An empty list gives "Keine gültigen Warnungen", while
        // for example 2 headlines give "2 gültige oder bevorstehende Warnung(en)".
        assertNotNull(text(activity, best.isEmpty() ? "Keine gültigen Warnungen" : best.size() + " gültige oder bevorstehende Warnung(en)"));
        for (String headline : best) assertNotNull(headline, text(activity, headline));
        assertEquals(1, all(activity.contentFrame, PushDiagnosticView.class).size());

        // Without the property the reload cannot reach the server, so the page must label its data
        // as offline yet still list the same headlines from the earlier load. The finally block
        // restores the property for later tests.
        String base = System.getProperty("dratavio.standin");
        System.clearProperty("dratavio.standin");
        try {
            menu(activity, "Warnungen & Push");
            TestSupport.runUntil(() -> text(activity, "Veralteter / Offline-Stand · ") != null);
        } finally {
            System.setProperty("dratavio.standin", base);
        }
        for (String headline : best) assertNotNull(headline, text(activity, headline));
    }

    @Test
    public void updateCheckOffersANewerVersionAndReportsAFailedManualCheck() {
        TestSupport.startStandIn();
        // Granting the permission up front means the start does not request it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Makes the server advertise 1.10.0 against the installed 1.8.6. The offer appearing shows
        // that versions are compared by their numbers, since a plain string comparison would rank
        // "1.10.0" below "1.8.6". The property is cleared in finally so later checks see the
        // default version.
        System.setProperty("dratavio.standin.version", "1.10.0");
        MainActivity activity;
        try {
            activity = start(null);
            // Waits until the automatic check at start has finished and its dialog exists.
            TestSupport.runUntil(() -> !activity.updateCheckRunning && ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            System.clearProperty("dratavio.standin.version");
        }
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("1.10.0"));
        // Accepting the offer starts an ACTION_VIEW intent whose data is the download address for
        // the offered version.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://nordwind.example/app/dratavio-1.10.0.apk", download.getDataString());

        // A manual check against the default version reports through a toast that the installed
        // version is current.
        menu(activity, "App aktualisieren");
        TestSupport.runUntil(() -> !activity.updateCheckRunning);
        assertEquals("Dratavio 1.8.6 ist aktuell.", ShadowToast.getTextOfLatestToast());

        String base = System.getProperty("dratavio.standin");
        // With the property cleared the manual check fails, and the failure is reported by a toast
        // rather than by a dialog.
        System.clearProperty("dratavio.standin");
        try {
            menu(activity, "App aktualisieren");
            TestSupport.runUntil(() -> !activity.updateCheckRunning);
        } finally {
            System.setProperty("dratavio.standin", base);
        }
        assertEquals("Update-Prüfung derzeit nicht möglich.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSaveMovesPlaceRadiusAndTopicAndRegistersPush() {
        // Seeds a subscription flag for the old place, so the save can be seen to switch it off.
        prefs().edit().putString("warning_place_topic", "warnort_lingen_r10").putBoolean("topic_warnort_lingen_r10", true).apply();
        MainActivity activity = start(null);
        menu(activity, "Mein Wetter & Warnradius");
        List<Spinner> spinners = all(activity.contentFrame, Spinner.class);
        // Spinner order is place first and radius second. The seeded topic preselects Lingen and
        // 10 km.
        assertEquals("Lingen", spinners.get(0).getSelectedItem());
        assertEquals("10 km", spinners.get(1).getSelectedItem());
        spinners.get(0).setSelection(Arrays.asList(MainActivity.places).indexOf("Meppen"));
        // Radius index 1 is 25 km, as the stored radius and topic below confirm.
        spinners.get(1).setSelection(1);
        click(activity, "Speichern");
        // Saving starts push registration in the background. The test waits for the ready token,
        // the cleared topic error and the success timestamp, which are written separately.
        TestSupport.runUntil(() -> prefs().getBoolean("push_token_ready", false) && !prefs().contains("push_topic_last_error") && prefs().contains("push_last_success"));
        SharedPreferences prefs = prefs();
        assertEquals("Dratavio", activity.titleView.getText().toString());
        assertEquals("Meppen", prefs.getString("weather_place", ""));
        // The latitude is stored as the raw bits of a double inside a long, so it is decoded with
        // longBitsToDouble and compared within 0.02.
        assertEquals(52.69, Double.longBitsToDouble(prefs.getLong("weather_lat", 0)), 0.02);
        assertEquals(25, prefs.getInt("warning_radius_km", 0));
        assertEquals("warnort_meppen_r25", prefs.getString("warning_place_topic", ""));
        // The default here is true, so a false result proves the old topic flag was written as
        // false, not merely removed.
        assertFalse(prefs.getBoolean("topic_warnort_lingen_r10", true));
        // favorite_places is a JSON array string, which now holds only the newly saved place.
        assertEquals("[\"Meppen\"]", prefs.getString("favorite_places", ""));
        assertNotNull(prefs.getString("push_last_attempt", null));
        assertFalse(prefs.contains("push_last_error"));
        // The topics set in the app-id preferences file holds only the new topic, so the old
        // subscription was dropped.
        assertEquals(new java.util.HashSet<>(List.of("warnort_meppen_r25")), RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).getStringSet("topics", null));
        // The settings page preselects what was saved.
        menu(activity, "Mein Wetter & Warnradius");
        assertEquals("Meppen", all(activity.contentFrame, Spinner.class).get(0).getSelectedItem());
        assertEquals("25 km", all(activity.contentFrame, Spinner.class).get(1).getSelectedItem());
    }

    @Test
    public void pushRegistrationFromTheServiceRecordsFailuresAndTheRetryClearsThem() {
        // The stale topic error "alt" lets the wait below tell when the service run has replaced
        // it.
        prefs().edit().putBoolean("topic_warnort_lingen_r10", true).putString("push_topic_last_error", "alt").apply();
        // Status 1 makes registration fail with SERVICE_NOT_AVAILABLE, as the assertions below
        // check.
        PlayServicesChecker.instance.status = 1;
        // Registration starts from the messaging service alone, with no activity running.
        Robolectric.setupService(DratavioMessagingService.class).onNewToken();
        // Both keys are awaited because the general error and the per-topic error are stored at
        // different moments.
        TestSupport.runUntil(() -> prefs().contains("push_last_error") && !"alt".equals(prefs().getString("push_topic_last_error", "alt")));
        assertEquals("SERVICE_NOT_AVAILABLE", prefs().getString("push_last_error", ""));
        assertTrue(prefs().getBoolean("push_service_unavailable", false));
        // Per-topic errors are stored with the topic name and ": " in front of the message.
        assertTrue(prefs().getString("push_topic_last_error", "").startsWith("warnort_lingen_r10: "));
        assertFalse(prefs().getBoolean("push_token_ready", false));

        // The status is restored before the activity starts so the retry can succeed. The widget
        // warnings link opens the page that holds the diagnostic card.
        PlayServicesChecker.instance.status = 0;
        MainActivity activity = start("evw://widget/warnings/4");
        PushDiagnosticView card = all(activity.contentFrame, PushDiagnosticView.class).get(0);
        assertTrue(card.errorView.getText().toString().contains("SERVICE_NOT_AVAILABLE"));
        click(activity, "Push-Verbindung erneut prüfen");
        // A successful retry sets the token ready, removes both error keys and hides the card's
        // error view.
        TestSupport.runUntil(() -> prefs().getBoolean("push_token_ready", false) && !prefs().contains("push_topic_last_error"));
        assertFalse(prefs().contains("push_last_error"));
        assertEquals(View.GONE, card.errorView.getVisibility());
        assertTrue(card.statusView.getText().toString().contains("Push-Anmeldung: bestätigt"));
        // Copying the diagnosis puts the same status text that the card shows onto the clipboard.
        click(activity, "Diagnose kopieren");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Push-Anmeldung: bestätigt"));
    }

    @Test
    public void warningsPageSwitchesWriteTheFiltersAndQuietHours() {
        MainActivity activity = start(null);
        menu(activity, "Warnungen & Push");
        // Defaults before any change: the storm filter is on and quiet hours are off.
        assertTrue(toggle(activity, "Sturm & Orkan").isChecked());
        assertFalse(toggle(activity, "Ruhezeit aktiv").isChecked());
        toggle(activity, "Sturm & Orkan").performClick();
        toggle(activity, "Ruhezeit aktiv").performClick();
        // Spinner index equals the hour. The default start shows "22:00", and index 21 is stored
        // as 21 and shown as "21:00" when the page is reopened.
        List<Spinner> hours = all(activity.contentFrame, Spinner.class);
        assertEquals("22:00", hours.get(0).getSelectedItem());
        assertEquals("07:00", hours.get(1).getSelectedItem());
        hours.get(0).setSelection(21);
        hours.get(1).setSelection(6);
        // Spinner selections reach their listeners through the main looper, so it is drained
        // before the preferences are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A default of true means a false result proves the switch wrote the key.
        assertFalse(prefs().getBoolean("filter_sturm", true));
        assertTrue(prefs().getBoolean("quiet_hours_enabled", false));
        assertEquals(21, prefs().getInt("quiet_hours_start", 0));
        assertEquals(6, prefs().getInt("quiet_hours_end", 0));
        // The page reopened shows the stored choice.
        menu(activity, "Warnungen & Push");
        assertFalse(toggle(activity, "Sturm & Orkan").isChecked());
        assertEquals("21:00", all(activity.contentFrame, Spinner.class).get(0).getSelectedItem());
    }

    @Test
    public void notificationIntentsOpenTheUrlOrTheHistoryAndMute() throws Exception {
        // Two history entries, one with a URL and one with an empty URL, so only one "Öffnen"
        // button is expected.
        JSONArray history = new JSONArray()
                .put(new org.json.JSONObject().put("title", "Gewitter im Emsland").put("body", "Zelle zieht nach Nordost").put("url", "https://regional-forecast.example/ticker/1").put("kind", "stormtracker").put("time", "01.06.2025 14:10"))
                .put(new org.json.JSONObject().put("title", "Amtliche WARNUNG vor STURMBÖEN").put("body", "").put("url", "").put("kind", "dwd_warning").put("time", "01.06.2025 13:00"));
        // The unread count of 3 must drop to 0 once the history page is shown.
        prefs().edit().putString("push_history", history.toString()).putInt("push_unread_count", 3).apply();

        // An open link without a url extra lands on the history page.
        MainActivity activity = start("evw://notification/open/11");
        assertEquals("Meldungsverlauf", activity.titleView.getText().toString());
        assertEquals(0, prefs().getInt("push_unread_count", -1));
        // The kind selects the label: "stormtracker" becomes "Stormtracker" and "dwd_warning"
        // becomes "DWD-Warnung", each followed by " · " and the stored time.
        assertNotNull(text(activity, "Stormtracker · 01.06.2025 14:10"));
        assertNotNull(text(activity, "DWD-Warnung · 01.06.2025 13:00"));
        assertEquals(1, all(activity.contentFrame, Button.class).size());
        click(activity, "Öffnen");
        assertEquals("https://regional-forecast.example/ticker/1", shadowOf(web(activity)).getLastLoadedUrl());

        // With a url extra, the same kind of link loads that address in the web page straight
        // away.
        activity.onNewIntent(new Intent(activity, MainActivity.class).setData(Uri.parse("evw://notification/open/12")).putExtra("url", "https://regional-forecast.example/ticker/2"));
        assertEquals("https://regional-forecast.example/ticker/2", shadowOf(web(activity)).getLastLoadedUrl());

        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("c", "c", NotificationManager.IMPORTANCE_HIGH));
        // Posts a notification with id 77, so the mute link for 77 can be seen to remove it.
        manager.notify(77, new Notification.Builder(activity, "c").setSmallIcon(R.drawable.ic_push).setContentTitle("x").build());
        long before = System.currentTimeMillis();
        activity.onNewIntent(new Intent(activity, MainActivity.class).setData(Uri.parse("evw://notification/mute/77")).putExtra("mute_one_hour", true));
        long until = prefs().getLong("push_muted_until", 0);
        // The mute lasts one hour, 3,600,000 ms. Timestamps taken before and after the call bound
        // the stored end time.
        assertTrue(until >= before + 3600000L && until <= System.currentTimeMillis() + 3600000L);
        assertEquals(0, shadowOf(manager).size());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("stumm"));

        // An activity launched with a mute link applies that link during setup.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(activity, MainActivity.class)
                .setData(Uri.parse("evw://notification/mute/78")).putExtra("mute_one_hour", true)).setup();
        long muted = prefs().getLong("push_muted_until", 0);
        ShadowToast.reset();
        // The 5 ms pause ensures that a second application of the mute would store a later time,
        // which the unchanged value rules out.
        Thread.sleep(5);
        // Recreating the activity must not replay the launch link: the mute time stays unchanged,
        // no toast appears and the recreated activity shows home.
        controller.recreate();
        assertEquals(muted, prefs().getLong("push_muted_until", 0));
        assertNull(ShadowToast.getLatestToast());
        assertEquals("Dratavio", controller.get().titleView.getText().toString());
    }

    @Test
    public void webPageGeolocationAnswersOnlyAPendingPrompt() {
        // With the notification permission already granted no other request is in flight at start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity activity = start("evw://notification/open/5");
        // Loads the address in a WebView with JavaScript enabled, as asserted next.
        activity.openInPage("Stormtracker", "https://regional-forecast.example/wetterdaten/stormtracker/index.html");
        WebView web = web(activity);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // A progress of 40, below 100, keeps the progress bar visible.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        // The callback records each allow answer in call order. The array has room for a second
        // call, so an unexpected extra answer would be recorded rather than throw.
        boolean[] answers = new boolean[2];
        int[] calls = {0};
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> {
            answers[calls[0]++] = allow;
        };
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://regional-forecast.example", callback);
        // The prompt is not answered at once. It first triggers a location permission request
        // under this code.
        assertEquals(4402, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, calls[0]);
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The granted result answers the pending prompt with allow set to true.
        activity.onRequestPermissionsResult(4402, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, calls[0]);
        assertTrue(answers[0]);
        // A later result for the same code (the settings' request) does not reach the old prompt.
        activity.onRequestPermissionsResult(4402, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, calls[0]);
        // The stored callback is cleared once it has been answered.
        assertNull(activity.pendingGeoCallback);
    }

    @Test
    public void reportFormSharesTheObservationThroughAChooser() {
        // The saved place is expected in the report's "Ort:" line.
        prefs().edit().putString("weather_place", "Papenburg").apply();
        MainActivity activity = start(null);
        menu(activity, "Wetter melden");
        // Index 2 of the first spinner is the "Hagel" observation, as the report body confirms.
        all(activity.contentFrame, Spinner.class).get(0).setSelection(2);
        all(activity.contentFrame, EditText.class).get(0).setText("Hagelkörner 1 cm");
        click(activity, "Meldung senden");
        // The report goes out as ACTION_SEND wrapped in a chooser, with the text in EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Beobachtung: Hagel") && body.contains("Ort: Papenburg") && body.contains("Hagelkörner 1 cm"));
    }

    @Test
    public void statusPagesShowTheStoredStateAndTheAnimationSwitchesWriteTheirKeys() {
        // Seeds a widget error, a worker result, a fetch pause ten minutes ahead and a cached
        // forecast three hours old. Cached data is stored under keyFor(lat, lon), and its fetch
        // time in ms under the same key with "_at" appended.
        prefs().edit().putString("widget_last_error", "Mindestens ein Widget-Ort konnte nicht aktualisiert werden")
                .putString("widget_worker_result", "Aktualisierung fehlgeschlagen: IOException")
                .putLong("widget_api_pause_until", System.currentTimeMillis() + 600000L)
                .putString(unnamed.ForecastCache.keyFor(52.5215, 7.3184), "{\"current\":{\"time\":\"2025-05-01T14:15\"}}")
                .putLong(unnamed.ForecastCache.keyFor(52.5215, 7.3184) + "_at", System.currentTimeMillis() - 3 * 3600000L).apply();
        // The widget status link opens that page directly, with no menu step.
        MainActivity activity = start("evw://widget/status/3");
        assertEquals("Widget-Status", activity.titleView.getText().toString());
        assertNotNull(text(activity, "Letzter Fehler: Mindestens ein Widget-Ort"));
        // With no widget placed, the page says so.
        assertNotNull(text(activity, "Noch kein Dratavio-Widget"));
        assertNotNull(text(activity, "Animation aktiv."));
        // Turning the scene off writes widget_animation as false and shows why animation is off.
        // The layout switch writes its key as true.
        toggle(activity, "Animierte Wetterszene").performClick();
        toggle(activity, "Animiertes Layout verwenden").performClick();
        assertFalse(prefs().getBoolean("widget_animation", true));
        assertTrue(prefs().getBoolean("widget_animation_layout", false));
        assertNotNull(text(activity, "Animation aus: In der App ausgeschaltet"));

        click(activity, "Datenstatus öffnen");
        assertEquals("Datenstatus", activity.titleView.getText().toString());
        // The future pause time shows as "Abrufpause bis". The cached "current.time" is shown as
        // dd.MM. HH:mm, and the data is labelled as a stored copy.
        assertNotNull(text(activity, "Abrufpause bis"));
        assertNotNull(text(activity, "Letzter Hintergrundlauf: Aktualisierung fehlgeschlagen: IOException"));
        assertNotNull(text(activity, "Quelle: Open-Meteo · Stand 01.05. 14:15"));
        assertNotNull(text(activity, "Gespeicherte Kopie"));
    }

    @Test
    public void widgetIntentsOpenWarningsAndTheRainPlanning() {
        MainActivity activity = start("evw://widget/warnings/9");
        assertEquals("Warnungen & Push", activity.titleView.getText().toString());
        assertEquals(1, all(activity.contentFrame, PushDiagnosticView.class).size());
        // The rain link switches to the home page and scrolls it to the rain planning section.
        activity.onNewIntent(new Intent(activity, MainActivity.class).setData(Uri.parse("evw://widget/rain/9")).putExtra("rain_widget_id", 9));
        WeatherDashboard dashboard = all(activity.contentFrame, WeatherDashboard.class).get(0);
        // The scroll happens only after the dashboard has refreshed, so the test waits for both
        // the refresh to end and a non-zero scroll offset.
        TestSupport.runUntil(() -> !dashboard.refreshing && activity.contentFrame.getChildAt(0).getScrollY() > 0);
        assertEquals("Dratavio", activity.titleView.getText().toString());
        ScrollView scroll = (ScrollView) activity.contentFrame.getChildAt(0);
        TextView rain = text(activity, "REGENPLANUNG");
        int[] rainAt = new int[2], frameAt = new int[2];
        rain.getLocationInWindow(rainAt);
        scroll.getLocationInWindow(frameAt);
        // The rain header must lie at or below the scroll view's top and within its top quarter.
        // For example, with a height of 800 its offset must fall in the range 0 to 199.
        assertTrue(rainAt[1] >= frameAt[1] && rainAt[1] - frameAt[1] < scroll.getHeight() / 4);
    }
}
