// Stand-in for Firebase Cloud Messaging's RemoteMessage, built from the extras of a delivered message.
package unnamed;

import android.os.BaseBundle;
import java.util.HashMap;
import java.util.Map;

/**
 * getData keeps only string extras outside the reserved keys; getNotification returns null unless
 * the bundle holds a notification title or body.
 */
public class PushMessage {
    public BaseBundle bundle;

    public PushMessage(BaseBundle bundle) {
        this.bundle = bundle;
    }

    public Map<String,String> getData() {
        Map<String,String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from") && !key.equals("collapse_key") && !key.equals("message_type")) data.put(key, (String) value);
        }
        return data;
    }

    public PushMessage.Notification getNotification() {
        String title = bundle.getString("gcm.notification.title"), body = bundle.getString("gcm.notification.body");
        if (title == null && body == null) return null;
        Notification notification = new Notification();
        notification.title = title;
        notification.body = body;
        return notification;
    }

    public static class Notification {
        public String body;
        public String title;
    }
}
