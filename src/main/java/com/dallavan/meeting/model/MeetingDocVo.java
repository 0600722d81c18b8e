/*
 * A doctor entry with ids, a name, a selection flag and its owning department's id and name, made
 * Parcelable so it can travel inside MeetingDeptVo's parcel. The fields are written and read in
 * one fixed order, which both sides must keep.
 */
package com.dallavan.meeting.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingDocVo implements Parcelable{
    public String localDoctorId;
    public String doctorId;
    public String doctorName;
    public boolean isSelected;

    /**
     * Filled from the owning department by MeetingDeptVo.setLocalDeptIdToDoc rather than by either
     * constructor.
     */
    public String deptName;
    public String localDeptId;

    public MeetingDocVo() {
    }

    public MeetingDocVo(String doctorName) {
        this.doctorName = doctorName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.localDoctorId);
        dest.writeString(this.doctorId);
        dest.writeString(this.doctorName);
        // isSelected sits between the strings as a 1 or 0 byte, so the constructor must read the
        // byte at this same point.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.deptName);
        dest.writeString(this.localDeptId);
    }

    /**
     * Mirrors writeToParcel field for field; it is reached through CREATOR, including from
     * MeetingDeptVo's createTypedArrayList.
     */
    protected MeetingDocVo(Parcel in) {
        this.localDoctorId = in.readString();
        this.doctorId = in.readString();
        this.doctorName = in.readString();
        this.isSelected = in.readByte() != 0;
        this.deptName = in.readString();
        this.localDeptId = in.readString();
    }

    public static final Creator<MeetingDocVo> CREATOR = new Creator<MeetingDocVo>() {
        @Override
        public MeetingDocVo createFromParcel(Parcel source) {
            return new MeetingDocVo(source);
        }

        @Override
        public MeetingDocVo[] newArray(int size) {
            return new MeetingDocVo[size];
        }
    };
}
