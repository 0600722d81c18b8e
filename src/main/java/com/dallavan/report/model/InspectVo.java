/*
 * Holds one inspection report, with its identifiers, status, times, departments, staff and result
 * items. Instances are filled from server JSON by InspectFragment through the public fields, and
 * handed as a Parcelable to the detail screen. getTime produces the shorter date text shown in the
 * list rows.
 */
package com.dallavan.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 检验记录
 */

public class InspectVo implements Parcelable {
    /**
     * 检验单号
     */
    public String inspectId;
    /**
     * 检验名称
     */
    public String inspectName;
    /**
     * 检验日期
     */
    public String inspectTime;
    /**
     * 检验号
     */
    public String inspectOddNumbers;
    /**
     * 检验状态
     */
    public String inspectStatus;
    /**
     * 报告时间
     */
    public String reportTime;
    /**
     * 申请时间
     */
    public String examTime;
    /**
     * 科室代码
     */
    public String departmentCode;
    /**
     * 科室名称
     */
    public String departmentName;
    /**
     * 医生代码
     */
    public String doctorCode;
    /**
     * 医生姓名
     */
    public String doctorName;
    /**
     * 执行科室代码
     */
    public String executeDepartmentCode;
    /**
     * 执行科室名称
     */
    public String executeDepartmentName;
    /**
     * 出报告人姓名
     */
    public String reporter;
    /**
     * 审核人
     */
    public String auditor;
    /**
     * 医院名称
     */
    public String hospitalName;
    /**
     * 检验信息详情
     */
    public List<InspectItemVo> inspectionItems;

    /**
     * Cuts the time at its last colon and replaces each hyphen with a dot. For example,
     * "2018-09-23 09:30:15" becomes "2018.09.23 09:30". A null time gives "". A non-null time with
     * no colon makes lastIndexOf return -1, and substring then throws a
     * StringIndexOutOfBoundsException.
     */
    public String getTime() {
        return inspectTime != null ? inspectTime.substring(0,
                inspectTime.lastIndexOf(":")).replaceAll("-", ".") : "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written by position, and the Parcel constructor must read them in exactly
        // this order. A new field has to be added to both places.
        dest.writeString(this.inspectId);
        dest.writeString(this.inspectName);
        dest.writeString(this.inspectTime);
        dest.writeString(this.inspectOddNumbers);
        dest.writeString(this.inspectStatus);
        dest.writeString(this.reportTime);
        dest.writeString(this.examTime);
        dest.writeString(this.departmentCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.doctorCode);
        dest.writeString(this.doctorName);
        dest.writeString(this.executeDepartmentCode);
        dest.writeString(this.executeDepartmentName);
        dest.writeString(this.reporter);
        dest.writeString(this.auditor);
        dest.writeString(this.hospitalName);
        // A null item list is written as null and comes back as null from createTypedArrayList.
        dest.writeTypedList(this.inspectionItems);
    }

    public InspectVo() {
    }

    protected InspectVo(Parcel in) {
        this.inspectId = in.readString();
        this.inspectName = in.readString();
        this.inspectTime = in.readString();
        this.inspectOddNumbers = in.readString();
        this.inspectStatus = in.readString();
        this.reportTime = in.readString();
        this.examTime = in.readString();
        this.departmentCode = in.readString();
        this.departmentName = in.readString();
        this.doctorCode = in.readString();
        this.doctorName = in.readString();
        this.executeDepartmentCode = in.readString();
        this.executeDepartmentName = in.readString();
        this.reporter = in.readString();
        this.auditor = in.readString();
        this.hospitalName = in.readString();
        // The result items are rebuilt with InspectItemVo.CREATOR, so they depend on
        // InspectItemVo's own write and read order.
        this.inspectionItems = in.createTypedArrayList(InspectItemVo.CREATOR);
    }

    public static final Creator<InspectVo> CREATOR = new Creator<InspectVo>() {
        @Override
        public InspectVo createFromParcel(Parcel source) {
            return new InspectVo(source);
        }

        @Override
        public InspectVo[] newArray(int size) {
            return new InspectVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
