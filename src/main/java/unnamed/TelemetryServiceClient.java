/*
 * Client for the notification telemetry service built on GmsClient. The constructor passes every
 * argument straight to GmsClient. The class answers the base's configuration queries (descriptor,
 * start action, feature list, dynamic lookup and minimum APK version) and turns the service binder
 * into a proxy.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.internal.GmsClient;

/**
 * Client for the notification telemetry service. The descriptor returned by getServiceDescriptor()
 * must match the one queried in createServiceInterface(), or the local-interface lookup never finds
 * an in-process proxy.
 */
public final class TelemetryServiceClient extends GmsClient {
    @Override
    public final ApiFeature[] getApiFeatures() {
        return Registry.telemetryFeatures;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.notification.service.START";
    }

    @Override
    public final boolean getUseDynamicLookup() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 253600000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder gives null. An in-process NotificationTelemetryProxy found under the
        // descriptor is reused; otherwise a new proxy wraps the remote binder with that
        // descriptor.
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
        if (localInterface instanceof NotificationTelemetryProxy) {
            return localInterface;
        }
        return new NotificationTelemetryProxy(iBinder, "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
    }

    public TelemetryServiceClient(Context context, Looper looper, int serviceId, ClientConfig clientConfig, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener failedListener) {
        super(context, looper, serviceId, clientConfig, connectionCallbacks, failedListener);
    }
}
