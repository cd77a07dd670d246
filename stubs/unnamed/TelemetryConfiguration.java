// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.os.Parcel;

public class TelemetryConfiguration {
    public void writeToParcel(Parcel parcel, int flags) { }
}
