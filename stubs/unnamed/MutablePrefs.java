// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.HashSet;
import java.util.Map;

public class MutablePrefs {
    public Map asMap() { return null; }
    public void set(PrefKey key, String value) { }
    public void set(PrefKey key, HashSet value) { }
    public void set(PrefKey key, long value) { }
}
