/*
 * Top-level follow-up form data, made of node groups, cascade links, validation rules and an
 * endpoint string; addJudge turns a cascade link into a type-1 rule.
 */
package com.dallavan.doclibrary.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 随访数据
 */
public class SFDataVo implements Serializable {

    //辅助分组
    public ArrayList<SFGroupVo> modules;

    //级联
    public ArrayList<SFCascadeVo> cascades;

    public void addJudge(SFCascadeVo cascadegroup) {
        if (judge == null) {
            judge = new ArrayList<>();
        }
        SFJudgeVo judgeVo = new SFJudgeVo();
        judgeVo.type = 1;
        judgeVo.fieldmutex = new ArrayList<>();
        // The rule lists the cascade's own node first and then its related node.
        judgeVo.fieldmutex.add(cascadegroup.nodeid);
        judgeVo.fieldmutex.add(cascadegroup.relationnodeid);
        judge.add(judgeVo);
    }

    //校验规则
    public ArrayList<SFJudgeVo> judge;

    public String network_request;//接口


}
