/*
 * Home tab: shows the app title, a set of feature entries and a pull-to-refresh list of
 * announcements. Views are bound in onCreateView. onActivityCreated then sets the title, which
 * also builds the announcement list and the loading controller, wires the click listeners, and
 * loads data. Most entries check login first, and a logged-out user is sent to the login screen
 * instead. The others open their screen by router path or only show a toast. announceList is
 * shared: the adapter displays it and the refresh listener's success callback refills it, using
 * the one httpRequest created in onCreate.
 */
package com.dallavan.cqjbzyy.doc.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.announce.model.AnnounceVo;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.RefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.cqjbzyy.doc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.mzhz_layout)
    LinearLayout mMzhzLayout;
    @BindView(R.id.yhgt_layout)
    LinearLayout mYhgtLayout;
    @BindView(R.id.zyhz_layout)
    LinearLayout mZyhzLayout;
    @BindView(R.id.antiseptic_medicine_layout)
    CardView mAntisepticMedicine;
    @BindView(R.id.jkbk_layout)
    CardView mJkbkLayout;
    @BindView(R.id.ziliaochaxun_layout)
    CardView mZiLiaoChaXun;
    @BindView(R.id.critical_layout)
    CardView mCriticalLayout;
    @BindView(R.id.consult_layout)
    CardView mConsultLayout;
    @BindView(R.id.critical_count_tv)
    TextView mCriticalCountTv;
    @BindView(R.id.meeting_layout)
    CardView mMeetingLayout;
    @BindView(R.id.see_all_layout)
    LinearLayout mSeeAllLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRv;

    /**
     * Set in onCreateView and used in onDestroyView to null the bound views.
     */
    Unbinder unbinder;

    /**
     * The adapter holds this same list, so it is refilled in place rather than replaced and the
     * adapter sees the new items.
     */
    private List<AnnounceVo> announceList = new ArrayList<>();
    private CommonAdapter<AnnounceVo> announceAdapter;
    /**
     * Created in onCreate, so it exists before onActivityCreated starts the first refresh, and
     * every refresh reuses it.
     */
    private HttpRequest httpRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpRequest = new HttpRequest(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_fragment_home, container, false);
        // Must follow inflation, because binding searches rootView for each @BindView id.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: setupTitle also creates the adapter and loadingController, which the
        // callbacks of the refresh started by loadData use.
        setupTitle();
        setupClickListeners();
        loadData();
    }

    /**
     * 设置标题
     */
    private void setupTitle() {
        mTitleTv.setText(getResources().getString(R.string.base_app_name));
        LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) mTitleTv.getLayoutParams();
        // The top margin equals the status bar height so the title sits below it; the cast
        // requires the title's parent to be a LinearLayout.
        titleLp.setMargins(0, ToolbarUtil.getStatusBarHeight(activity), 0, 0);
        setupAnnounceList();
    }

    /**
     * 设置通知公告列表
     */
    private void setupAnnounceList() {
        announceAdapter = new CommonAdapter<AnnounceVo>(activity, R.layout.app_item_announce, announceList) {
            @Override
            protected void convert(ItemViewHolder holder, final AnnounceVo announceVo, int position) {
                holder.setText(R.id.title_tv, announceVo.title);
                holder.setText(R.id.date_tv, announceVo.getPublishTime());
                // Each row's listener captures that row's item, so a tap opens the announcement
                // shown in that row.
                holder.getConvertView().setOnClickListener((view) -> openDetail(announceVo, view));
            }

            /**
             * 打开公告详情页
             */
            private void openDetail(AnnounceVo announceVo, View view) {
                // Passes the tapped item as a Parcelable extra under the key announceVo.
                ARouter.getInstance()
                        .build("/announce/AnnounceDetailActivity")
                        .withParcelable("announceVo", announceVo)
                        .navigation();
            }
        };
        mRv.setLayoutManager(new LinearLayoutManager(activity));
        mRv.setAdapter(announceAdapter);
        // 下拉刷新
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // A pull runs the same listener that loadData calls on first display.
        RefreshUtil.setup(refreshLayout, refreshListener);
        // 设置刷新进度圈的位置偏移
        refreshLayout.setProgressViewOffset(true, 0, 150);
        // Covers root_layout and is linked to the refresh layout; refreshAll hides it when a
        // request finishes.
        loadingController = new LoadingController(rootView.findViewById(R.id.root_layout));
        loadingController.bindRefreshLayout(refreshLayout);
    }

    /**
     * 点击事件
     */
    private void setupClickListeners() {
        // 门诊患者
        ViewClickUtil.setClickListener(mMzhzLayout, (view) -> onMzhzClick(view));
        // 医患沟通
        ViewClickUtil.setClickListener(mYhgtLayout, (view) -> onYhgtClick(view));
        // 住院患者
        ViewClickUtil.setClickListener(mZyhzLayout, (view) -> onZyhzClick(view));
        // 会诊
        ViewClickUtil.setClickListener(mConsultLayout, (view) -> onConsultClick(view));
        // 危急值
        ViewClickUtil.setClickListener(mCriticalLayout, (view) -> onCriticalClick(view));
        // 会议
        ViewClickUtil.setClickListener(mMeetingLayout, (view) -> onMeetingClick(view));
        // 健康百科
        ViewClickUtil.setClickListener(mJkbkLayout, (view) -> onJkbkClick(view));
        // 查看全部公告
        ViewClickUtil.setClickListener(mSeeAllLayout, (view) -> onSeeAllClick(view));
        // 资料查询
        ViewClickUtil.setClickListener(mZiLiaoChaXun, (view) -> onZiLiaoChaXunClick(view));
        // 消毒制剂
        ViewClickUtil.setClickListener(mAntisepticMedicine, (view) -> onAntisepticClick(view));
    }

    /**
     * 门诊患者
     */
    private void onMzhzClick(View view) {
        // Opens the outpatient screen only when logged in; otherwise checkLogin has already opened
        // login.
        if (checkLogin()) {
            ARouter.getInstance().build("/mzhz/MzhzHomeActivity").navigation();
        }
    }

    /**
     * 医患沟通
     */
    private void onYhgtClick(View view) {
        if (checkLogin()) {
            // The page address is the base URL from the router's IAppService followed by
            // /static/ys.html.
            ARouter.getInstance().build("/docpatientcommunicationford/DocPatientCommunicationForDHomeWebActivity")
                    .withString("title", "医患沟通")
                    .withString("url", ARouter.getInstance().navigation(IAppService.class).getBaseUrl() + "/static/ys.html")
                    .navigation();
        }
    }

    /**
     * 住院患者
     */
    private void onZyhzClick(View view) {
        if (checkLogin()) {
            ARouter.getInstance().build("/zyhz/ZyhzHomeActivity").navigation();
        }
    }

    /**
     * 会诊
     */
    private static void onConsultClick(View view) {
        // Static and needs no login: it only shows a toast.
        ToastUtil.showShortToast("正在开发中...");
    }

    /**
     * 危急值
     */
    private void onCriticalClick(View view) {
        if (checkLogin()) {
            ARouter.getInstance().build("/critical/CriticalHomeActivity").navigation();
        }
    }

    /**
     * 会议
     */
    private static void onMeetingClick(View view) {
        // Like the consult entry, it only shows a toast.
        ToastUtil.showShortToast("正在开发中...");
    }

    /**
     * 健康百科
     */
    private void onJkbkClick(View view) {
        if (checkLogin()) {
            ARouter.getInstance().build("/datumsearch/DatumSearchListActivity").navigation();
        }
    }

    /**
     * 查看全部公告
     */
    private void onSeeAllClick(View view) {
        if (checkLogin()) {
            ARouter.getInstance().build("/announce/AnnounceListActivity").navigation();
        }
    }

    /**
     * 资料查询
     */
    private static void onZiLiaoChaXunClick(View view) {
        // Opens a fixed external address in the shared web screen without checking login.
        ARouter.getInstance()
                .build("/baselib/WebActivity")
                .withString("title","资料查询")
                .withString("url","https://datum.example/ckbserver/view/index")
                .navigation();
    }

    /**
     * 消毒制剂
     */
    private void onAntisepticClick(View view) {
        if (checkLogin()) {
            ARouter.getInstance().build("/antisepticmedicinalmanage/AntisepticMedicineHomeActivity").navigation();
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Calls loadCachedData first, then starts a network refresh through the same listener used
        // by pull-to-refresh.
        loadCachedData();
        refreshListener.onRefresh();
    }

    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        // Field initializers run when the fragment is constructed, so this listener exists before
        // setupAnnounceList registers it and loadData calls it.
        @Override
        public void onRefresh() {
            // Posts to the announcement list endpoint with an empty content parameter and chains
            // the success, failure and finish callbacks on the shared request.
            httpRequest.setUrl("auth/doctor/announcement/list?t=1")
                    .putParam("content", "")
                    .setOnSuccessListener((msg, data, backup) -> onAnnounceLoaded(msg, data, backup))
                    .setOnFailListener((errorNo, errorMsg) -> showError(errorNo, errorMsg))
                    .setOnFinishListener(() -> refreshAll())
                    .post();
        }
        /**
         * 加载公告信息
         */
        private void onAnnounceLoaded(String msg, String data, String backup) {
            // Parses data as a JSON array; a null or empty result leaves the list empty, so for []
            // the adapter shows no rows.
            List<AnnounceVo> list = JSON.parseArray(data, AnnounceVo.class);
            // Cleared before adding, so each refresh replaces the previous items instead of
            // appending to them.
            announceList.clear();
            if (null != list && list.size() > 0) {
                announceList.addAll(list);
            }
            announceAdapter.notifyDataSetChanged();
        }

        private void showError(int errorNo, String errorMsg) {
            // Only the message text is shown; errorNo is not used.
            ToastUtil.showShortToast(errorMsg);
        }

        private void refreshAll() {
            // Registered as the finish callback, so it runs after the success or failure callback
            // and ends the loading state.
            reloadAll();
            loadingController.hideLoading();
        }
    };

    /**
     * 页面销毁解绑
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; they stay null until the next onCreateView binds again.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 检查是否登录
     */
    private boolean checkLogin() {
        // When logged out, shows a toast and opens login, then returns false so the caller skips
        // its own navigation.
        if (!AccountManager.isLoggedIn()) {
            ToastUtil.showShortToast("请先登录");
            ARouter.getInstance().build("/account/LoginActivity").navigation();
            return false;
        }
        return true;
    }

}
