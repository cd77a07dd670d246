// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class ArgChecks {
    public static void checkNotNull(ProtoOutput value, String name) { }
}
