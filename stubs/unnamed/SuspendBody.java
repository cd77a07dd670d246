// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class SuspendBody {
    public Object invoke(Object p0, Object p1, ContinuationWrapper continuation) { return null; }
}
