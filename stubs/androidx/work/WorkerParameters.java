// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work;

public class WorkerParameters {
    final Data input;

    WorkerParameters(Data input) { this.input = input; }
}
