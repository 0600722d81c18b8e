/*
 * Mutable bean for one antibacterial-use application form. It holds patient and bed details, the
 * diagnosis, the list of requested AntisepticMedicineVo lines, reasons, and the signature, review
 * and approval fields. All fields except medicines are Strings and have a getter and setter each.
 * No setter validates, converts or copies its argument. Unlike AntisepticMedicineVo it is neither
 * Parcelable nor Serializable, so it cannot be passed in an ARouter withParcelable extra as it
 * stands.
 */
package com.dallavan.antisepticmedicinalmanage.model;

import java.util.ArrayList;

public class AntisepticMedicineAddApplyVo {
    private String  deptName;
        private String  patientName;
        private String  sex;
        /**
         * Age is kept as text; nothing here parses or checks it as a number.
         */
        private String  age;
        private String  bedNo;
        private String  mainDoctor;
        private String  businessType;
        private String  diagnosis;
        private String  lesion;
        /**
         * Stays null until setMedicines is called; the setter keeps the caller's list reference,
         * so later changes to that list show up here.
         */
        private ArrayList<AntisepticMedicineVo>   medicines;
        private String  consumption;
        private String  reasons;
    private String  reasonsOther;


    /**
     * Unlike the other fields, these two names start with a capital letter; their setters assign
     * without "this." because the lowercase parameter names differ from the field names.
     */
    private String  Infected;

        private String  Immunodeficiency;

        private String  limit;


        private String options;

        private String signature;
        private String doctorName;
        /**
         * Dates here are plain Strings with no format enforced; whatever the caller sets is
         * returned unchanged.
         */
        private String applyDate;
        private String doctorDepartment;
        private String medicalCheck;
        private String medicalCheckDate;
        private String checkResult;
        /**
         * The field and its accessors share the spelling approvalChekDate, so a rename must change
         * all three names together.
         */
        private String approvalChekDate;
        private String inpatient;

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getLesion() {
        return lesion;
    }

    public void setLesion(String lesion) {
        this.lesion = lesion;
    }

    public String getInpatient() {
        return inpatient;
    }

    public void setInpatient(String inpatient) {
        this.inpatient = inpatient;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBedNo() {
        return bedNo;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public String getMainDoctor() {
        return mainDoctor;
    }

    public void setMainDoctor(String mainDoctor) {
        this.mainDoctor = mainDoctor;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public ArrayList<AntisepticMedicineVo> getMedicines() {
        return medicines;
    }

    /**
     * Stores the given list itself, not a copy, and getMedicines returns that same list.
     */
    public void setMedicines(ArrayList<AntisepticMedicineVo> medicines) {
        this.medicines = medicines;
    }

    public String getReasons() {
        return reasons;
    }

    public void setReasons(String reasons) {
        this.reasons = reasons;
    }

    public String getInfected() {
        return Infected;
    }

    /**
     * Assigns the capitalised field directly; a null argument simply clears it.
     */
    public void setInfected(String infected) {
        Infected = infected;
    }

    public String getImmunodeficiency() {
        return Immunodeficiency;
    }

    public void setImmunodeficiency(String immunodeficiency) {
        Immunodeficiency = immunodeficiency;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getReasonsOther() {
        return reasonsOther;
    }

    public void setReasonsOther(String reasonsOther) {
        this.reasonsOther = reasonsOther;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getDoctorDepartment() {
        return doctorDepartment;
    }

    public void setDoctorDepartment(String doctorDepartment) {
        this.doctorDepartment = doctorDepartment;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getApprovalChekDate() {
        return approvalChekDate;
    }

    public void setApprovalChekDate(String approvalChekDate) {
        this.approvalChekDate = approvalChekDate;
    }

    public String getMedicalCheck() {
        return medicalCheck;
    }

    public void setMedicalCheck(String medicalCheck) {
        this.medicalCheck = medicalCheck;
    }

    public String getMedicalCheckDate() {
        return medicalCheckDate;
    }

    public void setMedicalCheckDate(String medicalCheckDate) {
        this.medicalCheckDate = medicalCheckDate;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getConsumption() {
        return consumption;
    }

    public void setConsumption(String consumption) {
        this.consumption = consumption;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}
