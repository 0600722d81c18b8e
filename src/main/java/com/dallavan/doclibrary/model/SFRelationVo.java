/*
 * Maps one dictionary id to related ids; equality compares dicId only, and an instance whose dicId
 * is null equals nothing.
 */
package com.dallavan.doclibrary.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 随访频率
 */
public class SFRelationVo implements Serializable {
    public String dicId;

    public ArrayList<String> relationIds;

    public SFRelationVo() {
    }

    @Override
    public boolean equals(Object o) {
        if (dicId == null)
            return false;
        return dicId.equals(((SFRelationVo) o).dicId);
    }

    public SFRelationVo(String dicId) {
        this.dicId = dicId;
    }
}
