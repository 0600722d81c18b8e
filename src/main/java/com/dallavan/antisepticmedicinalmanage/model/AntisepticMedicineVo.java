/*
 * Parcelable line item for one requested medicine, with seven String fields covering code, name,
 * specifications, daily amount, course and totals applied and checked. writeToParcel and the
 * Parcel constructor must read and write the fields in the same order, and CREATOR lets Android
 * rebuild instances from a Parcel. This is what allows the item to travel inside Intent or ARouter
 * extras.
 */
package com.dallavan.antisepticmedicinalmanage.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AntisepticMedicineVo implements Parcelable {
    private String medicineCode;
    private String medicineName;
    private String specifications;
    private String totalDaily;
    private String course;
    private String totalApply;
    private String totalCheck;

    /**
     * No-argument constructor for building an item field by field through the setters.
     */
    public AntisepticMedicineVo(){}

    /**
     * Reads in the exact order writeToParcel writes; moving one line shifts every later value into
     * the wrong field.
     */
    protected AntisepticMedicineVo(Parcel in) {
        this.medicineCode = in.readString();
        this.medicineName = in.readString();
        this.specifications = in.readString();
        this.totalDaily = in.readString();
        this.course = in.readString();
        this.totalApply = in.readString();
        this.totalCheck = in.readString();
    }

    public String getMedicineCode() {
        return medicineCode;
    }

    public void setMedicineCode(String medicineCode) {
        this.medicineCode = medicineCode;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getTotalDaily() {
        return totalDaily;
    }

    public void setTotalDaily(String totalDaily) {
        this.totalDaily = totalDaily;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getTotalApply() {
        return totalApply;
    }

    public void setTotalApply(String totalApply) {
        this.totalApply = totalApply;
    }

    public String getTotalCheck() {
        return totalCheck;
    }

    public void setTotalCheck(String totalCheck) {
        this.totalCheck = totalCheck;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only Strings are written, with no file descriptors or other special
        // contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format that the Parcel constructor mirrors; adding a field means
        // adding it at the same place in both.
        dest.writeString(this.medicineCode);
        dest.writeString(this.medicineName);
        dest.writeString(this.specifications);
        dest.writeString(this.totalDaily);
        dest.writeString(this.course);
        dest.writeString(this.totalApply);
        dest.writeString(this.totalCheck);
    }


    /**
     * Android finds this creator by reflection, so it must stay public static final and keep the
     * name CREATOR.
     */
    public static final Parcelable.Creator<AntisepticMedicineVo> CREATOR =
            new Parcelable.Creator<AntisepticMedicineVo>() {
                @Override
                public AntisepticMedicineVo createFromParcel(Parcel source) {
                    return new AntisepticMedicineVo(source);
                }

                @Override
                public AntisepticMedicineVo[] newArray(int size) {
                    // Returns an array of the requested size with every slot null.
                    return new AntisepticMedicineVo[size];
                }
            };
}
