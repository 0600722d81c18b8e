/*
 * Holds one handled project with its name, unit and amount, and formats the amount for display.
 * All three strings travel through an Android Parcel in declaration order.
 */
package com.dallavan.mzhz.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HandleRecordVo implements Parcelable {
    public String projectName;
    public String projectUnit;
    public String projectAmout;

    /**
     * Puts the amount before the unit inside parentheses. For example, amount "2" and unit "ml"
     * give "(2ml)". A null part becomes "null".
     */
    public String getHandleNum() {
        return "(" + projectAmout + projectUnit + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.projectName);
        dest.writeString(this.projectUnit);
        dest.writeString(this.projectAmout);
    }

    public HandleRecordVo() {
    }

    protected HandleRecordVo(Parcel in) {
        this.projectName = in.readString();
        this.projectUnit = in.readString();
        this.projectAmout = in.readString();
    }

    public static final Creator<HandleRecordVo> CREATOR = new Creator<HandleRecordVo>() {
        @Override
        public HandleRecordVo createFromParcel(Parcel source) {
            return new HandleRecordVo(source);
        }

        @Override
        public HandleRecordVo[] newArray(int size) {
            return new HandleRecordVo[size];
        }
    };
}
