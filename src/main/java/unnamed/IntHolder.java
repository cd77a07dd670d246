/*
 * Mutable serializable int box whose toString prints only the number, e.g. 7 gives "7".
 */
package unnamed;

import java.io.Serializable;

public final class IntHolder implements Serializable {
    public int value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
