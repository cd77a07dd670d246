/*
 * Adds nothing to WrapperBase; it only passes the wrapped target to the superclass constructor.
 */
package unnamed;

public final class TargetWrapper extends WrapperBase {
    public TargetWrapper(WrappedTarget wrapped) {
        super(wrapped);
    }
}
