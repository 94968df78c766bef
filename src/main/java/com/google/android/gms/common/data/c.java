package com.google.android.gms.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Data buffer whose items are stored as marshalled parcels in the "data" column
 * and rebuilt with the given {@link android.os.Parcelable.Creator}.
 */
public class c<T extends SafeParcelable> extends DataBuffer<T> {
    private static final String[] COLUMNS = new String[] { "data" };
    private final Parcelable.Creator<T> creator;

    public c(DataHolder holder, Parcelable.Creator<T> creator) {
        super(holder);
        this.creator = creator;
    }

    public T H(int position) {
        byte[] bytes = zU.getByteArray("data", position, zU.zzax(position));
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);

        T value = creator.createFromParcel(parcel);
        parcel.recycle();
        return value;
    }

    @Override
    public Object get(int position) {
        return H(position);
    }
}
