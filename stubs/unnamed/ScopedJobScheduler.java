// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.app.job.JobScheduler;
import android.content.Context;

public class ScopedJobScheduler {
    public static JobScheduler of(Context context) { return null; }
}
