// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.content.Context;

public class AppInstance {
    public Context context;
    public AppOptions options;
    public void checkNotDeleted() { }
    public void ensureActive() { }
}
