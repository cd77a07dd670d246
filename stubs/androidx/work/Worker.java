// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters params) { super(context, params); }

    public Object c() { return doWork(); }

    public abstract ListenableWorker.Result doWork();
}
