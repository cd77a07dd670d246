// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class KotlinChecks {
    public static boolean areEqual(Object p0, Object p1) { return false; }
    public static Scope newScope(ExecContext p0) { return null; }
}
