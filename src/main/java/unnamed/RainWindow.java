package unnamed;

public class RainWindow {
    public RainWindow(int p0) {}
    public int startIndex;
    public static String makeTag(String p0) { return null; }
}
