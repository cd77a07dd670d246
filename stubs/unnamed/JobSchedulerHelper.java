// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.app.job.JobScheduler;
import android.content.Context;
import java.util.ArrayList;

public class JobSchedulerHelper {
    public static String TAG;
    public static void cancelJob(JobScheduler jobScheduler, int jobId) { }
    public static ArrayList getPendingJobs(Context context, JobScheduler jobScheduler) { return null; }
}
