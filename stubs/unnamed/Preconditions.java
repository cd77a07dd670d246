// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class Preconditions {
    public static void checkNotEmpty(String p0) { }
    public static void checkNotNull(Object p0) { }
}
