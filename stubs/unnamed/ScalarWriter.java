// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.io.IOException;

public interface ScalarWriter {
    ScalarWriter writeBoolean(boolean value) throws IOException;
    ScalarWriter writeString(String value) throws IOException;
}
