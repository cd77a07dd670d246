// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.content.Context;

public class ProcessFileLock {
    public static ProcessFileLock acquire(Context context) { return null; }
    public void release() { }
}
