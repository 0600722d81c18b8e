package com.dallavan.zyhz.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 科室 (one of the doctor's inpatient departments, from getDocDepartment). Parcelable, because the
 * home screen hands it to the search screen as the "deptVo" extra.
 */
public class DeptVo implements Parcelable {
    public String departmentCode;
    public String departmentName;

    public DeptVo() {
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries only strings, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, code then name, must match the read order in DeptVo(Parcel), or the two
        // fields come back swapped.
        dest.writeString(this.departmentCode);
        dest.writeString(this.departmentName);
    }

    protected DeptVo(Parcel in) {
        this.departmentCode = in.readString();
        this.departmentName = in.readString();
    }

    public static final Creator<DeptVo> CREATOR = new Creator<DeptVo>() {
        @Override
        public DeptVo createFromParcel(Parcel source) {
            return new DeptVo(source);
        }

        @Override
        public DeptVo[] newArray(int size) {
            // Only allocates the array; every element is null until filled.
            return new DeptVo[size];
        }
    };
}
