/*
 * Static helpers for the app's notification channels, plus a few small platform wrappers for
 * dates, widget pinning and StrictMode. The channel methods come in two kinds: factories that
 * build a channel with a fixed id, name and importance, and lookups that query NotificationManager
 * by that same id. getFallbackChannel and createFallbackChannel share one id, and so do the two
 * GMS availability methods. A caller can therefore look up a channel first and build it only when
 * the lookup returns null. The description setters change the channel object passed in, and
 * nothing here registers the channels.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.StrictMode;

import de.dratavio.app.DratavioMessagingService;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public abstract class AppUtils {

    public static NotificationChannel createLiveTickerChannel() {
        // After a channel is created, Android keeps its stored importance, so changing the
        // importance here does not affect a channel that already exists under this id.
        return new NotificationChannel("evw_liveticker_v2", "Liveticker", NotificationManager.IMPORTANCE_LOW);
    }

    public static void setWarningHintsDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Hinweise zu Gewitterzellen und Zugbahnen");
    }

    public static void setWeatherReportsDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Aktuelle Wetterberichte und Community-Updates");
    }

    public static Notification.Builder createBuilder(DratavioMessagingService service, String channelId) {
        return new Notification.Builder(service, channelId);
    }

    /**
     * IMPORTANCE_HIGH lets warnings on this channel appear as heads-up notifications. As with the
     * live ticker channel, an existing channel keeps its stored importance.
     */
    public static NotificationChannel createWeatherWarningsChannel() {
        return new NotificationChannel("evw_wetterwarnungen_v2", "Wetterwarnungen", NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * NotificationManager returns null here when no channel with this id has been created yet.
     */
    public static NotificationChannel getFallbackChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    public static NotificationChannel createFallbackChannel(String name) {
        // Uses the same id that getFallbackChannel looks up.
        return new NotificationChannel("fcm_fallback_notification_channel", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * ISO_LOCAL_DATE keeps only the year-month-day part and drops the time fields.
     */
    public static String formatIsoDate(LocalDateTime localDateTime) {
        return localDateTime.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /**
     * The result is the same instant expressed at offset zero, so its clock fields read as UTC.
     */
    public static OffsetDateTime toUtcDateTime(Instant instant) {
        return instant.atOffset(ZoneOffset.UTC);
    }

    public static void setWarningsDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Amtliche und lokale Wetterwarnungen");
    }

    /**
     * Passing null extras and a null callback means the app gets no notice of whether the user
     * confirmed the pin, and the boolean that requestPinAppWidget returns is discarded.
     */
    public static void requestPinWidget(AppWidgetManager appWidgetManager, ComponentName componentName) {
        appWidgetManager.requestPinAppWidget(componentName, null, null);
    }

    public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    /**
     * Default importance makes sound but does not peek, which sits between the live ticker and the
     * warnings.
     */
    public static NotificationChannel createStormtrackerChannel() {
        return new NotificationChannel("evw_stormtracker_v2", "Stormtracker", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel getGmsAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createGmsAvailabilityChannel(String name) {
        // Uses the same id as getGmsAvailabilityChannel.
        return new NotificationChannel("com.google.android.gms.availability", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void enableLights(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(true);
    }
}
