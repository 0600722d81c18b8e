/*
 * Shows the logged-in doctor's antibacterial applications as a paged, pull-to-refresh list with
 * time and status filters. onCreate builds the views, starts the first load and wires the two
 * filter headers. loadApplies posts the current page, date and status filters. Its success
 * callback replaces the list on page 1 or appends on later pages, and it stops load-more when a
 * page comes back short or empty. Picking a dropdown option stores its value in day or status and
 * reloads from page 1. Tapping a row opens the detail screen with that row's data.
 */
package com.dallavan.antisepticmedicinalmanage.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.antisepticmedicinalmanage.R;
import com.dallavan.antisepticmedicinalmanage.model.AntisepticMedicineApplyAndCheckVo;
import com.dallavan.antisepticmedicinalmanage.view.DropdownPopupBuilder;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.NumberRangeUtil;
import com.dallavan.baselib.util.RefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.loading.LoadingController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 首页
 */
@Route(path = "/antisepticmedicinalmanage/AntisepticMedicineApplyHomeActivity")
public class AntisepticMedicineApplyHomeActivity extends BaseActivity implements LoadMoreWrapper.OnLoadMoreListener
{
    /**
     * Backing list shared with the inner CommonAdapter; it is changed in place and followed by
     * notifyDataSetChanged on the wrapper.
     */
    private List<AntisepticMedicineApplyAndCheckVo> applyList = new ArrayList<>();
    /**
     * Wraps the row adapter with load-more handling; this activity is its listener through
     * onLoadMore.
     */
    private LoadMoreWrapper<AntisepticMedicineApplyAndCheckVo> adapter;
    private HttpRequest requestClient;
    private View backgroundView;
    private LinearLayout selectLayout;
    private LinearLayout l_time;
    private TextView t_time;
    private ImageView i_time;
    /**
     * Option labels for the time dropdown. A chosen position is converted by dateFilterValue, so
     * the order here must match that switch.
     */
    private ArrayList<String> list_time;
    private LinearLayout l_state;
    private TextView t_state;
    private ImageView i_state;
    /**
     * Option labels for the status dropdown, kept in the same order as the cases in
     * statusFilterValue.
     */
    private ArrayList<String> list_state;
    /**
     * Rebuilt on every showFilter, because dismissFilter sets it back to null; this way its items
     * always follow the current filterType.
     */
    private PopupWindow popupWindow;
    /**
     * Also the cut-off for the last page: a page with fewer rows than this ends load-more.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * One-based page number sent as pageNo. It is reset to 1 on refresh and on a filter change,
     * and incremented on each load-more.
     */
    private int mPage = 1;
    private int filterType = 0;//0:默认 1:时间 2：状态

