package unnamed;

/**
 * Holds one shared Sentinel, built with argument 14, as DEFAULT.
 */
public abstract class Defaults {
    public static final Sentinel DEFAULT = new Sentinel(14);
}
