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

public abstract class a {
    public a(Context p0, Looper p1, int p2, ClientConfig p3, ConnectionCallbacks p4, ConnectionFailedListener p5) {}
    public IInterface a(IBinder iBinder) { return null; }
    public ApiFeature[] d() { return null; }
    public int f() { return 0; }
    public String i() { return null; }
    public String j() { return null; }
    public boolean k() { return false; }
}
