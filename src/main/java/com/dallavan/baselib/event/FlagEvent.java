/*
 * Event holding one boolean flag, set at construction and changeable afterwards through setFlag.
 */
package com.dallavan.baselib.event;

/**
 * 标记事件
 */
public class FlagEvent {

    private boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
