// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class SuspendTask {
    public Object invoke(Object p0, SuspendResumeState continuation) { return null; }
}