    /**
     * An empty string means no date filter; otherwise it holds the formatted start date from
     * dateFilterValue and is sent as applyDate.
     */
    private String day = "";
    /**
     * An empty string means all statuses; otherwise it holds "0", "1" or "2" and is sent as
     * status.
     */
    private String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antisepticmedicinalmanage_activity_apply_home);
        initViews();
        // initViews must run first, because initData uses loadingView, and onRefresh uses adapter,
        // both created there.
        initData();
        bindListeners();
    }

    private void initViews()
    {
        initToolbar("抗菌药申请管理");
        backgroundView = findViewById(R.id.bg_view);
        selectLayout = (LinearLayout) findViewById(R.id.llt_select_layout);
        l_time = (LinearLayout) findViewById(R.id.title_layout_time);
        t_time = (TextView) findViewById(R.id.title_tv_time);
        i_time = (ImageView) findViewById(R.id.arrow_iv_time);

        l_state = (LinearLayout) findViewById(R.id.title_layout_state);
        t_state = (TextView) findViewById(R.id.title_tv_state);
        i_state = (ImageView) findViewById(R.id.arrow_iv_state);

        CommonAdapter<AntisepticMedicineApplyAndCheckVo> commonAdapter = new CommonAdapter<AntisepticMedicineApplyAndCheckVo>(context, R.layout.antisepticmedicine_item_apply_home_list, applyList)
        {
            @Override
            protected void convert(ItemViewHolder holder, AntisepticMedicineApplyAndCheckVo applyVo, int pos)
            {
                ((ImageView) holder.getView(R.id.iv_sex_icon)).setImageResource("1".equals(applyVo.getSex()) ? R.drawable.male : R.drawable.female);
                // Rows with sex "1" get the male icon; any other value gets the female icon.
                holder.setText(R.id.tv_name, applyVo.getPatientName());
                holder.setText(R.id.tv_bed_num, applyVo.getBedNo() + "床");
                holder.setText(R.id.tv_apply_date, "申请日期：" + applyVo.getApplyDate());
                holder.setText(R.id.tv_disease, applyVo.getMainDiagnosis());
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Only codes "0", "1" and "2" set the text and colour; these are the same codes
                // statusFilterValue sends.
                switch (applyVo.getStatus())
                {
                    case "0":
                        tv_status.setText("待审核");
                        tv_status.setTextColor(mContext.getResources().getColor(R.color.orange));
                        break;
                    case "1":
                        tv_status.setText("同意");
                        tv_status.setTextColor(mContext.getResources().getColor(R.color.green));
                        break;
                    case "2":
                        tv_status.setText("不同意");
                        tv_status.setTextColor(mContext.getResources().getColor(R.color.gray));
                        break;
                }
                // Opens the detail screen with isApply set to true and the row's object passed as
                // a parcelable.
                ViewClickUtil.setClickListener(holder.getConvertView(), v -> {
                    ARouter.getInstance().build("/antisepticmedicinalmanage/AMMApplyAndCheckDetailActivity")
                            .withBoolean("isApply", true).withParcelable("vo", applyVo).navigation();
                });
            }
        };
        adapter = new LoadMoreWrapper<>(commonAdapter);
        adapter.setOnLoadMoreListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        RefreshUtil.setup(swipeRefreshLayout, refreshListener);
        loadingView = new LoadingController(swipeRefreshLayout);
        loadingView.bindRefreshLayout(swipeRefreshLayout);
    }

    private void initFilterOptions()
    {
        list_time = new ArrayList<>();
        list_state = new ArrayList<>();
        list_time.add("全部时间");
        list_time.add("今日");
        list_time.add("三天内");
        list_time.add("一周内");

        list_state.add("全部状态");
        list_state.add("待审核");
        list_state.add("同意");
        list_state.add("不同意");
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            // Page and load-more state are reset before loading, so the success callback takes the
            // page-1 branch and replaces the list.
            mPage = 1;
            adapter.resetLoadMore();
            loadApplies();
        }
    };

    @Override
    public void onLoadMore()
    {
        // The next page is requested; the success callback appends its rows to applyList.
        mPage++;
        loadApplies();
    }

    private void initData()
    {
        // The HttpRequest is created only on the first call, so a retry through onRetryClick
        // reuses it.
        loadingView.showLoading();
        if (requestClient == null)
        {
            requestClient = new HttpRequest(this);
        }
        refreshListener.onRefresh();
        // The option lists are only read when a filter header is clicked, so building them after
        // the first request is sent is enough.
        initFilterOptions();
    }

    private void bindListeners()
    {
        l_time.setOnClickListener(v -> onTimeFilterClick(v));
        l_state.setOnClickListener(v -> onStateFilterClick(v));
    }

    private void onTimeFilterClick(View v)
    {
        // filterType is set before showFilter because createPopupWindow reads it to pick the
        // options and the selected text.
        filterType = 1;
        showFilter();
    }

    private void onStateFilterClick(View v)
    {
        filterType = 2;
        showFilter();
    }

    private void loadApplies()
    {
        showLoading();
        requestClient.setUrl("auth/antibacterial/listAntibacterial")
                .putParam("hospitalCode", AccountManager.getLoginUser().hospitalCode)
                .putParam("doctorCode", AccountManager.getLoginUser().docJobNumber)
                .putParam("applyType", "1")
                .putParam("applyDate", day)
                .putParam("status", status)
                .putParam("searchText", "")
                .putParam("pageNo", mPage)
                .putParam("pageSize", PAGE_SIZE)
                .setOnSuccessListener((resultCode, json, resultMsg) ->
                {
                    // With PAGE_SIZE 10, page 1 returning 7 rows clears the list, shows 7 rows and
                    // ends load-more. A later page returning 0 rows only shows the "all loaded"
                    // toast. Page 1 returning 0 rows shows the empty view, whose action runs
                    // refreshListener.
                    if (mPage == 1)
                    {
                        applyList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    loadingView.showContent();
                    List<AntisepticMedicineApplyAndCheckVo> result = JSON.parseArray(json, AntisepticMedicineApplyAndCheckVo.class);
                    // A null or empty parse result is treated as a page with no rows.
                    if (result != null && result.size() > 0)
                    {
                        applyList.addAll(result);
                        adapter.notifyDataSetChanged();
                        if (result.size() < PAGE_SIZE)
                        {
                            ToastUtil.showShortToast("已加载全部");
                            adapter.setNoMoreData();
                        }
                    } else
                    {
                        if (mPage == 1)
                        {
                            loadingView.showEmpty(refreshListener);
                        } else
                        {
                            ToastUtil.showShortToast("已加载全部");
                            adapter.setNoMoreData();
                        }
                    }
                }).setOnFailListener((resultCode, resultMsg) ->
                {
                    ToastUtil.showShortToast(resultMsg);
                    // The error view's retry runs initData, which restarts from page 1 through
                    // onRefresh.
                    loadingView.showError(v -> onRetryClick(v));
                }).setOnFinishListener(() -> onRequestFinished()).post();
    }

    private void onRetryClick(View v)
    {
        initData();
    }

    private void onRequestFinished()
    {
        finishLoading();
    }

    private void finishLoading()
    {
        hideLoading();
        loadingView.finishRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.base_menu_common_iv, menu);
        ImageView iv = (ImageView) menu.findItem(R.id.item_common).getActionView();
        iv.setImageResource(R.drawable.base_search_white);
        iv.setOnClickListener(v -> openSearch(v));
        // The icon is hidden, and the menu item itself is hidden below as well.
        iv.setVisibility(View.GONE);
        // The action bar sets its action views visible again when it lays them out, so the item
        // itself is hidden too.
        menu.findItem(R.id.item_common).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    private static void openSearch(View v)
    {
        ARouter.getInstance().build("/antisepticmedicinalmanage/AntisepticMedicineApplySearchActivity").navigation();
    }

    private void showFilter()
    {
        // dismissFilter first closes any open popup, clears the reference and turns both arrows
        // down. The popup is then rebuilt for the current filterType, and only the active header's
        // arrow is turned up.
        dismissFilter();
        if (popupWindow == null)
        {
            createPopupWindow();
        }
        backgroundView.setVisibility(View.VISIBLE);
        switch (filterType)
        {
            case 1:
                i_time.setImageResource(R.drawable.base_arrow_up_white);
                break;
            case 2:
                i_state.setImageResource(R.drawable.base_arrow_up_white);
                break;
        }
        popupWindow.showAsDropDown(selectLayout);
    }

    /**
     * position indexes the list that was shown. For example, time position 3 sets the header label
     * to the fourth time option and day to the date seven days back, and the list then reloads
     * from page 1 with the new filter.
     */
    private void onFilterSelected(int position)
    {
        switch (filterType)
        {
            case 1:
                t_time.setText(list_time.get(position));
                day = dateFilterValue(position);
                break;
            case 2:
                t_state.setText(list_state.get(position));
                status = statusFilterValue(position);
                break;
        }
        mPage = 1;
        adapter.resetLoadMore();
        loadApplies();
    }

    private void createPopupWindow()
    {
        popupWindow = new DropdownPopupBuilder(context).setContentLayout(R.layout.antisepticmedicine_popupwindow_change_title)
                .setItemLayout(R.layout.antisepticmedicine_dropdown_item_common)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setSelectedText(currentFilterText())
                .setItems(currentFilterOptions())
                .setOnDropdownListener(new DropdownPopupBuilder.OnDropdownListener()
                {
                    @Override
                    public void onItemSelected(int position)
                    {
                        onFilterSelected(position);
                        // Dismissing the popup triggers onDismiss below, which hides the dimmed
                        // background and resets the arrows.
                        popupWindow.dismiss();
                    }

                    @Override
                    public void onDismiss()
                    {
                        backgroundView.setVisibility(View.GONE);
                        dismissFilter();
                    }
                }).build();
    }

    private void dismissFilter()
    {
        if (popupWindow != null)
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
        i_time.setImageResource(R.drawable.base_arrow_down_white);
        i_state.setImageResource(R.drawable.base_arrow_down_white);
    }

    private String currentFilterText()
    {
        // Returns an empty string when no filter is active (filterType 0), so no item is shown as
        // selected.
        String result = "";
        switch (filterType)
        {
            case 1:
                result = t_time.getText().toString();
                break;
            case 2:
                result = t_state.getText().toString();
                break;
        }
        return result;
    }

    private ArrayList<String> currentFilterOptions()
    {
        // Any filterType other than 1 gets the status options.
        return filterType == 1 ? list_time : list_state;
    }

    /**
     * Returns the earliest date to include, formatted with DATE_PATTERN. Index 1 gives today, and
     * indexes 2 and 3 subtract 3 and 7 days through Calendar.add, which carries correctly across
     * month and year boundaries. Index 0 and any index outside 0 to 3 return an empty string,
     * meaning no filter.
     */
    private String dateFilterValue(int index)
    {
        String dateStr = "";
        Calendar c = Calendar.getInstance();
        switch (index)
        {
            case 0://全部时间
                dateStr = "";
                break;
            case 1://今日
                dateStr = NumberRangeUtil.formatDate(NumberRangeUtil.DATE_PATTERN, c.getTime().getTime());
                break;
            case 2://三天内
                c.add(Calendar.DAY_OF_MONTH, -3);
                dateStr = NumberRangeUtil.formatDate(NumberRangeUtil.DATE_PATTERN, c.getTime().getTime());
                break;
            case 3://一周内
                c.add(Calendar.DAY_OF_MONTH, -7);
                dateStr = NumberRangeUtil.formatDate(NumberRangeUtil.DATE_PATTERN, c.getTime().getTime());
                break;
        }
        return dateStr;
    }

    private String statusFilterValue(int index)
    {
        // Positions 1 to 3 map to the status codes "0", "1" and "2" that convert displays;
        // position 0 and any unknown position return an empty string, meaning all statuses.
        String statusStr = "";
        switch (index)
        {
            case 0://全部状态
                statusStr = "";
                break;
            case 1://待审核
                statusStr = "0";
                break;
            case 2://同意
                statusStr = "1";
                break;
            case 3://不同意
                statusStr = "2";
                break;
        }
        return statusStr;
    }
}
