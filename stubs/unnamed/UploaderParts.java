// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class UploaderParts {
    public ValueProvider contextProvider;
    public ValueProvider defaultsProvider;
    public ValueProvider healthStore;
    public ValueProvider registryProvider;
    public CaseTuple workScheduler;
    public ValueProvider storeGuard;
    public ValueProvider storeProvider;
}
