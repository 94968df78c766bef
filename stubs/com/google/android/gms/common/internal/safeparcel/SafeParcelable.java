/*
 * Stand-in for Google Play services' SafeParcelable (no registry serves it as a jar): the type of the
 * items that the data buffers c and zze rebuild from parcels.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public interface SafeParcelable extends Parcelable {
}
