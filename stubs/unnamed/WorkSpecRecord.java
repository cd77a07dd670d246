// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import androidx.work.Constraints;

public class WorkSpecRecord {
    public int attemptCount;
    public Constraints constraints;
    public long enqueueTime;
    public int generation;
    public int overrideGeneration;
    public long overrideTime;
    public int periodCount;
    public WorkState state;
    public static WorkSpecRecord copy(WorkSpecRecord spec, Object p1, WorkState state, Object p3, Object p4, int attemptCount, long enqueueTime, int periodCount, int generation, long overrideTime, int overrideGeneration, int p11) { return null; }
}
