// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import androidx.work.impl.WorkDatabase;

public class SpecDao {
    public WorkDatabase database;
    public Object getById(String p0) { return null; }
    public void setScheduleTime(long p0, String p1) { }
}
