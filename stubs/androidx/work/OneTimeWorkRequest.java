// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work;

import java.util.concurrent.TimeUnit;

public class OneTimeWorkRequest {
    final Class<?> workerClass;
    final Data input;
    final long initialDelay;

    OneTimeWorkRequest(Class<?> workerClass, Data input, long initialDelay) {
        this.workerClass = workerClass;
        this.input = input;
        this.initialDelay = initialDelay;
    }

    public static class Builder {
        private final Class<?> workerClass;
        private Data input = Data.EMPTY;
        private long initialDelay;
        private boolean expedited;

        public Builder(Class workerClass) { this.workerClass = workerClass; }

        public OneTimeWorkRequest build() {
            if (expedited && initialDelay > 0) throw new IllegalArgumentException("expedited work cannot have an initial delay");
            return new OneTimeWorkRequest(workerClass, input, initialDelay);
        }

        /**
         * Constraints are dropped here, so work runs without waiting for a network, unlike
         * WorkManager, which holds it until they are met.
         */
        public OneTimeWorkRequest.Builder setConstraints(Constraints constraints) { return this; }

        public OneTimeWorkRequest.Builder setExpedited(OutOfQuotaPolicy policy) {
            expedited = true;
            return this;
        }

        public OneTimeWorkRequest.Builder setInitialDelay(long duration, TimeUnit unit) {
            initialDelay = unit.toMillis(duration);
            return this;
        }

        public OneTimeWorkRequest.Builder setInputData(Data data) {
            input = data;
            return this;
        }
    }
}
