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
    public static WorkSpecRecord copy(WorkSpecRecord p0, Object p1, WorkState p2, Object p3, Object p4, int p5, long p6, int p7, int p8, long p9, int p10, int p11) { return null; }
}
