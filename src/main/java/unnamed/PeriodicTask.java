package unnamed;

public class PeriodicTask implements Runnable {
    public PeriodicTask(int p0, WeatherDashboard p1) {}
    public void run() { }
}
