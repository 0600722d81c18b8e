/*
 * Wraps one doctor entry; InitiateMeetingActivity reads host as the meeting host and shows its
 * name.
 */
package com.dallavan.meeting.event;

import com.dallavan.meeting.model.MeetingDocVo;

/**
 * @decs: 点击选择某个成员，单个成员的事件
 */
public class HostSelectedEvent {

    public MeetingDocVo host;

    public HostSelectedEvent(MeetingDocVo host) {
        this.host = host;
    }
}
