/*
 * An ExecContext that stores a Throwable next to another context and forwards fold, plus, get and
 * minusKey unchanged to that delegate. Lookups behave exactly as on the delegate. Because plus and
 * minusKey return the delegate's results, the contexts they produce no longer carry the error.
 */
package unnamed;

public final class DelegatingFailure implements ExecContext {
    public final ExecContext delegate;
    public final Throwable error;

    public DelegatingFailure(ExecContext delegate, Throwable error) {
        this.delegate = delegate;
        this.error = error;
    }

    @Override
    public final Object fold(Object initial, FoldOperation operation) {
        return this.delegate.fold(initial, operation);
    }

    @Override
    public final ExecContext plus(ExecContext context) {
        return this.delegate.plus(context);
    }

    @Override
    public final ContextElement get(ContextKey key) {
        return this.delegate.get(key);
    }

    @Override
    public final ExecContext minusKey(ContextKey key) {
        return this.delegate.minusKey(key);
    }
}
