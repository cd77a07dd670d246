// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.List;

public class StoreCore {
    public StoreCore(FileStorage storage, List migrations, CaseWrapper wrapper, Scope scope) {}
}
