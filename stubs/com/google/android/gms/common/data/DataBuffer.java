/*
 * Stand-in for Google Play services' DataBuffer (no registry serves it as a jar): the base of
 * com.google.android.gms.common.data.c, holding the DataHolder its items are read from (zU).
 */
package com.google.android.gms.common.data;

public abstract class DataBuffer<T> {
    protected final DataHolder zU;

    protected DataBuffer(DataHolder holder) {
        this.zU = holder;
    }

    public abstract Object get(int position);
}
