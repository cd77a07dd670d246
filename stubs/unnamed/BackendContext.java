// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.content.Context;

public class BackendContext {
    public BackendContext(Context context, TimeSource wallClock, TimeSource uptimeClock, String name) {}
}
