/*
 * Stand-in for Google Play services' AbstractDataBuffer (no registry serves it as a jar): the base of
 * com.google.android.gms.common.data.zze, holding the DataHolder its items are read from (zzMd).
 */
package com.google.android.gms.common.data;

public abstract class AbstractDataBuffer {
    protected final DataHolder zzMd;

    protected AbstractDataBuffer(DataHolder dataHolder) {
        this.zzMd = dataHolder;
    }

    public abstract Object get(int position);
}
