/*
 * Holds one line of an inspection result: the item name, the result, the reference range, the unit
 * and an abnormal flag. getResult turns the flag into a colour over the whole result text. The
 * isNormal, isHigh and isLow methods test the same flag values, "0", "1" and "2".
 */
package com.dallavan.report.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;

import com.dallavan.baselib.util.PriceFormatter;
import com.dallavan.report.R;

/**
 * 检验报告项目
 */

public class InspectItemVo implements Parcelable {
    /**
     * 项目名称
     */
    public String itemName;
    /**
     * 结果
     */
    public String result;
    /**
     * 参考范围
     */
    public String refRange;
    /**
     * 单位
     */
    public String itemUnit;
    /**
     * 异常标识
     * 0：正常
     * 1：偏高
     * 2：偏低
     */
    public String abnormal;

    public SpannableStringBuilder getResult(Context context) {
        // Switching on a null String throws a NullPointerException, so abnormal must be set before
        // this is called. Any value other than "0", "1" or "2" returns the text uncoloured.
        switch (abnormal) {
            case "0":
                // The span covers the whole result, from 0 to its length. For example, result
                // "5.6" with abnormal "1" comes back entirely in the red colour.
                return PriceFormatter.applyColorSpan(result, 0, result.length(),
                        ContextCompat.getColor(context, R.color.text_primary));
            case "1":
                return PriceFormatter.applyColorSpan(result, 0, result.length(),
                        ContextCompat.getColor(context, R.color.red));
            case "2":
                return PriceFormatter.applyColorSpan(result, 0, result.length(),
                        ContextCompat.getColor(context, R.color.main));
            default:
                return new SpannableStringBuilder(result);
        }
    }

    public boolean isNormal() {
        // Each of these checks calls equals on abnormal, so a null flag throws a
        // NullPointerException rather than returning false.
        return abnormal.equals("0");
    }

    public boolean isHigh() {
        return abnormal.equals("1");
    }

    public boolean isLow() {
        return abnormal.equals("2");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemName);
        dest.writeString(this.result);
        dest.writeString(this.refRange);
        dest.writeString(this.itemUnit);
        dest.writeString(this.abnormal);
    }

    public InspectItemVo() {
    }

    protected InspectItemVo(Parcel in) {
        this.itemName = in.readString();
        this.result = in.readString();
        this.refRange = in.readString();
        this.itemUnit = in.readString();
        this.abnormal = in.readString();
    }

    public static final Creator<InspectItemVo> CREATOR = new Creator<InspectItemVo>() {
        @Override
        public InspectItemVo createFromParcel(Parcel source) {
            return new InspectItemVo(source);
        }

        @Override
        public InspectItemVo[] newArray(int size) {
            return new InspectItemVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
