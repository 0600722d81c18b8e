/*
 * Holds one announcement. The list screen fills it from the response with fastjson, and it is
 * carried between screens as a Parcelable. writeToParcel and the Parcel constructor handle the
 * same eleven fields in the same order, which CREATOR relies on to rebuild an instance.
 */
package com.dallavan.announce.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.util.NumberRangeUtil;

/**
 * 公告
 */

public class AnnounceVo implements Parcelable {

    public String publishusername;
    public long   modifiedon;
    public int    createdby;
    public long   publishtime;
    public int    modifiedby;
    public int    id;
    public String title;
    public long   createdon;
    public int    isdeleted;
    public String content;
    public String orgid;

    /**
     * Formats publishtime with NumberRangeUtil's TIME_PATTERN; both the list rows and the detail
     * header show this string.
     */
    public String getPublishTime() {
        return NumberRangeUtil.formatDate(NumberRangeUtil.TIME_PATTERN, publishtime);
    }


    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The order must match the Parcel constructor exactly, since Parcel values are read back by
     * position. A new field has to be added at the same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.publishusername);
        dest.writeLong(this.modifiedon);
        dest.writeInt(this.createdby);
        dest.writeLong(this.publishtime);
        dest.writeInt(this.modifiedby);
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeLong(this.createdon);
        dest.writeInt(this.isdeleted);
        dest.writeString(this.content);
        dest.writeString(this.orgid);
    }

    /**
     * Lets the JSON parser create instances before setting the public fields.
     */
    public AnnounceVo() {
    }

    protected AnnounceVo(Parcel in) {
        this.publishusername = in.readString();
        this.modifiedon = in.readLong();
        this.createdby = in.readInt();
        this.publishtime = in.readLong();
        this.modifiedby = in.readInt();
        this.id = in.readInt();
        this.title = in.readString();
        this.createdon = in.readLong();
        this.isdeleted = in.readInt();
        this.content = in.readString();
        this.orgid = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances, for example when the detail
     * injector calls getParcelableExtra.
     */
    public static final Parcelable.Creator<AnnounceVo> CREATOR = new Parcelable.Creator<AnnounceVo>() {
        @Override
        public AnnounceVo createFromParcel(Parcel source) {
            return new AnnounceVo(source);
        }

        @Override
        public AnnounceVo[] newArray(int size) {
            return new AnnounceVo[size];
        }
    };
}
