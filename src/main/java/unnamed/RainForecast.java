package unnamed;

public class RainForecast {
    public RainForecast(long[] p0, double[] p1, String p2, String p3) {}
    public RainForecast(ValueProvider p0, ValueProvider p1, CaseTuple p2, ValueProvider p3) {}
    public Object amounts;
    public Object detail;
    public Object summary;
    public Object times;
    public static String describeDryWindow(long p0, double[] p1, long p2) { return null; }
    public static RainForecast empty() { return null; }
    public static String formatClock(long p0) { return null; }
    public static String formatTime(long p0) { return null; }
    public static String longestDryWindow(long p0, double[] p1, long p2) { return null; }
}
