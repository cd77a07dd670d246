/*
 * Creates transport backends by name on first request and caches them. A ForecastFormatter finds
 * the factory for a name, and the CaseTuple supplies the context and the two clocks passed to each
 * new backend.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class BackendRegistry {
    public final HashMap backendCache;
    public final ForecastFormatter componentRegistry;
    public final CaseTuple dependencies;

    public BackendRegistry(Context context, CaseTuple dependencies) {
        this.componentRegistry = new ForecastFormatter(context, 7);
        this.backendCache = new HashMap();
        this.dependencies = dependencies;
    }

    public final TransportBackend getBackend(String name) {
        TransportBackend backend;
        // The check, the creation and the cache write all run under the instance lock, so
        // concurrent callers asking for one name cannot create two backends.
        synchronized (this) {
            if (!this.backendCache.containsKey(name)) {
                CctBackendFactory factory = this.componentRegistry.findFactory(name);
                // A name with no factory returns null and is not cached, so each later call looks
                // it up again.
                if (factory == null) {
                    backend = null;
                } else {
                    CaseTuple tuple = this.dependencies;
                    Context context = (Context) tuple.context;
                    TimeSource wallClock = (TimeSource) tuple.wallClock;
                    TimeSource uptimeClock = (TimeSource) tuple.uptimeClock;
                    BackendContext backendContext = new BackendContext(context, wallClock, uptimeClock, name);
                    backend = factory.create(backendContext);
                    this.backendCache.put(name, backend);
                }
            } else {
                backend = (TransportBackend) this.backendCache.get(name);
            }
        }
        return backend;
    }
}
