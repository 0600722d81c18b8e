/*
 * Holds a selection made from a dictionary of ChoiceItem options: one item when type is 1, or a
 * list when type is 2. The constructor resolves a stored comma-separated index string against the
 * dictionary, and addResult adds to the selection. The getters turn the selection back into
 * display names, stored values, codes or indexes. Every method branches on type, so any other type
 * reports empty and yields empty strings.
 */
package com.dallavan.doclibrary.model;

import com.dallavan.doclibrary.date.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoiceResult implements Serializable {
    // 1 单选 2 多选
    public int type = 0;// 0 默认

    public ChoiceItem result;

    public List<ChoiceItem> results = new ArrayList<>();

    public StringBuffer sb;

    public ChoiceResult(int type) {
        this.type = type;
    }

    public ChoiceResult(int type, String value, ArrayList<ChoiceItem> dictionary) {
        // With an empty value, type is never assigned and stays 0, so even a multi-choice result
        // then matches no branch and isNotEmpty is false.
        if (StringUtil.isEmpty(value)) return;
        this.type = type;
        switch (type) {
            case 1:// 单选
                result = new ChoiceItem(value);
                // The lookup uses ChoiceItem.equals, which compares index only, so the dictionary
                // entry with its name and code replaces the bare item; an unknown index keeps the
                // bare item, whose itemName is null.
                if (dictionary.indexOf(result) != -1) {
                    result = dictionary.get(dictionary.indexOf(result));
                }
                break;
            case 2:// 多选
                //已选择
                String[] vals = value.split(",");
                // Indexes missing from the dictionary are dropped; for example, "1,9" against a
                // dictionary holding only index 1 yields one result.
                if (vals != null && vals.length > 0) {
                    for (int i = 0; i < vals.length; i++) {
                        ChoiceItem item = new ChoiceItem(vals[i]);
                        int pos = dictionary.indexOf(item);
                        if (pos != -1) {
                            results.add(dictionary.get(pos));
                        }
                    }
                }
                break;
        }
    }

    public boolean isNotEmpty() {
        switch (type) {
            case 1:// 单选
                return result != null ;
            case 2:// 多选
                return results != null && results.size() > 0;
        }
        return false;
    }

    /**
     * type is kept, so the same object can be refilled through addResult.
     */
    public void clear() {
        result = null;
        results.clear();
    }

    /**
     * Type 1 replaces the current item, while type 2 appends without checking for duplicates, so
     * the same index can appear twice.
     */
    public void addResult(ChoiceItem item) {
        switch (type) {
            case 1:// 单选
                result = item;
                break;
            case 2:// 多选
                results.add(item);
                break;
        }
    }

    public String getDisplayValue() {
        sb = new StringBuffer();
        switch (type) {
            case 1:// 单选
                // Type 1 with no result shows an empty string.
                return result == null ? "" : result.itemName;
            case 2:// 多选
                if (results != null) {
                    for (ChoiceItem item : results) {
                        sb.append(item.itemName).append(",");
                    }
                }
                // Drops the trailing comma; an empty selection then falls through to the
                // placeholder text below.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                if (sb.length() == 0) {
                    return "请选择";
                } else {
                    return sb.toString();
                }
        }
        return "";
    }

    public boolean contain(String value) {
        // Matches by index against the current selection, not the dictionary; an empty value is
        // never contained.
        if (StringUtil.isEmpty(value)) return false;
        switch (type) {
            case 1:// 单选
                return result != null && value.equals(result.index);
            case 2:// 多选
                for (ChoiceItem choiceItem : results) {
                    if (value.equals(choiceItem.index)) {
                        return true;
                    }
                }
                return false;
        }
        return false;
    }

    public String getValue() {
        sb = new StringBuffer();
        switch (type) {
            case 1:// 单选
                if (result == null) {
                    return "";
                }
                // A set dicValue takes priority over index as the stored value; for example, index
                // "2" with dicValue "B" gives "B".
                return String.valueOf(StringUtil.isEmpty(result.dicValue) ? result.index : result.dicValue);
            case 2:// 多选
                for (ChoiceItem item : results) {
                    sb.append(StringUtil.isEmpty(item.dicValue) ? item.index : item.dicValue).append(",");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            default:
                return "";
        }
    }

    public String getCode() {
        sb = new StringBuffer();
        switch (type) {
            case 1:// 单选
                if (result == null) {
                    return "";
                }
                return StringUtil.isEmpty(result.code) ? "" : result.code + "";
            case 2:// 多选
                for (ChoiceItem item : results) {
                    // An item without a code still adds an empty entry, so positions line up and
                    // every item is followed by a comma, for example "a,,b,".
                    sb.append(StringUtil.isEmpty(item.code) ? "" : item.code).append(",");
                }
                return sb.toString();
        }
        return "";
    }

    public String getIndexValue() {
        sb = new StringBuffer();
        switch (type) {
            case 1:// 单选
                if (result == null) {
                    return "";
                }
                return result.index + "";
            case 2:// 多选
                // Joins the raw indexes and ignores dicValue, giving the same comma-separated form
                // the constructor splits.
                for (ChoiceItem item : results) {
                    sb.append(item.index).append(",");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            default:
                return "";
        }
    }

    /**
     * 是否包含该选项
     */
    public boolean contains(String dicid) {
        if (StringUtil.isEmpty(dicid)) return false;
        switch (type) {
            case 1:// 单选
                return result != null && dicid.equals(result.index);
            case 2:// 多选
                for (ChoiceItem item : results) {
                    if (dicid.equals(item.index)) {
                        return true;
                    }
                }
                return false;
        }
        return false;
    }

}
