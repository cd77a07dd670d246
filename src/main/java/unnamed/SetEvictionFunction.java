/*
 * Records key in the set stored under setKey, keeping a running count of recorded values that is
 * capped by eviction. When key equals the last recorded one, it instead checks
 * EntryStore.keyContaining and, unless that finds nothing or a key named expectedValue, removes
 * key's value and re-adds key to the set. Each set is copied into a new HashSet before being
 * written back, so the set read from prefs is not changed in place.
 */
package unnamed;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class SetEvictionFunction implements Callback {
   public final EntryStore store;
   public final String key;
   public final String expectedValue;
   public final PrefKey setKey;

   public SetEvictionFunction(EntryStore store, String key, String expectedValue, PrefKey setKey) {
      this.store = store;
      this.key = key;
      this.expectedValue = expectedValue;
      this.setKey = setKey;
   }

   @Override
   public final Object apply(Object input) {
      MutablePrefs prefs = (MutablePrefs) input;
      Long zero = 0L;
      PrefKey countKey = EntryStore.COUNT_KEY;
      PrefKey lastKey = EntryStore.LAST_KEY;
      String oldestKeyName = "";
      String last = (String) ForecastCache.getOrDefault(prefs, lastKey, "");
      String key = this.key;
      PrefKey setKey = this.setKey;
      if (last.equals(key)) {
         PrefKey existing = EntryStore.keyContaining(prefs, key);
         if (existing == null || existing.name.equals(this.expectedValue)) {
            return null;
         }

         EntryStore.removeValue(prefs, key);
         HashSet values = new HashSet((Collection) ForecastCache.getOrDefault(prefs, setKey, new HashSet()));
         values.add(key);
         prefs.set(setKey, values);
         return null;
      }

      // Eviction runs only when the stored count is exactly 29: it drops to 28 after one value is
      // removed, and the final write stores 29 again, so the total never reaches 30.
      long count = (Long) ForecastCache.getOrDefault(prefs, countKey, zero);
      // At the limit, drop the smallest stored value to make room.
      if (count + 1L == 30L) {
         long storedCount = (Long) ForecastCache.getOrDefault(prefs, countKey, zero);
         Set oldestSet = new HashSet();
         String oldest = null;
         // The scan covers every Set-valued entry in the store, not only setKey, and keeps the
         // lexicographically smallest string together with its set and key name.
         for (Object item : prefs.asMap().entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            if (entry.getValue() instanceof Set) {
               Set value = (Set) entry.getValue();
               for (String candidate : (Set<String>) value) {
                  if (oldest != null && oldest.compareTo(candidate) <= 0) {
                     continue;
                  }

                  oldestKeyName = ((PrefKey) entry.getKey()).name;
                  oldest = candidate;
                  oldestSet = value;
               }
            }
         }

         HashSet trimmed = new HashSet(oldestSet);
         trimmed.remove(oldest);
         prefs.set(new PrefKey(oldestKeyName), trimmed);
         count = storedCount - 1L;
         prefs.set(countKey, count);
      }

      HashSet values = new HashSet((Collection) ForecastCache.getOrDefault(prefs, setKey, new HashSet()));
      values.add(key);
      prefs.set(setKey, values);
      prefs.set(countKey, count + 1L);
      prefs.set(lastKey, key);
      return null;
   }
}
