/*
 * Holds the suspended state of ConstraintTrackingWorker.d as a continuation frame. resume stores
 * the incoming result, sets the sign bit of label, and calls d again with this frame so it can
 * continue from where it stopped.
 */
package unnamed;

import androidx.work.impl.workers.ConstraintTrackingWorker;

public final class ConstraintWorkerContinuation extends ContinuationFrame {
    public Object result;
    /**
     * Resume point of the suspended call; its sign bit is set by resume.
     */
    public int label;
    public final ConstraintTrackingWorker worker;

    public ConstraintWorkerContinuation(ConstraintTrackingWorker worker, ContinuationFrame completion) {
        super(completion);
        this.worker = worker;
    }

    @Override
    public final Object resume(Object result) {
        this.result = result;
        // flag the frame as resumed before re-entering the suspended call
        label |= Integer.MIN_VALUE;
        return ConstraintTrackingWorker.d(this.worker, null, null, null, this);
    }
}
