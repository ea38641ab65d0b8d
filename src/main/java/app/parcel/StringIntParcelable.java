package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import parceling.ParcelWriter;
import parceling.SafeParcelableBase;

/**
 * Parcelable holding a name and an integer. It is written with numbered fields so it can be read
 * back by field id.
 */
public final class StringIntParcelable extends SafeParcelableBase {
    public static final Parcelable.Creator<StringIntParcelable> CREATOR = new StringIntParcelableCreator();
    private final String name;
    private final int value;
    public StringIntParcelable(String name, int value) {
        this.name = name;
        this.value = value;
    }
    public final int getValue() {
        return value;
    }

    public final String getName() {
        return name;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header start is kept so finishHeader can fill in the total length. Field ids 1 and 2
        // must match what StringIntParcelableCreator reads.
        int headerStart = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeString(parcel, 1, this.name, false);
        ParcelWriter.writeInt(parcel, 2, this.value);
        ParcelWriter.finishHeader(parcel, headerStart);
    }
}
