// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public class NotificationTelemetryProxy implements IInterface {
    public NotificationTelemetryProxy(IBinder remote, String descriptor) {}
    public IBinder asBinder() { return null; }
}
