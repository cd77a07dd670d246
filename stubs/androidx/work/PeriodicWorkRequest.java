// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work;

import java.util.concurrent.TimeUnit;

public class PeriodicWorkRequest {
    public static class Builder {
        public Builder(Class workerClass, long repeatInterval, TimeUnit repeatUnit, long flexInterval, TimeUnit flexUnit) {}
        public PeriodicWorkRequest build() { return null; }
        public PeriodicWorkRequest.Builder setConstraints(Constraints c) { return null; }
        public PeriodicWorkRequest.Builder setInitialDelay(long d, TimeUnit u) { return null; }
    }
}
