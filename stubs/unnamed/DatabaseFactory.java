// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class DatabaseFactory {
    public Object open(String name) { return null; }
}
