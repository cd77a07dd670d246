// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work;

import java.util.HashMap;
import java.util.Map;

public class Data {
    static final Data EMPTY = new Data(new HashMap<>());
    private final Map<String, Object> values;

    Data(Map<String, Object> values) { this.values = values; }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder() {}

        /**
         * build has no size check here, unlike WorkManager, which rejects Data over 10240 bytes.
         */
        public Data build() { return new Data(new HashMap<>(values)); }

        public Data.Builder putBoolean(String key, boolean value) {
            values.put(key, value);
            return this;
        }
    }
}
