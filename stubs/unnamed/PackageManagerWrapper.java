// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.content.Context;

public class PackageManagerWrapper {
    public Object context;
    public static PackageManagerWrapper of(Context context) { return null; }
}
