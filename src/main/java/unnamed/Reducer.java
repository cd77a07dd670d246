/*
 * Single-method callback taking a value and a ContinuationHandle and returning an Object.
 */
package unnamed;

public interface Reducer {
    Object reduce(Object value, ContinuationHandle continuation);
}
