/*
 * Rebuilds HealthDevice objects from a Parcel through the HealthDevice(Parcel) constructor and
 * allocates HealthDevice arrays; the untyped Parcelable.Creator methods just delegate to the typed
 * a overloads.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Parcel;
import android.os.Parcelable;

final class u implements Parcelable.Creator {
    public HealthDevice a(Parcel in) {
        return new HealthDevice(in);
    }

    public HealthDevice[] a(int size) {
        return new HealthDevice[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return a(source);
    }

    @Override
    public Object[] newArray(int size) {
        return a(size);
    }

}
