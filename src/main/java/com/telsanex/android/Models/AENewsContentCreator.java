/*
 * Rebuilds AENewsContent objects from a Parcel for its CREATOR field, delegating to the
 * package-private constructor.
 */
package com.telsanex.android.Models;

import android.os.Parcel;
import android.os.Parcelable;

final class AENewsContentCreator implements Parcelable.Creator<AENewsContent> {
    public final AENewsContent createFromParcel(Parcel in) {
        return new AENewsContent(in);
    }

    /**
     * Returns an array of the given size with every slot null.
     */
    public final AENewsContent[] newArray(int size) {
        return new AENewsContent[size];
    }
}
