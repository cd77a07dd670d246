// Stand-in for Firebase Cloud Messaging's token and topic calls, which no registry here serves.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.Task;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import unnamed.PlayServicesChecker;

public class FirebaseMessaging {
    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static FirebaseMessaging getInstance() {
        try {
            return new FirebaseMessaging((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Default FirebaseApp is not initialized", e);
        }
    }

    private SharedPreferences store() throws IOException {
        if (PlayServicesChecker.instance.checkAvailability(context, PlayServicesChecker.requiredVersion) != ConnectionResult.SUCCESS) throw new IOException("SERVICE_NOT_AVAILABLE");
        return context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    public Task<String> getToken() {
        synchronized (FirebaseMessaging.class) {
            try {
                SharedPreferences store = store();
                String token = store.getString("token", null);
                if (token == null) {
                    token = UUID.randomUUID().toString().replace("-", "") + ":APA91b" + UUID.randomUUID().toString().replace("-", "");
                    store.edit().putString("token", token).commit();
                }
                return new Task<>(token, null);
            } catch (IOException e) {
                return new Task<>(null, e);
            }
        }
    }

    public Task<Void> subscribeToTopic(String topic) {
        return changeTopic(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return changeTopic(topic, false);
    }

    private Task<Void> changeTopic(String topic, boolean subscribe) {
        synchronized (FirebaseMessaging.class) {
            try {
                SharedPreferences store = store();
                Set<String> topics = new HashSet<>(store.getStringSet("topics", new HashSet<>()));
                if (subscribe) topics.add(topic);
                else topics.remove(topic);
                store.edit().putStringSet("topics", topics).commit();
                return new Task<>(null, null);
            } catch (IOException e) {
                return new Task<>(null, e);
            }
        }
    }
}
