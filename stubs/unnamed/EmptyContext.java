// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class EmptyContext {
    public static final EmptyContext INSTANCE = new EmptyContext();
}
