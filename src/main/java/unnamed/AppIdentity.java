/*
 * Holds the app's identity store and its sender id. The constructor opens a DataStoreHolder under
 * a fixed name. It takes the sender id from the app options, or else derives it from the
 * application id.
 */
package unnamed;

import android.content.Context;

public final class AppIdentity {
    public static final PrefKey publicKeyPref = new PrefKey("|S||P|");
    public static final PrefKey idPref = new PrefKey("|S|id");
    public static final String[] senderTypes = {"*", "FCM", "GCM", ""};
    public final DataStoreHolder store;
    public final String senderId;


    public AppIdentity(AppInstance app) {
        DataStoreHolder.delegates.getClass();
        app.ensureActive();
        Context context = app.context;
        this.store = new DataStoreHolder(context, "com.google.android.gms.appid");
        app.ensureActive();
        AppOptions options = app.options;
        String senderIdStr = options.senderId;
        if (senderIdStr == null) {
            app.ensureActive();
            // With no sender id set, the application id is kept as it is, unless it starts with
            // "1:" or "2:". In that case only its second colon-separated field is kept.
            senderIdStr = options.applicationId;
            if (senderIdStr.startsWith("1:") || senderIdStr.startsWith("2:")) {
                // application ids look like "1:<sender>:<platform>:<hash>"
                String[] parts = senderIdStr.split(":");
                // split drops trailing empty fields, so "1:123:android:" yields three parts and
                // gives null. "2::android:x" yields four parts with an empty second field, so it
                // also gives null.
                if (parts.length == 4) {
                    senderIdStr = parts[1];
                    if (senderIdStr.isEmpty()) {
                        senderIdStr = null;
                    }
                } else {
                    senderIdStr = null;
                }
            }
        }
        this.senderId = senderIdStr;
    }
}
