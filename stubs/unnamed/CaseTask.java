// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.concurrent.Callable;

public class CaseTask implements Callable {
    public CaseTask(int kind, Callable callable, TaskRouter taskRouter) {}
    public Object call() { return null; }
}
