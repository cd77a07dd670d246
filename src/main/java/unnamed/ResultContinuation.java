/*
 * Saved state for a resumable step of StreamWriter.process, including two FileOutputStream slots
 * kept across a suspension. resume stores the result, marks the label and re-enters owner.process
 * with this object.
 */
package unnamed;

import java.io.FileOutputStream;

public final class ResultContinuation extends SuspendStep {
    public FileOutputStream outputStream;
    public FileOutputStream backupStream;
    public Object result;
    public int label;
    public final StreamWriter owner;

    public ResultContinuation(StreamWriter streamWriter, SuspendStep step) {
        super(step);
        this.owner = streamWriter;
    }

    @Override
    public final Object resume(Object result) {
        this.result = result;
        // The sign bit is set while the low bits of label keep the saved position, so 1 becomes
        // 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.owner.process(null, this);
    }
}
