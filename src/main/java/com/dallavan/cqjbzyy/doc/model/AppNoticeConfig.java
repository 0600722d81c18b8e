package com.dallavan.cqjbzyy.doc.model;

/**
 * 消息通知设置（auth/appnotice/get 读取，auth/appnotice/set 以 JSON 整体提交）
 */
public class AppNoticeConfig {
    /**
     * 消息开关：1 为关闭消息通知，0 为开启
     */
    private int msgSwitch;

    public int getMsgSwitch() {
        return msgSwitch;
    }

    /**
     * Only 1 (off) and 0 (on) have a meaning. Any other int is stored as it is.
     */
    public void setMsgSwitch(int msgSwitch) {
        this.msgSwitch = msgSwitch;
    }
}
