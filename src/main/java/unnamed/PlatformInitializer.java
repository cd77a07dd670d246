package unnamed;

/**
 * Declares no members, so loading the class is its only effect. A static initializer runs once per
 * class loading.
 */
public final class PlatformInitializer implements StartupComponent {
   // Runs the shared setup as soon as this class is loaded.
   static {
      StartupRegistry.initialize();
   }
}
