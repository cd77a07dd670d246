// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.app.Notification;
import android.os.BaseBundle;
import java.util.Map;

public class PushMessage {
    public BaseBundle bundle;
    public Map<String,String> getData() { return null; }
    public PushMessage.Notification getNotification() { return null; }
    public static class Notification {
        public String body;
        public String title;
    }
}
