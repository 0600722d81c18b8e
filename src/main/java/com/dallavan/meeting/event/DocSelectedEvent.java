/*
 * Wraps one selected doctor entry in a public field for posting as an event.
 */
package com.dallavan.meeting.event;

import com.dallavan.meeting.model.MeetingDocVo;

/**
 * @decs: 选中单个成员，回传的事件
 */
public class DocSelectedEvent {

    public MeetingDocVo doc;

    public DocSelectedEvent(MeetingDocVo doc) {
        this.doc = doc;
    }
}
