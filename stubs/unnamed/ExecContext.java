// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public interface ExecContext {
    Object fold(Object initial, FoldOperation operation);
    ContextElement get(ContextKey key);
    ExecContext minusKey(ContextKey key);
    ExecContext plus(ExecContext context);
}
