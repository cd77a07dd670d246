// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class JobHandle {
    public JobHandle(Object p0) {}
    public Object getState() { return null; }
}
