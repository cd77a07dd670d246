// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class DataStoreDelegate {
    public DataStoreDelegate(String p0, CaseWrapper p1, StoreLambda p2, Scope p3) {}
    public TaskRouter instance;
    public Object lock;
}
