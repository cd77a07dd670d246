/*
 * Builds a BackoffJob from the builder's class, job info and id. It refuses, logging a warning and
 * returning null, when a backoff was set on an idle-mode job.
 */
package unnamed;

public final class BackoffCriteriaJob extends JobBuilder {
    public BackoffCriteriaJob(Class jobClass) {
        super(jobClass);
    }

    @Override
    public final Job build() {
        // Backoff and idle mode conflict, so callers get null instead of a job and must handle
        // that result.
        if (this.backoffSet && this.jobInfo.constraints.idleMode) {
            AppLog.warnR("Cannot set backoff criteria on an idle mode job");
            return null;
        }
        return new BackoffJob(this.jobClass, this.jobInfo, this.jobId);
    }

    @Override
    public final JobBuilder asBuilder() {
        return this;
    }
}
