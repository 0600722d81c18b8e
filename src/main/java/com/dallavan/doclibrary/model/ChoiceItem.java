/*
 * Holds one selectable dictionary option. Equality and hash rest on index alone, so a bare item
 * built from an index finds the full dictionary entry. buideJson fills index and name from a JSON
 * object's key and text fields.
 */
package com.dallavan.doclibrary.model;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceItem implements Serializable {

    public String code;

    public String index;

    public String itemName;

    public boolean isChoice;

    public String dicValue;

    public ChoiceItem() {
    }

    public ChoiceItem(String index) {
        this.index = index;
    }

    public ChoiceItem(String index, String itemName) {
        this.index = index;
        this.itemName = itemName;
    }

    public ChoiceItem(String index, String itemName, String code) {
        this.index = index;
        this.itemName = itemName;
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        // Only index is compared, so items that share an index but differ in name or code are
        // equal; hashCode below matches this.
        return o instanceof ChoiceItem && Objects.equals(this.index, ((ChoiceItem) o).index);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(index);
    }

    public void buideJson(JSONObject serFild) throws JSONException {
        // A missing or JSON-null key leaves the current field as it was instead of overwriting it.
        if (!serFild.isNull("key"))
            this.index = serFild.getString("key");
        if (!serFild.isNull("text"))
            this.itemName = serFild.getString("text");
    }
}
