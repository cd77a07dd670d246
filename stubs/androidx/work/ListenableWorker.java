// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {
    private final Context appContext;
    private final WorkerParameters params;

    public ListenableWorker(Context context, WorkerParameters params) {
        this.appContext = context.getApplicationContext();
        this.params = params;
    }

    public Context getApplicationContext() { return appContext; }

    public Data getInputData() { return params.input; }

    /**
     * Results here carry only a kind and no output Data, unlike the library's success(Data) and
     * failure(Data).
     */
    public static class Result {
        static final int SUCCESS = 0;
        static final int RETRY = 1;
        static final int FAILURE = 2;
        final int kind;

        private Result(int kind) { this.kind = kind; }

        public static ListenableWorker.Result failure() { return new Result(FAILURE); }

        public static ListenableWorker.Result retry() { return new Result(RETRY); }

        public static ListenableWorker.Result success() { return new Result(SUCCESS); }
    }
}
