/*
 * Handles incoming push messages and turns them into history entries and system notifications,
 * with every step reading or writing the shared "evw" preferences. Each message first records push
 * health. It then resolves title and body, and for weather warnings it may drop the message by
 * hazard category or by distance from the saved location. Surviving messages are prepended to a
 * capped, deduplicated history. Non-urgent ones can still be silenced by a mute deadline or quiet
 * hours before a notification with open and one-hour-mute actions is posted on a channel chosen by
 * kind. A new token clears the unavailable flag and hands registration to the main activity.
 */
package de.dratavio.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.PushMessage;

public class DratavioMessagingService extends FirebaseMessagingService {
	/**
	 * Channels exist only from API 26, so older devices return here. All three channels are
	 * created in one call, and creating channels that already exist is allowed, so this runs
	 * before every notification.
	 */
	public static void ensureNotificationChannels(ContextWrapper context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
		NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		if (manager == null) return;
		NotificationChannel warnings = AppUtils.createWeatherWarningsChannel();
		AppUtils.setWarningsDescription(warnings);
		AppUtils.enableLights(warnings);
		warnings.setLightColor(Color.rgb(216, 8, 8));
		NotificationChannel stormtracker = AppUtils.createStormtrackerChannel();
		AppUtils.setWarningHintsDescription(stormtracker);
		NotificationChannel liveTicker = AppUtils.createLiveTickerChannel();
		AppUtils.setWeatherReportsDescription(liveTicker);
		manager.createNotificationChannels(Arrays.asList(warnings, stormtracker, liveTicker));
	}

	/**
	 * Maps a missing key to the empty string so callers can use equals, isEmpty or toLowerCase
	 * without null checks.
	 */
	public static String getDataValue(PushMessage message, String key) {
		String value = message.getData().get(key);
		return value == null ? "" : value;
	}

