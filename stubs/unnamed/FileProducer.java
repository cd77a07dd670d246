// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.content.Context;
import java.io.Serializable;

public class FileProducer implements Serializable {
    public FileProducer(Context context, DataStoreDelegate delegate, int kind) {}
    public Object compute() { return null; }
}
