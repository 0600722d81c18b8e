/*
 * Holds one check report, with its identifiers, times, departments, staff, part, method and detail
 * items. Instances are filled from server JSON through the public no-argument constructor and
 * public fields, as CheckFragment does with JSON.parseArray. They are then passed as a Parcelable
 * to the detail screen.
 */
package com.dallavan.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查报告信息
 */

public class CheckVo implements Parcelable {
    /**
     * 检查单号
     */
    public String checkId;
    /**
     * 检查名称
     */
    public String checkName;
    /**
     * 检查日期
     */
    public String checkTime;
    /**
     * 检查号
     */
    public String checkOddNumbers;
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
     * 记录审核
     */
    public String auditor;
    /**
     * 检查部位
     */
    public String checkPart;
    /**
     * 检查方法
     */
    public String checkMethod;
    /**
     * 备注说明
     */
    public String advice;
    /**
     * 医院名称
     */
    public String hospitalName;
    /**
     * 检查信息详情
     */
    public List<CheckItemVo> reportContents;

    /**
     * Builds a sample list of 10 entries that are all the same object, so changing one entry
     * changes every entry.
     */
    public static List<CheckVo> getData() {
        CheckVo checkVo = new CheckVo();
        checkVo.checkName = "肾功能四想";
        checkVo.checkOddNumbers = "013894327941213";
        checkVo.checkTime = "2018-09-23  09:30";
        List<CheckVo> checkVos = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            checkVos.add(checkVo);
        }
        return checkVos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written by position, and the Parcel constructor must read them in exactly
        // this order. A new field has to be added to both places.
        dest.writeString(this.checkId);
        dest.writeString(this.checkName);
        dest.writeString(this.checkTime);
        dest.writeString(this.checkOddNumbers);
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
        dest.writeString(this.checkPart);
        dest.writeString(this.checkMethod);
        dest.writeString(this.advice);
        dest.writeString(this.hospitalName);
        // Android's writeTypedList records a null list as null, so createTypedArrayList gives null
        // back instead of an empty list.
        dest.writeTypedList(this.reportContents);
    }

    /**
     * The public no-argument constructor, together with the public fields, lets JSON.parseArray
     * create and fill instances.
     */
    public CheckVo() {
    }

    protected CheckVo(Parcel in) {
        this.checkId = in.readString();
        this.checkName = in.readString();
        this.checkTime = in.readString();
        this.checkOddNumbers = in.readString();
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
        this.checkPart = in.readString();
        this.checkMethod = in.readString();
        this.advice = in.readString();
        this.hospitalName = in.readString();
        // The detail items are rebuilt with CheckItemVo.CREATOR, so they depend on CheckItemVo's
        // own write and read order.
        this.reportContents = in.createTypedArrayList(CheckItemVo.CREATOR);
    }

    public static final Creator<CheckVo> CREATOR = new Creator<CheckVo>() {
        @Override
        public CheckVo createFromParcel(Parcel source) {
            return new CheckVo(source);
        }

        @Override
        public CheckVo[] newArray(int size) {
            return new CheckVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
