// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class ContinuationFrame {
    public ContinuationFrame(ContinuationFrame completion) {}
    public ContinuationFrame(ContinuationLink completion) {}
    public Object invokeSuspend(Object result) { return null; }
    public Object resume(Object result) { return null; }
    public Object resumeWithResult(Object result) { return null; }
}
