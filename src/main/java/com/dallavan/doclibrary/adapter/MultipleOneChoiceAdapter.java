/*
 * Each row click calls `toggle`, which flips the item and, only when it becomes checked, clears
 * whatever cannot stand with it, then refreshes the list. Checked state lives in the shared
 * ChoiceItems' `isChoice` flags, changed in place. `commitResults` later adds each checked item to
 * the activity's ChoiceResult.
 */
package com.dallavan.doclibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.activity.common.AbsMultipleOneChoiceActivity;
import com.dallavan.doclibrary.model.ChoiceItem;

import java.util.ArrayList;

/**
 * 多选列表，其中 hcValues（互斥项的 index）只能单独选：勾选互斥项时取消其他所有项，
 * 勾选其他项时取消互斥项。commitResults 把勾选项加入界面的 ChoiceResult。
 */
public class MultipleOneChoiceAdapter extends BaseAdapter {
    private AbsMultipleOneChoiceActivity activity;
    private LayoutInflater inflater;
    private ArrayList<ChoiceItem> items;
    /**
     * Index values of the items that must be chosen alone.
     */
    private ArrayList<String> hcValues;

    public MultipleOneChoiceAdapter(AbsMultipleOneChoiceActivity activity, ArrayList<ChoiceItem> items,
                                    ArrayList<String> hcValues) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        // A null list becomes empty, so every item is then freely combinable and contains() is
        // safe.
        this.hcValues = hcValues == null ? new ArrayList<>() : hcValues;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.doclibrary_item_choice, parent, false);
        }
        ChoiceItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.choice_name_tv)).setText(item.itemName);
        ((ImageView) convertView.findViewById(R.id.choice_mark_iv)).setImageResource(item.isChoice
                ? R.drawable.doclibrary_choice_checked : R.drawable.doclibrary_choice_unchecked);
        convertView.setOnClickListener(v -> toggle(position));
        return convertView;
    }

    private void toggle(int position) {
        ChoiceItem item = items.get(position);
        // Unchecking clears nothing else.
        item.isChoice = !item.isChoice;
        if (item.isChoice) {
            // Each item's index must be non-null for contains() to match it.
            boolean exclusive = hcValues.contains(item.index);
            for (ChoiceItem other : items) {
                // The tapped item is skipped so it stays checked. Example: with hcValues ["0"] and
                // items 1 and 2 checked, checking 0 clears both; checking 1 afterwards clears 0
                // and leaves 2. Two exclusive items also clear each other.
                if (other != item && (exclusive || hcValues.contains(other.index))) {
                    other.isChoice = false;
                }
            }
        }
        // Redraws every row, since other items may have been unchecked.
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
