package unnamed;

import java.util.Objects;
import java.util.Set;

public final class ClientCallbackHandler implements ResultListener {
    public final ApiManager client;

    public ClientConnection connection;
    public Set scopes = null;
    public boolean connected = false;
    public final com.google.android.gms.common.internal.a settings;
    public final ApiKey clientKey;

    public ClientCallbackHandler(ApiManager apiManager, com.google.android.gms.common.internal.a settings, ApiKey apiKey) {
        Objects.requireNonNull(apiManager);
        this.client = apiManager;
        this.connection = null;
        this.settings = settings;
        this.clientKey = apiKey;
    }

    @Override
    public final void onResult(ResultStatus status) {
        TaskRunnable taskRunnable = new TaskRunnable(7, this, status);
        client.handler.post(taskRunnable);
    }

    public final void dispatchResult(ResultStatus result) {
        // Does nothing when no client is registered under clientKey.
        EasySignInHelper easySignInHelper = (EasySignInHelper) client.clients.get(clientKey);
        if (easySignInHelper != null) {
            easySignInHelper.handleResult(result);
        }
    }
}
