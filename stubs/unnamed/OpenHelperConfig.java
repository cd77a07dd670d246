// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.content.Context;

public class OpenHelperConfig {
    public boolean allowDataLossOnRecovery;
    public OpenHelperConfig.Callback callback;
    public Context context;
    public String name;
    public boolean useNoBackupDirectory;
    public boolean writeAheadLoggingEnabled;
    public static class Callback {
    }
}
