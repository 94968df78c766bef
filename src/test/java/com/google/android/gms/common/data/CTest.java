/*
 * Builds a DataHolder whose one "data" column holds, per row, the marshalled Parcel bytes of an
 * Item. The test asserts that c, built over that holder with Item.CREATOR, gives back an Item with
 * the text of row i at index i. ZzeTest reuses holder() and Item, varying only the window size.
 */
package com.google.android.gms.common.data;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CTest {
    /** An item parcelled as one string. */
    public static class Item implements SafeParcelable {
        /**
         * Reads the single string that writeToParcel wrote, in the same order, so a round trip
         * gives back equal text.
         */
        public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
            public Item createFromParcel(Parcel in) {
                return new Item(in.readString());
            }

            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
        final String text;

        Item(String text) {
            this.text = text;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            out.writeString(text);
        }
    }

    /** A holder with one "data" row per text, each the marshalled parcel of an Item. */
    static DataHolder holder(int windowBytes, String... texts) {
        // One row per text, each with a single cell matching the one "data" column.
        byte[][][] rows = new byte[texts.length][][];
        for (int i = 0; i < texts.length; i++) {
            Parcel parcel = Parcel.obtain();
            new Item(texts[i]).writeToParcel(parcel, 0);
            rows[i] = new byte[][] {parcel.marshall()};
            // The bytes were already copied out by marshall, so the parcel can go back to the
            // pool.
            parcel.recycle();
        }
        return new DataHolder(new String[] {"data"}, rows, windowBytes);
    }

    @Test
    public void getRebuildsTheItemOfEachRow() {
        // A window budget of 1 << 20 = 1,048,576 bytes, far more than two short rows.
        c<Item> buffer = new c<Item>(holder(1 << 20, "one", "two"), Item.CREATOR);
        assertEquals("one", ((Item) buffer.get(0)).text);
        assertEquals("two", ((Item) buffer.get(1)).text);
    }
}
