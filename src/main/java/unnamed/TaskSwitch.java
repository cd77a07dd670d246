package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.impl.WorkDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

/**
 * The work done by get() depends on kind. The type of target must match kind, or the cast throws
 * ClassCastException.
 */
public final class TaskSwitch implements Producer {
    public final int kind;
    public final Object target;

    public TaskSwitch(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object get() {
        int i = this.kind;
        boolean result = false;
        UnitValue unitValue = UnitValue.INSTANCE;
        Object obj = this.target;
        switch (i) {
            case 0:
                // The database is in memory only, so nothing is persisted.
                return ((DatabaseFactory) obj).open(":memory:");
            case 1:
                OpenHelperConfig config = (OpenHelperConfig) obj;
                String str = config.name;
                // The name is kept as-is when it is null or when the no-backup directory is off.
                // Otherwise it becomes an absolute path under the no-backup files directory.
                SQLiteOpenHelper helper = new OpenHelper(config.context, (str == null || !config.useNoBackupDirectory) ? config.name : new File(Objects.requireNonNull(config.context.getNoBackupFilesDir()), str).getAbsolutePath(), new HelperRef(8), config.callback, config.allowDataLossOnRecovery);
                helper.setWriteAheadLoggingEnabled(config.writeAheadLoggingEnabled);
                return helper;
            case 2:
                TaskState state = ((TaskStateHolder) obj).state;
                // The result is false only while the task has started and has not finished.
                if (!state.isStarted() || state.isFinished()) {
                    result = true;
                }
                return Boolean.valueOf(result);
            case 3:
                ((Producer) obj).get();
                return unitValue;
            case 4:
                WorkLauncher.launch((ScheduledWork) obj);
                return unitValue;
            case 5:
                WorkScheduler workScheduler = (WorkScheduler) obj;
                WorkDatabase workDatabase = workScheduler.workDatabase;
                Context context = workScheduler.context;
                String tag = JobSchedulerHelper.TAG;
                // On API 34 and above, jobs in the scoped scheduler are also cancelled before the
                // default scheduler's pending jobs.
                if (Build.VERSION.SDK_INT >= 34) {
                    ScopedJobScheduler.of(context).cancelAll();
                }
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
                ArrayList pendingJobs = JobSchedulerHelper.getPendingJobs(context, jobScheduler);
                // A null or empty list means there is nothing to cancel.
                if (pendingJobs != null && !pendingJobs.isEmpty()) {
                    Iterator it = pendingJobs.iterator();
                    while (it.hasNext()) {
                        JobSchedulerHelper.cancelJob(jobScheduler, ((JobInfo) it.next()).getId());
                    }
                }
                ((Number) Registry.perform(workDatabase.w().database, false, true, new DbOperation(15))).intValue();
                SchedulerUtils.schedule(workScheduler.configuration, workDatabase, workScheduler.schedulers);
                return unitValue;
            default:
                // Every other kind treats target as a Worker.
                return ((Worker) obj).c();
        }
    }
}
