/*
 * Wraps a single immutable int as a ResultBase result.
 */
package unnamed;

public final class IntResult extends ResultBase {
    public final int value;

    public IntResult(int value) {
        this.value = value;
    }
}
