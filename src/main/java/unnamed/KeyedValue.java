/*
 * Pairs a ListenerHandle with an int index; the constructor checks that the owner is non-null.
 */
package unnamed;

public final class KeyedValue {
    public final ListenerHandle owner;
    public final int index;

    public KeyedValue(ListenerHandle owner, int index) {
        EdgeToEdge.checkNotNull(owner);
        this.owner = owner;
        this.index = index;
    }
}
