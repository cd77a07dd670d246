// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import com.google.android.gms.common.internal.GmsClient;

public class ClientConnection {
    public GmsClient client;
}
