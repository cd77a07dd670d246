// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class SuspendStep {
    public SuspendStep(StepCallback p0) {}
    public SuspendStep(SuspendStep p0) {}
    public Object resume(Object obj) { return null; }
}
