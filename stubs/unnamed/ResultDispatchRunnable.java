// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.io.Serializable;

public class ResultDispatchRunnable implements Runnable {
    public ResultDispatchRunnable(AssetDatabaseLoader loader, int code, Serializable data, int kind) {}
    public void run() { }
}
