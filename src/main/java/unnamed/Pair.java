/*
 * Immutable serializable two-value tuple with value equality; either value may be null.
 */
package unnamed;

import java.io.Serializable;

public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        // A Pair equals only another Pair whose first and second both match under
        // KotlinChecks.areEqual.
        if (!KotlinChecks.areEqual(this.first, pair.first)) {
            return false;
        } else if (KotlinChecks.areEqual(this.second, pair.second)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        Object first = this.first;
        int secondHash = 0;
        // 31 times the hash of first plus the hash of second, with null counting as 0; hashes 2
        // and 5 give 67.
        int hash = (first == null ? 0 : first.hashCode()) * 31;
        Object second = this.second;
        if (second != null) {
            secondHash = second.hashCode();
        }
        return hash + secondHash;
    }

    @Override
    public final String toString() {
        // Prints as "(a, b)", with a null value shown as "null".
        return "(" + this.first + ", " + this.second + ")";
    }
}
