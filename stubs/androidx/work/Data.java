// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work;

public class Data {
    public boolean getBoolean(String p0, boolean p1) { return false; }
    public static class Builder {
        public Builder() {}
        public Data build() { return null; }
        public Data.Builder putBoolean(String key, boolean value) { return null; }
    }
}
