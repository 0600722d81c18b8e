/*
 * Holds one coded dictionary entry: its number and its display label.
 */
package com.dallavan.baselib.model;

/**
 * 说明: 缓存字典表类
 */
@SuppressWarnings("unused")
public class DictionaryVo {
    public int position;
    public String title;

    public DictionaryVo(int position, String title) {
        this.position = position;
        this.title = title;
    }
}
