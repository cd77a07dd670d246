// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.List;
import androidx.work.impl.WorkDatabase;

public class Registry {
    public static ApiFeature[] telemetryFeatures;
    public static void checkArity(int arity, DispatcherSingleton function) { }
    public static Object perform(Object db, boolean readOnly, boolean inTransaction, Object operation) { return null; }
    public static Object performBlocking(WorkDatabase db, boolean readOnly, boolean inTransaction, CaseBlock operation) { return null; }
    public static WorkSpecRecord resolveSpec(List schedulers, WorkSpecRecord spec) { return null; }
}
