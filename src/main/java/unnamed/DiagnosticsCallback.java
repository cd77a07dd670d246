package unnamed;

/**
 * Callback with a reset signal and a status-plus-data change notification.
 */
public interface DiagnosticsCallback {

    void onReset();
    void onChanged(int status, Object data);

}
