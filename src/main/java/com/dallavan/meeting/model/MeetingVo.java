/*
 * A meeting record with public fields, plus getData, which builds sample meetings for the list
 * fragments.
 */
package com.dallavan.meeting.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议相关
 */
public class MeetingVo {
    public String address;
    public String attendancecode;
    public String attendancename;
    public String content;
    public int createdby;
    public long createdon;
    public String emceecode;
    public String emceename;
    /**
     * Left null unless set, so readers must handle a missing file list.
     */
    public List<MeetingFileVo> fileRelations = null;
    public int id;
    public int isdeleted;
    public String isseed;
    public String orgid;
    public int status;
    public String theme;
    public long time;

    // sample data: ten entries sharing the same meeting
    public static List<MeetingVo> getData() {
        // Only one object is created and added ten times, so changing a field through any entry
        // changes all ten rows.
        MeetingVo vo = new MeetingVo();
        vo.theme = "信息研讨会";
        vo.address = "八楼会议室";

        List<MeetingVo> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(vo);
        }

        return list;
    }
}
