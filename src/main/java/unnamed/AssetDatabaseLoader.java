package unnamed;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

/**
 * Holds one asset's name, its target file, the executor for callbacks and the profile version
 * chosen once from the platform version.
 */
public final class AssetDatabaseLoader {
   public final String assetName;
   public final DiagnosticsCallback callbacks;
   public byte[] buffer;
   public boolean released = false;
   public final File file;
   public final Executor executor;
   public final byte[] desiredVersion;
   public ProfileEntry[] decoders;

   public AssetDatabaseLoader(AssetManager manager, Executor executor, DiagnosticsCallback callbacks, String assetName, File file) {
      this.executor = executor;
      this.callbacks = callbacks;
      this.assetName = assetName;
      this.file = file;
      int sdk = Build.VERSION.SDK_INT;
      byte[] selected = null;
      // Picks the byte sequence matching the running platform version.
      if (sdk >= Build.VERSION_CODES.N && sdk <= Build.VERSION_CODES.TIRAMISU) {
         selected = switch (sdk) {
            case Build.VERSION_CODES.N, Build.VERSION_CODES.N_MR1 -> ForecastCache.VERSION_SDK_24;
            case Build.VERSION_CODES.O -> ForecastCache.VERSION_SDK_26;
            case Build.VERSION_CODES.O_MR1 -> ForecastCache.VERSION_SDK_27;
            case Build.VERSION_CODES.P, Build.VERSION_CODES.Q, Build.VERSION_CODES.R -> ForecastCache.VERSION_SDK_28;
            case Build.VERSION_CODES.S, Build.VERSION_CODES.S_V2, Build.VERSION_CODES.TIRAMISU -> ForecastCache.VERSION_SDK_31;
            default -> selected;
         };
      }
      // On versions below 24 or above 33, no case matches and the version stays null.
      this.desiredVersion = selected;
   }

   /**
    * Returns null instead of throwing when the asset cannot be opened. openFd fails on compressed
    * assets, so a message mentioning "compressed" first triggers onProfileCompressed.
    */
   public final FileInputStream openAsset(AssetManager manager, String path) throws IOException {
      try {
         return manager.openFd(path).createInputStream();
      } catch (FileNotFoundException error) {
         String message = error.getMessage();
         if (message != null && message.contains("compressed")) {
            this.callbacks.onProfileCompressed();
         }

         return null;
      }
   }

   /**
    * The result is delivered on the executor, not on the calling thread.
    */
   public final void dispatchEvent(int code, Serializable data) {
      this.executor.execute(new ResultDispatchRunnable(this, code, data, 0));
   }
}
