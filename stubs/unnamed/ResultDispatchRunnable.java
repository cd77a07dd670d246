// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.io.Serializable;

public class ResultDispatchRunnable implements Runnable {
    public ResultDispatchRunnable(AssetDatabaseLoader p0, int p1, Serializable p2, int p3) {}
    public void run() { }
}
