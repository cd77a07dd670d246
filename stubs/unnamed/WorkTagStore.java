// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import androidx.work.impl.WorkDatabase;

public class WorkTagStore {
    public WorkDatabase database;
}
