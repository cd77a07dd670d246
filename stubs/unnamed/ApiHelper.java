// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.os.LocaleList;

public class ApiHelper {
    public static void wrapLocales(LocaleList locales) { }
}
