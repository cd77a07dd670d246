// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.Set;
import androidx.work.impl.WorkDatabase;

public class TagDao extends WorkTagStore {
    public WorkDatabase database;
    public void insertTags(String id, Set tags) { }
}
