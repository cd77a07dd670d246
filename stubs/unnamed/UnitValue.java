// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();
}
