/*
 * Rebuilds RecAddrBean objects for Android's Parcelable machinery: the raw Creator methods
 * delegate to typed helpers, createFromParcel to the Parcel constructor and newArray to an array
 * of the given size with every slot null.
 */
package com.dg11185.mypost.diy.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RecAddrBeanCreator implements Parcelable.Creator {

    public RecAddrBean createAddress(Parcel source) {
        return new RecAddrBean(source);
    }

    public RecAddrBean[] newAddressArray(int size) {
        return new RecAddrBean[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createAddress(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newAddressArray(size);
    }
}
