/*
 * Holds the server's version reply, namely download URL, description, version number and update
 * type, and can be passed through a Parcel.
 */
package com.dallavan.update;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateInfoVo implements Parcelable {
    public String appurl;
    public String des;
    public int appversion;
    public int type;

    /**
     * A type of 2 marks a forced update; every other value means the update is optional.
     */
    public boolean isForceUpdate(){
        return type == 2;
    }

    public static final Creator<UpdateInfoVo> CREATOR = new Creator<UpdateInfoVo>() {
        @Override
        public UpdateInfoVo createFromParcel(Parcel source) {
            return new UpdateInfoVo(source);
        }

        @Override
        public UpdateInfoVo[] newArray(int size) {
            return new UpdateInfoVo[size];
        }
    };

    public UpdateInfoVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the order des, appversion, type, appurl; the Parcel constructor
        // must read them back in exactly that order.
        dest.writeString(this.des);
        dest.writeInt(this.appversion);
        dest.writeInt(this.type);
        dest.writeString(this.appurl);
    }

    protected UpdateInfoVo(Parcel in) {
        this.des = in.readString();
        this.appversion = in.readInt();
        this.type = in.readInt();
        this.appurl = in.readString();
    }
}
