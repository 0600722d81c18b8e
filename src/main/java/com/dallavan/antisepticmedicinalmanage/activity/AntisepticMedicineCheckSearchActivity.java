/*
 * Lets the logged-in doctor search their antibacterial application and review history and open any
 * result in the detail screen. Submitting a non-empty query from the keyboard calls loadHistory,
 * which posts the query with the user's hospital and doctor codes. onHistoryLoaded parses the
 * reply into results and refreshes the adapter. Pull-to-refresh and the error-view retry both
 * reset pageNo to 1 and repeat the last submitted query. The stateLayout controller switches
 * between loading, content, empty and error views around the shared SwipeRefreshLayout.
 */
package com.dallavan.antisepticmedicinalmanage.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.antisepticmedicinalmanage.R;
import com.dallavan.antisepticmedicinalmanage.model.AntisepticMedicineApplyAndCheckVo;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.RefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.loading.LoadingController;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/antisepticmedicinalmanage/AntisepticMedicineCheckSearchActivity")
public class AntisepticMedicineCheckSearchActivity extends BaseActivity {
    private EditText    searchEdit;

    /**
     * Set only when a search action is submitted, so a refresh repeats the last submitted query
     * rather than whatever is typed now; it is null before the first search.
     */
    private String    searchText;

    /**
     * The list handed to the adapter; onHistoryLoaded edits it in place and then calls
     * notifyDataSetChanged so the RecyclerView shows the change.
     */
    private List<AntisepticMedicineApplyAndCheckVo>    results=new ArrayList<>();
    private CommonAdapter<AntisepticMedicineApplyAndCheckVo>    adapter;

    private static final int PAGE_SIZE=100;
    /**
     * Page number sent with each request, starting at 1; when it is 1, onHistoryLoaded clears
     * earlier rows before adding new ones.
     */
    private int        pageNo=1;

