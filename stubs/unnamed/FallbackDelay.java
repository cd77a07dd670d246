// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class FallbackDelay implements DelaySource {
    public static final DelaySource INSTANCE = new FallbackDelay();
}
