/*
 * `getView` binds each ChoiceItem's name and check mark and sets a row click that calls `toggle`.
 * `toggle` flips the item's `isChoice`, applies the exclusion rules from `relations` only when the
 * item becomes checked, and refreshes the list. The items are shared with the activity and changed
 * in place, so their `isChoice` flags are the whole selection state. `commitResults` walks the
 * list afterwards and adds each checked item to the activity's ChoiceResult.
 */
package com.dallavan.doclibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.activity.common.AbsMulChoiceActivity;
import com.dallavan.doclibrary.model.ChoiceItem;
import com.dallavan.doclibrary.model.SFRelationVo;

import java.util.ArrayList;

/**
 * 多选列表：点击一行切换勾选。relations 为互斥关系：勾选 dicId 项时取消 relationIds 中的项，
 * 勾选 relationIds 中的项时取消 dicId 项。commitResults 把勾选项加入界面的 ChoiceResult。
 */
public class MultipleChoiceAdapter extends BaseAdapter {
    private AbsMulChoiceActivity activity;
    private LayoutInflater inflater;
    /**
     * Items are changed in place; the list is not copied.
     */
    private ArrayList<ChoiceItem> items;
    /**
     * May be null, in which case no exclusion applies.
     */
    private ArrayList<SFRelationVo> relations;
    /**
     * Kept here only; the adapter itself never reads it.
     */
    private ArrayList<String> fxValues;//辅助展项的值集合（此处只保存）

    public MultipleChoiceAdapter(AbsMulChoiceActivity activity, ArrayList<ChoiceItem> items,
                                 ArrayList<SFRelationVo> relations, ArrayList<String> fxValues) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.relations = relations;
        this.fxValues = fxValues;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list supplies one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.doclibrary_item_choice, parent, false);
        }
        ChoiceItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.choice_name_tv)).setText(item.itemName);
        ((ImageView) convertView.findViewById(R.id.choice_mark_iv)).setImageResource(item.isChoice
                ? R.drawable.doclibrary_choice_checked : R.drawable.doclibrary_choice_unchecked);
        // Set again on every bind, because a recycled row may now show a different position.
        convertView.setOnClickListener(v -> toggle(position));
        return convertView;
    }

    private void toggle(int position) {
        ChoiceItem item = items.get(position);
        // Unchecking an item never triggers the rules.
        item.isChoice = !item.isChoice;
        if (item.isChoice && relations != null) {
            for (SFRelationVo relation : relations) {
                if (relation.relationIds == null) {
                    continue;
                }
                // Every item's index must be non-null. Example: with dicId "A" and relationIds
                // ["B","C"], checking A unchecks B and C, while checking B unchecks only A and
                // leaves C as it was.
                if (item.index.equals(relation.dicId)) {
                    for (ChoiceItem other : items) {
                        if (relation.relationIds.contains(other.index)) {
                            other.isChoice = false;
                        }
                    }
                } else if (relation.relationIds.contains(item.index)) {
                    for (ChoiceItem other : items) {
                        if (other.index.equals(relation.dicId)) {
                            other.isChoice = false;
                        }
                    }
                }
            }
        }
        // Redraws every row, since the rules may have changed items other than the one tapped.
        notifyDataSetChanged();
    }

    /**
     * Adds the checked items in list order and does not clear the result first.
     */
    public void commitResults() {
        for (ChoiceItem item : items) {
            if (item.isChoice) {
                activity.getChoiceResult().addResult(item);
            }
        }
    }
}
