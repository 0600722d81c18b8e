/*
 * Serializable value object for one notice, with public fields and plain getters over them. isRead
 * holds a string flag rather than a boolean.
 */
package com.dallavan.emergencynotice.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 应急公告
 */
public class EmergencyNoticeVo implements Serializable {

    public String noticeId;
    public String noticeTitle;
    public String noticeContent;
    /**
     * Date is Serializable, so the whole object can go into a Bundle or Intent as it stands.
     */
    public Date   createDate;
    public String createUser;
    /**
     * "0" 未读
     */
    public String isRead;

    public String getNoticeId() {
        return noticeId;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getIsRead() {
        return isRead;
    }
}
