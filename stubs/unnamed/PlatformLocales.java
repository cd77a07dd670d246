// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.os.LocaleList;
import java.util.Locale;

public class PlatformLocales {
    public static LocaleList create(Locale[] locales) { return null; }
}
