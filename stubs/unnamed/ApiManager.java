// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.os.Handler;
import java.util.Map;

public class ApiManager {
    public Map clients;
    public Handler handler;
}
