// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public abstract class LambdaBase {
    public LambdaBase(int arity) {}
    public abstract Object compute();
    public Object get() { return compute(); }
}
