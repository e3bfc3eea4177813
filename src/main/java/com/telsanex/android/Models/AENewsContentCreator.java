package com.telsanex.android.Models;

import android.os.Parcel;
import android.os.Parcelable;

final class AENewsContentCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel in) {
        return new AENewsContent(in);
    }

    public final Object[] newArray(int size) {
        return new AENewsContent[size];
    }
}
