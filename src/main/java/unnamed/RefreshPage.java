/*
 * Runnable whose run only asks the dashboard for a refresh with force true; the stored kind does
 * not change that.
 */
package unnamed;

/** The dashboard's "Aktualisieren": a forced refresh. */
public class RefreshPage implements Runnable {
    public final int kind;
    public final WeatherDashboard dashboard;

    public RefreshPage(int kind, WeatherDashboard dashboard) {
        this.kind = kind;
        this.dashboard = dashboard;
    }

    public void run() {
        dashboard.startRefresh(true);
    }
}
