/*
 * Picks, once at class load, which DelaySource MAIN_DISPATCHER refers to. The loaded main
 * dispatcher is used only when the system property kotlinx.coroutines.main.delay parses as true
 * and a main dispatcher exists. Every other case falls back to FallbackDelay.INSTANCE.
 */
package unnamed;

public abstract class MainDispatcherHolder {
    public static final DelaySource MAIN_DISPATCHER;

    static {
        int flag = SystemConfig.flag;
        String property = null;
        // If reading the property is denied, property stays null and is treated like an absent
        // property.
        try {
            property = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException unused) {
        }
        boolean useMain = true;
        // Boolean.parseBoolean accepts only "true", ignoring case; null or any other text turns
        // useMain off.
        if (property != null ? !Boolean.parseBoolean(property) : true) {
            useMain = false;
        }
        if (useMain) {
            TaskDispatcher taskDispatcher = DispatcherRegistry.defaultDispatcher;
            MainDispatcher mainDispatcher = MainDispatcherLoader.dispatcher;
            MainDispatcher immediate = mainDispatcher == null ? null : mainDispatcher.immediate;
            // A missing main dispatcher also falls back, even when the property asked for it.
            MAIN_DISPATCHER = mainDispatcher == null ? FallbackDelay.INSTANCE : mainDispatcher;
        } else {
            MAIN_DISPATCHER = FallbackDelay.INSTANCE;
        }
    }
}
