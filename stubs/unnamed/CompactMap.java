// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.HashMap;

public class CompactMap extends HashMap {
    public CompactMap(int p0) {}
}
