// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work;

import java.util.concurrent.TimeUnit;

public class OneTimeWorkRequest {
    public static class Builder {
        public Builder(Class workerClass) {}
        public OneTimeWorkRequest build() { return null; }
        public OneTimeWorkRequest.Builder setConstraints(Constraints c) { return null; }
        public OneTimeWorkRequest.Builder setExpedited(OutOfQuotaPolicy p) { return null; }
        public OneTimeWorkRequest.Builder setInitialDelay(long d, TimeUnit u) { return null; }
        public OneTimeWorkRequest.Builder setInputData(Data d) { return null; }
    }
}
