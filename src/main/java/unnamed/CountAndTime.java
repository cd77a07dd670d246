package unnamed;

/**
 * An immutable pair of an int count and a long time value.
 */
public final class CountAndTime {
    public final int count;
    public final long time;

    public CountAndTime(int count, long time) {
        this.count = count;
        this.time = time;
    }
}
