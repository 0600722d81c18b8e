/*
 * Wraps one doctor entry; InitiateMeetingActivity's handler sets doc as the host, like
 * HostSelectedEvent.
 */
package com.dallavan.meeting.event;

import com.dallavan.meeting.model.MeetingDocVo;

/**
 * @decs: 搜索列表点击选择成员，回传的事件
 */
public class SearchHostDocEvent {

    public MeetingDocVo doc;

    public SearchHostDocEvent(MeetingDocVo doc) {
        this.doc = doc;
    }
}
