// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class ReadBlock {
    public ReadBlock(DataStoreHolder holder, PrefKey key, Long p2, Object p3) {}
}
