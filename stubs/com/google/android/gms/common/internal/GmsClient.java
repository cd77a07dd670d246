// Stand-in for Google Play services, which no registry here serves.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import unnamed.ApiFeature;
import unnamed.ClientConfig;
import unnamed.ConnectionCallbacks;
import unnamed.ConnectionFailedListener;

public abstract class GmsClient {
    /**
     * All getters return fixed empty values and the constructor keeps nothing here; in the
     * library, subclasses supply the descriptor and action.
     */
    public GmsClient(Context context, Looper looper, int serviceId, ClientConfig clientConfig, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener failedListener) {}
    public IInterface createServiceInterface(IBinder iBinder) { return null; }
    public ApiFeature[] getApiFeatures() { return null; }
    public int getMinApkVersion() { return 0; }
    public String getServiceDescriptor() { return null; }
    public String getStartServiceAction() { return null; }
    public boolean getUseDynamicLookup() { return false; }
}
