package unnamed;

public class AppLog {
    public static void error(String p0) { }
    public static void fail(String p0) { }
    public static void log(String p0) { }
    public static void warn(String p0) { }
    public static void warnR(String p0) { }
}
