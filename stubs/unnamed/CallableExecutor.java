// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.concurrent.ExecutorService;

public class CallableExecutor {
    public ExecutorService executor;
}
