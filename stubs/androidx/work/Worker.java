// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context p0, WorkerParameters p1) {}
    public Object c() { return null; }
    public ListenableWorker.Result doWork() { return null; }
}
