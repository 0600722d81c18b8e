/*
 * Collects settings through chained setters, then build() creates a PopupWindow listing one cost
 * group's child entries under a title and a close button. The context must be a
 * PatientQueryActivity, because the load-more callback calls its loadMoreCost. Further pages come
 * back in through appendCosts, and finishLoading ends paging. build() must follow setContentLayout
 * and setCostList, since initAdapter looks up views in contentView and binds the list current at
 * that moment.
 */
package com.dallavan.zyhz.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.util.PriceFormatter;
import com.dallavan.zyhz.R;
import com.dallavan.zyhz.activity.PatientQueryActivity;
import com.dallavan.zyhz.model.CostChildVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for a popup listing the child items of one cost group, with paging through
 * LoadMoreWrapper; every setter returns this so calls can be chained before build().
 */
public class CostChildPopup {

    private Context                                 context;
    private View                                    contentView;
    private int                                     width;
    private int                                     height;
    private int                                     animationStyle;
    private String                                  chargeName;
    /**
     * After setCostList this is the caller's own list, shared with the adapter, and appendCosts
     * adds into it. It must therefore be mutable, and the caller sees the appended rows.
     */
    private List<CostChildVo>                       costList    = new ArrayList<>();
    private PatientQueryActivity                    activity;
    private PopupWindow                             popupWindow;
    private LoadMoreWrapper<CostChildVo>            adapter;
    private PopupDismissListener                    dismissListener;
    /**
     * Asks the activity for the next page; the activity is expected to answer through appendCosts
     * or finishLoading.
     */
    private LoadMoreWrapper.OnLoadMoreListener adapterCallback = new LoadMoreWrapper.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            activity.loadMoreCost();
        }
    };

    public CostChildPopup(Context context) {
        this.context = context;
        // The cast throws ClassCastException if the context is not a PatientQueryActivity.
        activity = (PatientQueryActivity) this.context;
    }

    public CostChildPopup setContentLayout(int layoutId) {
        // Inflated without a parent, so the window size comes from setWidth and setHeight rather
        // than the root's XML layout params.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    public CostChildPopup setWidth(int width) {
        this.width = width;
        return this;
    }

    public CostChildPopup setHeight(int height) {
        this.height = height;
        return this;
    }

    public CostChildPopup setChargeName(String name) {
        this.chargeName = name;
        return this;
    }

    public CostChildPopup setCostList(List<CostChildVo> list) {
        this.costList = list;
        return this;
    }

    public CostChildPopup setAnimationStyle(int style) {
        this.animationStyle = style;
        return this;
    }

    public CostChildPopup setDismissListener(PopupDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public PopupWindow build() {
        // Reads the fields as they are at this call; setter calls made later do not change the
        // window already built.
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setContentView(contentView);
        // A fully transparent background keeps the content layout's own look, and focusable lets
        // the window take key input such as back.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(animationStyle);
        // The dismiss listener is optional; notifyDismiss does nothing when none was set.
        popupWindow.setOnDismissListener(() -> notifyDismiss());

        initAdapter();
        return popupWindow;
    }

    private void notifyDismiss() {
        if (dismissListener != null) {
            dismissListener.onPopupWindowDismiss();
        }
    }

    private void initAdapter() {
        CommonAdapter<CostChildVo> wrappedAdapter;

        wrappedAdapter = new CommonAdapter<CostChildVo>(context, R.layout.zyhz_item_cost_child, costList) {

            @Override
            protected void convert(ItemViewHolder holder, CostChildVo bean, int position) {
                holder.setText(R.id.drug_name_tv, bean.costName);
                holder.setText(R.id.cost_date_tv, bean.costSubDate);
                holder.setText(R.id.drug_price_num_tv, bean.getPriceAndNum());

                // The subtotal is parsed only when non-empty; a non-numeric value throws
                // NumberFormatException while the row binds.
                if (!TextUtils.isEmpty(bean.costSubtotal)) {
                    TextView costTv = (TextView) holder.getView(R.id.drug_cost_tv);
                    costTv.setText(PriceFormatter.formatMoneySpannable(Double.parseDouble(bean.costSubtotal), 12, 16));
                }
            }
        };

        adapter = new LoadMoreWrapper<CostChildVo>(wrappedAdapter);
        adapter.setOnLoadMoreListener(adapterCallback);

        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        //标题
        TextView chargeNameTv = contentView.findViewById(R.id.charge_name_tv);
        chargeNameTv.setText(chargeName);

        //关闭按钮
        contentView.findViewById(R.id.close_iv).setOnClickListener(v -> dismissPopup(v));
    }

    private void dismissPopup(View v) {
        popupWindow.dismiss();
    }

    public void finishLoading() {
        // Called after the last page so the load-more footer stops requesting more.
        adapter.setNoMoreData();
    }

    public void appendCosts(List<CostChildVo> data) {
        // Needs build() to have run first, because the adapter is created there.
        costList.addAll(data);
        adapter.notifyDataSetChanged();
    }

    public interface PopupDismissListener {
        void onPopupWindowDismiss();
    }
}
