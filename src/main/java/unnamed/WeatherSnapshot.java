package unnamed;

public class WeatherSnapshot {
    public WeatherSnapshot(String p0, double p1, double p2, double p3, double p4, double p5, double p6, double p7, int p8, int p9, String[] p10, int[] p11, double[] p12, double[] p13, String[] p14, String[] p15, String[] p16, int[] p17, double[] p18, double[] p19, int[] p20, double[] p21, String p22, int p23, String p24, double p25, long p26, long p27, long p28, long p29) {}
    public double apparentTemperature;
    public int code;
    public int[] dailyCodes;
    public String[] dates;
    public double dewPoint;
    public double gusts;
    public int[] hourlyCodes;
    public int[] hourlyIsDay;
    public double[] hourlyRain;
    public double[] hourlyTemperatures;
    public String[] hourlyTimes;
    public double humidity;
    public int isDay;
    public double[] maximum;
    public double[] minimum;
    public String place;
    public String pollenText;
    public double[] rain90;
    public long rainStartAt;
    public long sourceAt;
    public String[] sunrise;
    public String[] sunset;
    public double temperature;
    public long trendUpdatedAt;
    public long updatedAt;
    public double uvIndexMax;
    public int warningLevel;
    public String warningText;
    public double windDirection;
    public double windSpeed;
}
