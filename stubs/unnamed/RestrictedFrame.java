// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class RestrictedFrame {
    public RestrictedFrame(ContinuationLink completion) {}
    public FrameContext getContext() { return null; }
    public Object invokeSuspend(Object result) { return null; }
}
