// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class ComponentHolder {
    public ValueProvider configProvider;
    public ValueProvider contextProvider;
    public ValueProvider defaultsProvider;
    public ValueProvider registryProvider;
    public ValueProvider runtimeProvider;
    public ValueProvider storeProvider;
}
