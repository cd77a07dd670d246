/*
 * Wraps a LocaleListBackend and forwards equals, hashCode and toString to it, so two wrappers are
 * equal exactly when their backends are equal. The static initializer builds an empty locale list
 * and discards it, and RESERVED is always 0.
 */
package unnamed;

import android.os.Build;

import java.util.Locale;

public final class LocaleListCompat {

    public static final int RESERVED;
    public final LocaleListBackend localeList;

    static {
        // API 24 and up uses the platform-backed list; older versions use the array-based one.
        // Either way the result is not kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ApiHelper.wrapLocales(PlatformLocales.create(new Locale[0]));
        } else {
            new ArrayLocaleList(new Locale[0]);
        }
        RESERVED = 0;
    }

    public LocaleListCompat(LocaleListBackend localeList) {
        this.localeList = localeList;
    }

    @Override
    public final boolean equals(Object obj) {
        // instanceof is false for null and for other types, so both return false without touching
        // localeList.
        return (obj instanceof LocaleListCompat) && this.localeList.equals(((LocaleListCompat) obj).localeList);
    }

    @Override
    public final int hashCode() {
        return this.localeList.hashCode();
    }

    @Override
    public final String toString() {
        return this.localeList.toString();
    }
}
