/*
 * Wraps a preferences DataStore, with blocking helpers to read a key and apply an update. The
 * constructor builds a DataStoreDelegate from a migrations lambda and a scope on the worker
 * dispatcher. It then creates the store under the delegate's lock and keeps the resulting router
 * in dataStore. The backing file must carry the preferences_pb extension, which
 * PreferencesFileTask mode 1 checks. readValue and applyUpdate pass their blocks to
 * LocationPrefs.runBlocking with an empty context.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class DataStoreHolder {
    public static final DelegatedProperty[] delegates = {new PropertyReferenceImpl(ReceiverMarker.NONE, DataStoreHolder.class, "dataStore", "getDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 0)};
    public final String name;
    public final ThreadLocal localState = new ThreadLocal();

    public final void applyUpdate(Callback callback) {
        EmptyContext emptyContext = EmptyContext.INSTANCE;
        StoreSnapshot snapshot = (StoreSnapshot) LocationPrefs.runBlocking(emptyContext, new SuspendBlock(this, callback, null, 9));
    }

    /**
     * key must be non-null, or getClass() throws NullPointerException. l is passed unchanged to
     * ReadBlock.
     */
    public final Object readValue(PrefKey key, Long l) {
        key.getClass();
        return LocationPrefs.runBlocking(EmptyContext.INSTANCE, new ReadBlock(this, key, l, null));
    }

    public final TaskRouter dataStore;

    public DataStoreHolder(Context context, String name) {
        context.getClass();
        this.name = name;
        StoreLambda storeLambda = new StoreLambda(this, 0);
        CaseWrapper wrapper = new CaseWrapper(13, storeLambda);
        StoreLambda migrationsLambda = new StoreLambda(this, 1);
        DispatcherRef dispatcherRef = CoroutineDispatchers.defaultDispatcher;
        WorkerDispatcher dispatcher = WorkerDispatcher.INSTANCE;
        JobHandle job = new JobHandle(null);
        dispatcher.getClass();
        Scope scope = KotlinChecks.newScope(LocationPrefs.plusContext(dispatcher, job));
        DataStoreDelegate delegate = new DataStoreDelegate(name, wrapper, migrationsLambda, scope);
        DelegatedProperty property = delegates[0];
        TaskRouter taskRouter = delegate.instance;
        // The instance is checked again under delegate.lock, so only one thread builds the
        // StoreCore and the others reuse it.
        if (taskRouter == null) {
            synchronized (delegate.lock) {
                if (delegate.instance == null) {
                    Context applicationContext = context.getApplicationContext();
                    applicationContext.getClass();
                    // Migrations are computed from the application context, not from the context
                    // passed in, and are wrapped in a single SuspendBlock.
                    List list = (List) migrationsLambda.apply(applicationContext);
                    FileProducer fileProducer = new FileProducer(applicationContext, delegate, 0);
                    FileStorage storage = new FileStorage(new PreferencesFileTask(1, fileProducer));
                    List migrations = FailureFactory.listOf(new SuspendBlock(list, null, 6));
                    StoreCore core = new StoreCore(storage, migrations, wrapper, scope);
                    // The core is wrapped in two kind-10 TaskRouters. Their fetch wraps the
                    // transform in a TransformStep at each level, and their getConfig forwards to
                    // the delegate.
                    TaskRouter inner = new TaskRouter(10, core);
                    delegate.instance = new TaskRouter(10, inner);
                }
                taskRouter = delegate.instance;
                taskRouter.getClass();
            }
        }
        this.dataStore = taskRouter;
    }
}
