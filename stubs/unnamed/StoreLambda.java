// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.content.Context;

public class StoreLambda {
    public StoreLambda(DataStoreHolder p0, int p1) {}
    public Object apply(Context p0) { return null; }
}
