/*
 * Builds a fixed list of sample CheckVo rows for display, with a name, number and time per row.
 */
package com.dallavan.mzhz.model;

import java.util.ArrayList;
import java.util.List;

public class CheckVo {
    public String name;
    public String number;
    public String time;

    public static List<CheckVo> getData() {
        CheckVo vo = new CheckVo();
        vo.name = "肾功能四想";
        vo.number = "013894327941213";
        vo.time = "2018-09-23  09:30";
        List<CheckVo> vos = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // The same instance is added ten times, so the list holds ten references to one
            // object, and editing any element changes every row.
            vos.add(vo);
        }
        return vos;
    }
}
