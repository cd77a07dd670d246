// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class TypeKey {
    public static TypeKey of(Class type) { return null; }
}
