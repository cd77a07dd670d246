package unnamed;

public class RefreshPage implements Runnable {
    public RefreshPage(int p0, WeatherDashboard p1) {}
    public void run() { }
}
