/*
 * Holds a day for a date picker: a weekday label, a yyyy-MM-dd date string and a selection flag.
 * It can be passed through an Android Parcel, and the date is reformatted for display when read
 * through the getter.
 */
package com.dallavan.mzhz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.util.NumberRangeUtil;

public class DateVo implements Parcelable {

    public String week;
    public String date;
    public boolean isSelect;

    // Reformats the stored yyyy-MM-dd date as MM.dd for display
    public String getDate() {
        return NumberRangeUtil.formatDate(date, "yyyy-MM-dd", "MM.dd");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.week);
        dest.writeString(this.date);
        // Parcel has no boolean writer, so the flag is stored as one byte (1 or 0), and the parcel
        // constructor reads it back as non-zero means true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    public DateVo() {
    }

    /**
     * Fields must be read in the exact order writeToParcel wrote them (week, date, then the flag
     * byte), or values shift into the wrong fields.
     */
    protected DateVo(Parcel in) {
        this.week = in.readString();
        this.date = in.readString();
        this.isSelect = in.readByte() != 0;
    }

    public static final Creator<DateVo> CREATOR = new Creator<DateVo>() {
        @Override
        public DateVo createFromParcel(Parcel source) {
            return new DateVo(source);
        }

        @Override
        public DateVo[] newArray(int size) {
            return new DateVo[size];
        }
    };
}
