// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public interface ExecContext {
    Object fold(Object obj, FoldOperation operation);
    ContextElement get(ContextKey p0);
    ExecContext minusKey(ContextKey p0);
    ExecContext plus(ExecContext p0);
}
