/*
 * Receives a ResultStatus through onResult and hands it to the manager's handler as a kind-7
 * TaskRunnable instead of acting on it directly. That moves the work onto whatever thread the
 * handler runs. dispatchResult is the delivery step: it finds the EasySignInHelper stored under
 * clientKey in manager.clients and passes the result on.
 */
package unnamed;

import com.google.android.gms.common.internal.GmsClient;

import java.util.Objects;
import java.util.Set;

public final class ClientCallbackHandler implements ResultListener {
    public final ApiManager manager;

    public ClientConnection connection;
    public Set scopes = null;
    public boolean connected = false;
    public final GmsClient client;
    public final ApiKey clientKey;

    public ClientCallbackHandler(ApiManager apiManager, GmsClient client, ApiKey apiKey) {
        Objects.requireNonNull(apiManager);
        this.manager = apiManager;
        this.connection = null;
        this.client = client;
        this.clientKey = apiKey;
    }

    @Override
    public final void onResult(ResultStatus status) {
        manager.handler.post(new TaskRunnable(7, this, status));
    }

    public final void dispatchResult(ResultStatus result) {
        // The cast assumes manager.clients maps this key to an EasySignInHelper. If no entry
        // exists, the map returns null and the result is silently dropped.
        EasySignInHelper easySignInHelper = (EasySignInHelper) manager.clients.get(clientKey);
        if (easySignInHelper != null) {
            easySignInHelper.handleResult(result);
        }
    }
}
