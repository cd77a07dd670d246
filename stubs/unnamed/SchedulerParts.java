// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class SchedulerParts {
    public SchedulerParts(ValueProvider p0, ValueProvider p1, CaseTuple p2, ValueProvider p3, ValueProvider p4) {}
}
