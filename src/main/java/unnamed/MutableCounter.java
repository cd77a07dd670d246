/*
 * Bare mutable int counter with no methods. Callers read and write count directly, and it starts
 * at 0.
 */
package unnamed;

public final class MutableCounter {
    public int count;
}
