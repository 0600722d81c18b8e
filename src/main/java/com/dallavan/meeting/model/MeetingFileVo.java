/*
 * Holds one meeting file record in public fields, with no logic.
 */
package com.dallavan.meeting.model;

public class MeetingFileVo {
    public long createdate;
    public String fileurl;
    public String fsize;
    public int id;
    public String remark;
    public int type;
    public String typeidentify;
}
