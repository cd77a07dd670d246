package unnamed;

import java.util.Comparator;

/** Orders TimeWindows: kind 0 by score (earlier start first on equal scores), kind 1 by start. */
public class WindowComparator implements Comparator {
    public final int kind;

    public WindowComparator(int kind) {
        this.kind = kind;
    }

    public int compare(Object a, Object b) {
        TimeWindow first = (TimeWindow) a;
        TimeWindow second = (TimeWindow) b;
        int byScore = kind == 0 ? Double.compare(first.score, second.score) : 0;
        return byScore != 0 ? byScore : Long.compare(first.start, second.start);
    }
}
