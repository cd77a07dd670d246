/*
 * Scheduled entry that runs a wrapped task. The long goes to ScheduledEntry, and toString appends
 * the task to the entry's own text.
 */
package unnamed;

public final class DelayedTask extends ScheduledEntry {
    public final RunnableTask task;

    public DelayedTask(long j, RunnableTask runnableTask) {
        super(j);
    this.task=runnableTask;
    }

    @Override
    public final void run() {
        this.task.run();
    }

    @Override
    public final String toString() {
        return super.toString() + this.task;
    }
}
