/*
 * Carries one hospital's record, with location, contact details and service details, between
 * Android components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two lists must stay in step. Inserting, removing or reordering
 * a field on only one side shifts every later read onto the wrong value or type.
 */
package com.dallavan.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HospVo implements Parcelable {
    public int id;
    public String code;
    public String title;
    public int kinds;

    public String address;
    public double longitude;
    public double latitude;
    public int rank;
    public String region;

    public String regionname;
    public String telephone;
    public String spell;
    public String fax;
    public String website;

    public String serverphone;
    public String servercontent;
    public String serverman;
    public String servertime;
    public String traffic;

    public int flag;
    public int lastmodifyuser;
    public long lastmodifydate;
    public String picurl;

    /**
     * distance is a number and distances is a separate string; both are carried through the parcel
     * independently.
     */
    public double distance;
    public String distances;
    public String introduce; //介绍

    public HospVo() {
    }

    /**
     * Reads must match writeToParcel field by field and type by type, for example readDouble for
     * longitude right after address.
     */
    protected HospVo(Parcel in) {
        id = in.readInt();
        code = in.readString();
        title = in.readString();
        kinds = in.readInt();
        address = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        rank = in.readInt();
        region = in.readString();
        regionname = in.readString();
        telephone = in.readString();
        spell = in.readString();
        fax = in.readString();
        website = in.readString();
        serverphone = in.readString();
        servercontent = in.readString();
        serverman = in.readString();
        servertime = in.readString();
        traffic = in.readString();
        flag = in.readInt();
        lastmodifyuser = in.readInt();
        lastmodifydate = in.readLong();
        picurl = in.readString();
        distance = in.readDouble();
        distances = in.readString();
        introduce = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a parcel, so
     * it must stay public, static and named exactly so.
     */
    public static final Creator<HospVo> CREATOR = new Creator<HospVo>() {
        @Override
        public HospVo createFromParcel(Parcel in) {
            return new HospVo(in);
        }

        @Override
        public HospVo[] newArray(int size) {
            return new HospVo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(code);
        dest.writeString(title);
        dest.writeInt(kinds);
        dest.writeString(address);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeInt(rank);
        dest.writeString(region);
        dest.writeString(regionname);
        dest.writeString(telephone);
        dest.writeString(spell);
        dest.writeString(fax);
        dest.writeString(website);
        dest.writeString(serverphone);
        dest.writeString(servercontent);
        dest.writeString(serverman);
        dest.writeString(servertime);
        dest.writeString(traffic);
        dest.writeInt(flag);
        dest.writeInt(lastmodifyuser);
        dest.writeLong(lastmodifydate);
        dest.writeString(picurl);
        dest.writeDouble(distance);
        dest.writeString(distances);
        dest.writeString(introduce);
    }
}
