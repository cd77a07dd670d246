/*
 * Saved state for a resumable step of StateProcessor.process. resume stores the incoming result
 * and marks the label, then calls owner.process with this object so it can continue from the saved
 * label and fields.
 */
package unnamed;

public final class ContinuationState extends SuspendStep {
    public Object result;
    public int label;
    public StateProcessor savedProcessor;
    public Envelope savedEnvelope;
    public Handle savedHandle;
    public final StateProcessor owner;

    public ContinuationState(StateProcessor stateProcessor, StepCallback callback) {
        super(callback);
        this.owner = stateProcessor;
    }

    @Override
    public final Object resume(Object result) {
        this.result = result;
        // OR-ing in Integer.MIN_VALUE sets the sign bit and keeps the low bits, so label 2 becomes
        // 0x80000002.
        this.label |= Integer.MIN_VALUE;
        return this.owner.process(null, this);
    }
}
