// Stand-in for Google Play services, which no registry here serves.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public class Status {
    public PendingIntent resolution;
}
