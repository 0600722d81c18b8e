package com.dallavan.zyhz.model;

/**
 * 费用分组 (one element of CostVo.mainCostList): the charge type, its amount and the number that
 * getCostDetail lists the items of.
 */
public class CostGroupVo {
    public String chargeName;
    /**
     * amount stays a string; parse it before adding groups up.
     */
    public String amount;
    public String costNumber;
}
