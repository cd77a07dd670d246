/*
 * Holds semaphore settings set once at class load. Two integers are read through
 * DateUtils.systemProp under kotlinx.coroutines.semaphore property keys. Four named TaskRouter
 * markers stand for the PERMIT, TAKEN, BROKEN and CANCELLED cell states.
 */
package unnamed;

public abstract class SemaphoreConstants {

    public static final TaskRouter brokenState;
    public static final TaskRouter cancelledState;
    public static final int maxSpinCycles;
    public static final TaskRouter permitState;
    public static final int segmentSize;
    public static final TaskRouter takenState;

    static {
        // Read under the maxSpinCycles property key, with 100 and 12 passed to systemProp.
        maxSpinCycles = DateUtils.systemProp(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
        permitState = new TaskRouter(13, "PERMIT");
        takenState = new TaskRouter(13, "TAKEN");
        brokenState = new TaskRouter(13, "BROKEN");
        cancelledState = new TaskRouter(13, "CANCELLED");
        segmentSize = DateUtils.systemProp(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
    }

}
