// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public class BinderProxy implements IInterface {
    public String descriptor;
    public IBinder remote;
    public IBinder asBinder() { return null; }
}
