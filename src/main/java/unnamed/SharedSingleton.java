/*
 * A single shared instance of this Variant subtype, reached through INSTANCE.
 */
package unnamed;

public final class SharedSingleton extends Variant {
    public static final SharedSingleton INSTANCE = new SharedSingleton();
}
