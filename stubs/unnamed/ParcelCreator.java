// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelCreator implements Parcelable.Creator {
    public ParcelCreator(int kind) {}
    public Object createFromParcel(Parcel parcel) { return null; }
    public Object[] newArray(int size) { return null; }
}
