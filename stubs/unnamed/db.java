// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class db {
    public static Object proceed(db p0, boolean p1, DbResumeContinuation p2) { return null; }
}
