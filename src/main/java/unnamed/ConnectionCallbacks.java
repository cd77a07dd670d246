/*
 * Callback pair for when a connection is made or suspended; suspension carries an int cause.
 */
package unnamed;

public interface ConnectionCallbacks {
    void onConnected();

    void onConnectionSuspended(int cause);
}
