// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.os.RemoteException;
import com.google.android.gms.common.api.Status;

public class ApiCall {
    public ApiCall(int callType) {}
    public void executeMethod(ClientConnection connection) { }
    public int getMinVersion(ClientConnection connection) { return 0; }
    public ApiFeature[] getRequiredFeatures(ClientConnection connection) { return null; }
    public void markCompleted(ForecastFormatter async, boolean value) { }
    public void onFailure(Exception ex) { }
    public void setFailureResult(Status status) { }
    public boolean shouldAutoResolveFeatures(ClientConnection connection) { return false; }
    public static Status toStatus(RemoteException exception) { return null; }
}
