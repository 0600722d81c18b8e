/*
 * Groups a drug prescription: a type code, name, number and a list of DrugItemVo details. The
 * whole group, including the nested list, can be written to and restored from an Android Parcel.
 */
package com.dallavan.mzhz.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DrugVo implements Parcelable {
    public String drugType;
    public String drugname;
    public String drugNunber;
    public List<DrugItemVo> drugDatails;

    /**
     * Calling equals on the literal keeps this null-safe: a null drugType gives false instead of
     * throwing.
     */
    public boolean isCaoyao(){
        return "3".equals(drugType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.drugType);
        dest.writeString(this.drugname);
        dest.writeString(this.drugNunber);
        // writeTypedList stores the element count and then each DrugItemVo. A null list is written
        // as a -1 count.
        dest.writeTypedList(this.drugDatails);
    }

    public DrugVo() {
    }

    protected DrugVo(Parcel in) {
        this.drugType = in.readString();
        this.drugname = in.readString();
        this.drugNunber = in.readString();
        // Rebuilds the list with DrugItemVo.CREATOR. It yields null when a null list was written
        // and an empty ArrayList when the list was empty.
        this.drugDatails = in.createTypedArrayList(DrugItemVo.CREATOR);
    }

    public static final Creator<DrugVo> CREATOR = new Creator<DrugVo>() {
        @Override
        public DrugVo createFromParcel(Parcel source) {
            return new DrugVo(source);
        }

        @Override
        public DrugVo[] newArray(int size) {
            return new DrugVo[size];
        }
    };
}
