// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class EntryStore {
    public static PrefKey COUNT_KEY;
    public static PrefKey LAST_KEY;
    public static PrefKey keyContaining(MutablePrefs prefs, String key) { return null; }
    public static void removeValue(MutablePrefs prefs, String key) { }
}
