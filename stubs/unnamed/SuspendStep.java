// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class SuspendStep {
    public SuspendStep(StepCallback callback) {}
    public SuspendStep(SuspendStep step) {}
    public Object resume(Object result) { return null; }
}
