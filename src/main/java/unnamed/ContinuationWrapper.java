/*
 * Holds the result passed back into a suspended SuspendBody and re-enters it by calling its invoke
 * with itself as the frame.
 */
package unnamed;

public final class ContinuationWrapper extends ContinuationFrame {

    public SuspendBody callback;

    public int state;

    public InternalClass delegate;

    public PendingValue handler;

    public String name;

    public Object result;

    public final SuspendBody owner;


    public ContinuationWrapper(SuspendBody owner, ContinuationFrame parent) {
        super(parent);
        this.owner = owner;
    }

    @Override
    public final Object resumeWithResult(Object result) {
        this.result = result;
        // Sets only the top bit and keeps the lower bits; state 2 becomes 0x80000002.
        this.state |= Integer.MIN_VALUE;
        return this.owner.invoke(null, null, this);
    }

}
