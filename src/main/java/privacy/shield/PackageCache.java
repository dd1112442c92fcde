/*
 * Holds a parcelable snapshot of installed-package info and the time it was taken, which
 * PackageListHook stores in MMKV.
 */
package privacy.shield;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class PackageCache extends PrivacyHook {

    public static final class Entry implements Parcelable {
        /**
         * The Parcelable contract finds the creator through this static CREATOR field.
         */
        public static final EntryCreator CREATOR = new EntryCreator();
        public final ArrayList<PackageInfo> packages = new ArrayList<>();
        public long timestamp;

        public Entry() {}

        @Override
        public String toString() {
            return super.toString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // The layout is count, then the list only when the count is positive, then the
            // timestamp; the Parcel constructor reads in the same order, so both must change
            // together.
            int size = packages.size();
            parcel.writeInt(size);
            if (size > 0) {
                parcel.writeTypedList(packages);
            }
            parcel.writeLong(timestamp);
        }

        public Entry(Parcel parcel) {
            this();
            // A zero count means no list was written, which leaves packages empty.
            if (parcel.readInt() > 0) {
                parcel.readTypedList(packages, PackageInfo.CREATOR);
            }
            timestamp = parcel.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * A raw Creator whose methods return Entry objects and Entry arrays.
         */
        public static final class EntryCreator implements Parcelable.Creator {
            @Override
            public Object createFromParcel(Parcel parcel) {
                return new Entry(parcel);
            }

            @Override
            public Object[] newArray(int size) {
                return new Entry[size];
            }
        }
    }
}
