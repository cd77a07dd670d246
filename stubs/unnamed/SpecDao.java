// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import androidx.work.impl.WorkDatabase;

public class SpecDao {
    public WorkDatabase database;
    public Object getById(String id) { return null; }
    public void setScheduleTime(long scheduleTime, String id) { }
}
