/*
 * Keyed element whose class keeps one shared SharedLambda, built with the argument 23.
 */
package unnamed;

public final class ValueHolder extends KeyedElement {
    public static final SharedLambda DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new SharedLambda(23);
    }

    public ValueHolder(ElementKey key) {
        super(key);
    }

}
