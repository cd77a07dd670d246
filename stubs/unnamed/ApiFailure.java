// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import com.google.android.gms.common.api.Status;

public class ApiFailure extends Exception {
    public final Status status;
    public ApiFailure(Status status) { this.status = status; }
}
