/*
 * Supplies fixed lists of labels. getSexList builds its list once and caches it in a static field,
 * so every call returns the same shared instance, and a caller that changes that list changes what
 * later calls see. Each of the other methods builds a fresh list on every call.
 */
package com.dallavan.baselib.model;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Dictionary {

    private static ArrayList<DictionaryVo> mSexList;

    public static ArrayList<DictionaryVo> getSexList() {
        if (mSexList == null) {
            mSexList = new ArrayList<DictionaryVo>();

            // The numeric codes 1 and 2 are stored as the position of each entry.
            DictionaryVo boy = new DictionaryVo(1, "男");
            mSexList.add(boy);

            DictionaryVo girl = new DictionaryVo(2, "女");
            mSexList.add(girl);
        }
        return mSexList;
    }

    public static List<String> getMzhzTitleList() {
        List<String> list = new ArrayList<>();
        list.add("药品处方");
        list.add("检查检验");
        list.add("处置记录");
        return list;
    }

    public static List<String> getZyhzTitleList() {
        List<String> list = new ArrayList<>();
        list.add("医嘱查询");
        list.add("报告查询");
        list.add("费用查询");
        return list;
    }

    public static List<String> getZyhzAdviceList() {
        List<String> list = new ArrayList<>();
        list.add("长期医嘱(全部)");
        list.add("长期医嘱(在用)");
        return list;
    }

}
