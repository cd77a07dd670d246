// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class Preconditions {
    public static void checkNotEmpty(String value) { }
    public static void checkNotNull(Object value) { }
}
