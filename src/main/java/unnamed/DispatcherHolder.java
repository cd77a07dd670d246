/*
 * Keeps one shared three-argument dispatcher, checked once when the class loads.
 */
package unnamed;

public abstract class DispatcherHolder {

    public static final TernaryFunction dispatcher;

    static {
        DispatcherSingleton instance = DispatcherSingleton.INSTANCE;
        // Checks the singleton against an arity of 3 before it is stored as a TernaryFunction.
        Registry.checkArity(3, instance);
        dispatcher = instance;
    }

}
