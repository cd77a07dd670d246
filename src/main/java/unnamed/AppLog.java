package unnamed;

import android.util.Log;

public class AppLog {
    public static void log(String message) {
        Log.i("Dratavio", message);
    }

    public static void error(String message) {
        Log.e("Dratavio", message);
    }

    public static void fail(String message) {
        Log.e("Dratavio", message);
    }

    public static void warn(String message) {
        Log.w("Dratavio", message);
    }

    public static void warnR(String message) {
        Log.w("Dratavio", message);
    }
}
