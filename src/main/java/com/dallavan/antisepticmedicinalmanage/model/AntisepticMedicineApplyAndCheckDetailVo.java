/*
 * Holds one application's full record (applicant, reviewer, dates, bed, reason, status, patient
 * and medicine list) and flattens it into a Parcel and back. The Parcel constructor and
 * writeToParcel must keep the same field order: nine strings, then the patient, then the medicine
 * list. A reader that skipped or reordered one would shift every later value. Android finds
 * CREATOR by name when it rebuilds the object from an Intent extra.
 */
package com.dallavan.antisepticmedicinalmanage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.model.PatientVo;

import java.util.ArrayList;

/**
 * The detail of one application (getAntibacterialDetails). It is Parcelable so the approve and
 * reject screens get it as the "detailVo" extra; the approve screen edits its medicine list in
 * place and sends it back.
 */
public class AntisepticMedicineApplyAndCheckDetailVo implements Parcelable {
    private String id;
    private String applyId;
    private String applyDoctor;
    private String status;//0 待审核 1 同意 2 不同意
    private String applyDate;
    private String bedNo;
    private String applyReason;
    private String checkDoctor;
    private String checkDate;
    private PatientVo patient;
    /**
     * Starts empty so that a newly built object has a list to add to. The Parcel constructor
     * replaces it with the unparcelled list.
     */
    private ArrayList<AntisepticMedicineVo> medicineList = new ArrayList<>();

    public AntisepticMedicineApplyAndCheckDetailVo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, applyId, applyDoctor, status,
     * applyDate, bedNo, applyReason, checkDoctor, checkDate, patient, then the medicines. A new
     * field has to be added at the same place in both methods.
     */
    protected AntisepticMedicineApplyAndCheckDetailVo(Parcel in) {
        this.id = in.readString();
        this.applyId = in.readString();
        this.applyDoctor = in.readString();
        this.status = in.readString();
        this.applyDate = in.readString();
        this.bedNo = in.readString();
        this.applyReason = in.readString();
        this.checkDoctor = in.readString();
        this.checkDate = in.readString();
        // The patient is nested as its own Parcelable. Its class loader is passed so that the
        // nested type can be found while unparcelling.
        this.patient = in.readParcelable(PatientVo.class.getClassLoader());
        // createTypedArrayList gives back null when a null list was written, so a null set through
        // setMedicineList comes back as null and not as an empty list.
        this.medicineList = in.createTypedArrayList(AntisepticMedicineVo.CREATOR);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplyDoctor() {
        return applyDoctor;
    }

    public void setApplyDoctor(String applyDoctor) {
        this.applyDoctor = applyDoctor;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getBedNo() {
        return bedNo;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public String getCheckDoctor() {
        return checkDoctor;
    }

    public void setCheckDoctor(String checkDoctor) {
        this.checkDoctor = checkDoctor;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public PatientVo getPatient() {
        return patient;
    }

    public void setPatient(PatientVo patient) {
        this.patient = patient;
    }

    /**
     * Returns the field itself, so changes made through it are what writeToParcel will later send.
     */
    public ArrayList<AntisepticMedicineVo> getMedicineList() {
        return medicineList;
    }

    public void setMedicineList(ArrayList<AntisepticMedicineVo> medicineList) {
        this.medicineList = medicineList;
    }

    @Override
    public int describeContents() {
        // None of the written fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.applyId);
        dest.writeString(this.applyDoctor);
        dest.writeString(this.status);
        dest.writeString(this.applyDate);
        dest.writeString(this.bedNo);
        dest.writeString(this.applyReason);
        dest.writeString(this.checkDoctor);
        dest.writeString(this.checkDate);
        // flags are passed on so that the patient writes itself under the same write context as
        // its parent.
        dest.writeParcelable(this.patient, flags);
        // Writes the count and then each medicine through its own writeToParcel. The reader
        // rebuilds them with AntisepticMedicineVo.CREATOR.
        dest.writeTypedList(this.medicineList);
    }

    /**
     * The Parcelable contract requires a public static field named CREATOR. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates.
     */
    public static final Parcelable.Creator<AntisepticMedicineApplyAndCheckDetailVo> CREATOR =
            new Parcelable.Creator<AntisepticMedicineApplyAndCheckDetailVo>() {
                @Override
                public AntisepticMedicineApplyAndCheckDetailVo createFromParcel(Parcel source) {
                    return new AntisepticMedicineApplyAndCheckDetailVo(source);
                }

                @Override
                public AntisepticMedicineApplyAndCheckDetailVo[] newArray(int size) {
                    return new AntisepticMedicineApplyAndCheckDetailVo[size];
                }
            };
}
