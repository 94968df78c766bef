/*
 * Rebuilds SafeParcelable objects from the rows of a DataHolder. Each row's "data" column holds
 * marshalled parcel bytes, which zzaw loads into a Parcel from the platform pool, rewinds, and
 * hands to the supplied Creator. get delegates to zzaw, so callers of the generic buffer receive
 * rebuilt objects.
 */
package com.google.android.gms.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * {@link com.google.android.gms.common.data.DataBuffer} that holds parcellable items
 * specified by a custom {@link android.os.Parcelable} Creator.
 */
public class zze extends AbstractDataBuffer {
    private static final String[] COLUMNS = new String[] { "data" };
    private final Parcelable.Creator creator;

    public zze(DataHolder dataHolder, Parcelable.Creator creator) {
        super(dataHolder);
        this.creator = creator;
    }

    @Override
    public Object get(int position) {
        return zzaw(position);
    }

    public SafeParcelable zzaw(int position) {
        byte[] bytes = zzMd.zzf("data", position, zzMd.zzax(position));
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end of the bytes, so without this rewind the
        // Creator would start reading past the data.
        parcel.setDataPosition(0);

        SafeParcelable value = (SafeParcelable) creator.createFromParcel(parcel);
        // The value is fully built before the Parcel goes back to the pool.
        parcel.recycle();
        return value;
    }
}
