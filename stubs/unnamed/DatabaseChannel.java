// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseChannel implements StorageChannel {
    public DatabaseChannel(SQLiteDatabase database) {}
}
