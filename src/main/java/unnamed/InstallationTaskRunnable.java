/*
 * Runs one of two jobs on an installations controller, chosen by mode. Mode 1 reads the stored
 * entry under both an in-process lock and a cross-process file lock. It then registers the entry
 * or refreshes its token depending on its status, saves the result and reports the outcome to
 * listeners. Every other mode just calls refresh.
 */
package unnamed;

import java.io.IOException;

public final class InstallationTaskRunnable implements Runnable {
   public final int mode;
   public final InstallationsController owner;

   public InstallationTaskRunnable(InstallationsController owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void run() {
      int mode = this.mode;
      InstallationsController controller = this.owner;
      switch (mode) {
         case 0:
            controller.refresh();
            return;
         case 1:
            InstallationEntry entry;
            // Both locks are held only for the read; the file lock may be null and is released in
            // finally even if readEntry throws.
            synchronized (InstallationsController.LOCK) {
               AppInstance app = controller.app;
               app.checkNotDeleted();
               ProcessFileLock lock = ProcessFileLock.acquire(app.context);

               try {
                  entry = controller.store.readEntry();
               } finally {
                  if (lock != null) {
                     lock.release();
                  }
               }
            }

            InstallationEntry updated;
            try {
               byte errored;
               if (entry.status == 5) {
                  errored = 1;
               } else {
                  errored = 0;
               }

               // Status 5 or 3 forces a full registration; any other status fetches a new token,
               // but only once the current one has expired.
               if (errored == 0 && entry.status != 3) {
                  if (!controller.utils.isTokenExpired(entry)) {
                     // An unexpired token ends the job with nothing saved or reported.
                     return;
                  }

                  updated = controller.fetchToken(entry);
               } else {
                  updated = controller.register(entry);
               }
            } catch (InstallationException error) {
               // A failed request is reported without saving anything.
               controller.notifyFailure(error);
               return;
            }

            controller.saveEntry(updated);
            controller.notifyIdChanged(entry, updated);
            // Only status 4 caches the id; status 5 and statuses 1 or 2 are reported as failures,
            // and any other status as success.
            if (updated.status == 4) {
               controller.cacheId(updated.id);
            }

            int status = updated.status;
            if (status == 5) {
               controller.notifyFailure(new InstallationException());
            } else if (status != 2 && status != 1) {
               controller.notifySuccess(updated);
            } else {
               controller.notifyFailure(new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."));
            }

            return;
         default:
            controller.refresh();
      }
   }
}
