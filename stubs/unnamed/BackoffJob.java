// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.UUID;

public class BackoffJob extends Job {
    public BackoffJob(Class jobClass, WorkSpecRecord jobInfo, UUID jobId) {}
}
