/*
 * Profile tab: shows the logged-in user's name and avatar and links to profile completion, the
 * doctor home page, settings and a schedule web page. Views are bound in onCreateView and released
 * in onDestroyView. onActivityCreated first fills in the user info and then attaches the click
 * handlers. refreshUserInfo is public, and each call reads the name and avatar again from
 * AccountManager.
 */
package com.dallavan.cqjbzyy.doc.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.model.LoginUserVo;
import com.dallavan.baselib.view.CircleImageView;
import com.dallavan.cqjbzyy.doc.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.UUID;

/**
 * 我的页面
 */
public class MyFragment extends BaseFragment {

    @BindView(R.id.header_iv)
    CircleImageView mHeaderIv;
    @BindView(R.id.name_tv)
    TextView mNameTv;
    @BindView(R.id.complete_info_layout)
    LinearLayout mCompleteInfoLayout;
    @BindView(R.id.doc_pager_layout)
    LinearLayout mDocPagerLayout;
    @BindView(R.id.setting_layout)
    LinearLayout mSettingLayout;
    @BindView(R.id.schedules_layout)
    LinearLayout mSchedulesLayout;

    /**
     * Holds the binding made in onCreateView so onDestroyView can release it.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_fragment_my, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        setupClickListeners();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        refreshUserInfo();
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        // Requires a logged-in user, since the result of getLoginUser is used directly both here
        // and for the avatar.
        mNameTv.setText(AccountManager.getLoginUser().realname);
        // A new random signature on each call gives a new cache key, so Glide fetches the avatar
        // again instead of reusing a cached image for the same address.
        RequestOptions requestOptions = new RequestOptions()
                .signature(new ObjectKey(UUID.randomUUID().toString()))
                .placeholder(R.drawable.base_default_header_doc)
                .error(R.drawable.base_default_header_doc);
        // The default doctor image shows while loading and when the load fails.
        Glide.with(activity)
                .load(AccountManager.getLoginUser().header)
                .apply(requestOptions)
                .into(mHeaderIv);
    }

    /**
     * Uses plain setOnClickListener, while the home tab goes through ViewClickUtil.
     */
    private void setupClickListeners() {
        // 完善资料
        mCompleteInfoLayout.setOnClickListener((view) -> onCompleteInfoClick(view));
        // 医生主页
        mDocPagerLayout.setOnClickListener((view) -> onDocPagerClick(view));
        // 设置
        mSettingLayout.setOnClickListener((view) -> onSettingClick(view));
        // 我的排班
        mSchedulesLayout.setOnClickListener((view) -> onSchedulesClick(view));
    }

    /**
     * 完善资料
     */
    private static void onCompleteInfoClick(View view) {
        ARouter.getInstance().build("/app/CompleteInfoActivity").navigation();
    }

    /**
     * 医生主页
     */
    private static void onDocPagerClick(View view) {
        ARouter.getInstance().build("/app/DocHomePageActivity").navigation();
    }

    /**
     * 设置
     */
    private static void onSettingClick(View view) {
        ARouter.getInstance().build("/app/SettingActivity").navigation();
    }

    /**
     * 我的排班
     */
    private static void onSchedulesClick(View view) {
        LoginUserVo user = AccountManager.getLoginUser();
        String url = ARouter.getInstance().navigation(IAppService.class).getBaseUrl() + "/static/docschedule.html#/?hospitalCode=" + user.hospitalCode + "&docCode=" + user.docJobNumber + "&weekRange=0";
        ARouter.getInstance()
                .build("/baselib/WebActivity")
                .withString("title", "我的排班")
                .withString("url", url)
                .navigation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views after the superclass has handled view destruction.
        unbinder.unbind();
    }
}
