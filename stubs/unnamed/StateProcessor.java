// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class StateProcessor {
    public Object process(Object p0, ContinuationState continuation) { return null; }
}
