package unnamed;

public class RefreshThread implements Runnable {
    public RefreshThread(WeatherDashboard p0, boolean p1, long p2) {}
    public void run() { }
}
