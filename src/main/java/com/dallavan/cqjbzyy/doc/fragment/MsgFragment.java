/*
 * Messages tab that inflates its layout. Once the activity exists, it sets the title, adjusts the
 * toolbar padding for the host activity, and creates a loading controller over the refresh layout.
 * It then makes the emergency button open the emergency notice list. initData has no body, so the
 * tab loads no data.
 */
package com.dallavan.cqjbzyy.doc.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.cqjbzyy.doc.R;

/**
 * 消息页面
 */
public class MsgFragment extends BaseFragment {

    private static final String TAG = "MsgFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_fragment_msg, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is set and the findViewById lookups below can find
        // their views.
        initViews();
        initData();
        setupEmergencyButton();
    }

    private void initViews() {
        // 标题
        TextView titleTv = (TextView) rootView.findViewById(R.id.title_tv);
        titleTv.setText("消息");
        // Toolbar
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // Padding is adjusted through hostActivity, while the home tab passes activity when it
        // reads the status bar height.
        ToolbarUtil.adjustToolbarPadding(hostActivity, toolbar);
        // 下拉刷新
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // The loading controller wraps the refresh layout itself and, unlike the home tab, is not
        // linked to a refresh listener.
        loadingController = new LoadingController(swipeRefreshLayout);
    }

    /**
     * 设置紧急通知按钮
     */
    private void setupEmergencyButton() {
        View emergencyButton = rootView.findViewById(R.id.llt_emergency_button);
        // The button is found by id instead of through a binding, and its click handler is static.
        ViewClickUtil.setClickListener(emergencyButton, (view) -> onEmergencyClick(view));
    }

    /**
     * 紧急通知
     */
    private static void onEmergencyClick(View view) {
        // Opens the emergency notice list without checking login.
        ARouter.getInstance().build("/emergencynotice/EmergencyNoticeListActivity").navigation();
    }

    private void initData() {

    }

}
