// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class Checks {
    public static boolean areEqual(String first, String second) { return false; }
}
