/*
 * Robolectric tests that feed messages into DratavioMessagingService through start intents, then
 * check the shared "evw" preferences and the posted notifications. Each delivery builds a new
 * service, and deliver turns alternating key and value strings into intent extras. Notifications
 * are looked up by the id the tests expect: the message id's hash with the sign bit cleared.
 */
package de.dratavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DratavioMessagingServiceTest {
	/**
	 * Robolectric gives each test a fresh application, so preferences and notifications start
	 * empty in every test.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("evw", Context.MODE_PRIVATE);
	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	private void deliver(String... extras) {
		Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
		// Extras come in pairs, so deliver("kind", "x") sets kind to x; an odd count throws on the
		// missing value.
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		// startCommand with flags 0 and start id 1 runs the service's handling of this intent
		// before deliver returns.
		Robolectric.buildService(DratavioMessagingService.class, intent).create().startCommand(0, 1);
	}

	private Notification notification(String messageId) {
		// Masking keeps the id non-negative: a hash of -1 becomes 2147483647.
		return notifications.getNotification(messageId.hashCode() & Integer.MAX_VALUE);
	}

	private JSONArray history() throws Exception {
		// Missing history reads as an empty array.
		return new JSONArray(prefs.getString("push_history", "[]"));
	}

	@Test
	public void warningInsideRadiusIsNotifiedAndStoredAndARepeatOnlyCounted() throws Exception {
		// The same message id is delivered twice; the test expects one notification and one
		// history entry, but an unread count of 2.
		for (int i = 0; i < 2; i++) deliver("google.message_id", "w1", "gcm.notification.title", "Amtliche WARNUNG vor STURMBÖEN", "gcm.notification.body", "Es treten Sturmböen auf.", "kind", "dwd_warning", "lat", "52.6", "lon", "7.4", "url", "https://warn.example/w1");
		Notification shown = notification("w1");
		assertNotNull(shown);
		assertEquals(1, notifications.size());
		assertEquals("evw_wetterwarnungen_v2", shown.getChannelId());
		assertEquals("Amtliche WARNUNG vor STURMBÖEN", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The first action is the one-hour mute, whose intent data carries the same notification
		// id.
		assertEquals("1 Std. stumm", shown.actions[0].title.toString());
		assertEquals("evw://notification/mute/" + ("w1".hashCode() & Integer.MAX_VALUE), shadowOf(shown.actions[0].actionIntent).getSavedIntent().getData().toString());
		// The content intent carries the warning's url as an extra.
		assertEquals("https://warn.example/w1", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("url"));
		JSONArray history = history();
		assertEquals(1, history.length());
		assertEquals("Es treten Sturmböen auf.", history.getJSONObject(0).getString("body"));
		assertEquals("dwd_warning", history.getJSONObject(0).getString("kind"));
		assertEquals(2, prefs.getInt("push_unread_count", 0));
		assertTrue(prefs.getBoolean("push_token_ready", false));
	}

	@Test
	public void historyKeepsTheNewest50() throws Exception {
		// 51 deliveries without a message id; history is newest first, and the oldest, Meldung 0,
		// is gone.
		for (int i = 0; i < 51; i++) deliver("title", "Meldung " + i, "kind", "live_ticker");
		JSONArray history = history();
		assertEquals(50, history.length());
		assertEquals("Meldung 50", history.getJSONObject(0).getString("title"));
		assertEquals("Meldung 1", history.getJSONObject(49).getString("title"));
	}

	@Test
	public void warningsOutsideTheRadiusOrOfAFilteredHazardAreDropped() throws Exception {
		// With filter_glaette off, both the GLATTEIS and the Eisregen warning must be dropped.
		prefs.edit().putBoolean("filter_glaette", false).apply();
		// 48.14, 11.58 lies far from the 52.5, 7.3 area the other three warnings use.
		deliver("kind", "dwd_warning", "title", "Amtliche WARNUNG vor STURMBÖEN", "lat", "48.14", "lon", "11.58");
		deliver("kind", "dwd_warning", "title", "Amtliche WARNUNG vor GLATTEIS", "lat", "52.5", "lon", "7.3");
		deliver("kind", "dwd_warning", "title", "Gefahr von Eisregen", "lat", "52.5", "lon", "7.3");
		deliver("kind", "dwd_warning", "title", "Amtliche WARNUNG vor NEBEL", "body", "Hinweis: Sichtweiten unter 150 m im Landkreis Emsland.", "lat", "52.5", "lon", "7.3");
		JSONArray history = history();
		assertEquals(1, history.length());
		assertEquals("Amtliche WARNUNG vor NEBEL", history.getJSONObject(0).getString("title"));
	}

	@Test
	public void mutedOrQuietMessagesAreStoredButOnlyUrgentOnesNotified() throws Exception {
		// Muted for an hour: m1 is stored silently, while m2 with severity Severe still notifies
		// on the storm channel.
		prefs.edit().putLong("push_muted_until", System.currentTimeMillis() + 3600000).apply();
		deliver("google.message_id", "m1", "title", "Gewitterzelle zieht auf", "kind", "stormtracker");
		deliver("google.message_id", "m2", "title", "Schwere Gewitter", "kind", "stormtracker", "severity", "Severe");
		int hour = Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin")).get(Calendar.HOUR_OF_DAY);
		// Quiet hours run from the current Berlin hour to the next, so they cover now; at hour 23
		// this gives 23 to 0, across midnight.
		prefs.edit().remove("push_muted_until").putBoolean("quiet_hours_enabled", true).putInt("quiet_hours_start", hour).putInt("quiet_hours_end", (hour + 1) % 24).apply();
		deliver("google.message_id", "m3", "title", "Neuer Wetterbericht", "kind", "live_ticker");
		// All three messages land in history regardless of mute or quiet hours.
		assertEquals(3, history().length());
		assertNull(notification("m1"));
		assertNull(notification("m3"));
		assertEquals("evw_stormtracker_v2", notification("m2").getChannelId());
		prefs.edit().putBoolean("quiet_hours_enabled", false).apply();
		// With quiet hours off again, a live ticker message notifies on its own channel.
		deliver("google.message_id", "m4", "title", "Neuer Wetterbericht", "kind", "live_ticker");
		assertEquals("evw_liveticker_v2", notification("m4").getChannelId());
	}

	@Test
	public void newTokenReRegistersThePushToken() {
		// A leftover unavailable mark has to be cleared by a new token.
		prefs.edit().putBoolean("push_service_unavailable", true).apply();
		Robolectric.buildService(DratavioMessagingService.class, new Intent("com.google.firebase.messaging.NEW_TOKEN")).create().startCommand(0, 1);
		assertFalse(prefs.contains("push_service_unavailable"));
		// Registration finishes later, so the test waits for push_token_ready before checking the
		// attempt stamp.
		TestSupport.runUntil(() -> prefs.getBoolean("push_token_ready", false));
		assertNotNull(prefs.getString("push_last_attempt", null));
	}
}
