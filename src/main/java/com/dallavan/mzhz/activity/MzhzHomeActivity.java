/*
 * Shows a doctor's outpatient list: a horizontal strip of work dates fetched from the server on
 * top, and a paged, pull-to-refresh patient list for the chosen date below. onCreate builds both
 * lists, then loadDates fetches the dates. Once they arrive, the last date is selected and
 * refreshPatients requests the first patient page. Choosing another date, pulling to refresh and
 * tapping retry all go through the same refresh path, which resets page to 1 before loadPatients
 * posts the request; onLoadMore advances page for the next request. The shared dateList,
 * patientList, page and selectDate fields carry state between these callbacks.
 */
package com.dallavan.mzhz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.RefreshUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.baselib.view.CircleImageView;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.mzhz.R;
import com.dallavan.mzhz.model.DateVo;
import com.dallavan.mzhz.model.PatientListVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 门诊患者
 */
@Route(path = "/mzhz/MzhzHomeActivity")
public class MzhzHomeActivity extends BaseActivity implements LoadMoreWrapper.OnLoadMoreListener {
    private TextView patientNumTv;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Rows asked for per request; a page that returns fewer rows than this is treated as the last
     * one.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Page number sent with each patient request, starting at 1; refreshListener resets it to 1
     * and onLoadMore raises it.
     */
    private int page = 1;
    private HttpRequest dateRequest;
    private HttpRequest patientRequest;
    private CommonAdapter<DateVo> dateAdapter;
    private LoadMoreWrapper patientAdapter;
    /**
     * Work date sent as workDate and passed on to search; it is null until the dates have loaded,
     * which onSearchClick checks.
     */
    private String selectDate;
    private List<DateVo> dateList = new ArrayList<>();
    private List<PatientVo> patientList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mzhz_activity_home);
        initViews();
        loadDates();
    }

    private void initViews() {
        initToolbar("门诊患者");
        patientNumTv = (TextView) findViewById(R.id.patient_num_tv);
        // The counter starts at zero until the first patient page reports a total.
        patientNumTv.setText(buildCountText(0));
        initDateList();
        initPatientList();
        // This controller covers the whole screen during the date request; once the dates have
        // loaded it is replaced by one on the refresh layout.
        loadingView = new LoadingController(findViewById(R.id.loading_layout));
    }

    private void initDateList() {
        dateAdapter = new CommonAdapter<DateVo>(context, R.layout.mzhz_item_date, dateList) {
            @Override
            protected void convert(ItemViewHolder holder, final DateVo data, int position) {
                holder.setText(R.id.week_tv, data.week);
                holder.setText(R.id.date_tv, data.getDate());
                holder.setTextColor(R.id.date_tv, ContextCompat.getColor(context, data.isSelect ? R.color.text_primary : R.color.text_tips));
                holder.setBackgroundColor(R.id.root_layout, data.isSelect ? ContextCompat.getColor(context, R.color.light_blue) : ContextCompat.getColor(context, R.color.white));
                // Hides the separator after the last date only.
                holder.setVisible(R.id.divider_view, position != dateList.size() - 1);
                LinearLayout rootLayout = (LinearLayout) holder.getView(R.id.root_layout);
                ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                // Each cell takes a seventh of the screen width so that seven dates fill one row;
                // for example, 1080 px / 7 gives 154 px by integer division.
                params.width = ScreenUtil.getScreenWidth() / 7;
                rootLayout.setLayoutParams(params);
                holder.setOnClickListener(R.id.item_layout, v -> onDateClick(data, v));
            }

            // Keeps exactly one date selected: it clears every flag, marks the tapped date,
            // redraws the strip, then reloads the patient list from page 1 for that date.
            private void onDateClick(DateVo data, View v) {
                clearDateSelection();
                data.isSelect = true;
                notifyDataSetChanged();
                selectDate = data.date;
                refreshPatients();
            }
        };
        RecyclerView rv = (RecyclerView) findViewById(R.id.date_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(dateAdapter);
    }

    private void initPatientList() {
        CommonAdapter<PatientVo> commonAdapter = new CommonAdapter<PatientVo>(context, R.layout.mzhz_item_patient, patientList) {
            @Override
            protected void convert(ItemViewHolder holder, final PatientVo data, int position) {
                holder.setText(R.id.name_tv, data.patientName);
                holder.setText(R.id.age_sex_tv, data.getAgeSex());
                holder.setText(R.id.type_tv, data.patientNature);
                holder.setText(R.id.mz_number_tv, data.patientMedicalCardNumber);
                holder.setText(R.id.jz_number_tv, data.emergencyNumber);
                RoundTextView statusTv = (RoundTextView) holder.getView(R.id.status_tv);
                statusTv.setText(data.getStatusStr());
                statusTv.setTextColor(data.getStatusColor(context, false));
                statusTv.getDelegate().setStrokeColor(data.getStatusColor(context, true));
                CircleImageView headerIv = (CircleImageView) holder.getView(R.id.header_iv);
                Glide.with(context).load("")
                        .apply(new RequestOptions()
                                .signature(new ObjectKey(UUID.randomUUID().toString()))
                                .error(R.drawable.base_default_header_patient)
                                .placeholder(R.drawable.base_default_header_patient))
                        .into(headerIv);
                ViewClickUtil.setClickListener(holder.getConvertView(), v -> onPatientClick(data, v));
            }

            private void onPatientClick(PatientVo patientVo, View v) {
                // Only a medicalStatus of "3" opens the detail screen; any other status ignores
                // the tap. equals is called on medicalStatus, so it must be non-null here.
                if (patientVo.medicalStatus.equals("3")) {
                    ARouter.getInstance().build("/mzhz/MzhzPatientActivity")
                            .withParcelable("patientVo", patientVo)
                            .navigation();
                }

            }
        };
        // Wraps the row adapter to add the load-more footer; when the user reaches it, this
        // activity's onLoadMore is called.
        patientAdapter = new LoadMoreWrapper<>(commonAdapter);
        patientAdapter.setOnLoadMoreListener(this);
        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(patientAdapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        RefreshUtil.setup(refreshLayout, refreshListener);
    }

    /**
     * Shared by the swipe gesture, refreshPatients and the empty view: it restarts paging at page
     * 1 and re-arms load-more before fetching.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            patientAdapter.resetLoadMore();
            loadPatients();
        }
    };

    private void clearDateSelection() {
        for (DateVo vo : dateList) {
            vo.isSelect = false;
        }
    }

    /**
     * The HttpRequest is created once and reused on retries; each call sets its URL and listeners
     * again before posting.
     */
    private void loadDates() {
        loadingView.showLoading();
        if (dateRequest == null) {
            dateRequest = new HttpRequest(this);
        }
        dateRequest
                .setUrl("auth/outpatient/doc/getSevenDays")
                .setOnSuccessListener((code, data, message) -> onDatesLoaded(code, data, message))
                .setOnFailListener((code, message) -> onDatesError(code, message))
                .post();
    }

    private void onDatesLoaded(String code, String data, String message) {
        // The server's date array is appended as it is, and its last entry becomes the default
        // selection; for seven dates, the seventh is highlighted.
        List<DateVo> sevenDayList = JSON.parseArray(data, DateVo.class);
        if (sevenDayList != null && sevenDayList.size() > 0) {
            dateList.addAll(sevenDayList);
            DateVo todayDate = dateList.get(dateList.size() - 1);
            todayDate.isSelect = true;
            dateAdapter.notifyDataSetChanged();
            loadingView.hideLoading();
            // From here on, loading, empty and error states are drawn over the patient list
            // instead of the whole screen, and are tied to the refresh layout's spinner.
            loadingView = new LoadingController(refreshLayout);
            loadingView.bindRefreshLayout(refreshLayout);
            selectDate = todayDate.date;
            refreshPatients();
        } else {
            // An empty or unparsable date array counts as a failure and offers a retry that runs
            // loadDates again.
            ToastUtil.showLongToast("请求失败");
            loadingView.showError(v -> onDatesRetryClick(v));
        }
    }

    private void onDatesRetryClick(View view) {
        loadDates();
    }

    /**
     * On a network or server failure, shows the message and a retry button that calls loadDates
     * again.
     */
    private void onDatesError(int code, String message) {
        ToastUtil.showLongToast(message);
        loadingView.showError(v -> onDatesErrorRetryClick(v));
    }

    private void onDatesErrorRetryClick(View view) {
        loadDates();
    }

    /**
     * Must run before the first loadPatients, because it creates patientRequest lazily. It then
     * goes through refreshListener so that page and load-more are reset the same way as on a
     * pull-to-refresh.
     */
    private void refreshPatients() {
        loadingView.showLoading();
        if (patientRequest == null) {
            patientRequest = new HttpRequest(this);
        }
        refreshListener.onRefresh();
    }

    @Override
    public void onLoadMore() {
        // Advances to the next page; for example, after pages 1 and 2 the request asks for page 3
        // with length 10.
        page++;
        loadPatients();
    }

    /**
     * Posts the current page for selectDate, with the logged-in doctor's organisation and job
     * number. The same patientRequest carries every page, so its listeners are bound again each
     * time.
     */
    private void loadPatients() {
        patientRequest
                .setUrl("auth/outpatient/doc/listPatient")
                .putParam("hospitalCode", AccountManager.getLoginUser().orgid)
                .putParam("docJobNumber", AccountManager.getLoginUser().docJobNumber)
                .putParam("workDate", selectDate)
                .putParam("query", "")
                .putParam("page", page)
                .putParam("length", PAGE_SIZE)
                .setOnSuccessListener((code, data, message) -> onPatientsLoaded(code, data, message))
                .setOnFailListener((code, message) -> onPatientsError(code, message))
                .setOnFinishListener(() -> onPatientsFinish())
                .post();
    }

    private void onPatientsLoaded(String code, String data, String message) {
        // A first page replaces the list instead of appending to it, so a refresh or date change
        // drops the old rows.
        if (page == 1) {
            patientList.clear();
            patientAdapter.notifyDataSetChanged();
        }
        loadingView.hideLoading();
        PatientListVo patientListVo = JSON.parseObject(data, PatientListVo.class);
        if (patientListVo != null) {
            if (patientListVo.statisticalInfo != null) {
                // totalPatient arrives as a string and is parsed to an int for the counter.
                int patientNum = Integer.parseInt(patientListVo.statisticalInfo.totalPatient);
                patientNumTv.setText(buildCountText(patientNum));
            }
            List<PatientVo> patientVoList = patientListVo.patientList;
            if (patientVoList != null && patientVoList.size() > 0) {
                patientList.addAll(patientVoList);
                patientAdapter.notifyDataSetChanged();
                // A short page ends paging: for example, 7 rows with PAGE_SIZE 10 stop further
                // loading. Exactly 10 rows still allow one more request, which may come back empty
                // and end paging in the branch below.
                if (patientVoList.size() < PAGE_SIZE) {
                    ToastUtil.showShortToast("已加载全部");
                    patientAdapter.setNoMoreData();
                }
            } else {
                // No rows on page 1 means the date has no patients, so the count is set to zero
                // and the empty view is shown, whose action runs refreshListener again. On later
                // pages an empty result only marks the end of the list.
                if (page == 1) {
                    patientNumTv.setText(buildCountText(0));
                    loadingView.showEmpty(refreshListener);
                } else {
                    ToastUtil.showShortToast("已加载全部");
                    patientAdapter.setNoMoreData();
                }
            }
        } else {
            // An unparsable body is treated like an empty first page.
            patientNumTv.setText(buildCountText(0));
            loadingView.showEmpty(refreshListener);
        }
    }

    /**
     * Shows the server message and a retry that reloads from page 1 through refreshPatients.
     */
    private void onPatientsError(int code, String message) {
        ToastUtil.showLongToast(message);
        loadingView.showError(v -> onPatientsRetryClick(v));
    }

    private void onPatientsRetryClick(View view) {
        refreshPatients();
    }

    /**
     * Hides the loading indicator once the patient request finishes.
     */
    private void onPatientsFinish() {
        loadingView.hideLoading();
    }

    /**
     * Builds the count label with two spaces on each side of the number and colours only its first
     * and last characters with one fixed colour. For example, 12 gives an 8-character text whose
     * spans cover indexes 0–1 and 7–8, leaving the number uncoloured.
     */
    private SpannableStringBuilder buildCountText(int patientNum) {
        String text = "共  " + patientNum + "  人";
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#EA8400")), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#EA8400")), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_iv, menu);
        ImageView imageView = (ImageView) menu.findItem(R.id.item_common).getActionView();
        imageView.setImageResource(R.drawable.base_search_white);
        // The search action uses the single custom-view item of the base menu, showing a search
        // icon.
        imageView.setOnClickListener(v -> onSearchClick(v));
        return super.onCreateOptionsMenu(menu);
    }

    private void onSearchClick(View v) {
        // Search needs a work date, which exists only after the dates have loaded.
        if (selectDate == null) {
            ToastUtil.showShortToast("坐班时间为空，无法搜索");
            return;
        }
        ARouter.getInstance().build("/mzhz/SearchPatientActivity")
                .withString("selectDate", selectDate)
                .navigation();
    }

}
