// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.io.IOException;

public class InstallationsController {
    public static final Object LOCK = new Object();
    public AppInstance app;
    public InstallationsController.Store store;
    public InstallationsController.Utils utils;
    public void cacheId(String p0) { }
    public InstallationEntry fetchToken(InstallationEntry p0) throws InstallationException { return null; }
    public void notifyFailure(IOException p0) { }
    public void notifyFailure(InstallationException p0) { }
    public void notifyIdChanged(InstallationEntry p0, InstallationEntry p1) { }
    public void notifySuccess(InstallationEntry p0) { }
    public void refresh() { }
    public InstallationEntry register(InstallationEntry p0) throws InstallationException { return null; }
    public void saveEntry(InstallationEntry p0) { }
    public static class Store {
        public InstallationEntry readEntry() { return null; }
    }
    public static class Utils {
        public boolean isTokenExpired(InstallationEntry e) { return false; }
    }
}
