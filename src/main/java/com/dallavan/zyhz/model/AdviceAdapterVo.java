package com.dallavan.zyhz.model;

/**
 * One row of the advice list: a group row (parentVo) when isParent, otherwise a content row
 * (childVo).
 */
public class AdviceAdapterVo {
    public boolean isParent;
    public AdviceVo parentVo;
    public AdviceContentVo childVo;

    /**
     * All fields start as false or null; the caller sets isParent and the one matching row object.
     */
    public AdviceAdapterVo() {
    }
}
