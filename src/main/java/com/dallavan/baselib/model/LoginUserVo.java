/*
 * Carries the logged-in user's profile and session token between Android components as a
 * Parcelable. The parcel order here is unique to this class, starting with deptName rather than
 * id, and the constructor must read the fields in the same order and with the same types that
 * writeToParcel uses. If a field is added without being written and read at the same position in
 * both places, every value after it is misread.
 */
package com.dallavan.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginUserVo implements Parcelable {

    public String deptName;
    public long birthdate;
    public String address;
    public double latitude;
    public String mobile;
    public String title;
    public String hospitalCode;
    public String orgid;
    public String token;
    public String realname;
    public String docJobNumber;
    public int nationality;
    public String idcard;
    public String header;
    public int id;
    public String cardtype;
    public String sn;
    public int sexcode;
    public String deptCode;
    public double longitude;
    public String doctorId;


    public LoginUserVo() {
    }

    /**
     * For example, id is an int read fifteenth here because writeToParcel writes it fifteenth;
     * moving either call alone corrupts the fields that follow.
     */
    protected LoginUserVo(Parcel in) {
        deptName = in.readString();
        birthdate = in.readLong();
        address = in.readString();
        latitude = in.readDouble();
        mobile = in.readString();
        title = in.readString();
        hospitalCode = in.readString();
        orgid = in.readString();
        token = in.readString();
        realname = in.readString();
        docJobNumber = in.readString();
        nationality = in.readInt();
        idcard = in.readString();
        header = in.readString();
        id = in.readInt();
        cardtype = in.readString();
        sn = in.readString();
        sexcode = in.readInt();
        deptCode = in.readString();
        longitude = in.readDouble();
        doctorId = in.readString();
    }

    /**
     * Used by Android to recreate this object from a parcel, for instance when it is passed in an
     * Intent extra.
     */
    public static final Creator<LoginUserVo> CREATOR = new Creator<LoginUserVo>() {
        @Override
        public LoginUserVo createFromParcel(Parcel in) {
            return new LoginUserVo(in);
        }

        @Override
        public LoginUserVo[] newArray(int size) {
            return new LoginUserVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deptName);
        dest.writeLong(birthdate);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeString(mobile);
        dest.writeString(title);
        dest.writeString(hospitalCode);
        dest.writeString(orgid);
        dest.writeString(token);
        dest.writeString(realname);
        dest.writeString(docJobNumber);
        dest.writeInt(nationality);
        dest.writeString(idcard);
        dest.writeString(header);
        dest.writeInt(id);
        dest.writeString(cardtype);
        dest.writeString(sn);
        dest.writeInt(sexcode);
        dest.writeString(deptCode);
        dest.writeDouble(longitude);
        dest.writeString(doctorId);
    }
}
