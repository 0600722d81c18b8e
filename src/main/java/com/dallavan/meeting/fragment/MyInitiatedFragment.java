/*
 * Shows a swipe-refreshable list of meetings, each row giving a theme and an address, and opens
 * the meeting detail route when a row is tapped. onCreateView inflates the layout into rootView,
 * and onActivityCreated then builds the adapter and refresh controls before triggering the first
 * load. A load starts a new thread that sleeps 500 ms, fetches MeetingVo.getData, and hands the
 * result to the UI thread, where meetings is refilled and the view is updated. Because the adapter
 * wraps the meetings list directly, rows change only through that list plus notifyDataSetChanged.
 */
package com.dallavan.meeting.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.util.RefreshUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.meeting.R;
import com.dallavan.meeting.model.MeetingVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发起的
 */
public class MyInitiatedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private CommonAdapter<MeetingVo> adapter;
    private List<MeetingVo> meetings = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.meeting_fragment_swipe_refresh, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: refreshData uses loadingController, and later callbacks use the adapter,
        // and both are created in initRecyclerView.
        initRecyclerView();
        refreshData();
    }

    private void initRecyclerView() {
        // meetings is handed to the adapter by reference, so clearing and refilling it later
        // changes what the list shows.
        adapter = new CommonAdapter<MeetingVo>(context, R.layout.meeting_home_item, meetings) {
            @Override
            protected void convert(ItemViewHolder holder, MeetingVo item, int position) {
                holder.setText(R.id.theme_tv, item.theme);
                holder.setText(R.id.address_tv, item.address);

                // Rebound on every bind; openMeetingDetail does not look at the clicked view, so
                // all rows navigate to the same destination without arguments.
                ViewClickUtil.setClickListener(holder.getConvertView(), MyInitiatedFragment::openMeetingDetail);
            }
        };

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // The fragment itself is given to RefreshUtil as the OnRefreshListener, so onRefresh
        // handles the pull gesture.
        RefreshUtil.setup(swipeRefreshLayout, this);

        // The inherited loadingController wraps the swipe layout and switches it between the
        // loading, refreshing and content states used below.
        loadingController = new LoadingController(swipeRefreshLayout);
        loadingController.bindRefreshLayout(swipeRefreshLayout);
    }

    private static void openMeetingDetail(View v) {
        ARouter.getInstance().build("/meeting/MeetingDetailActivity").navigation();
    }

    private void refreshData() {
        // Only the initial load shows the loading state; a pull-to-refresh skips this and goes
        // straight to onRefresh.
        loadingController.showLoading();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // loads sample meetings on a background thread
        new Thread(MyInitiatedFragment.this::loadMeetingsInBackground).start();
    }

    private void loadMeetingsInBackground() {
        // The sleep happens off the main thread, so the UI stays responsive for the 500 ms.
        SystemClock.sleep(500);

        // The list is refilled on the UI thread, just before the adapter is told in updateList.
        List<MeetingVo> data = MeetingVo.getData();

        // The list is swapped on the UI thread through the inherited activity, since the adapter
        // reads meetings there while drawing.
        activity.runOnUiThread(() -> {
            meetings.clear();
            meetings.addAll(data);
            updateList();
        });
    }

    private void updateList() {
        // The spinner stops first, then the rows are rebuilt from the new list, and finally the
        // content replaces the loading view.
        loadingController.finishRefresh();
        adapter.notifyDataSetChanged();
        loadingController.showContent();
    }
}
