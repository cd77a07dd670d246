package unnamed;

public class TimeWindow {
    public TimeWindow(long p0, long p1, double p2, double p3, double p4, double p5, double p6, double p7) {}
    public long end;
    public double gusts;
    public double maxTemperature;
    public double minTemperature;
    public double rainChance;
    public long start;
    public double wind;
}
