// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.content.Context;

public class StoreLambda {
    public StoreLambda(DataStoreHolder holder, int kind) {}
    public Object apply(Context context) { return null; }
}
