// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class KotlinChecks {
    public static boolean areEqual(Object first, Object second) { return false; }
    public static Scope newScope(ExecContext context) { return null; }
}
