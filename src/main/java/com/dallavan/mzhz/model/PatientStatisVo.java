/*
 * Holds patient counts for a list screen: currently visiting, total, visited and not yet visited,
 * all kept as strings. It is written to and read from an Android Parcel in field order.
 */
package com.dallavan.mzhz.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PatientStatisVo implements Parcelable {

    /**
     * The counts are strings, so no arithmetic or consistency between total and the other three is
     * enforced here. Callers must parse them if they need numbers.
     */
    public String visiting;
    public String totalPatient;
    public String visited;
    public String notVisit;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.visiting);
        dest.writeString(this.totalPatient);
        dest.writeString(this.visited);
        dest.writeString(this.notVisit);
    }

    public PatientStatisVo() {
    }

    protected PatientStatisVo(Parcel in) {
        this.visiting = in.readString();
        this.totalPatient = in.readString();
        this.visited = in.readString();
        this.notVisit = in.readString();
    }

    public static final Creator<PatientStatisVo> CREATOR = new Creator<PatientStatisVo>() {
        @Override
        public PatientStatisVo createFromParcel(Parcel source) {
            return new PatientStatisVo(source);
        }

        @Override
        public PatientStatisVo[] newArray(int size) {
            return new PatientStatisVo[size];
        }
    };
}
