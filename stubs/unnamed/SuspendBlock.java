// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.List;

public class SuspendBlock {
    public SuspendBlock(List p0, Object p1, int p2) {}
    public SuspendBlock(DataStoreHolder p0, Callback p1, Object p2, int p3) {}
}
