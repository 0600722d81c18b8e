/*
 * Holds one named entry of a check report's details, as a name and its content. It is Parcelable
 * so it can travel inside CheckVo's item list.
 */
package com.dallavan.report.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 检查记录明细
 */

public class CheckItemVo implements Parcelable {
    /**
     * 项目名称
     */
    public String itemName;
    /**
     * 检查内容
     */
    public String itemContent;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor below, because
        // fields are read back by position.
        dest.writeString(this.itemName);
        dest.writeString(this.itemContent);
    }

    public CheckItemVo() {
    }

    protected CheckItemVo(Parcel in) {
        this.itemName = in.readString();
        this.itemContent = in.readString();
    }

    public static final Creator<CheckItemVo> CREATOR = new Creator<CheckItemVo>() {
        @Override
        public CheckItemVo createFromParcel(Parcel source) {
            return new CheckItemVo(source);
        }

        @Override
        public CheckItemVo[] newArray(int size) {
            return new CheckItemVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
