// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work.impl.workers;

import unnamed.ConstraintWorkerContinuation;

public class ConstraintTrackingWorker {
    public static Object d(ConstraintTrackingWorker p0, Object p1, Object p2, Object p3, ConstraintWorkerContinuation p4) { return null; }
}
