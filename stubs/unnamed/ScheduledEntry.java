// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class ScheduledEntry implements Runnable {
    public ScheduledEntry(long p0) {}
    public void run() { }
}
