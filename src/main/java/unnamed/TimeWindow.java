package unnamed;

/** A candidate outdoor window with the worst values of its hours; a lower score is better. */
public class TimeWindow {
    public final long start;
    public final long end;
    public final double score;
    public final double rainChance;
    public final double wind;
    public final double gusts;
    public final double minTemperature;
    public final double maxTemperature;

    public TimeWindow(long start, long end, double score, double rainChance, double wind, double gusts,
            double minTemperature, double maxTemperature) {
        this.start = start;
        this.end = end;
        this.score = score;
        this.rainChance = rainChance;
        this.wind = wind;
        this.gusts = gusts;
        this.minTemperature = minTemperature;
        this.maxTemperature = maxTemperature;
    }
}
