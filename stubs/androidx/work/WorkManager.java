// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work;

import android.content.Context;

public class WorkManager {
    public void cancelUniqueWork(String p0) { }
    public void enqueueUniquePeriodicWork(String p0, ExistingPeriodicWorkPolicy p1, PeriodicWorkRequest p2) { }
    public void enqueueUniqueWork(String p0, ExistingWorkPolicy p1, OneTimeWorkRequest p2) { }
    public static WorkManager getInstance(Context p0) { return null; }
}
