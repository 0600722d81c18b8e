/*
 * Carries one department (name, code and an integer type) between Android components as a
 * Parcelable. It writes the two strings and then the int, and the Parcel constructor that CREATOR
 * calls reads them back in the same order.
 */
package com.dallavan.critical.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeptVo implements Parcelable {
    public String department;
    public String departmentCode;
    public int departmentType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.department);
        dest.writeString(this.departmentCode);
        dest.writeInt(this.departmentType);
    }

    public DeptVo() {
    }

    /**
     * Must read in the same order writeToParcel writes, because Parcel values are positional.
     */
    protected DeptVo(Parcel in) {
        this.department = in.readString();
        this.departmentCode = in.readString();
        this.departmentType = in.readInt();
    }

    public static final Parcelable.Creator<DeptVo> CREATOR = new Parcelable.Creator<DeptVo>() {
        @Override
        public DeptVo createFromParcel(Parcel source) {
            return new DeptVo(source);
        }

        @Override
        public DeptVo[] newArray(int size) {
            return new DeptVo[size];
        }
    };
}
