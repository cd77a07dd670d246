package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

/**
 * Client for the notification telemetry service. The descriptor returned by i() must match the one
 * queried in a(), or the local-interface lookup never finds an in-process proxy.
 */
public final class TelemetryServiceClient extends com.google.android.gms.common.internal.a {
    @Override
    public final ApiFeature[] d() {
        return Registry.telemetryFeatures;
    }

    @Override
    public final String i() {
        return "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService";
    }

    @Override
    public final String j() {
        return "com.google.android.gms.common.telemetry.notification.service.START";
    }

    @Override
    public final boolean k() {
        return true;
    }

    @Override
    public final int f() {
        return 253600000;
    }

    @Override
    public final IInterface a(IBinder iBinder) {
        // A null binder yields no proxy instead of a wrapper around nothing.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
        // An in-process proxy is reused as is; otherwise a new proxy wraps the remote binder.
        if (queryLocalInterface instanceof NotificationTelemetryProxy) {
            return (NotificationTelemetryProxy) queryLocalInterface;
        }
        return new NotificationTelemetryProxy(iBinder, "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
    }

    public TelemetryServiceClient(Context context, Looper looper, int i, ClientConfig clientConfig, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener failedListener) {
        super(context, looper, i, clientConfig, connectionCallbacks, failedListener);
    }
}
