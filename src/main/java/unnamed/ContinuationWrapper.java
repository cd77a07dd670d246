package unnamed;

public final class ContinuationWrapper extends ContinuationFrame {

    public SuspendBody callback;

    public int state;

    public InternalClass delegate;

    public PendingValue handler;

    public String name;

    public Object result;

    public final SuspendBody owner;


    public ContinuationWrapper(SuspendBody param, ContinuationFrame parent) {
        super(parent);
        this.owner = param;
    }

    @Override
    public final Object resumeWithResult(Object param) {
        this.result = param;
        // The top bit is set in state before re-entering owner, which receives this frame as its
        // continuation.
        this.state |= 0x80000000;
        return this.owner.invoke(null, null, this);
    }

}
