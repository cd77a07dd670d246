/*
 * Runs one remote API method against a connected client and reports the outcome through a
 * TaskCompletion listener. The MethodSpec supplies the required features, the auto-resolve flag
 * and the value returned as minimum version. Its nested target holds the RemoteCall that
 * executeMethod invokes with the client and the listener. Failures reach the listener either as a
 * Status wrapped in an exception or directly as the exception. markCompleted records the listener
 * in a shared map and registers a completion callback on its task.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.GmsClient;

import java.util.Map;

public final class ResultNotifyingCall extends ApiCall {
    public final TaskCompletion listener;
    public final MethodSpec methodSpec;
    public final SharedLambda resultHolder;

    public ResultNotifyingCall(int callType, final MethodSpec methodSpec, final TaskCompletion listener, final SharedLambda resultHolder) {
        super(callType);
        this.listener = listener;
        this.methodSpec = methodSpec;
        this.resultHolder = resultHolder;
        // Calls of type 2 may not auto-resolve features; such a combination is rejected at
        // construction.
        if (callType == 2 && methodSpec.autoResolve) {
            Errors.illegalArgument("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
            throw null;
        }
    }

    @Override
    public final ApiFeature[] getRequiredFeatures(final ClientConnection connection) {
        return this.methodSpec.features;
    }

    @Override
    public final boolean shouldAutoResolveFeatures(final ClientConnection connection) {
        return this.methodSpec.autoResolve;
    }

    @Override
    public final int getMinVersion(final ClientConnection connection) {
        return this.methodSpec.methodKey;
    }

    @Override
    public final void setFailureResult(Status status) {
        // getClass is used only to force a null check: it throws NullPointerException when
        // resultHolder is null.
        this.resultHolder.getClass();
        // A status with a resolution becomes a ResolvableFailure; any other status becomes a
        // plain ApiFailure.
        final ApiFailure failure = status.resolution != null ? new ResolvableFailure(status) : new ApiFailure(status);
        this.listener.setException(failure);
    }

    @Override
    public final void onFailure(final Exception ex) {
        this.listener.setException(ex);
    }

    @Override
    public final void markCompleted(final ForecastFormatter async, final boolean value) {
        // The formatter's hours field is used here as a map from listener to the flag. The new
        // ForecastFormatter wraps the same async object and listener and is added as a completion
        // listener on the task.
        final Map map = (Map) async.hours;
        final TaskCompletion listener = this.listener;
        map.put(listener, value);
        listener.task.addOnCompleteListener(new ForecastFormatter(async, listener));
    }

    @Override
    public final void executeMethod(final ClientConnection connection) {
        try {
            final TaskCompletion listener = this.listener;
            try {
                // keeps the checked catches below legal for the remote call
                if (false) {
                    throw (DeadObjectException) null;
                }
                // The RemoteCall sits two target levels deep: spec.target is itself a MethodSpec,
                // and its target is cast to RemoteCall.
                final MethodSpec spec = this.methodSpec;
                final GmsClient client = connection.client;
                ((RemoteCall) ((MethodSpec) spec.target).target).accept(client, listener);
                return;
            }
            catch (final DeadObjectException e) {
                throw e;
            }
            catch (final RemoteException e) {
                this.setFailureResult(ApiCall.toStatus(e));
                return;
            }
            catch (final RuntimeException e) {
                listener.setException(e);
                return;
            }
        }
        catch (final Throwable thrown) {
            // Anything that escapes, including the rethrown DeadObjectException, is rethrown
            // unchecked, so the method needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
