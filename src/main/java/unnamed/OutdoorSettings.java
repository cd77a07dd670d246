/*
 * Static lookups keep the activity labels and limits in parallel arrays, and every accessor passes
 * the type through ordinal before indexing, so all four arrays must stay equally long.
 */
package unnamed;

/**
 * The outdoor planner's activities as the values 1..3 (index = value − 1) with their limits.
 */
public class OutdoorSettings {
    public static final String[] LABELS = {"Spaziergang", "Laufen", "Radtour"};
    public static final double[] MIN_TEMPERATURES = {0, 5, 8};
    public static final double[] MAX_WIND = {30, 25, 20};
    public static final double[] MAX_GUSTS = {50, 40, 35};

    /**
     * Builds 1..count, so count 3 gives {1, 2, 3}; a count above LABELS.length yields types the
     * accessors cannot index.
     */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) values[i] = i + 1;
        return values;
    }

    public static int ordinal(int type) {
        return type - 1;
    }

    public static String label(int type) {
        return LABELS[ordinal(type)];
    }

    /**
     * Type 2 reads index 1 and gives 5.
     */
    public static double minTemperature(int type) {
        return MIN_TEMPERATURES[ordinal(type)];
    }

    public static double maxWind(int type) {
        return MAX_WIND[ordinal(type)];
    }

    public static double maxGusts(int type) {
        return MAX_GUSTS[ordinal(type)];
    }
}
