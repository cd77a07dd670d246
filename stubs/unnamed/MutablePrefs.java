// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.HashSet;
import java.util.Map;

public class MutablePrefs {
    public Map asMap() { return null; }
    public void set(PrefKey p0, String p1) { }
    public void set(PrefKey p0, HashSet p1) { }
    public void set(PrefKey p0, long p1) { }
}
