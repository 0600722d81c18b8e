/*
 * Adapts a caller-owned list of ChoiceItem to a ListView row by row. Each row shows the item's
 * name and a selected or unselected mark taken from its isChoice flag. Clicks are not handled
 * here.
 */
package com.dallavan.doclibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.model.ChoiceItem;

import java.util.ArrayList;

/**
 * 单选列表：显示选项名称，isChoice 的一项打勾。点击由界面的 OnItemClickListener 处理。
 */
public class SingleChoiceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Only the reference is stored, so the caller's later edits to this list show once the
     * ListView is told the data changed.
     */
    private ArrayList<ChoiceItem> items;

    public SingleChoiceAdapter(Context context, ArrayList<ChoiceItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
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
        // The id is just the position, so an id does not stay with an item if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. The layout is inflated only when there is none, with
        // the parent for its layout params but not attached (false).
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.doclibrary_item_choice, parent, false);
        }
        // The name and the mark are both set on every call, because a recycled row still shows the
        // previous item's values.
        ChoiceItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.choice_name_tv)).setText(item.itemName);
        ((ImageView) convertView.findViewById(R.id.choice_mark_iv)).setImageResource(item.isChoice
                ? R.drawable.doclibrary_choice_selected : R.drawable.doclibrary_choice_unselected);
        return convertView;
    }
}
