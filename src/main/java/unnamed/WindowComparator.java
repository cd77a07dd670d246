package unnamed;

import java.util.Comparator;

public class WindowComparator implements Comparator {
    public WindowComparator(int p0) {}
    public int compare(Object a, Object b) { return 0; }
}
