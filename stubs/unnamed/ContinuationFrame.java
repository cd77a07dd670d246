// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class ContinuationFrame {
    public ContinuationFrame(ContinuationFrame p0) {}
    public ContinuationFrame(ContinuationLink p0) {}
    public Object invokeSuspend(Object result) { return null; }
    public Object resume(Object obj) { return null; }
    public Object resumeWithResult(Object param) { return null; }
}
