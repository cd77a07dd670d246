// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class PropertyReferenceImpl implements DelegatedProperty {
    public PropertyReferenceImpl(ReceiverMarker receiver, Class<DataStoreHolder> owner, String name, String signature, int flags) {}
}
