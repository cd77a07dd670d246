// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class PropertyReferenceImpl implements DelegatedProperty {
    public PropertyReferenceImpl(ReceiverMarker p0, Class<DataStoreHolder> p1, String p2, String p3, int p4) {}
}
