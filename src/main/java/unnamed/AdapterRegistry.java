/*
 * Lets callers check whether a class has an adapter and look that adapter up.
 */
package unnamed;

public interface AdapterRegistry {
  boolean supportsClass(Class cls);

  ClassAdapter findAdapter(Class cls);
}
