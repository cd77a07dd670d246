package unnamed;

/** The first 15-minute slot of the widget's 90-minute rain outlook, -1 for none. */
public class RainWindow {
    public final int startIndex;

    public RainWindow(int startIndex) {
        this.startIndex = startIndex;
    }

    public static String makeTag(String tag) {
        String prefixed = "WM-" + tag;
        return prefixed.length() <= 23 ? prefixed : prefixed.substring(0, 23);
    }
}
