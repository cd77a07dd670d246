package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Reads a local Berlin time "yyyy-MM-dd'T'HH:mm" as the forecast and warning feeds write it.
     * Anything else, including trailing text, gives 0.
     */
    public static long parseTime(String text) {
        if (text == null || text.isEmpty()) return 0L;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        return date == null || position.getIndex() != text.length() ? 0L : date.getTime();
    }

    /** Whether the two times lie at most tolerance milliseconds apart, in either order. */
    public static boolean isWithin(long time, long reference, long tolerance) {
        return Math.abs(time - reference) <= tolerance;
    }

    public static boolean isWithinMillis(long time, long reference, int tolerance) {
        return isWithin(time, reference, tolerance);
    }

    /** German decimal comma, rounded half up, no grouping; NaN and infinite values give "–". */
    public static String formatNumber(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return "–";
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP);
        if (rounded.signum() == 0) rounded = rounded.abs();
        return rounded.toPlainString().replace('.', ',');
    }

    public static String formatDecimal(double value, int decimals) {
        return formatNumber(value, decimals);
    }

    /** Collapses every run of whitespace into one space and trims the ends. */
    public static String normalizeText(String text) {
        return text == null ? "" : text.replaceAll("\\s+", " ").trim();
    }

    /** Shortens a stored message to at most 160 characters for display. */
    public static String toDisplayText(String text) {
        return text.length() <= 160 ? text : text.substring(0, 159).trim() + "…";
    }

    public static int systemProp(int defaultValue, int defaultMask, String name) {
        return Integer.getInteger(name, defaultValue);
    }

    public static Object unboxState(Object state) {
        return state;
    }
}
