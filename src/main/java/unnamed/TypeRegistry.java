package unnamed;

import java.util.HashMap;

public abstract class TypeRegistry {
    public static final CaseTuple registry;

    static {
        TypeResolver resolver = LocationPrefs.typeResolver;
        HashMap encoders = new HashMap();
        // Maps each class to its encoder. The maps are copied, so later changes to encoders have no
        // effect.
        encoders.put(TypeRegistry.class, RegistryEncoder.INSTANCE);
        encoders.put(EventRecord.class, EventRecordEncoder.INSTANCE);
        encoders.put(ClientRecord.class, ClientRecordEncoder.INSTANCE);
        registry = new CaseTuple(new HashMap(encoders), new HashMap(new HashMap()), resolver, 9);
    }
}