	@Override public final void onMessageReceived(PushMessage message) {
		// Runs before any filtering, so messages later dropped by hazard, distance, mute or quiet
		// hours still count as a successful delivery and clear the stored error markers.
		getSharedPreferences("evw", MODE_PRIVATE).edit().putBoolean("push_token_ready", true).putString("push_last_success", new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY).format(new Date())).remove("push_service_unavailable").remove("push_last_error").apply();
		String title = "Dratavio Warnung";
		String body = "Neue Wetterinformation verfügbar.";
		if (message.getNotification() != null) {
			if (message.getNotification().title != null) title = message.getNotification().title;
			if (message.getNotification().body != null) body = message.getNotification().body;
		}
		// Data keys take precedence over the notification payload. Because containsKey is used, a
		// key present with a null value yields a null title or body, which the history entry
		// replaces with "Dratavio" or "".
		if (message.getData().containsKey("title")) title = message.getData().get("title");
		if (message.getData().containsKey("body")) body = message.getData().get("body");
		String url = message.getData().get("url");
		String kind = getDataValue(message, "kind");
		SharedPreferences setup = getSharedPreferences("evw", MODE_PRIVATE);
		if ("dwd_warning".equals(kind)) {
			String hazard = getDataValue(message, "hazard");
			if (hazard.isEmpty()) {
				String text = (title + " " + body).toLowerCase(Locale.GERMAN);
				// The first matching group wins, so "Sturm mit Gewitter" becomes gewitter. The
				// regex catches "eis" only at a word start or after glatt/blitz, so "Glatteis"
				// maps to glaette but "Reise" does not.
				hazard = text.contains("gewitter") || text.contains("hagel") ? "gewitter" : text.contains("starkregen") || text.contains("dauerregen") || text.contains("hochwasser") ? "starkregen" : text.contains("sturm") || text.contains("orkan") || text.contains("wind") ? "sturm" : text.contains("glätte") || text.contains("schnee") || text.matches("(?s).*(\\b|glatt|blitz)eis.*") ? "glaette" : text.contains("hitze") ? "hitze" : "sonstige";
			}
			// Hazard values the table does not know map to filter_sonstige. A preference that was
			// never written defaults to true, so every category is shown until it is switched off.
			String filter = "gewitter".equals(hazard) ? "filter_gewitter" : "starkregen".equals(hazard) ? "filter_starkregen" : "sturm".equals(hazard) ? "filter_sturm" : "glaette".equals(hazard) ? "filter_glaette" : "hitze".equals(hazard) ? "filter_hitze" : "filter_sonstige";
			if (!setup.getBoolean(filter, true)) return;
			// A radius of 0 or below turns the distance check off. The default is 50 km.
			int radius = setup.getInt("warning_radius_km", 50);
			if (radius > 0) try {
				// Missing or malformed lat/lon makes parseDouble throw, and the catch keeps the
				// warning. The home coordinates are stored as raw double bits in long preferences.
				double lat = Double.parseDouble(getDataValue(message, "lat")), lon = Double.parseDouble(getDataValue(message, "lon"));
				double homeLat = Double.longBitsToDouble(setup.getLong("weather_lat", Double.doubleToLongBits(52.5215)));
				double homeLon = Double.longBitsToDouble(setup.getLong("weather_lon", Double.doubleToLongBits(7.3184)));
				// Haversine distance in km between the warning and the saved weather location
				double a = Math.sin(Math.toRadians(lat - homeLat) / 2) * Math.sin(Math.toRadians(lat - homeLat) / 2) + Math.cos(Math.toRadians(homeLat)) * Math.cos(Math.toRadians(lat)) * Math.sin(Math.toRadians(lon - homeLon) / 2) * Math.sin(Math.toRadians(lon - homeLon) / 2);
				double distance = 2 * 6371 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
				// Written as !(distance <= radius) so a NaN distance is also rejected. For
				// example, 60 km with a radius of 50 drops the message.
				if (!(distance <= radius)) return;
			} catch (Exception ignored) {}
		}
		// The history read-modify-write is serialized on this service instance so two messages
		// handled here cannot overwrite each other's entry.
		synchronized (this) {
			SharedPreferences prefs = getSharedPreferences("evw", MODE_PRIVATE);
			JSONArray next = new JSONArray();
			try {
				JSONObject entry = new JSONObject();
				entry.put("title", title == null ? "Dratavio" : title);
				entry.put("body", body == null ? "" : body);
				entry.put("url", url == null ? "" : url);
				entry.put("kind", kind);
				entry.put("time", new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY).format(new Date()));
				next.put(entry);
				// The new entry goes first, then older items are appended until 50 are held. An
				// old item matching the new one on url, title, body and kind is skipped, so a
				// repeat moves to the top instead of duplicating; time is ignored.
				JSONArray old = new JSONArray(prefs.getString("push_history", "[]"));
				for (int i = 0; i < old.length() && next.length() < 50; i++) {
					JSONObject item = old.optJSONObject(i);
					if (item != null && !(entry.optString("url").equals(item.optString("url")) && entry.optString("title").equals(item.optString("title")) && entry.optString("body").equals(item.optString("body")) && entry.optString("kind").equals(item.optString("kind")))) next.put(item);
				}
				// The unread counter saturates at 99. Any exception, for example unparsable stored
				// history, abandons the whole update.
				prefs.edit().putString("push_history", next.toString()).putInt("push_unread_count", Math.min(99, prefs.getInt("push_unread_count", 0) + 1)).apply();
			} catch (Exception ignored) {}
		}
		SharedPreferences prefs = getSharedPreferences("evw", MODE_PRIVATE);
		String severity = getDataValue(message, "severity").toLowerCase(Locale.ROOT);
		// Urgent means severity contains "extreme" or "severe" or equals "3" or "4". Only
		// non-urgent messages go through the mute and quiet-hour checks, and history has already
		// been written at this point.
		boolean urgent = severity.contains("extreme") || severity.contains("severe") || "4".equals(severity) || "3".equals(severity);
		if (!urgent) {
			if (System.currentTimeMillis() < prefs.getLong("push_muted_until", 0)) return;
			if (prefs.getBoolean("quiet_hours_enabled", false)) {
				int start = prefs.getInt("quiet_hours_start", 22), end = prefs.getInt("quiet_hours_end", 7);
				Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin"));
				int hour = now.get(Calendar.HOUR_OF_DAY);
				// With start 22 and end 7 the window wraps midnight: hours 23 and 3 are quiet, 7
				// is not. Equal start and end make the whole day quiet. Europe/Berlin time is used
				// whatever the device zone.
				boolean quiet = start == end ? true : start < end ? hour >= start && hour < end : hour >= start || hour < end;
				if (quiet) return;
			}
		}
		BaseBundle extras = message.bundle;
		String messageId = extras.getString("google.message_id");
		if (messageId == null) messageId = extras.getString("message_id");
		ensureNotificationChannels(this);
		// The message id, or title|body|url when absent, is hashed and masked non-negative.
		// Identical id-less messages therefore reuse one id and replace each other's notification.
		int id = (messageId == null || messageId.trim().isEmpty() ? title + "|" + body + "|" + url : messageId).hashCode() & Integer.MAX_VALUE;
		Intent open = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setData(Uri.parse("evw://notification/open/" + id)); if (url != null && !url.isEmpty()) open.putExtra("url", url);
		PendingIntent openIntent = PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Request codes id and id+1 plus distinct data URIs keep the open and mute PendingIntents
		// from replacing each other under FLAG_UPDATE_CURRENT.
		PendingIntent muteIntent = PendingIntent.getActivity(this, id + 1, new Intent(this, MainActivity.class).setData(Uri.parse("evw://notification/mute/" + id)).putExtra("mute_one_hour", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// "stormtracker" and "live_ticker" get their own channels; every other kind, empty
		// included, goes to the warnings channel. Before API 26 no channel is used.
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? AppUtils.createBuilder(this, "stormtracker".equals(kind) ? "evw_stormtracker_v2" : "live_ticker".equals(kind) ? "evw_liveticker_v2" : "evw_wetterwarnungen_v2") : new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.ic_push).setContentTitle(title).setContentText(body).setStyle(new Notification.BigTextStyle().bigText(body)).setAutoCancel(true).setContentIntent(openIntent).setColor(Color.rgb(216, 8, 8)).setCategory(Notification.CATEGORY_EVENT).setGroup("de.dratavio.app.WEATHER_EVENTS").addAction(new Notification.Action.Builder(0, "1 Std. stumm", muteIntent).build());
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (manager != null) manager.notify(id, builder.build());
	}

	@Override public final void onNewToken() {
		getSharedPreferences("evw", MODE_PRIVATE).edit().remove("push_service_unavailable").apply();
		MainActivity.registerPushToken(this);
	}
}
