// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.List;

public class SuspendBlock {
    public SuspendBlock(List migrations, Object p1, int kind) {}
    public SuspendBlock(DataStoreHolder holder, Callback callback, Object p2, int kind) {}
}
