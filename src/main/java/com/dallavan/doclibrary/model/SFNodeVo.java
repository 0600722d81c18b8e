/*
 * Bundles one follow-up node with its dictionary options, mappings, attachment requirements and
 * cascade links.
 */
package com.dallavan.doclibrary.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 随访节点
 */
public class SFNodeVo implements Serializable {

    //字典
    public ArrayList<ChoiceItem> dictionary;
    //随访字典对照
    public ArrayList<SFRelationVo> mutex;
    //附件要求
    public ArrayList<String> annexElection;
    //随访该节点
    public SFVisitNodeVo visitNode;

    //级联
    public ArrayList<SFCascadeVo> cascadeList;

    public void addCascade(SFCascadeVo cascadeVo) {
        // The list is created on the first add, so cascadeIsNull treats a list that was never
        // created the same as an empty one.
        if (cascadeList == null) {
            cascadeList = new ArrayList<>();
        }
        cascadeList.add(cascadeVo);
    }

    public boolean cascadeIsNull() {
        return cascadeList == null || cascadeList.size() == 0;
    }

}
