// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class SystemPropertyReader {
    public static long readLong(String name, long defaultValue, long min, long max) {
        String value = System.getProperty(name);
        if (value == null) return defaultValue;
        long parsed = Long.parseLong(value);
        if (parsed < min || parsed > max) throw new IllegalStateException(name + " must lie in " + min + ".." + max + ", not " + parsed);
        return parsed;
    }
}
