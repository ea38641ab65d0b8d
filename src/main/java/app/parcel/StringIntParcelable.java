/*
 * Carries an immutable name and integer value across a Parcel in the safe-parcel format.
 * writeToParcel produces the bytes and the CREATOR rebuilds instances from them.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StringIntParcelable extends AbstractSafeParcelable {
    /**
     * Android finds the unparcelling factory by this exact public static field name, so the name
     * and modifiers must stay as they are.
     */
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
        // The header start is kept so finishObjectHeader can fill in the total length. Field ids 1 and 2
        // must match what StringIntParcelableCreator reads.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // With the last argument false, a null name is left out of the parcel rather than written
        // as an explicit null.
        SafeParcelWriter.writeString(parcel, 1, this.name, false);
        SafeParcelWriter.writeInt(parcel, 2, this.value);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
