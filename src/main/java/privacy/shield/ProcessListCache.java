/*
 * Parcelable snapshot of running app processes and the time it was taken, which ProcessListHook
 * stores in MMKV under key appls.
 */
package privacy.shield;

import android.app.ActivityManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ProcessListCache implements Parcelable {
    /**
     * Static CREATOR required by the Parcelable contract to rebuild instances.
     */
    public static final CacheCreator CREATOR = new CacheCreator();
    public final ArrayList<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
    public long timestamp;

    public ProcessListCache() {}

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The layout is count, then the list only when the count is positive, then the timestamp;
        // the Parcel constructor must read in the same order.
        int size = processes.size();
        parcel.writeInt(size);
        if (size > 0) {
            parcel.writeTypedList(processes);
        }
        parcel.writeLong(timestamp);
    }

    public ProcessListCache(Parcel parcel) {
        this();
        // A zero count means no list follows, so only the timestamp is read.
        if (parcel.readInt() > 0) {
            parcel.readTypedList(processes, ActivityManager.RunningAppProcessInfo.CREATOR);
        }
        timestamp = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Raw Creator returning ProcessListCache instances and arrays.
     */
    public static final class CacheCreator implements Parcelable.Creator {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new ProcessListCache(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new ProcessListCache[size];
        }
    }
}
