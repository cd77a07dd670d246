/*
 * Multipurpose router whose behavior depends on the kind and delegate its constructor sets. Each
 * interface method casts delegate to the type it needs, so a method fails with ClassCastException
 * on an instance built for another purpose. Depending on setup it forwards DataStore calls, opens
 * database channels, writes grouped protobuf fields or sends a one-way telemetry binder call. It
 * can also log profile installer results, provide a package name, build a transport component
 * graph, or track bound service connections in a map. Static accessors return a lazily created
 * singleton and a lazily created connection tracker.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.work.impl.WorkDatabase;

import java.io.IOException;
import java.util.Collections;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRouter implements RemoteCall, DataStoreApi, DiagnosticsCallback, ChannelFactory, ProviderFactory {
    /**
     * volatile, so the unlocked first read in getTracker sees a fully constructed instance.
     */
    public static volatile TaskRouter tracker;
    public static final TelemetryRootConfig EMPTY_CONFIG = new TelemetryRootConfig(0, false, false, 0, 0);
    public static final Object trackerLock = new Object();
    /**
     * kind selects the setup in the int constructor and the output of toString. delegate holds
     * whatever object the called method casts it to.
     */
    public final int kind;
    public Object delegate;

    /**
     * Kind 17 gets a synchronized CompactMap, and every other kind gets a ConcurrentHashMap.
     * getTracker uses kind 1, whose map serves unbindQuietly and bindTracked.
     */
    public TaskRouter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 17:
                delegate = Collections.synchronizedMap(new CompactMap(0));
                break;
            default:
                delegate = new ConcurrentHashMap();
        }
    }

    /**
     * Kind 2, holding an AtomicBoolean with the given start value.
     */
    public TaskRouter(boolean enabled) {
        this.kind = 2;
        this.delegate = new AtomicBoolean(enabled);
    }

    public TaskRouter(WorkDatabase workDatabase) {
        this.kind = 8;
        workDatabase.getClass();
        this.delegate = workDatabase;
    }

    public TaskRouter(DatabaseHelper helper) {
        this.kind = 12;
        helper.getClass();
        this.delegate = helper;
    }

    /**
     * Kind 4 also sets output.writer to this router, so writeField hands this same object to
     * nested schema writes.
     */
    public TaskRouter(ProtoOutput output) {
        this.kind = 4;
        ArgChecks.checkNotNull(output, "output");
        this.delegate = output;
        output.writer = this;
    }

    public TaskRouter(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Leaves delegate null; getInstance uses this constructor with kind 0.
     */
    public TaskRouter(int kind, boolean z) {
        this.kind = kind;
    }

    /**
     * name is only null-checked. Each call wraps the helper's open() result in a new
     * DatabaseChannel.
     */
    @Override
    public final StorageChannel openChannel(String name) {
        name.getClass();
        return new DatabaseChannel(((DatabaseHelper) this.delegate).open());
    }

    public static TaskRouter instance;

    /**
     * synchronized on the class, so concurrent first calls create only one instance.
     */
    public synchronized static TaskRouter getInstance() {
        if (instance == null) {
            instance = new TaskRouter(0, false);
        }
        return instance;
    }

    // Lazily creates the shared connection tracker with double-checked locking.
    public static TaskRouter getTracker() {
        if (tracker == null) {
            synchronized (trackerLock) {
                if (tracker == null) {
                    tracker = new TaskRouter(1);
                }
            }
        }
        TaskRouter current = tracker;
        EdgeToEdge.checkNotNull(current);
        return current;
    }

    /**
     * Writes a protobuf group: a start tag with wire type 3, the message through the schema, then
     * an end tag with wire type 4 and the same id. In protobuf's tag encoding, field 5 gives tags
     * 43 and 44.
     */
    public void writeField(int id, Object obj, MessageSchema schema) throws IOException {
        ProtoMessage component = (ProtoMessage) obj;
        ProtoOutput output = (ProtoOutput) this.delegate;
        output.writeTag(id, 3);
        schema.writeTo(component, output.writer);
        output.writeTag(id, 4);
    }

    /**
     * Sends the telemetry configuration as binder transaction 1. The parcel holds the interface
     * token, then 0 for a null config, or 1 followed by the parcelled config.
     */
    private final void accept1(Object obj, Object obj2) throws RemoteException {
        CompletionSource taskCompletionSource = (CompletionSource) obj2;
        BinderProxy service = (TelemetryServiceProxy) ((TelemetryClient) obj).getService();
        TelemetryConfiguration connectionTelemetryConfiguration = (TelemetryConfiguration) this.delegate;
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(service.descriptor);
        int i = ParcelUtil.MARKER;
        if (connectionTelemetryConfiguration == null) {
            data.writeInt(0);
        } else {
            data.writeInt(1);
            connectionTelemetryConfiguration.writeToParcel(data, 0);
        }
        try {
            // FLAG_ONEWAY: the call does not wait and there is no reply parcel. The parcel is
            // recycled even if transact throws.
            service.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
        // Reached only if transact did not throw. An exception leaves the source uncompleted and
        // propagates through accept.
        taskCompletionSource.setResult(null);
    }

    @Override
    public final Object fetch(DataTransform transform, ResumeCallback callback) {
        return ((DataStoreApi) this.delegate).fetch(new TransformStep(transform, null, 0), callback);
    }

    @Override
    public final DataFlow getConfig() {
        return ((DataStoreApi) this.delegate).getConfig();
    }

    @Override
    public String toString() {
        // Kind 13 prints the delegate string in angle brackets, so "abc" gives "<abc>"; other
        // kinds use Object.toString.
        switch (this.kind) {
            case 13:
                return "<" + (String) this.delegate + ">";
            default:
                return super.toString();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    public void accept(Object obj, Object obj2) {
        try {
            accept1(obj, obj2);
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    @Override
    public ComponentHolder buildComponent() {
        Context context = (Context) this.delegate;
        if (context != null) {
            ComponentHolder holder = new ComponentHolder();
            holder.defaultsProvider = ProviderCache.wrap(Defaults.DEFAULT);
            CaseWrapper contextWrapper = new CaseWrapper(9, context);
            holder.contextProvider = contextWrapper;
            CaseWrapper secondWrapper = new CaseWrapper(4, contextWrapper);
            holder.registryProvider = ProviderCache.wrap(new ForecastFormatter(8, holder.contextProvider, secondWrapper));
            holder.configProvider = new CaseWrapper(14, holder.contextProvider);
            // The kind-7 router's get() returns the context's package name.
            ValueProvider packageNameProvider = ProviderCache.wrap(new TaskRouter(7, holder.contextProvider));
            ValueProvider storeProvider = ProviderCache.wrap(new ForecastFormatter(13, holder.configProvider, packageNameProvider));
            holder.storeProvider = storeProvider;
            CaseTuple workScheduler = new CaseTuple(holder.contextProvider, storeProvider, new CaseFactory(18), 10);
            UploaderParts parts = new UploaderParts();
            parts.contextProvider = holder.contextProvider;
            parts.registryProvider = holder.registryProvider;
            parts.storeProvider = holder.storeProvider;
            parts.workScheduler = workScheduler;
            parts.defaultsProvider = holder.defaultsProvider;
            // One store provider fills storeProvider, storeGuard and healthStore alike.
            parts.storeGuard = holder.storeProvider;
            parts.healthStore = holder.storeProvider;
            holder.runtimeProvider = ProviderCache.wrap(new CaseTuple(new SchedulerParts(holder.defaultsProvider, holder.registryProvider, workScheduler, holder.storeProvider, holder.storeProvider), parts, new RainForecast(holder.defaultsProvider, holder.storeProvider, workScheduler, holder.storeProvider), 14));
            return holder;
        }
        throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
    }

    @Override
    public void onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void onResultReceived(int resultCode, Object data) {
        String content;
        switch (resultCode) {
            case 1 -> content = "RESULT_INSTALL_SUCCESS";
            case 2 -> content = "RESULT_ALREADY_INSTALLED";
            case 3 -> content = "RESULT_UNSUPPORTED_ART_VERSION";
            case 4 -> content = "RESULT_NOT_WRITABLE";
            case 5 -> content = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
            case 6 -> content = "RESULT_BASELINE_PROFILE_NOT_FOUND";
            case 7 -> content = "RESULT_IO_EXCEPTION";
            case 8 -> content = "RESULT_PARSE_EXCEPTION";
            case 10 -> content = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
            case 11 -> content = "RESULT_DELETE_SKIP_FILE_SUCCESS";
            default -> content = "";
        }
        // Codes 6, 7 and 8 are logged as errors, with data cast to Throwable. Other codes log at
        // debug level, and unmapped codes such as 9 log an empty message.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", content, (Throwable) data);
        } else {
            Log.d("ProfileInstaller", content);
        }
        ((ProfileInstallReceiver) this.delegate).setResultCode(resultCode);
    }

    @Override
    public Object get() {
        String packageName = ((Context) ((ValueProvider) this.delegate).get()).getPackageName();
        if (packageName != null) {
            return packageName;
        }
        AppLog.fail("Cannot return null from a non-@Nullable @Provides method");
        return null;
    }

    /**
     * A DirectConnection, or a connection not in the map, is unbound as given. A tracked
     * connection is unbound through the value stored for it and is then removed from the map even
     * if unbinding throws. The three caught exception kinds are ignored in both paths.
     */
    public void unbindQuietly(Context context, ServiceConnection serviceConnection) {
        ConcurrentHashMap serviceConnectionMap = (ConcurrentHashMap) this.delegate;
        if (serviceConnection instanceof DirectConnection || !serviceConnectionMap.containsKey(serviceConnection)) {
            try {
                context.unbindService(serviceConnection);
                return;
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                return;
            }
        }
        try {
            try {
                context.unbindService((ServiceConnection) serviceConnectionMap.get(serviceConnection));
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e2) {
            }
        } finally {
            serviceConnectionMap.remove(serviceConnection);
        }
    }

    /**
     * Returns false without binding when the target package has FLAG_STOPPED set. A package that
     * cannot be found is still bound.
     */
    public boolean bindTracked(Context context, String className, Intent intent, ServiceConnection serviceConnection, int flags, Executor executor) {
        ConcurrentHashMap serviceConnectionMap = (ConcurrentHashMap) this.delegate;
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            String packageName = componentName.getPackageName();
            try {
                if ((((Context) PackageManagerWrapper.of(context).context).getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        boolean bound;
        if (!(serviceConnection instanceof DirectConnection)) {
            ServiceConnection existing = (ServiceConnection) serviceConnectionMap.putIfAbsent(serviceConnection, serviceConnection);
            // The warning fires only when the map already holds a different connection under an
            // equal key.
            if (existing != null && serviceConnection != existing) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", new Object[]{serviceConnection, className, intent.getAction()}));
            }
            try {
                // The executor overload is used only on Android Q and later with a non-null
                // executor; otherwise the flags overload is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
                    bound = context.bindService(intent, flags, executor, serviceConnection);
                } else {
                    bound = context.bindService(intent, serviceConnection, flags);
                }
            } catch (Throwable th) {
                // The entry added above is removed when binding throws or returns false.
                // remove(key, value) drops it only while it still maps to this connection.
                serviceConnectionMap.remove(serviceConnection, serviceConnection);
                throw th;
            }
            if (!bound) {
                serviceConnectionMap.remove(serviceConnection, serviceConnection);
                return false;
            }
        } else {
            // Direct connections skip the map entirely.
            bound = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null
                    ? context.bindService(intent, flags, executor, serviceConnection) : context.bindService(intent, serviceConnection, flags);
        }
        return bound;
    }
}
