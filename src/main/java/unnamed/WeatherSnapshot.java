/*
 * Immutable holder filled only through its constructor, whose parameters follow the field order
 * one to one, so a new value has to be added in the same position in both places. Arrays are
 * stored as passed, without copying, and the class checks none of their lengths. Each day or hour
 * quantity has its own array.
 */
package unnamed;

/**
 * One widget weather state: current values, three days, six hours and the 90-minute rain strip.
 * Times are epoch milliseconds.
 */
public final class WeatherSnapshot {
    public final String place;
    public final double temperature;
    public final double apparentTemperature;
    public final double humidity;
    public final double dewPoint;
    public final double windSpeed;
    public final double windDirection;
    public final double gusts;
    public final int code;
    public final int isDay;
    /**
     * Dates, sunrise and sunset are kept as strings, unlike the long epoch stamps at the end.
     */
    public final String[] dates;
    public final int[] dailyCodes;
    public final double[] maximum;
    public final double[] minimum;
    public final String[] sunrise;
    public final String[] sunset;
    public final String[] hourlyTimes;
    public final int[] hourlyCodes;
    public final double[] hourlyTemperatures;
    public final double[] hourlyRain;
    public final int[] hourlyIsDay;
    /**
     * One amount per 15-minute slot; RainWindow.startIndex counts slots in this 90-minute strip,
     * six of them.
     */
    public final double[] rain90;
    public final String warningText;
    public final int warningLevel;
    public final String pollenText;
    public final double uvIndexMax;
    public final long updatedAt;
    public final long trendUpdatedAt;
    public final long sourceAt;
    public final long rainStartAt;

    public WeatherSnapshot(String place, double temperature, double apparentTemperature, double humidity, double dewPoint, double windSpeed, double windDirection, double gusts, int code, int isDay, String[] dates, int[] dailyCodes, double[] maximum, double[] minimum, String[] sunrise, String[] sunset, String[] hourlyTimes, int[] hourlyCodes, double[] hourlyTemperatures, double[] hourlyRain, int[] hourlyIsDay, double[] rain90, String warningText, int warningLevel, String pollenText, double uvIndexMax, long updatedAt, long trendUpdatedAt, long sourceAt, long rainStartAt) {
        this.place = place;
        this.temperature = temperature;
        this.apparentTemperature = apparentTemperature;
        this.humidity = humidity;
        this.dewPoint = dewPoint;
        this.windSpeed = windSpeed;
        this.windDirection = windDirection;
        this.gusts = gusts;
        this.code = code;
        this.isDay = isDay;
        this.dates = dates;
        this.dailyCodes = dailyCodes;
        this.maximum = maximum;
        this.minimum = minimum;
        this.sunrise = sunrise;
        this.sunset = sunset;
        this.hourlyTimes = hourlyTimes;
        this.hourlyCodes = hourlyCodes;
        this.hourlyTemperatures = hourlyTemperatures;
        this.hourlyRain = hourlyRain;
        this.hourlyIsDay = hourlyIsDay;
        this.rain90 = rain90;
        this.warningText = warningText;
        this.warningLevel = warningLevel;
        this.pollenText = pollenText;
        this.uvIndexMax = uvIndexMax;
        this.updatedAt = updatedAt;
        this.trendUpdatedAt = trendUpdatedAt;
        this.sourceAt = sourceAt;
        this.rainStartAt = rainStartAt;
    }
}
