// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class FrameContexts {
    public static final FrameContext EMPTY = new FrameContext();
}
