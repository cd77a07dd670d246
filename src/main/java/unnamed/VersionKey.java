package unnamed;

public final class VersionKey implements Comparable {
    public final int major, minor;
    public final String name,value;

    public VersionKey(int i, int i2, String str, String str2) {
        // A null name or value throws here, so both are always non-null.
        str.getClass();
        str2.getClass();
        this.major = i;
        this.minor = i2;
        this.name = str;
    this.value= str2;
    }

    /**
     * Orders by major, then by minor; for example, (2,1) sorts before (2,3). name and value never
     * affect the order.
     */
    @Override
    public final int compareTo(Object obj) {
        VersionKey versionKey = (VersionKey) obj;
        versionKey.getClass();
        int i = this.major - versionKey.major;
        return i == 0 ? this.minor - versionKey.minor : i;
    }
}
