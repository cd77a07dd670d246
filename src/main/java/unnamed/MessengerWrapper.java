/*
 * A Parcelable holding a Messenger built on an IBinder. Equality and hashing go through the
 * underlying binder, so two wrappers around the same binder compare equal. writeToParcel stores
 * only the strong binder, and CREATOR is a ParcelCreator built with 16.
 */
package unnamed;

import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

public final class MessengerWrapper implements Parcelable {
    public static final Parcelable.Creator<MessengerWrapper> CREATOR = new ParcelCreator(16);
    public final Messenger messenger;

    public MessengerWrapper(IBinder iBinder) {
        this.messenger = new Messenger(iBinder);
    }

    @Override
    public final int describeContents() {
        // 0 reports that the parcel contents hold no file descriptors.
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        // null returns false. Any object that is not a MessengerWrapper throws ClassCastException
        // at the cast, which is caught and also returns false.
        if (obj != null) {
            try {
                return this.messenger.getBinder().equals(((MessengerWrapper) obj).messenger.getBinder());
            } catch (ClassCastException unused) {
                return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.messenger.getBinder().hashCode();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStrongBinder(this.messenger.getBinder());
    }
}
