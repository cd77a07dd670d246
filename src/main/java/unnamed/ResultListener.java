package unnamed;

/**
 * Single callback that receives a ResultStatus.
 */
public interface ResultListener {
    void onResult(ResultStatus payload);
}
