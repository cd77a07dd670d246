// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class SchedulerParts {
    public SchedulerParts(ValueProvider defaultsProvider, ValueProvider registryProvider, CaseTuple workScheduler, ValueProvider eventStore, ValueProvider guard) {}
}
