// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.io.IOException;

/**
 * Each method here is empty or fixed: register, fetchToken and readEntry return null, and
 * isTokenExpired is always false.
 */
public class InstallationsController {
    public static final Object LOCK = new Object();
    public AppInstance app;
    public InstallationsController.Store store;
    public InstallationsController.Utils utils;
    public void cacheId(String id) { }
    public InstallationEntry fetchToken(InstallationEntry entry) throws InstallationException { return null; }
    public void notifyFailure(IOException exception) { }
    public void notifyFailure(InstallationException exception) { }
    public void notifyIdChanged(InstallationEntry entry, InstallationEntry updated) { }
    public void notifySuccess(InstallationEntry entry) { }
    public void refresh() { }
    public InstallationEntry register(InstallationEntry entry) throws InstallationException { return null; }
    public void saveEntry(InstallationEntry entry) { }
    public static class Store {
        public InstallationEntry readEntry() { return null; }
    }
    public static class Utils {
        public boolean isTokenExpired(InstallationEntry e) { return false; }
    }
}
