// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work;

import java.util.concurrent.TimeUnit;

public class PeriodicWorkRequest {
    final Class<?> workerClass;
    final long period;
    final long initialDelay;

    PeriodicWorkRequest(Class<?> workerClass, long period, long initialDelay) {
        this.workerClass = workerClass;
        this.period = period;
        this.initialDelay = initialDelay;
    }

    public static class Builder {
        private final Class<?> workerClass;
        private final long period;
        private long initialDelay;

        /**
         * The flex span is ignored and setConstraints drops constraints here, unlike WorkManager,
         * which honours both.
         */
        public Builder(Class workerClass, long repeatInterval, TimeUnit repeatUnit, long flexInterval, TimeUnit flexUnit) {
            this.workerClass = workerClass;
            this.period = Math.max(15 * 60 * 1000L, repeatUnit.toMillis(repeatInterval));
        }

        public PeriodicWorkRequest build() { return new PeriodicWorkRequest(workerClass, period, initialDelay); }

        public PeriodicWorkRequest.Builder setConstraints(Constraints constraints) { return this; }

        public PeriodicWorkRequest.Builder setInitialDelay(long duration, TimeUnit unit) {
            initialDelay = unit.toMillis(duration);
            return this;
        }
    }
}
