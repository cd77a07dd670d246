// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.Locale;

public class ArrayLocaleList {
    public ArrayLocaleList(Locale[] locales) {}
}
