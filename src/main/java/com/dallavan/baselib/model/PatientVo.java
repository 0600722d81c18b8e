/*
 * Holds one patient's clinical and ward details, all as strings, and turns the coded strings into
 * display text, colors and flags. The getters expect the relevant fields to be non-null: getSex,
 * the three is-methods and both status switches call methods on the field, and a null there throws
 * NullPointerException. getAmountArrears alone checks for null. The object travels between
 * components as a Parcelable, and the parcel order must be the same in writeToParcel and in the
 * Parcel constructor.
 */
package com.dallavan.baselib.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;

import com.dallavan.baselib.R;

public class PatientVo implements Parcelable {

    public String patientName;
    public String patientSex;
    public String patientAge;
    public String patientNature;
    public String departmentName;

    public String diagnosisName;
    public String diagnosisDate;
    public String emergencyNumber;
    public String lineUpNumber;
    public String doctorName;

    public String medicalStatus;
    public String patientMedicalCardNumber;
    public String patientCode;
    public String hospitalNumber;
    public String bedNumber;

    public String inDate;
    public String diseaseName;
    public String principalDoctor;
    public String responsibleNurse;
    public String amountArrears;

    public String isCrisis;
    public String isArrears;
    public String isAllergy;
    public String allergyCondition;

    public PatientVo() {
    }

    public String getSex() {
        // Only "1" gives the first label; any other value, including an empty string, falls to the
        // second.
        if (patientSex.equals("1")) {
            return "男";
        } else {
            return "女";
        }
    }

    public String getAge() {
        // Age is appended as given, with no parsing, so "35" becomes "35岁".
        return patientAge + "岁";
    }

    public String getAgeSex() {
        return patientAge + "岁  " + getSex();
    }

    public String getStatusStr() {
        // A switch on a String calls hashCode, so a null medicalStatus throws rather than reaching
        // default.
        switch (medicalStatus) {
            case "1":
                return "未诊";
            case "2":
                return "诊中";
            case "3":
                return "已诊";
            default:
                return "";
        }
    }

    public int getStatusColor(Context context, boolean isTopName) {
        switch (medicalStatus) {
            case "1":
                return ContextCompat.getColor(context, R.color.red);
            case "2":
                return ContextCompat.getColor(context, R.color.main);
            case "3":
                // For status "3" in the top name position, 0 is returned, which as a color int is
                // fully transparent black.
                if (isTopName) {
                    return 0;
                } else {
                    return ContextCompat.getColor(context, R.color.text_secondary);
                }
        }
        // This is reached for any code other than 1, 2 or 3, and it is also the transparent color
        // 0.
        return 0x00000000;
    }

    public boolean isCrisis() {
        // This is true only for the exact string "1"; "true" or " 1" gives false.
        return isCrisis.equals("1");
    }

    public boolean isArrears() {
        return isArrears.equals("1");
    }

    public boolean isAllergy() {
        return isAllergy.equals("1");
    }

    public String getBedNumStr() {
        return bedNumber + "床";
    }

    public String getAmountArrears() {
        // Any value that parses to zero, such as "0" or "0.00", shows nothing. A value that is not
        // a number throws NumberFormatException.
        if (amountArrears == null || Double.parseDouble(amountArrears) == 0) {
            return "";
        }
        // The original text is kept as written, so "12.50" becomes "-12.50元".
        return "-" + amountArrears + "元";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.patientName);
        dest.writeString(this.patientSex);
        dest.writeString(this.patientAge);
        dest.writeString(this.patientNature);
        dest.writeString(this.departmentName);
        dest.writeString(this.diagnosisName);
        dest.writeString(this.diagnosisDate);
        dest.writeString(this.emergencyNumber);
        dest.writeString(this.lineUpNumber);
        dest.writeString(this.doctorName);
        dest.writeString(this.medicalStatus);
        dest.writeString(this.patientMedicalCardNumber);
        dest.writeString(this.patientCode);
        dest.writeString(this.hospitalNumber);
        dest.writeString(this.bedNumber);
        dest.writeString(this.inDate);
        dest.writeString(this.diseaseName);
        dest.writeString(this.principalDoctor);
        dest.writeString(this.responsibleNurse);
        dest.writeString(this.amountArrears);
        dest.writeString(this.isCrisis);
        dest.writeString(this.isArrears);
        dest.writeString(this.isAllergy);
        dest.writeString(this.allergyCondition);
    }

    /**
     * The read order mirrors writeToParcel above, one string per field from patientName through
     * allergyCondition.
     */
    protected PatientVo(Parcel in) {
        this.patientName = in.readString();
        this.patientSex = in.readString();
        this.patientAge = in.readString();
        this.patientNature = in.readString();
        this.departmentName = in.readString();
        this.diagnosisName = in.readString();
        this.diagnosisDate = in.readString();
        this.emergencyNumber = in.readString();
        this.lineUpNumber = in.readString();
        this.doctorName = in.readString();
        this.medicalStatus = in.readString();
        this.patientMedicalCardNumber = in.readString();
        this.patientCode = in.readString();
        this.hospitalNumber = in.readString();
        this.bedNumber = in.readString();
        this.inDate = in.readString();
        this.diseaseName = in.readString();
        this.principalDoctor = in.readString();
        this.responsibleNurse = in.readString();
        this.amountArrears = in.readString();
        this.isCrisis = in.readString();
        this.isArrears = in.readString();
        this.isAllergy = in.readString();
        this.allergyCondition = in.readString();
    }

    public static final Creator<PatientVo> CREATOR = new Creator<PatientVo>() {
        @Override
        public PatientVo createFromParcel(Parcel source) {
            return new PatientVo(source);
        }

        @Override
        public PatientVo[] newArray(int size) {
            return new PatientVo[size];
        }
    };
}
