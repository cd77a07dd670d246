// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import com.google.android.gms.common.api.Status;

public class ResolvableFailure extends ApiFailure {
    public ResolvableFailure(Status status) { super(status); }
}
