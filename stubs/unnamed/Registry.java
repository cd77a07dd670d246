// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.List;
import androidx.work.impl.WorkDatabase;

public class Registry {
    public static ApiFeature[] telemetryFeatures;
    public static void checkArity(int p0, DispatcherSingleton p1) { }
    public static Object perform(Object db, boolean a, boolean b, Object operation) { return null; }
    public static Object performBlocking(WorkDatabase p0, boolean p1, boolean p2, CaseBlock p3) { return null; }
    public static WorkSpecRecord resolveSpec(List p0, WorkSpecRecord p1) { return null; }
}
