/*
 * Tests that StringIntParcelable survives a write and read through a Parcel, with a null name and
 * a negative value included, and that the creator reads the known fields past an unknown one.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringIntParcelableTest {
    @Test
    public void readsBackWhatItWrote() {
        StringIntParcelable lion = roundTrip(new StringIntParcelable("lion", 7));
        assertEquals("lion", lion.getName());
        assertEquals(7, lion.getValue());

        StringIntParcelable unnamed = roundTrip(new StringIntParcelable(null, -3));
        assertNull(unnamed.getName());
        assertEquals(-3, unnamed.getValue());
    }

    @Test
    public void skipsAFieldItDoesNotKnow() {
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, "cow", false);
        // Field 9 sits between fields 1 and 2, so field 2 is read only if field 9 is skipped
        // correctly.
        SafeParcelWriter.writeString(parcel, 9, "unknown", false);
        SafeParcelWriter.writeInt(parcel, 2, 4);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        // Rewinds to the start so the creator reads from the object header.
        parcel.setDataPosition(0);

        StringIntParcelable cow = StringIntParcelable.CREATOR.createFromParcel(parcel);

        assertEquals("cow", cow.getName());
        assertEquals(4, cow.getValue());
        parcel.recycle();
    }

    /**
     * Writes, rewinds and reads back through one pooled Parcel, then recycles it and returns the
     * copy.
     */
    private static StringIntParcelable roundTrip(StringIntParcelable written) {
        Parcel parcel = Parcel.obtain();
        written.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        StringIntParcelable read = StringIntParcelable.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }
}
