/*
 * Carries the summary fields of one list row (patient name and sex, bed, application date, main
 * diagnosis, status, applying doctor and review reason) and writes them to and reads them from a
 * Parcel. All nine fields are strings, written and read in one fixed order, so there is no nested
 * Parcelable or list to restore.
 */
package com.dallavan.antisepticmedicinalmanage.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the application and review lists (listAntibacterial, listHistoryAntibacterial). It is
 * Parcelable so a row can be handed to the detail screen as the "vo" extra.
 */
public class AntisepticMedicineApplyAndCheckVo implements Parcelable {
    private String id;
    private String sex;
    private String patientName;
    private String bedNo;
    private String applyDate;
    private String mainDiagnosis;
    private String status;//0 待审核 1 同意 2 不同意
    private String applyDoctor;
    private String checkReason;

    public AntisepticMedicineApplyAndCheckVo() {
    }

    /**
     * The order must mirror writeToParcel: id, sex, patientName, bedNo, applyDate, mainDiagnosis,
     * status, applyDoctor, checkReason. Because every field is a string, reading in a different
     * order would not fail. It would silently put, for example, the sex value into patientName.
     */
    protected AntisepticMedicineApplyAndCheckVo(Parcel in) {
        this.id = in.readString();
        this.sex = in.readString();
        this.patientName = in.readString();
        this.bedNo = in.readString();
        this.applyDate = in.readString();
        this.mainDiagnosis = in.readString();
        this.status = in.readString();
        this.applyDoctor = in.readString();
        this.checkReason = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getBedNo() {
        return bedNo;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getMainDiagnosis() {
        return mainDiagnosis;
    }

    public void setMainDiagnosis(String mainDiagnosis) {
        this.mainDiagnosis = mainDiagnosis;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApplyDoctor() {
        return applyDoctor;
    }

    public void setApplyDoctor(String applyDoctor) {
        this.applyDoctor = applyDoctor;
    }

    public String getCheckReason() {
        return checkReason;
    }

    public void setCheckReason(String checkReason) {
        this.checkReason = checkReason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null string and read back as null, so unset values stay
        // unset after the transfer.
        dest.writeString(this.id);
        dest.writeString(this.sex);
        dest.writeString(this.patientName);
        dest.writeString(this.bedNo);
        dest.writeString(this.applyDate);
        dest.writeString(this.mainDiagnosis);
        dest.writeString(this.status);
        dest.writeString(this.applyDoctor);
        dest.writeString(this.checkReason);
    }

    /**
     * createFromParcel hands the Parcel to the protected constructor, which reads the nine strings
     * back in order.
     */
    public static final Parcelable.Creator<AntisepticMedicineApplyAndCheckVo> CREATOR =
            new Parcelable.Creator<AntisepticMedicineApplyAndCheckVo>() {
                @Override
                public AntisepticMedicineApplyAndCheckVo createFromParcel(Parcel source) {
                    return new AntisepticMedicineApplyAndCheckVo(source);
                }

                @Override
                public AntisepticMedicineApplyAndCheckVo[] newArray(int size) {
                    return new AntisepticMedicineApplyAndCheckVo[size];
                }
            };
}
