/*
 * Thin static wrappers over platform calls. They turn on identity sharing for BroadcastOptions,
 * scope a JobScheduler to the androidx.work.systemjobscheduler namespace, and send a broadcast
 * with an options bundle.
 */
package unnamed;

import android.app.BroadcastOptions;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class SchedulerCompat {
    public static BroadcastOptions enableIdentitySharing(BroadcastOptions broadcastOptions) {
        return broadcastOptions.setShareIdentityEnabled(true);
    }

    public static JobScheduler forWorkNamespace(JobScheduler jobScheduler) {
        return jobScheduler.forNamespace("androidx.work.systemjobscheduler");
    }

    public static void sendBroadcastWithOptions(Context context, Intent intent, Bundle bundle) {
        // A null receiver permission means no permission is required of the receivers.
        context.sendBroadcast(intent, null, bundle);
    }
}
