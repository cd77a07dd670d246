// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.List;
import androidx.work.impl.WorkDatabase;

public class SchedulerUtils {
    public static void schedule(Object configuration, WorkDatabase workDatabase, List schedulers) { }
}
