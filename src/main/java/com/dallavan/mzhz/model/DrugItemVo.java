/*
 * Describes one drug entry with name, specification, quantity, unit, dosage, frequency, route and
 * usage text, plus two flags, and can travel through an Android Parcel. Two getters join several
 * fields into single display strings, and the parcel constructor rebuilds every field in the order
 * writeToParcel wrote them.
 */
package com.dallavan.mzhz.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DrugItemVo implements Parcelable {
    public String groupId;
    public String drugName;
    public String drugSpecifications;
    public String drugQuantum;
    public String drugUnit;
    public String drugConsumption;
    public String drugFrequency;
    public String routeMedication;
    public String drugUsage;
    public boolean isCaoyao;
    public boolean isLastOne;

    /**
     * Concatenates specification, quantity and unit. For example, "0.25g", "2" and "box" give
     * "0.25g*2box". A null field is rendered as the text "null".
     */
    public String getDrugNumber() {
        return drugSpecifications + "*" + drugQuantum + drugUnit;
    }

    /**
     * Joins dosage and frequency with one space. For example, "1 tablet" and "tid" give "1 tablet
     * tid". A null part appears as "null".
     */
    public String getUseFrequency(){
        return drugConsumption + " " + drugFrequency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeString(this.drugName);
        dest.writeString(this.drugSpecifications);
        dest.writeString(this.drugQuantum);
        dest.writeString(this.drugUnit);
        dest.writeString(this.drugConsumption);
        dest.writeString(this.drugFrequency);
        dest.writeString(this.routeMedication);
        dest.writeString(this.drugUsage);
        dest.writeByte(this.isCaoyao ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLastOne ? (byte) 1 : (byte) 0);
    }

    public DrugItemVo() {
    }

    protected DrugItemVo(Parcel in) {
        this.groupId = in.readString();
        this.drugName = in.readString();
        this.drugSpecifications = in.readString();
        this.drugQuantum = in.readString();
        this.drugUnit = in.readString();
        this.drugConsumption = in.readString();
        this.drugFrequency = in.readString();
        this.routeMedication = in.readString();
        this.drugUsage = in.readString();
        // A non-zero byte is read as true, matching the 1/0 written for each flag.
        this.isCaoyao = in.readByte() != 0;
        this.isLastOne = in.readByte() != 0;
    }

    public static final Creator<DrugItemVo> CREATOR = new Creator<DrugItemVo>() {
        @Override
        public DrugItemVo createFromParcel(Parcel source) {
            return new DrugItemVo(source);
        }

        @Override
        public DrugItemVo[] newArray(int size) {
            return new DrugItemVo[size];
        }
    };
}
