/*
 * Holds a department list in a public field so it can be posted as one event object.
 */
package com.dallavan.meeting.event;

import com.dallavan.meeting.model.MeetingDeptVo;

import java.util.List;

/**
 * @decs: 科室列表数据的事件
 */
public class DeptListEvent {

    public List<MeetingDeptVo> depts;

    public DeptListEvent(List<MeetingDeptVo> depts) {
        this.depts = depts;
    }
}
