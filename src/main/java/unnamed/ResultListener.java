package unnamed;

/**
 * Single callback that receives a ResultPayload.
 */
public interface ResultListener {
    void onResult(ResultPayload payload);
}
