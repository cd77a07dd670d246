package unnamed;

public class DateUtils {
    public static String formatDecimal(double p0, int p1) { return null; }
    public static String formatNumber(double p0, int p1) { return null; }
    public static boolean isWithin(long p0, long p1, long p2) { return false; }
    public static boolean isWithinMillis(long p0, long p1, int p2) { return false; }
    public static String normalizeText(String p0) { return null; }
    public static long parseTime(String p0) { return 0; }
    public static int systemProp(int p0, int p1, String p2) { return 0; }
    public static String toDisplayText(String p0) { return null; }
    public static Object unboxState(Object p0) { return null; }
}
