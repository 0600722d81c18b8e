/*
 * Holds one patient's critical-value record (department, identifiers, patient details, check item,
 * result, reference range, report time and handling state) and passes it between Android
 * components as a Parcelable. The getters turn the integer codes patientSex and dealState into
 * display text and a display color, and any code other than 1 falls to the second option.
 * writeToParcel and the Parcel constructor must keep the same field order, and the framework calls
 * CREATOR to rebuild the object.
 */
package com.dallavan.critical.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;

import com.dallavan.critical.R;

public class CriticalVo implements Parcelable {
    public String departmentName;
    public String outpatientNumber;
    public String hospitalNumber;
    public String bedNumber;
    public String patientCode;
    public String patientName;
    public int patientAge;
    public int patientSex;
    public String criticalCode;
    public String criticalWaring;
    public int dealState;
    public String checkItemName;
    public String result;
    public String refRange;
    public String reportTime;

    /**
     * Returns the first label only when patientSex is 1. A value of 0, 2 or anything else gives
     * the second label, so both branches overwrite the initial assignment.
     */
    public String getSex() {
        String name = "男";
        if (patientSex == 1) {
            name = "男";
        } else {
            name = "女";
        }
        return name;
    }

    /**
     * Example: patientSex 1 and patientAge 45 give "(男  45岁)", with two spaces between the sex and
     * the age.
     */
    public String getSexAge() {
        return "(" + getSex() + "  " + patientAge + "岁)";
    }

    public String getDealStatusStr() {
        String name = "已处理";
        if (dealState == 1) {
            name = "已处理";
        } else {
            name = "未处理";
        }
        return name;
    }

    /**
     * Picks the text_tips color resource when dealState is 1 and red otherwise. It then resolves
     * the resource through ContextCompat, so the caller gets a color int rather than a resource
     * id.
     */
    public int getDealStatusStrColor(Context context) {
        int color = R.color.text_tips;
        if (dealState == 1) {
            color = R.color.text_tips;
        } else {
            color = R.color.red;
        }
        return ContextCompat.getColor(context, color);
    }

    public CriticalVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departmentName);
        dest.writeString(this.outpatientNumber);
        dest.writeString(this.hospitalNumber);
        dest.writeString(this.bedNumber);
        dest.writeString(this.patientCode);
        dest.writeString(this.patientName);
        dest.writeInt(this.patientAge);
        dest.writeInt(this.patientSex);
        dest.writeString(this.criticalCode);
        dest.writeString(this.criticalWaring);
        dest.writeInt(this.dealState);
        dest.writeString(this.checkItemName);
        dest.writeString(this.result);
        dest.writeString(this.refRange);
        dest.writeString(this.reportTime);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel values are
     * positional, so reordering or adding a field on only one side shifts every later value.
     */
    protected CriticalVo(Parcel in) {
        this.departmentName = in.readString();
        this.outpatientNumber = in.readString();
        this.hospitalNumber = in.readString();
        this.bedNumber = in.readString();
        this.patientCode = in.readString();
        this.patientName = in.readString();
        this.patientAge = in.readInt();
        this.patientSex = in.readInt();
        this.criticalCode = in.readString();
        this.criticalWaring = in.readString();
        this.dealState = in.readInt();
        this.checkItemName = in.readString();
        this.result = in.readString();
        this.refRange = in.readString();
        this.reportTime = in.readString();
    }

    public static final Parcelable.Creator<CriticalVo> CREATOR = new Parcelable.Creator<CriticalVo>() {
        @Override
        public CriticalVo createFromParcel(Parcel source) {
            return new CriticalVo(source);
        }

        @Override
        public CriticalVo[] newArray(int size) {
            return new CriticalVo[size];
        }
    };
}
