package unnamed;

import org.json.JSONObject;

/**
 * A forecast answer with its fetch time. saved, fromCache and offline all mean the answer came
 * from storage because the network could not be used; data and json, fetchedAt and timestamp are
 * the same values under the names the callers use.
 */
public class CachedForecast {
    public final JSONObject data;
    public final JSONObject json;
    public final boolean saved;
    public final boolean fromCache;
    public final boolean offline;
    public final long fetchedAt;
    public final long timestamp;

    public CachedForecast(JSONObject data, boolean saved, long fetchedAt) {
        this.data = data;
        this.json = data;
        this.saved = saved;
        this.fromCache = saved;
        this.offline = saved;
        this.fetchedAt = fetchedAt;
        this.timestamp = fetchedAt;
    }
}
