package com.dallavan.meeting.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.util.RefreshUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.meeting.R;
import com.dallavan.meeting.model.MeetingVo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Decs: 历史会议
 */
@Route(path = "/meeting/HistoryMeetingActivity")
public class HistoryMeetingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The adapter's list; the loader thread hands its data to the UI thread, which refills this
     * list and notifies the adapter.
     */
    private List<MeetingVo> meetings = new ArrayList<>();
    private CommonAdapter<MeetingVo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_activity_history);
        initViews();
        refreshList();
    }

    private void initViews() {
        //初始化Toolbar
        initToolbar("历史会议");
        //初始化列表
        adapter = new CommonAdapter<MeetingVo>(context, R.layout.meeting_home_item, meetings) {
            @Override
            protected void convert(ItemViewHolder holder, MeetingVo meetingVo, int position) {
                holder.setText(R.id.theme_tv, meetingVo.theme);
                holder.setText(R.id.address_tv, meetingVo.address);
                ViewClickUtil.setClickListener(holder.getConvertView(), v -> openDetail(v));
            }

            private void openDetail(View v) {
                ARouter.getInstance()
                        .build("/meeting/MeetingDetailActivity")
                        .navigation();
            }
        };
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        //初始化可刷新布局
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        RefreshUtil.setup(swipeRefreshLayout, this);
        // The loading controller wraps the refresh layout, so showLoading and hideLoading
        // overlay the list area.
        loadingView = new LoadingController(swipeRefreshLayout);
        loadingView.bindRefreshLayout(swipeRefreshLayout);
    }

    /**
     * The first load shows the full loading view; a pull-to-refresh only goes through onRefresh.
     */
    private void refreshList() {
        loadingView.showLoading();
        onRefresh();
    }

    /**
     * 在后台线程加载会议列表
     */
    @Override
    public void onRefresh() {
        // Each refresh starts a new thread; overlapping refreshes each replace the list in turn on
        // the UI thread.
        new Thread(HistoryMeetingActivity.this::loadHistory).start();
    }

    /**
     * 加载历史会议数据
     */
    private void loadHistory() {
        // Adds a fixed 500 ms delay before the data is filled in, so the loading state stays
        // visible.
        SystemClock.sleep(500);
        List<MeetingVo> data = MeetingVo.getData();
        // The adapter reads the list on the UI thread, so it is refilled and notified there.
        runOnUiThread(() -> {
            meetings.clear();
            meetings.addAll(data);
            updateList();
        });
    }

    /**
     * 更新列表
     */
    private void updateList() {
        // Stops both the pull-to-refresh spinner and the initial loading view, whichever one
        // started the load.
        loadingView.finishRefresh();
        adapter.notifyDataSetChanged();
        loadingView.hideLoading();
    }
}
