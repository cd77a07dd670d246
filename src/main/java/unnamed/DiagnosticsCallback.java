package unnamed;

/**
 * Callback for a compressed profile asset and for install results with their data.
 */
public interface DiagnosticsCallback {

    void onProfileCompressed();
    void onResultReceived(int resultCode, Object data);

}
