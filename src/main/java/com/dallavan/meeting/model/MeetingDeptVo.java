/*
 * A department entry that holds its doctors and a selection flag, and implements Parcelable so it
 * can be passed in a Parcel. setLocalDeptIdToDoc stamps the department's id and name onto each
 * doctor, and getSelectedDocNum counts how many doctors are selected. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and the nested doctors are written and
 * read through MeetingDocVo's own parcel code.
 */
package com.dallavan.meeting.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MeetingDeptVo implements Parcelable{
    public String deptId;
    public String localOrgId;
    public String orgId;
    public String localDeptId;
    public String deptName;
    public List<MeetingDocVo> deptDocs;
    public boolean isSelected;

    /**
     * Requires deptDocs to be non-null, or the loop throws a NullPointerException; an empty list
     * changes nothing.
     */
    public void setLocalDeptIdToDoc() {
        for (MeetingDocVo vo : deptDocs) {
            vo.localDeptId = this.localDeptId;
            vo.deptName = this.deptName;
        }
    }

    /**
     * Counts doctors whose isSelected is true; for example, 3 doctors with 2 selected returns 2.
     * deptDocs must be non-null.
     */
    public int getSelectedDocNum() {
        int num = 0;
        for (MeetingDocVo docVo : deptDocs) {
            if (docVo.isSelected) {
                num++;
            }
        }

        return num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deptId);
        dest.writeString(this.localOrgId);
        dest.writeString(this.orgId);
        dest.writeString(this.localDeptId);
        dest.writeString(this.deptName);
        // Each doctor is written by MeetingDocVo.writeToParcel; a null list is written as a marker
        // that createTypedArrayList reads back as null.
        dest.writeTypedList(this.deptDocs);
        // The boolean is stored as byte 1 or 0 and restored by comparing it with 0.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public MeetingDeptVo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side
     * shifts every later field.
     */
    protected MeetingDeptVo(Parcel in) {
        this.deptId = in.readString();
        this.localOrgId = in.readString();
        this.orgId = in.readString();
        this.localDeptId = in.readString();
        this.deptName = in.readString();
        this.deptDocs = in.createTypedArrayList(MeetingDocVo.CREATOR);
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<MeetingDeptVo> CREATOR = new Creator<MeetingDeptVo>() {
        @Override
        public MeetingDeptVo createFromParcel(Parcel source) {
            return new MeetingDeptVo(source);
        }

        @Override
        public MeetingDeptVo[] newArray(int size) {
            return new MeetingDeptVo[size];
        }
    };
}
