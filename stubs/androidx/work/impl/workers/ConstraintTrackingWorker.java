// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work.impl.workers;

import unnamed.ConstraintWorkerContinuation;

public class ConstraintTrackingWorker {
    public static Object d(ConstraintTrackingWorker worker, Object p1, Object p2, Object p3, ConstraintWorkerContinuation continuation) { return null; }
}
