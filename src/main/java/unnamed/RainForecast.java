package unnamed;

/**
 * A rain plan of 15-minute slots with its two texts. The fields stay untyped because callers
 * cast them.
 */
public class RainForecast {
    public Object times;
    public Object amounts;
    public Object summary;
    public Object detail;

    public RainForecast(long[] times, double[] amounts, String summary, String detail) {
        this.times = times;
        this.amounts = amounts;
        this.summary = summary;
        this.detail = detail;
    }

    public RainForecast(ValueProvider defaultsProvider, ValueProvider storeProvider, CaseTuple workScheduler, ValueProvider guard) {}

    public static RainForecast empty() {
        return new RainForecast(new long[0], new double[0], "Keine aktuelle Regenplanung verfügbar",
                "Für die nächsten zwei Stunden liegen keine aktuellen 15-Minuten-Werte vor.");
    }

    /** "HH:mm" in Berlin time. */
    public static String formatTime(long timeMillis) {
        return WeatherDashboard.formatBerlinTime(timeMillis, "HH:mm");
    }

    public static String formatClock(long timeMillis) {
        return formatTime(timeMillis);
    }

    /**
     * The longest run of dry slots (below 0.1 mm) as "HH:mm–HH:mm", or "" when it lasts under 30
     * minutes. Each slot time marks the end of its quarter hour; the first slot starts no earlier
     * than now.
     */
    public static String longestDryWindow(long firstSlot, double[] amounts, long now) {
        return dryWindow(firstSlot - 900000L, amounts, now);
    }

    /** As longestDryWindow, for slots that each start at start + i × 15 minutes. */
    public static String describeDryWindow(long start, double[] rain90, long now) {
        return dryWindow(start, rain90, now);
    }

    public static String dryWindow(long firstStart, double[] amounts, long now) {
        long bestStart = 0L;
        long bestEnd = 0L;
        long runStart = -1L;
        for (int i = 0; i < amounts.length; i++) {
            long slotStart = Math.max(now, firstStart + i * 900000L);
            long slotEnd = firstStart + (i + 1) * 900000L;
            if (slotEnd <= now || !(amounts[i] >= 0.0 && amounts[i] < 0.1)) {
                runStart = -1L;
                continue;
            }
            if (runStart < 0) runStart = slotStart;
            if (slotEnd - runStart > bestEnd - bestStart) {
                bestStart = runStart;
                bestEnd = slotEnd;
            }
        }
        return bestEnd - bestStart < 1800000L ? "" : formatTime(bestStart) + "–" + formatTime(bestEnd);
    }
}
