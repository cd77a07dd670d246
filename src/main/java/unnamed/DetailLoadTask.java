package unnamed;

import de.dratavio.app.WeatherDayActivity;

public class DetailLoadTask implements Runnable {
    public DetailLoadTask(WeatherDayActivity p0, boolean p1, int p2) {}
    public void run() { }
}
