/*
 * A Producer whose get() runs one of several tasks chosen by kind, casting target to the type that
 * task expects. A target of the wrong type throws ClassCastException. Kind 0 opens an in-memory
 * database, 1 builds an SQLiteOpenHelper from a config, and 2 reports whether a task state is not
 * running. Kind 3 runs another producer, 4 launches scheduled work, 5 cancels pending jobs and
 * reschedules, and any other kind calls Worker.c().
 */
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

public final class TaskSwitch implements Producer {
    public final int kind;
    public final Object target;

    public TaskSwitch(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object get() {
        boolean result = false;
        UnitValue unitValue = UnitValue.INSTANCE;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                // ":memory:" is SQLite's name for a database that lives only in memory.
                return ((DatabaseFactory) target).open(":memory:");
            case 1:
                OpenHelperConfig config = (OpenHelperConfig) target;
                String name = config.name;
                // A null name stays null. A name without useNoBackupDirectory is used as given.
                // Otherwise the name is placed under the no-backup directory, so "work.db" becomes
                // the absolute path of work.db inside getNoBackupFilesDir().
                SQLiteOpenHelper helper = new OpenHelper(config.context, (name == null || !config.useNoBackupDirectory) ? config.name : new File(Objects.requireNonNull(config.context.getNoBackupFilesDir()), name).getAbsolutePath(), new HelperRef(8), config.callback, config.allowDataLossOnRecovery);
                helper.setWriteAheadLoggingEnabled(config.writeAheadLoggingEnabled);
                return helper;
            case 2:
                TaskState state = ((TaskStateHolder) target).state;
                // true when the state has not started or has already finished; a started,
                // unfinished state gives false.
                if (!state.isStarted() || state.isFinished()) {
                    result = true;
                }
                return result;
            case 3:
                ((Producer) target).get();
                return unitValue;
            case 4:
                WorkLauncher.launch((ScheduledWork) target);
                return unitValue;
            case 5:
                WorkScheduler workScheduler = (WorkScheduler) target;
                WorkDatabase workDatabase = workScheduler.workDatabase;
                Context context = workScheduler.context;
                String tag = JobSchedulerHelper.TAG;
                // On API 34 and up, every job in the scoped scheduler is cancelled before the
                // general pending-job sweep below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ScopedJobScheduler.of(context).cancelAll();
                }
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // getPendingJobs may return null; null and an empty list both skip the cancel
                // loop.
                ArrayList pendingJobs = JobSchedulerHelper.getPendingJobs(context, jobScheduler);
                if (pendingJobs != null && !pendingJobs.isEmpty()) {
                    Iterator it = pendingJobs.iterator();
                    while (it.hasNext()) {
                        JobSchedulerHelper.cancelJob(jobScheduler, ((JobInfo) it.next()).getId());
                    }
                }
                ((Number) Registry.perform(workDatabase.workSpecDao().database, false, true, new DbOperation(15))).intValue();
                // Rescheduling runs last, after the platform jobs above were cancelled and the
                // database operation ran.
                SchedulerUtils.schedule(workScheduler.configuration, workDatabase, workScheduler.schedulers);
                return unitValue;
            default:
                return ((Worker) target).c();
        }
    }
}
