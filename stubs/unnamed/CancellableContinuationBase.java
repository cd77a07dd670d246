// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class CancellableContinuationBase {
    public JobHandle getJob() { return null; }
    public boolean isCancellable() { return false; }
    public void onCancelled(Throwable throwable) { }
}
