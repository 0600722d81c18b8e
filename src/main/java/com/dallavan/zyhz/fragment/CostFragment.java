/*
 * Shows one patient's cost summary and cost groups, fetched once the host activity is created. The
 * patient comes from the "patientVo" argument, and the host must be a PatientQueryActivity.
 * Tapping a group hands its costNumber and chargeName to the activity's queryCost, and the total
 * cost is passed to the activity's showTotalCost rather than shown here. Amounts arrive as strings
 * and are parsed to double only when non-empty, so a non-numeric value throws
 * NumberFormatException.
 */
package com.dallavan.zyhz.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.PriceFormatter;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.zyhz.R;
import com.dallavan.zyhz.activity.PatientQueryActivity;
import com.dallavan.zyhz.model.CostGroupVo;
import com.dallavan.zyhz.model.CostVo;

import java.util.ArrayList;
import java.util.List;

/** 
* A simple {@link Fragment} subclass.  
*/
public class CostFragment extends BaseFragment {

    private PatientQueryActivity         activity;
    private PatientVo                    patient;
    private HttpRequest                  request;
    private TextView                     prepayText, balanceText;
    private CommonAdapter<CostGroupVo>   costGroupAdapter;
    private List<CostGroupVo>            costGroups       = new ArrayList<>();

    public CostFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        assert getArguments() != null;
        // The patient's hospitalNumber is the key for the cost query in loadCost.
        patient = getArguments().getParcelable("patientVo");

        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        activity = (PatientQueryActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.zyhz_fragment_cost, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();

        loadCost();
    }

    private void initViews() {
        prepayText = rootView.findViewById(R.id.prepay_tv);
        balanceText = rootView.findViewById(R.id.balance_tv);

        costGroupAdapter = new CommonAdapter<CostGroupVo>(baseContext, R.layout.zyhz_item_cost_group, costGroups) {

            @Override
            protected void convert(ItemViewHolder holder, CostGroupVo bean, int position) {
                holder.setText(R.id.item_name_tv, bean.chargeName);

                //合计费用
                TextView totalCostTv = (TextView) holder.getView(R.id.total_cost_tv);
                // An empty or missing group amount shows no figure; a non-numeric one throws while
                // the row is being bound.
                totalCostTv.setText(TextUtils.isEmpty(bean.amount) ? "" : PriceFormatter.formatMoneySpannable(Double.parseDouble(bean.amount), 12, 16));

                // Tapping a group forwards its costNumber and chargeName to the activity's
                // queryCost.
                ViewClickUtil.setClickListener(holder.getConvertView(), v -> onGroupClicked(bean, v));
            }

            private void onGroupClicked(CostGroupVo bean, View v) {
                activity.queryCost(bean.costNumber, bean.chargeName);
            }
        };

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseContext));
        recyclerView.setAdapter(costGroupAdapter);
        // Disabling nested scrolling stops the list from acting as a separate nested-scroll child
        // of its container.
        recyclerView.setNestedScrollingEnabled(false);

        loadingController = new LoadingController(recyclerView);
    }

    private void loadCost() {
        loadingController.showLoading("费用查询中...");

        // Created lazily on the first load and then reused by every retry.
        if (request == null) {
            request = new HttpRequest(this);
        }

        // No finish listener is set; the success and fail handlers between them cover the outcome.
        request.setUrl("auth/inHospitalPatient/getCost")
                .putParam("hospitalCode", AccountManager.getLoginUser().orgid)
                .putParam("hospitalNumber", patient.hospitalNumber)
                .setOnSuccessListener((code, json, message) -> onCostLoaded(code, json, message))
                .setOnFailListener((code, message) -> onLoadError(code, message))
                .post();
    }

    private void onCostLoaded(String code, String json, String message) {
        // A null result, for example from an empty body, falls to the "not found" tip below.
        CostVo costVo = JSON.parseObject(json, CostVo.class);
        if (costVo != null) {
            //显示预缴金额和余额
            showSummary(costVo);

            //显示费用分组
            List<CostGroupVo> groups = costVo.mainCostList;
            if (groups != null && groups.size() > 0) {
                // Clearing before adding replaces the previous groups, so a retry does not
                // duplicate rows.
                costGroups.clear();
                costGroups.addAll(groups);
                costGroupAdapter.notifyDataSetChanged();
                loadingController.showContent();
            }

            //无费用组信息
            else {
                loadingController.showEmpty();
            }
        }

        //未查询到费用信息
        else {
            loadingController.showTip("未查询到患者费用信息", 0);
        }
    }

    private void onLoadError(int code, String message) {
        ToastUtil.showLongToast(message);
        // The retry action calls loadCost again, which reuses the same request object.
        loadingController.showError(v -> onRetryClicked(v));
    }

    private void onRetryClicked(View v) {
        loadCost();
    }

    /**
     * Each figure is updated only when its string is non-empty; an empty value leaves whatever the
     * view showed before.
     */
    private void showSummary(CostVo costVo) {
        //预缴金额
        if (!TextUtils.isEmpty(costVo.advanceMoney)) {
            double prepayMoney = Double.parseDouble(costVo.advanceMoney);
            prepayText.setText(PriceFormatter.formatMoneySpannable(prepayMoney, 12, 14));
        }

        //余额
        if (!TextUtils.isEmpty(costVo.advancebalance)) {
            double balance = Double.parseDouble(costVo.advancebalance);
            balanceText.setText(PriceFormatter.formatMoneySpannable(balance, 12, 14));
        }

        //总金额
        if (!TextUtils.isEmpty(costVo.totalCost)) {
            double totalCost = Double.parseDouble(costVo.totalCost);
            activity.showTotalCost(totalCost);
        }
    }
}
