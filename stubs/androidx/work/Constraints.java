// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work;

public class Constraints {
    public boolean idleMode;

    public static class Builder {
        public Builder() {}

        public Constraints build() { return new Constraints(); }

        public Constraints.Builder setRequiredNetworkType(NetworkType type) { return this; }
    }
}
