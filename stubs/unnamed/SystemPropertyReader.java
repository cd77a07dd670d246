// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class SystemPropertyReader {
    public static void readLong(String p0, long p1, long p2, long p3) { }
}
