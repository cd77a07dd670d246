/*
 * Continuation frame for db.proceed. resume stores the result, sets label's sign bit, and calls
 * db.proceed with owner, false and this frame. The spill fields are not read in this class;
 * db.proceed receives them along with the frame.
 */
package unnamed;

import java.io.Serializable;

public final class DbResumeContinuation extends ContinuationFrame {
    public Object firstSpill;
    public Object secondSpill;
    public Serializable serializableSpill;
    public StateValue stateSpill;
    public boolean flagSpill;
    public int intSpill;
    public Object result;
    public int label;
    public final db owner;

    public DbResumeContinuation(db owner, ContinuationFrame completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object resume(Object result) {
        this.result = result;
        // flag the frame as resumed before re-entering the suspended call
        label |= Integer.MIN_VALUE;
        return db.proceed(this.owner, false, this);
    }
}
