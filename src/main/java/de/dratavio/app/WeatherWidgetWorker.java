/*
 * Refreshes the home-screen weather widgets in the background through WorkManager and logs a start
 * time, a finish time and a result text in the "evw" preferences. doWork reads the "force" flag
 * that enqueueRefresh puts into the input data. A manual run that fails ends as a failure, so the
 * user is asked to tap again, while an automatic run asks WorkManager to retry. enqueueRefresh
 * queues one run that needs a network connection, under one of two unique names. schedulePeriodic
 * queues a 15-minute job, and both scheduling methods return early when no widget is placed.
 */
package de.dratavio.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

/** Aktualisiert die Widget-Daten im Hintergrund und plant einmalige sowie periodische Abrufe. */
public class WeatherWidgetWorker extends Worker {

  public WeatherWidgetWorker(@NonNull Context context, @NonNull WorkerParameters params) {
    super(context, params);
  }

  @NonNull
  @Override
  public Result doWork() {
    Context context = getApplicationContext();
    SharedPreferences prefs = context.getSharedPreferences("evw", Context.MODE_PRIVATE);
    // The start stamp is written before the refresh and the finish stamp only after it returns. A
    // start stamp newer than the finish stamp therefore means a run is still going or ended in the
    // exception branch.
    prefs.edit().putLong("widget_worker_started", System.currentTimeMillis()).apply();
    // The periodic request sets no input data, so its runs read the default false and count as
    // automatic.
    boolean manual = getInputData().getBoolean("force", false);
    try {
      boolean ok = WeatherWidgetProvider.refreshWidgetsNow(context, manual);
      prefs.edit()
          .putLong("widget_worker_finished", System.currentTimeMillis())
          .putString(
              "widget_worker_result",
              ok
                  ? "Abgeschlossen"
                  : manual
                      ? "Abruf fehlgeschlagen; erneut tippen oder automatische Aktualisierung abwarten"
                      : "Abruf fehlgeschlagen; Wiederholung geplant")
          .apply();
      // A false return from the refresh is handled like an exception: failure for manual runs,
      // retry for automatic ones.
      if (ok) {
        return Result.success();
      }
      // Failure ends a manual request at once, so no backoff retry follows. Retry lets WorkManager
      // reschedule the automatic request itself.
      return manual ? Result.failure() : Result.retry();
    } catch (Exception e) {
      // The finish stamp is left unchanged here. Only the result text records the class name of
      // the exception, for example "IllegalStateException".
      prefs.edit()
          .putString(
              "widget_worker_result", "Aktualisierung fehlgeschlagen: " + e.getClass().getSimpleName())
          .apply();
      return manual ? Result.failure() : Result.retry();
    }
  }

  /** Plant eine einmalige Aktualisierung der Widgets; ab Android 12 nach Moeglichkeit expedited. */
  public static void enqueueRefresh(Context context, boolean force) {
    // With no widget on the home screen nothing is queued, so no network fetch runs for nothing.
    if (!WeatherWidgetProvider.hasWidgets(context)) return;
    WorkManager workManager = WorkManager.getInstance(context.getApplicationContext());
    // Eindeutiger Name mit KEEP: eine noch vorhandene Anfrage gleichen Namens wird nicht doppelt eingereiht.
    String workName = force ? "evw_widget_manual_v1" : "evw_widget_immediate";
    // The request waits until a network connection is available rather than failing offline.
    Constraints constraints = new Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build();
    Data input = new Data.Builder().putBoolean("force", force).build();
    OneTimeWorkRequest.Builder builder =
        new OneTimeWorkRequest.Builder(WeatherWidgetWorker.class)
            .setConstraints(constraints)
            .setInputData(input)
            .setInitialDelay(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 0 : 1, TimeUnit.SECONDS);
    // Expedited work is only requested from API 31 and may not be delayed, so only older versions
    // wait a second. Without quota it runs as normal work instead of being dropped.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);
    }
    OneTimeWorkRequest refreshRequest = builder.build();
    // Manual and automatic requests use different names. A pending automatic refresh therefore
    // does not swallow a manual tap under KEEP, and a repeated tap of either kind is still ignored
    // while its own request is pending.
    workManager.enqueueUniqueWork(workName, ExistingWorkPolicy.KEEP, refreshRequest);
  }

  /** Plant die periodische Widget-Aktualisierung alle 15 Minuten und entfernt einmalig den alten Job. */
  public static void schedulePeriodic(Context context) {
    if (!WeatherWidgetProvider.hasWidgets(context)) return;
    Context appContext = context.getApplicationContext();
    WorkManager workManager = WorkManager.getInstance(appContext);
    SharedPreferences prefs = context.getSharedPreferences("evw", Context.MODE_PRIVATE);
    // The stored version is 0 on first use, so the job under the old name is cancelled once.
    // Storing 2 then makes later calls skip this step.
    if (prefs.getInt("widget_schedule_version", 0) < 2) {
      workManager.cancelUniqueWork("evw_widget_periodic");
      prefs.edit()
          .putInt("widget_schedule_version", 2)
          .apply();
    }
    Constraints constraints = new Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build();
    // A 15-minute interval with a 5-minute flex window lets each run fall in the last five minutes
    // of its interval.
    PeriodicWorkRequest request =
        new PeriodicWorkRequest.Builder(
                WeatherWidgetWorker.class, 15, TimeUnit.MINUTES, 5, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .setInitialDelay(10, TimeUnit.SECONDS)
            .build();
    // UPDATE keeps a single job under this name. Repeated calls update the existing request
    // instead of adding a second periodic job.
    workManager.enqueueUniquePeriodicWork(
        "evw_widget_periodic_v2", ExistingPeriodicWorkPolicy.UPDATE,
        request);
    // Records when scheduling was last checked, even when the job already existed.
    context.getSharedPreferences("evw", Context.MODE_PRIVATE)
        .edit()
        .putLong("widget_schedule_checked", System.currentTimeMillis())
        .apply();
  }
}
