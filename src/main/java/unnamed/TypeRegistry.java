package unnamed;

import java.util.HashMap;

public abstract class TypeRegistry {
    public static final CaseTuple registry;

    static {
        TypeResolver resolver = LocationPrefs.typeResolver;
        HashMap hashMap = new HashMap();
        // Maps each class to its encoder. The maps are copied, so later changes to hashMap have no
        // effect.
        hashMap.put(TypeRegistry.class, RegistryEncoder.INSTANCE);
        hashMap.put(EventRecord.class, EventRecordEncoder.INSTANCE);
        hashMap.put(ClientRecord.class, ClientRecordEncoder.INSTANCE);
        registry = new CaseTuple(new HashMap(hashMap), new HashMap(new HashMap()), resolver, 9);
    }
}
