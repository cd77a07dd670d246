// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {
    public Context getApplicationContext() { return null; }
    public Data getInputData() { return null; }
    public static class Result {
        public static ListenableWorker.Result failure() { return null; }
        public static ListenableWorker.Result retry() { return null; }
        public static ListenableWorker.Result success() { return null; }
    }
}
