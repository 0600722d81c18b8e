/*
 * Bundles patient statistics with the list of patients they describe, so both can be passed
 * together through an Android Parcel. The statistics are written as one nested Parcelable, and the
 * patients as a typed list restored with PatientVo's CREATOR.
 */
package com.dallavan.mzhz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.model.PatientVo;

import java.util.List;

public class PatientListVo implements Parcelable {
    public PatientStatisVo statisticalInfo;
    public List<PatientVo> patientList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Statistics go first and the patient list second. The parcel constructor reads in this
        // same order.
        dest.writeParcelable(this.statisticalInfo, flags);
        dest.writeTypedList(this.patientList);
    }

    public PatientListVo() {
    }

    protected PatientListVo(Parcel in) {
        this.statisticalInfo = in.readParcelable(PatientStatisVo.class.getClassLoader());
        // A null patientList comes back as null. An empty one comes back as an empty ArrayList.
        this.patientList = in.createTypedArrayList(PatientVo.CREATOR);
    }

    public static final Creator<PatientListVo> CREATOR = new Creator<PatientListVo>() {
        @Override
        public PatientListVo createFromParcel(Parcel source) {
            return new PatientListVo(source);
        }

        @Override
        public PatientListVo[] newArray(int size) {
            return new PatientListVo[size];
        }
    };
}
