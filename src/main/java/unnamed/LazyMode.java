/*
 * Three constants with no fields or behavior of their own: SYNCHRONIZED, PUBLICATION and NONE,
 * with ordinals 0 to 2.
 */
package unnamed;

public enum LazyMode { SYNCHRONIZED, PUBLICATION, NONE; }
