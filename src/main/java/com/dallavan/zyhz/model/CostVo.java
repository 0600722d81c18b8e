package com.dallavan.zyhz.model;

import java.util.List;

/**
 * 费用 (getCost): prepaid money, its balance (spelled advancebalance by the server), the total cost,
 * and the cost groups. Amounts are strings of numbers.
 */
public class CostVo {
    public String advanceMoney;
    /**
     * Keep this spelling, since it is the server's key for the balance.
     */
    public String advancebalance;
    public String totalCost;
    public List<CostGroupVo> mainCostList;
}
