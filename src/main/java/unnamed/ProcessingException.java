/*
 * An unchecked exception that pairs a FailureSource with the underlying cause. getCause returns
 * the stored field.
 */
package unnamed;

public final class ProcessingException extends RuntimeException {
    public final FailureSource source;
    public final Throwable cause;

    public ProcessingException(FailureSource source, Throwable cause) {
        // RuntimeException(Throwable) also derives the message from the cause's toString when the
        // cause is not null.
        super(cause);
        this.source = source;
        this.cause = cause;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
