/*
 * Wraps a list of doctor entries; InitiateMeetingActivity's handler takes docs as the new attendee
 * list.
 */
package com.dallavan.meeting.event;

import com.dallavan.meeting.model.MeetingDocVo;

import java.util.ArrayList;

/**
 * @decs: 列表选择完毕，多个成员的事件
 */
public class DocsSelectedEvent {

    public ArrayList<MeetingDocVo> docs;

    public DocsSelectedEvent(ArrayList<MeetingDocVo> docs) {
        this.docs = docs;
    }
}
