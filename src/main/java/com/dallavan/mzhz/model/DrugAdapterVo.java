/*
 * Carries either a DrugVo group, a DrugItemVo entry, or both, plus an isParent flag, so one list
 * can mix both kinds of row. The whole wrapper, including both nested objects, is written to and
 * restored from an Android Parcel.
 */
package com.dallavan.mzhz.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DrugAdapterVo implements Parcelable {
    public boolean isParent;
    public DrugVo parentVo;
    public DrugItemVo childVo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (parentVo, childVo, then isParent) differs from the field declaration
        // order, and the parcel constructor must read in this same order. writeParcelable records
        // a null marker, so an absent parent or child survives the round trip as null.
        dest.writeParcelable(this.parentVo, flags);
        dest.writeParcelable(this.childVo, flags);
        dest.writeByte(this.isParent ? (byte) 1 : (byte) 0);
    }

    public DrugAdapterVo() {
    }

    protected DrugAdapterVo(Parcel in) {
        // The class loader lets the Parcel find the nested type's CREATOR when rebuilding it.
        this.parentVo = in.readParcelable(DrugVo.class.getClassLoader());
        this.childVo = in.readParcelable(DrugItemVo.class.getClassLoader());
        this.isParent = in.readByte() != 0;
    }

    public static final Creator<DrugAdapterVo> CREATOR = new Creator<DrugAdapterVo>() {
        @Override
        public DrugAdapterVo createFromParcel(Parcel source) {
            return new DrugAdapterVo(source);
        }

        @Override
        public DrugAdapterVo[] newArray(int size) {
            return new DrugAdapterVo[size];
        }
    };
}
