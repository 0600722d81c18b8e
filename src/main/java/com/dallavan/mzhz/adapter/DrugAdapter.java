/*
 * Renders a flattened two-level drug list in which each DrugAdapterVo is either a group row or a
 * child row, chosen by isParent. The two delegates have complementary isForViewType tests, so
 * exactly one matches each item and supplies its layout and binding. Group rows read only
 * parentVo. Child rows read only childVo, choose a herbal or a common layout, and use isLastOne to
 * pick a divider.
 */
package com.dallavan.mzhz.adapter;

import android.content.Context;

import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.adapter.BaseRecyclerAdapter;
import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;
import com.dallavan.mzhz.R;
import com.dallavan.mzhz.model.DrugAdapterVo;
import com.dallavan.mzhz.model.DrugItemVo;
import com.dallavan.mzhz.model.DrugVo;

import java.util.List;

/**
 * 药品二级列表Adapter
 */

public class DrugAdapter extends BaseRecyclerAdapter<DrugAdapterVo> {


    public DrugAdapter(Context context, List<DrugAdapterVo> datas) {
        super(context, datas);
        // Because one test is the negation of the other, every item maps to exactly one of these
        // delegates.
        this.addItemViewDelegate(new ChildDelegate());
        this.addItemViewDelegate(new GroupDelegate());
    }

    private class ChildDelegate implements ItemViewDelegate<DrugAdapterVo> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.mzhz_item_drug_child;
        }

        @Override
        public boolean isForViewType(DrugAdapterVo item, int position) {
            return !item.isParent;
        }

        @Override
        public void convert(ItemViewHolder holder, DrugAdapterVo item, int position) {
            // A child item must carry a childVo, or the reads below fail.
            DrugItemVo childVo = item.childVo;

            // Herbal rows show name, frequency and usage but no quantity, unlike the common
            // layout.
            if (childVo.isCaoyao) {
                holder.setVisible(R.id.caoyao_layout, true);
                // Both layouts are set on every bind because holders are recycled. A row reused
                // from the other kind would otherwise keep the wrong layout visible.
                holder.setVisible(R.id.common_layout, false);
                // 草药特殊处理
                holder.setText(R.id.caoyao_drug_name_tv, childVo.drugName);
                holder.setText(R.id.caoyao_use_frequency_tv, childVo.getUseFrequency());
                holder.setText(R.id.caoyao_use_method_tv, childVo.drugUsage);
            }else {
                holder.setVisible(R.id.common_layout, true);
                holder.setVisible(R.id.caoyao_layout, false);
                holder.setText(R.id.child_drug_name_tv, childVo.drugName);
                holder.setText(R.id.child_drug_num_tv, childVo.getDrugNumber());
                holder.setText(R.id.use_frequency_tv, childVo.getUseFrequency());
                holder.setText(R.id.use_method_tv, childVo.drugUsage);
            }

            // The last child of a group shows last_divider instead of the regular divider. Both
            // are set each time so recycled rows do not keep stale dividers.
            holder.setVisible(R.id.divider_view, !childVo.isLastOne);
            holder.setVisible(R.id.last_divider, childVo.isLastOne);
        }
    }

    private class GroupDelegate implements ItemViewDelegate<DrugAdapterVo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.mzhz_item_drug_group;
        }

        @Override
        public boolean isForViewType(DrugAdapterVo item, int position) {
            return item.isParent;
        }

        @Override
        public void convert(ItemViewHolder holder, DrugAdapterVo item, int position) {
            // A group item must carry a parentVo, since only it is read here.
            DrugVo drugVo = item.parentVo;
            holder.setText(R.id.group_drug_name_tv, drugVo.drugname);
            holder.setText(R.id.group_drug_num_tv, drugVo.drugNunber);
        }
    }
}
