package unnamed;

import org.json.JSONObject;

public class CachedForecast {
    public JSONObject data;
    public long fetchedAt;
    public boolean fromCache;
    public JSONObject json;
    public boolean offline;
    public boolean saved;
    public long timestamp;
}
