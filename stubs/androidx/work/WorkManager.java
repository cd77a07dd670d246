// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.WorkScheduler;

public class WorkManager {
    private static WorkManager instance;
    private final Context appContext;
    private final Handler timer = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "androidx.work-worker");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Unique work lives only in this map, so it is lost when the process ends, unlike WorkManager,
     * which stores it in its database and runs it again after a restart.
     */
    private final Map<String, Work> uniqueWork = new HashMap<>();

    protected WorkManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized WorkManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            if (instance != null) instance.stop();
            instance = new WorkScheduler(app);
        }
        return instance;
    }

    public synchronized void cancelUniqueWork(String name) {
        Work work = uniqueWork.remove(name);
        if (work != null) timer.removeCallbacks(work);
    }

    /**
     * The policy is ignored here: an existing name is always updated in place, unlike WorkManager,
     * where KEEP leaves the existing periodic work unchanged.
     */
    public synchronized void enqueueUniquePeriodicWork(String name, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest request) {
        Work existing = uniqueWork.get(name);
        if (existing != null) {
            existing.workerClass = request.workerClass;
            existing.period = request.period;
            return;
        }
        schedule(new Work(name, request.workerClass, Data.EMPTY, request.period), request.initialDelay);
    }

    public synchronized void enqueueUniqueWork(String name, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        if (uniqueWork.containsKey(name)) return;
        schedule(new Work(name, request.workerClass, request.input, 0), request.initialDelay);
    }

    private void schedule(Work work, long delay) {
        uniqueWork.put(work.name, work);
        timer.postDelayed(work, delay);
    }

    private synchronized void stop() {
        for (Work work : uniqueWork.values()) timer.removeCallbacks(work);
        uniqueWork.clear();
        executor.shutdown();
    }

    private final class Work implements Runnable {
        final String name;
        final Data input;
        Class<?> workerClass;
        long period;
        int retries;
        long startedAt;

        Work(String name, Class<?> workerClass, Data input, long period) {
            this.name = name;
            this.workerClass = workerClass;
            this.input = input;
            this.period = period;
        }

        @Override
        public void run() {
            startedAt = SystemClock.uptimeMillis();
            executor.execute(this::runWorker);
        }

        private void runWorker() {
            synchronized (WorkManager.this) {
                if (uniqueWork.get(name) != this) return;
            }
            int outcome;
            try {
                Worker worker = (Worker) workerClass.getConstructor(Context.class, WorkerParameters.class)
                        .newInstance(appContext, new WorkerParameters(input));
                outcome = worker.doWork().kind;
            } catch (Exception e) {
                outcome = ListenableWorker.Result.FAILURE;
            }
            synchronized (WorkManager.this) {
                if (uniqueWork.get(name) != this) return;
                if (outcome == ListenableWorker.Result.RETRY) {
                    timer.postAtTime(this, startedAt + Math.min(30_000L << Math.min(retries++, 20), 5 * 60 * 60 * 1000L));
                } else if (period > 0) {
                    retries = 0;
                    timer.postAtTime(this, startedAt + period);
                } else {
                    uniqueWork.remove(name);
                }
            }
        }
    }
}
