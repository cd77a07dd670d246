// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class PrefKey {
    public PrefKey(String name) {}
    public String name;
}
