// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.List;

public class StoreCore {
    public StoreCore(FileStorage p0, List p1, CaseWrapper p2, Scope p3) {}
}
