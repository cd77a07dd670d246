// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class TaskRunnable implements Runnable {
    public TaskRunnable(int kind, ClientCallbackHandler handler, ResultStatus status) {}
    public void run() { }
}
