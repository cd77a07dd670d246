package unnamed;

import android.content.Context;
import androidx.work.WorkManager;
import androidx.work.impl.WorkDatabase;
import java.util.List;

/**
 * The app's handle on WorkManager. It is the one WorkManager instance, so a name cancelled here
 * stops the work that was enqueued under that name.
 */
public class WorkScheduler extends WorkManager {
    public Object configuration;
    public Context context;
    public List schedulers;
    public WorkDatabase workDatabase;

    public WorkScheduler(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    public void cancel(String name) {
        cancelUniqueWork(name);
    }

    public static WorkScheduler getInstance(Context context) {
        return (WorkScheduler) WorkManager.getInstance(context);
    }
}
