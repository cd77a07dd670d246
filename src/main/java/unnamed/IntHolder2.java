package unnamed;

/**
 * Result that holds a single int, fixed at construction.
 */
public final class IntHolder2 extends ResultBase {
    public final int value;

    public IntHolder2(int v) {
        this.value = v;
    }
}
