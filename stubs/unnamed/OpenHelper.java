// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelper extends SQLiteOpenHelper {
    public OpenHelper(Context context, String name, HelperRef ref, OpenHelperConfig.Callback callback, boolean allowDataLoss) { super(context, name, null, 1); }
    public void onCreate(SQLiteDatabase db) { }
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
}
