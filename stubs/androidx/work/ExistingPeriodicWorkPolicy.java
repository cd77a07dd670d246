// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    UPDATE;
}
