// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class RegistryEncoder {
    public static final RegistryEncoder INSTANCE = new RegistryEncoder();
}