    /**
     * Created once in initView and reused for every request; each loadHistory call sets the URL,
     * parameters and listeners again before posting.
     */
    private HttpRequest requestBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antisepticmedicine_activity_apply_search);

        // initView must run first because bindListeners uses searchEdit, which is only assigned in
        // initView.
        initView();
        bindListeners();
    }

    private void initView(){
        if (requestBuilder == null) {
            requestBuilder = new HttpRequest(this);
        }
        searchEdit=(EditText)findViewById(R.id.search_edt);

        adapter=new CommonAdapter<AntisepticMedicineApplyAndCheckVo>(context,R.layout.antisepticmedicine_item_check_list,results) {

            @Override
            protected void convert(ItemViewHolder holder, final AntisepticMedicineApplyAndCheckVo medicalApplyVo, int position) {
                holder.setText(R.id.tv_apply_doctor_name,medicalApplyVo.getApplyDoctor());
                holder.setText(R.id.tv_apply_date,"申请日期："+medicalApplyVo.getApplyDate());
                holder.setText(R.id.tv_disease,medicalApplyVo.getMainDiagnosis());
                TextView tvStatus=(TextView)holder.getView(R.id.tv_status);
                // Status "0" shows orange, "1" green and "2" gray, each with its own Chinese
                // label.
                switch (medicalApplyVo.getStatus()){
                    case "0":
                        tvStatus.setText("待审核");
                        tvStatus.setTextColor(mContext.getResources().getColor(R.color.orange));
                        break;
                    case "1":
                        tvStatus.setText("同意");
                        tvStatus.setTextColor(mContext.getResources().getColor(R.color.green));
                        break;
                    case "2":
                        tvStatus.setText("不同意");
                        tvStatus.setTextColor(mContext.getResources().getColor(R.color.gray));
                        break;
                }
                // medicalApplyVo is final so each row's listener captures its own item; the tap
                // opens the detail route with isApply set to false and the item passed as a
                // Parcelable under "vo".
                ViewClickUtil.setClickListener(holder.getConvertView(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/antisepticmedicinalmanage/AMMApplyAndCheckDetailActivity").withBoolean("isApply",false).withParcelable("vo",medicalApplyVo).navigation();
                    }
                });
            }
        };
        RecyclerView recyclerview=(RecyclerView)findViewById(R.id.recyclerview);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setAdapter(adapter);


        // The refresh listener and the LoadingController both wrap the same SwipeRefreshLayout, so
        // stopLoading can end the spinner through stateLayout.
        SwipeRefreshLayout swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        RefreshUtil.setup(swipeRefreshLayout,refreshListener);
        stateLayout=new LoadingController(swipeRefreshLayout);
        stateLayout.bindRefreshLayout(swipeRefreshLayout);
    }

    /**
     * Resets to the first page so the reply replaces the list instead of being appended to it.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener =new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            pageNo=1;
            loadHistory();
        }
    };

    private void bindListeners(){
        findViewById(R.id.back_iv).setOnClickListener(this::onBackClicked);
        searchEdit.setOnEditorActionListener(this::onEditorAction);
    }

    private void onBackClicked(View v){
        finish();
    }

    /**
     * Only the IME search action is handled and consumed (returns true); other actions return
     * false and get default handling. Empty text sends no request: it shows a hint toast and
     * reopens the keyboard on the search field.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event){
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchText=searchEdit.getText().toString();
            if (!TextUtils.isEmpty(searchText)){
                KeyboardUtil.hideKeyboard(this);
                loadHistory();
            }else{
                ToastUtil.showShortToast(getResources().getString(R.string.antisepticmedicine_apply_search_heit));
                KeyboardUtil.showKeyboard(context,searchEdit);
            }
            return true;
        }
        return false;
    }

    /**
     * Used by the error view's retry: shows the loading state, then takes the refresh path so
     * pageNo goes back to 1.
     */
    private void reloadList(){
        stateLayout.showLoading();
        refreshListener.onRefresh();
    }
    /**
     * The hospital and doctor codes come from the current login user, and searchText, pageNo and
     * PAGE_SIZE come from the fields. The success, fail and finish callbacks are all set on the
     * shared requestBuilder.
     */
    private void loadHistory() {
        showLoading();
        requestBuilder.setUrl("auth/antibacterial/listHistoryAntibacterial")
                .putParam("hospitalCode", AccountManager.getLoginUser().hospitalCode).putParam("doctorCode", AccountManager.getLoginUser().docJobNumber)
                .putParam("applyStartDate", "2").putParam("applyEndDate", "")
                .putParam("status","").putParam("searchText",searchText)
                .putParam("pageNo", pageNo).putParam("pageSize", PAGE_SIZE)
                .setOnSuccessListener(this::onHistoryLoaded)
                .setOnFailListener(this::onLoadFailed)
                .setOnFinishListener(this::onRequestDone)
                .post();
    }

    /**
     * data is a JSON array parsed with fastjson. For example, a page-1 reply of two items clears
     * the old rows and shows those two. A page-1 reply that is null or empty shows the empty view,
     * whose action runs the refresh listener. An empty later page leaves the existing rows as they
     * are.
     */
    private void onHistoryLoaded(String url, String data, String status) {
        if(pageNo==1){
            results.clear();
            adapter.notifyDataSetChanged();
        }
        // Content is shown before parsing so that the empty branch below can still replace it.
        this.stateLayout.showContent();
        List<AntisepticMedicineApplyAndCheckVo> lst = JSON.parseArray(data, AntisepticMedicineApplyAndCheckVo.class);
        if (lst != null && lst.size() > 0) {
            results.addAll(lst);
            adapter.notifyDataSetChanged();
        } else {
            if(pageNo==1){
                this.stateLayout.showEmpty(refreshListener);
            }
        }
    }

    /**
     * Shows the server's message as a toast, then the error view, whose retry runs reloadList.
     */
    private void onLoadFailed(int code, String message) {
        ToastUtil.showShortToast(message);
        this.stateLayout.showError(this::onRetryClicked);
    }

    private void onRetryClicked(View v){
        reloadList();
    }

    private void onRequestDone() {
        stopLoading();
    }

    /**
     * Registered as the finish listener; it hides the loading indicator and ends the
     * pull-to-refresh spinner.
     */
    private void stopLoading() {
        hideLoading();
        this.stateLayout.finishRefresh();
    }
}
