// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelCreator implements Parcelable.Creator {
    public ParcelCreator(int p0) {}
    public Object createFromParcel(Parcel p) { return null; }
    public Object[] newArray(int n) { return null; }
}
