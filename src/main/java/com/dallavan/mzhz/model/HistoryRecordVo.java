/*
 * Holds one past visit: diagnosis, department, doctor, date, an emergency number, a bidFarewell
 * value and the patient's code and card number. The eight strings have no derived getters. They
 * are only stored and carried through an Android Parcel.
 */
package com.dallavan.mzhz.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryRecordVo implements Parcelable {
    public String diagnosisName;
    public String departmentName;
    public String doctorName;
    public String diagnosisDate;
    public String emergencyNumber;
    public String bidFarewell;
    public String patientCode;
    public String patientMedicalCardNumber;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.diagnosisName);
        dest.writeString(this.departmentName);
        dest.writeString(this.doctorName);
        dest.writeString(this.diagnosisDate);
        dest.writeString(this.emergencyNumber);
        dest.writeString(this.bidFarewell);
        dest.writeString(this.patientCode);
        dest.writeString(this.patientMedicalCardNumber);
    }

    public HistoryRecordVo() {
    }

    /**
     * Any field added to writeToParcel has to be read here at the same position. Otherwise every
     * later field would receive its neighbour's value.
     */
    protected HistoryRecordVo(Parcel in) {
        this.diagnosisName = in.readString();
        this.departmentName = in.readString();
        this.doctorName = in.readString();
        this.diagnosisDate = in.readString();
        this.emergencyNumber = in.readString();
        this.bidFarewell = in.readString();
        this.patientCode = in.readString();
        this.patientMedicalCardNumber = in.readString();
    }

    public static final Creator<HistoryRecordVo> CREATOR = new Creator<HistoryRecordVo>() {
        @Override
        public HistoryRecordVo createFromParcel(Parcel source) {
            return new HistoryRecordVo(source);
        }

        @Override
        public HistoryRecordVo[] newArray(int size) {
            return new HistoryRecordVo[size];
        }
    };
}
