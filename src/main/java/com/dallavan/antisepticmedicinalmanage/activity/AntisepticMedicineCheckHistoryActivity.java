/*
 * Lists the doctor's past antibiotic review records ten at a time, filtered by a start date and an
 * approval status chosen from two dropdown headers. onCreate builds the list and calls reload,
 * which creates the HTTP helper, fires the first page-1 load and builds the filter option lists.
 * Picking a dropdown item stores its value in applyStartDate or status, resets paging and reloads;
 * scrolling to the end makes LoadMoreWrapper call onLoadMore for the next page. mType records
 * which header opened the dropdown, and showPop, creatPopWindow and initPopItemSelected read it to
 * choose the label, the options and the query field to set.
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
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.NumberRangeUtil;
import com.dallavan.baselib.util.RefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.loading.LoadingController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@Route(path = "/antisepticmedicinalmanage/AntisepticMedicineCheckHistoryActivity")
public class AntisepticMedicineCheckHistoryActivity  extends BaseActivity implements LoadMoreWrapper.OnLoadMoreListener {
    /**
     * Also the end-of-data threshold: a page shorter than this turns load-more off.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Wraps the row adapter so that reaching the end of the list calls onLoadMore; resetLoadMore
     * and setNoMoreData are applied to this wrapper.
     */
    private LoadMoreWrapper<AntisepticMedicineApplyAndCheckVo> mAdapter;
    private List<AntisepticMedicineApplyAndCheckVo> mResultList = new ArrayList<>();
    private HttpRequest httpRequest;
    private int page = 1;

    //popwindow
    private LinearLayout mTimeLayout;
    private LinearLayout mStateLayout;
    private LinearLayout mSelectLayout;
    /**
     * Backdrop that showPop makes visible while a dropdown is open; the dropdown's onDismiss hides
     * it again.
     */
    private View mAreaLayout;
    /**
     * Rebuilt on every open: dismissPop sets it to null, so showPop always creates a new window
     * with the options of the current mType.
     */
    private PopupWindow mPopupWindow;

    private TextView mTimeTv;
    private ImageView mTimeIv;
    /**
     * Filled in initOptions; its indexes 0 to 3 are the positions initTime turns into a start
     * date.
     */
    private ArrayList<String> mTimeList;
    private TextView mStateTv;
    private ImageView mStateIv;
    /**
     * Its indexes 0 to 2 are the positions initState turns into a status code; it offers all,
     * approved and rejected, with no pending option.
     */
    private ArrayList<String> mStateList;


    /**
     * 0 until a header is tapped, then 1 for the time dropdown and 2 for the status dropdown.
     */
    private int mType = 0;

    // 查询参数
    private String applyStartDate = "";
    /**
     * Both filters start empty, so the first load sends no start date and no status; their current
     * values go with every later page and refresh until a dropdown changes them.
     */
    private String status = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antisepticmedicinalmanage_activity_check_history);
        initViews();
        // Must follow initViews, because the refresh it triggers calls mAdapter.resetLoadMore and
        // uses loadingView.
        reload();
        initListeners();
    }

    private void initViews() {
        initToolbar("抗菌药审核管理");

        mAreaLayout = findViewById(R.id.bg_view);
        mSelectLayout = findViewById(R.id.llt_select_layout);
        mTimeLayout = findViewById(R.id.title_layout_time);
        mTimeTv = findViewById(R.id.title_tv_time);
        mTimeIv = findViewById(R.id.arrow_iv_time);
        mStateLayout = findViewById(R.id.title_layout_state);
        mStateTv = findViewById(R.id.title_tv_state);
        mStateIv = findViewById(R.id.arrow_iv_state);
        CommonAdapter<AntisepticMedicineApplyAndCheckVo> commonAdapter = new CommonAdapter<AntisepticMedicineApplyAndCheckVo>(context, R.layout.antisepticmedicine_item_check_list, mResultList) {
            @Override
            protected void convert(ItemViewHolder holder, AntisepticMedicineApplyAndCheckVo bean, int position) {
                holder.setText(R.id.tv_apply_doctor_name,bean.getApplyDoctor());
                holder.setText(R.id.tv_apply_date,"申请日期："+bean.getApplyDate());
                holder.setText(R.id.tv_disease,bean.getMainDiagnosis());
                TextView status = holder.getView(R.id.tv_status);
                switch (bean.getStatus()){
                    case "0"://待审核
                        status.setText("待审核");
                        status.setTextColor(context.getResources().getColor(R.color.orange));
                        break;
                    case "1"://同意
                        status.setText("同意");
                        status.setTextColor(context.getResources().getColor(R.color.green));
                        break;
                    case "2"://不同意
                        status.setText("不同意");
                        status.setTextColor(context.getResources().getColor(R.color.gray));
                        break;
                }
                ViewClickUtil.setClickListener(holder.getConvertView(), v -> ARouter.getInstance().build("/antisepticmedicinalmanage/AMMApplyAndCheckDetailActivity").
                        withBoolean("isApply", false).
                        withParcelable("vo", bean).navigation());
            }
        };

        mAdapter = new LoadMoreWrapper<>(commonAdapter);
        mAdapter.setOnLoadMoreListener(this);
        RecyclerView recycleView = findViewById(R.id.recyclerview);

        recycleView.setLayoutManager(new LinearLayoutManager(context));
        recycleView.setAdapter(mAdapter);
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        RefreshUtil.setup(swipeRefreshLayout, refreshListener);

        loadingView = new LoadingController(swipeRefreshLayout);
        loadingView.bindRefreshLayout(swipeRefreshLayout);

    }
    private void initOptions() {
        mTimeList = new ArrayList<>();
        mStateList = new ArrayList<>();
        mTimeList.add("全部时间");
        mTimeList.add("今日");
        mTimeList.add("三天内");
        mTimeList.add("一周内");
        mStateList.add("全部状态");
        mStateList.add("同意");
        mStateList.add("不同意");
    }
    /**
     * Called on create and on error retry. The HTTP helper is created only if it is absent, and
     * initOptions runs after the request is posted, building both option lists anew on each call.
     */
    private void reload() {
        loadingView.showLoading();
        if (httpRequest == null) {
            httpRequest = new HttpRequest(this);
        }
        refreshListener.onRefresh();
        initOptions();
    }
    private void initListeners() {
        mTimeLayout.setOnClickListener(this::onTimeClick);
        mStateLayout.setOnClickListener(this::onStateClick);
    }

    //选择时间
    private void onTimeClick(View v){

        selectItem(1);
    }
    //选择状态
    private void onStateClick(View v){

        selectItem(2);
    }
    private void selectItem(int type){
        mType = type;
        showPop();
    }
    @Override
    public void onLoadMore() {
        // page is incremented before the request; if that request fails, retry goes through
        // reload, which starts again from page 1.
        page++;
        loadData();
    }

    private void loadData(){
        showLoading();
        httpRequest.setUrl("auth/antibacterial/listHistoryAntibacterial")
                .putParam("hospitalCode", AccountManager.getLoginUser().hospitalCode)//医院id
                .putParam("doctorCode", AccountManager.getLoginUser().docJobNumber)//医生工号
                .putParam("applyStartDate", applyStartDate)//时间
                .putParam("applyEndDate", NumberRangeUtil.currentDate())//结束时间
                .putParam("status", status)//状态
                .putParam("searchText", "")//搜索
                .putParam("pageNo", page)
                .putParam("pageSize", PAGE_SIZE)
                .setOnSuccessListener((code,data,message)->{
                    if (page == 1) {
                        mResultList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    loadingView.showContent();
                    List<AntisepticMedicineApplyAndCheckVo> list = JSON.parseArray(data, AntisepticMedicineApplyAndCheckVo.class);
                    if (list != null && list.size() > 0) {
                        mResultList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // A short page is taken as the last one. With 23 records, pages 1 and 2
                        // return 10 each and page 3 returns 3, so load-more is switched off and a
                        // toast appears.
                        if(list.size() < PAGE_SIZE){
                            ToastUtil.showShortToast("已加载全部");
                            mAdapter.setNoMoreData();
                        }
                    } else {
                        // Only an empty first page shows the empty state. An empty later page, as
                        // when the total is exactly 20 and page 3 comes back empty, just ends
                        // load-more with a toast.
                        if (page == 1) {
                            loadingView.showEmpty(refreshListener);
                        } else {
                            ToastUtil.showShortToast("已加载全部");
                            mAdapter.setNoMoreData();
                        }
                    }
                }).setOnFailListener( (code,msg)->{
            ToastUtil.showShortToast(msg);
            // The error state's retry goes through reload, which resets to page 1 and builds the
            // option lists again.
            loadingView.showError(this::retry);
        }).
                setOnFinishListener(()-> onRequestFinished())
                .post();
    }
    private void retry(View v) {
        reload();
    }

    private void onRequestFinished() {
        dismissLoading();
    }

    /**
     * Hides both the activity's indicator from showLoading and loadingView's state; it runs after
     * success and after failure.
     */
    private void dismissLoading() {
        hideLoading();
        loadingView.hideLoading();
    }
    /**
     * A field initialiser, so it exists before onCreate. It resets page and load-more and then
     * loads page 1 with the current filters.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            mAdapter.resetLoadMore();
            loadData();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_iv, menu);
        ImageView rightTv = (ImageView) (menu.findItem(R.id.item_common).getActionView());
        rightTv.setImageResource(R.drawable.base_search_white);
        rightTv.setOnClickListener(this::onSearchMenuClick);
        rightTv.setVisibility(View.GONE);
        // The action bar sets its action views visible again when it lays them out, so the item
        // itself is hidden too.
        menu.findItem(R.id.item_common).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }
    private void onSearchMenuClick(View v) {
        // 搜索按钮已隐藏，点击无操作
    }
    /**
     * dismissPop runs first: it closes any open dropdown, turns both arrows down and sets
     * mPopupWindow to null, so the null check below always builds a new window for the current
     * mType.
     */
    private void showPop(){
        dismissPop();
        if (mPopupWindow == null) {
            creatPopWindow();
        }
        // Set after dismissPop, so the backdrop ends up visible whatever closing an earlier
        // dropdown did to it.
        mAreaLayout.setVisibility(View.VISIBLE);
        switch (mType) {
            case 1:
                mTimeIv.setImageResource(R.drawable.base_arrow_up_white);
                break;
            case 2:
                mStateIv.setImageResource(R.drawable.base_arrow_up_white);
                break;
        }
        //设置弹出窗口的显示位置
        mPopupWindow.showAsDropDown(mSelectLayout);
    }

    private void dismissPop(){
        if(mPopupWindow != null){
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        mTimeIv.setImageResource(R.drawable.base_arrow_down_white);
        mStateIv.setImageResource(R.drawable.base_arrow_down_white);
    }

    /**
     * Example: with mType 2 and position 1, the status header reads 同意 and status becomes "1";
     * page 1 is then loaded with both filters applied.
     */
    private void initPopItemSelected(int position){
        switch (mType) {
            case 1:
                mTimeTv.setText(mTimeList.get(position));
                applyStartDate = initTime(position);
                break;
            case 2:
                mStateTv.setText(mStateList.get(position));
                status = initState(position);
                break;
        }
        // Paging restarts at 1 and load-more is reset, the same steps refreshListener takes, so a
        // filter change after scrolling does not ask for a later page.
        page = 1;
        mAdapter.resetLoadMore();
        loadData();
    }
    private void creatPopWindow() {
        // The selected text and the item list are read from mType when the window is built, which
        // is why a new window is built on each open.
        mPopupWindow = new DropdownPopupBuilder(context)
                .setContentLayout(R.layout.antisepticmedicine_popupwindow_change_title)
                .setItemLayout(R.layout.antisepticmedicine_dropdown_item_common)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                //标题
                .setSelectedText(currentFilterText())
                .setItems(currentFilterOptions())
                .setOnDropdownListener(new DropdownPopupBuilder.OnDropdownListener() {
                    @Override
                    public void onItemSelected(int position) {
                        // Applies the choice and starts the reload before the window is closed.
                        initPopItemSelected(position);
                        mPopupWindow.dismiss();
                    }

                    @Override
                    public void onDismiss() {
                        // Hides the backdrop; dismissPop turns both arrows back down and drops the
                        // window so the next tap builds a fresh one.
                        mAreaLayout.setVisibility(View.GONE);
                        dismissPop();
                    }
                })
                .build();
    }

    /**
     * Returns the current label of the header that opened the dropdown, or an empty string while
     * mType is 0.
     */
    private String currentFilterText() {
        String title = "";
        switch (mType) {
            case 1:
                title = mTimeTv.getText().toString();
                break;
            case 2:
                title = mStateTv.getText().toString();
                break;
        }

        return title;

    }

    private ArrayList<String> currentFilterOptions() {
        // Any mType other than 1 gives the status options.
        return mType == 1 ? mTimeList : mStateList;
    }

    /**
     *初始化时间,本质是进行查询的时间
     */
    private String initTime(int position){

        // Position 0 and any unlisted position give an empty string. Positions 2 and 3 move a
        // Calendar set to now back 3 or 7 days before it is formatted with DATE_PATTERN.
        String data = "";
        Calendar c = Calendar.getInstance();
        switch (position){
            case 0:
                data = "";
                break;
            case 1://今日
                // "Today" formats the unmoved Calendar.
                data = NumberRangeUtil.formatDate(NumberRangeUtil.DATE_PATTERN,c.getTime().getTime());
                break;
            case 2://三天内
                c.add(Calendar.DAY_OF_MONTH, -3);
                data = NumberRangeUtil.formatDate(NumberRangeUtil.DATE_PATTERN, c.getTime().getTime());
                break;
            case 3://一周
                c.add(Calendar.DAY_OF_MONTH, -7);
                data = NumberRangeUtil.formatDate(NumberRangeUtil.DATE_PATTERN, c.getTime().getTime());
                break;
        }

        return data;
    }

    /**
     * 初始化查询条件抗菌药的状态
     */
    private String initState(int position){
        // Maps the option index to a row status code: 0 gives an empty string (all), 1 gives "1"
        // (approved), 2 gives "2" (rejected), and any other index gives an empty string.
        String data = "";
        switch (position){
            case 0:
                data = "";
                break;
            case 1://同意
                data = "1";
                break;
            case 2://不同意
                data = "2";
                break;
        }
        return data;
    }
}
