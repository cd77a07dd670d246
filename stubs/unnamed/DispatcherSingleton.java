// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class DispatcherSingleton implements TernaryFunction {
    public static final DispatcherSingleton INSTANCE = new DispatcherSingleton();
}
