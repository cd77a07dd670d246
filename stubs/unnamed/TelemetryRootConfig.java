// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class TelemetryRootConfig {
    public TelemetryRootConfig(int p0, boolean p1, boolean p2, int p3, int p4) {}
}
