/*
 * Holds a work scheduler, a task runner and a work launcher given at construction, plus a new
 * empty HashMap of runnables for each instance. The class-wide log tag is built once, when the
 * class loads.
 */
package unnamed;

import java.util.HashMap;

public final class DelayedWorkTracker {
    public static final String TAG;
    public final WorkScheduler scheduler;
    public final TaskRunner runnableScheduler;
    public final HashMap runnables;
    public final WorkLauncher workLauncher;

    static {
        TAG = RainWindow.makeTag("DelayedWorkTracker");
    }

    public DelayedWorkTracker(final WorkScheduler scheduler, final TaskRunner runnableScheduler, final WorkLauncher workLauncher) {
        this.scheduler = scheduler;
        this.runnableScheduler = runnableScheduler;
        this.workLauncher = workLauncher;
        this.runnables = new HashMap();
    }
}
