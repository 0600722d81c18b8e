package com.dallavan.zyhz.model;

import java.util.List;

/**
 * 医嘱 (one advice as listed by listLongTimeAdvice / listTempAdvice): when and by whom it was
 * given, and its contents.
 */
public class AdviceVo {
    /**
     * adviceTime stays the server's string; nothing here parses it.
     */
    public String adviceTime;
    public String doctorName;
    public List<AdviceContentVo> adviceContents;
}
