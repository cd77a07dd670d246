// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class DataStoreDelegate {
    public DataStoreDelegate(String name, CaseWrapper wrapper, StoreLambda migrationsLambda, Scope scope) {}
    public TaskRouter instance;
    public Object lock;
}
