/*
 * Orders keys by major, then by minor. name and value must be non-null but take no part in the
 * ordering.
 */
package unnamed;

public final class VersionKey implements Comparable {
    public final int major, minor;
    public final String name,value;

    public VersionKey(int major, int minor, String name, String value) {
        name.getClass();
        value.getClass();
        this.major = major;
        this.minor = minor;
        this.name = name;
    this.value= value;
    }

    @Override
    public final int compareTo(Object obj) {
        VersionKey other = (VersionKey) obj;
        other.getClass();
        // Uses subtraction, so 2.5 against 2.3 gives 2 and 1.x against 3.y gives -2.
        int majorDiff = this.major - other.major;
        return majorDiff == 0 ? this.minor - other.minor : majorDiff;
    }
}
