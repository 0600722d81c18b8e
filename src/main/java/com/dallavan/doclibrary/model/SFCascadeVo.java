/*
 * Links a node, nodeid, with another node, relationnodeid. It also carries a rule string in value,
 * such as ">=0", which isInRange tests a numeric input against.
 */
package com.dallavan.doclibrary.model;

import com.dallavan.doclibrary.date.StringUtil;

import java.io.Serializable;

public class SFCascadeVo implements Serializable {

    public int id;

    public int nodeid;
    // 依赖于...的节点
    public int relationnodeid;

    public int type;

    public String value;

    //对应值
    public String correspondingValues;

    public String dictitle;

    public int dicid;

    public SFCascadeVo() {
    }

    public SFCascadeVo(int nodeid) {
        this.nodeid = nodeid;
    }


    /**
     * 数据是否在规定范围
     */
    public boolean isInRange(String value) {
        // >=0 <=999
        if (StringUtil.isEmpty(this.value) && type >= 5) {
            // An empty rule counts as a match only for type 5 and above; lower types fall through
            // and fail below.
            return true;
        }
        // A rule with no comparison matches nothing, as an unknown comparison does below.
        if (!StringUtil.isNumeric(value) || this.value == null) {
            return false;
        }
        double input = Double.parseDouble(value);
        // Two-character operators are tested first because ">" and "<" also occur inside ">=" and
        // "<="; for example, rule ">=18" with input "20" tests 20 >= 18, which is true.
        if (this.value.contains(">=")) {
            // The operator must open the rule, because the limit is the text after its first two
            // characters.
            double limit = Double.parseDouble(this.value.substring(2, this.value.length()));
            return input >= limit;
        } else if (this.value.contains("<=")) {
            double limit = Double.parseDouble(this.value.substring(2, this.value.length()));
            return input <= limit;
        } else if (this.value.contains(">")) {
            double limit = Double.parseDouble(this.value.substring(1, this.value.length()));
            return input > limit;
        } else if (this.value.contains("<")) {
            double limit = Double.parseDouble(this.value.substring(1, this.value.length()));
            return input < limit;
        } else if (this.value.contains("=")) {
            double limit = Double.parseDouble(this.value.substring(1, this.value.length()));
            return input == limit;
        }
        return false;
    }
}
