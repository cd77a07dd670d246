/*
 * Resumes the wrapped continuation once its job is cancelled, passing the job's final state. A
 * Failure state is passed as a new failure built from its cause; any other state is unboxed first.
 */
package unnamed;

public final class CancellationHandler extends CancellableContinuationBase {

    public final ResumableContinuation continuation;

    public CancellationHandler(ResumableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final boolean isCancellable() {
        return false;
    }

    @Override
    public final void onCancelled(Throwable throwable) {
        final Object state = getJob().getState();
        if (state instanceof Failure) {
            continuation.resumeWith(FailureFactory.createFailure(((Failure) state).cause));
        } else {
            continuation.resumeWith(DateUtils.unboxState(state));
        }
    }

}
