package unnamed;

public class OutdoorSettings {
    public static String label(int p0) { return null; }
    public static double maxGusts(int p0) { return 0; }
    public static double maxWind(int p0) { return 0; }
    public static double minTemperature(int p0) { return 0; }
    public static int ordinal(int p0) { return 0; }
    public static int[] values(int p0) { return null; }
}
