/*
 * Binds a flat list of AdviceAdapterVo rows. Each row is either a group header or a child entry,
 * depending on its isParent flag. The constructor registers two delegates whose isForViewType
 * tests are exact opposites, so every row matches exactly one of them. Group rows show the advice
 * time and doctor from parentVo. Child rows show the name, number and use method from childVo, and
 * which of their two dividers shows depends on isLastOne.
 */
package com.dallavan.zyhz.advice;

import android.content.Context;

import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.adapter.BaseRecyclerAdapter;
import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;
import com.dallavan.zyhz.R;
import com.dallavan.zyhz.model.AdviceAdapterVo;
import com.dallavan.zyhz.model.AdviceContentVo;
import com.dallavan.zyhz.model.AdviceVo;

import java.util.List;

public class AdviceAdapter extends BaseRecyclerAdapter<AdviceAdapterVo> {

    public AdviceAdapter(Context context, List<AdviceAdapterVo> dataList) {
        super(context, dataList);
        addItemViewDelegate(new AdviceChildDelegate());
        addItemViewDelegate(new AdviceGroupDelegate());
    }

    private class AdviceChildDelegate implements ItemViewDelegate<AdviceAdapterVo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.zyhz_item_advice_child;
        }

        @Override
        public boolean isForViewType(AdviceAdapterVo item, int position) {
            return !item.isParent;
        }

        @Override
        public void convert(ItemViewHolder holder, AdviceAdapterVo item, int position) {
            // Only childVo is read, so a child row must carry a non-null childVo.
            AdviceContentVo vo = item.childVo;
            holder.setText(R.id.advice_name_tv, vo.adviceName);
            holder.setText(R.id.number_tv, vo.getNumber());
            holder.setText(R.id.use_method_tv, vo.getUseMethod());
            holder.setVisible(R.id.divider_view, !vo.isLastOne);//为了实现最后一个条目的分割线占据整个宽度
            holder.setVisible(R.id.last_divider, vo.isLastOne);
        }
    }

    private class AdviceGroupDelegate implements ItemViewDelegate<AdviceAdapterVo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.zyhz_item_advice_group;
        }

        @Override
        public boolean isForViewType(AdviceAdapterVo item, int position) {
            return item.isParent;
        }

        @Override
        public void convert(ItemViewHolder holder, AdviceAdapterVo item, int position) {
            // Only parentVo is read, so a group row must carry a non-null parentVo.
            AdviceVo parentVo = item.parentVo;
            holder.setText(R.id.time_tv, parentVo.adviceTime);
            holder.setText(R.id.doc_tv, parentVo.doctorName);
        }
    }
}
