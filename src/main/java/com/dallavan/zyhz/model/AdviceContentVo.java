package com.dallavan.zyhz.model;

/**
 * 医嘱内容 (one line of an advice): the item, its dose and how it is given.
 */
public class AdviceContentVo {
    public String adviceName;
    public String dosage;
    public String dosageUnit;
    public String usage;
    public String frequency;
    /**
     * Set on the list's side for the last content of an advice, not read from the server.
     */
    public boolean isLastOne;

    /**
     * Dose and unit, e.g. "0.25" and "g" give "0.25g".
     */
    public String getNumber() {
        // String concatenation turns a null part into "null", e.g. dosage "2" with no unit gives
        // "2null".
        return dosage + dosageUnit;
    }

    /**
     * Usage and frequency joined by one space, e.g. "静脉滴注" and "每日两次" give "静脉滴注 每日两次".
     */
    public String getUseMethod() {
        // The space is always there, even when one side is empty or null.
        return usage + " " + frequency;
    }
}
