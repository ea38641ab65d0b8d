/*
 * Rebuilds a StringIntParcelable from a safe-parcel object: it reads field headers until the
 * object's end position, keeps field 1 as the name and field 2 as the value, and skips any other
 * field, so a name or value that never appears stays null or 0.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a StringIntParcelable back by field id: 1 is the name, 2 the value. Unknown fields are
 * skipped.
 */
public final class StringIntParcelableCreator implements Parcelable.Creator<StringIntParcelable> {
    @Override
    public StringIntParcelable createFromParcel(Parcel parcel) {
        // Returns the position just past the object, which bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        int value = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    value = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Checks that reading ended exactly at that end position before building the result.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringIntParcelable(name, value);
    }

    @Override
    public StringIntParcelable[] newArray(int size) {
        return new StringIntParcelable[size];
    }
}
