package com.dallavan.zyhz.model;

/**
 * 费用明细 (one item of a cost group, from getCostDetail).
 */
public class CostChildVo {
    public String costName;
    public String costSubDate;
    public String costPrice;
    public String costNum;
    public String costUnit;
    public String costSubtotal;

    /**
     * Unit price times quantity, e.g. "12.50", "2" and "支" give "12.50×2支".
     */
    public String getPriceAndNum() {
        // A null part prints as "null". The unit follows the number with no space.
        return costPrice + "×" + costNum + costUnit;
    }
}
