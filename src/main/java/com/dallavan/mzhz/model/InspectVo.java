/*
 * Builds a fixed list of sample InspectVo rows, each with a name, number and time, for display.
 */
package com.dallavan.mzhz.model;

import java.util.ArrayList;
import java.util.List;

public class InspectVo {
    public String name;
    public String number;
    public String time;

    public static List<InspectVo> getData() {
        InspectVo vo = new InspectVo();
        vo.name = "血常规";
        vo.number = "013894327941213";
        vo.time = "2018-09-23  09:30";
        List<InspectVo> vos = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // One object is added ten times, so all ten rows share the same instance and any
            // change to one shows in all.
            vos.add(vo);
        }
        return vos;
    }
}
