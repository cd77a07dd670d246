// Stand-in for the forecast API, the air-quality API, the warnings feed and the update feed, served on 127.0.0.1.
package standin;

public final class WeatherServer {
    public static String start() { return null; }
}
