// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.io.IOException;

public interface ValueWriter {
    ValueWriter writeField(FieldInfo field, Object value) throws IOException;
    ValueWriter writeIntField(FieldInfo field, int value) throws IOException;
    ValueWriter writeLongField(FieldInfo field, long value) throws IOException;
}
