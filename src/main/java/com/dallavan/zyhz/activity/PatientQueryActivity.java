/*
 * Shows one patient's header and switches between three panes: doc advice, report and cost. The
 * panes are fragments placed in R.id.framelayout. onCreate fills the header, builds the three
 * fragments with one shared argument Bundle, binds the title tap, and shows the pane chosen by the
 * "source" extra. Tapping the title opens a bottom list popup, and the position of the item picked
 * selects the pane through the same constants. Cost detail is paged: queryCost starts at page one
 * and loadMoreCost moves forward. costNumber, costType, the inherited page counter and the loading
 * flag are shared between these calls and the HTTP callbacks. Page one opens a popup, and later
 * pages append to it.
 */
package com.dallavan.zyhz.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.model.Dictionary;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.PriceFormatter;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.LinearLineWrapLayout;
import com.dallavan.baselib.view.ListPopupBuilder;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.report.fragment.ReportFragment;
import com.dallavan.zyhz.R;
import com.dallavan.zyhz.fragment.CostFragment;
import com.dallavan.zyhz.fragment.DocAdviceFragment;
import com.dallavan.zyhz.model.CostChildVo;
import com.dallavan.zyhz.popup.CostChildPopup;

import java.util.List;

@Route(path = "/zyhz/PatientQueryActivity")
public class PatientQueryActivity extends BaseActivity {
    /**
     * The title popup uses these values as list positions, so Dictionary.getZyhzTitleList() must
     * list the titles in this same order.
     */
    public static final int TYPE_DOC_ADVICE = 0;//医嘱查询
    public static final int TYPE_REPORT = 1;//报告查询
    public static final int TYPE_COST = 2;//费用查询
    /**
     * Stays 0, which is TYPE_DOC_ADVICE, when the intent has no "source" extra.
     */
    @Autowired(name = "source")
    int sourceType;//来源类型

    @Autowired(name = "patientVo")
    PatientVo patientVo;//患者
    private TextView titleView;//标题
    private PopupWindow titlePopup;//标题选择弹窗
    private CostChildPopup costDetailPopup;//费用详情弹窗
    private View maskView;//阴影
    private LinearLayout totalCostLayout;//总费用
    private TextView totalCostView;//总费用
    private Bundle fragmentArgs;//fragment参数
    private DocAdviceFragment docAdviceFragment;//医嘱fragment
    private ReportFragment reportFragment;//报告fragment
    private CostFragment costFragment;//费用fragment
    /**
     * Created on the first cost request, then reused for every page and every later query.
     */
    private HttpRequest costRequest;
    private String costNumber;
    private String costType;
    /**
     * Set when a cost request starts and cleared only in onRequestFinished, so any request made
     * while one is in flight is ignored.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments are made afresh below, so the ones saved with the screen (after a rotation
        // or a restart of the process) are not brought back under them.
        super.onCreate(null);
        setContentView(R.layout.zyhz_activity_patient_query);
        // initViews must run first. It sets titleView, which bindTitleClick uses, and it creates
        // the fragments that showInitialFragment adds.
        initViews();
        bindTitleClick();
        showInitialFragment();
    }

    private void showInitialFragment() {
        // A source value outside 0 to 2 matches no case, so no pane is added and the title stays
        // "".
        switch (sourceType) {
            case TYPE_DOC_ADVICE:
                showDocAdvice();
                break;
            case TYPE_REPORT:
                showReport();
                break;
            case TYPE_COST:
                showCost();
                // For the cost source the detail popup is created up front; showCostDetail would
                // otherwise create it lazily.
                if (costDetailPopup == null) {
                    costDetailPopup = new CostChildPopup(context);
                }
                break;
        }
    }

    private void initViews() {
        ToolbarUtil.setTransparentStatusBar(this);
        initToolbar(titleForSource(sourceType));
        ToolbarUtil.adjustToolbarPadding(this, toolbar);
        // Here the cast assumes a FrameLayout parent. The same bar-plus-status-bar margin keeps
        // the header below the toolbar.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((LinearLayout) findViewById(R.id.patient_layout)).getLayoutParams();
        float barHeight = getResources().getDimension(R.dimen.bar_height);
        int statusBarHeight = ToolbarUtil.getStatusBarHeight(this);
        int topSpace = (int) (barHeight + statusBarHeight);
        params.setMargins(0, topSpace, 0, 0);
        titleView = (TextView) findViewById(R.id.title_tv);
        maskView = findViewById(R.id.bg_view);
        totalCostLayout = (LinearLayout) findViewById(R.id.total_cost_layout);
        totalCostView = (TextView) findViewById(R.id.total_cost_tv);
        // The total cost row shows only for the cost source. onItemClick toggles it again when the
        // user switches panes.
        totalCostLayout.setVisibility(sourceType == TYPE_COST ? View.VISIBLE : View.GONE);
        fillPatientInfo();
        createFragments();
    }

    @SuppressLint("SetTextI18n")
    private void fillPatientInfo() {
        TextView nameView = (TextView) findViewById(R.id.name_tv);
        TextView sexView = (TextView) findViewById(R.id.sex_tv);
        TextView ageView = (TextView) findViewById(R.id.age_tv);
        TextView typeView = (TextView) findViewById(R.id.card_type_tv);
        TextView bedView = (TextView) findViewById(R.id.bed_tv);
        TextView hospitalNumberView = (TextView) findViewById(R.id.zyhm_tv);
        TextView deptView = (TextView) findViewById(R.id.dept_tv);
        TextView dateView = (TextView) findViewById(R.id.date_tv);
        nameView.setText(patientVo.patientName);
        sexView.setText(patientVo.getSex());
        ageView.setText(patientVo.getAge());
        typeView.setText(patientVo.patientNature);
        bedView.setText(patientVo.getBedNumStr());
        hospitalNumberView.setText(patientVo.hospitalNumber);
        deptView.setText(patientVo.departmentName);
        dateView.setText(patientVo.inDate + "入院");
        // A null or empty disease name adds no tag.
        if (!TextUtils.isEmpty(patientVo.diseaseName)) {
            addDiseaseTag();
        }
    }

    private void addDiseaseTag() {
        LinearLineWrapLayout wrapLayout = (LinearLineWrapLayout) findViewById(R.id.wrap_layout);
        RoundTextView tagView = new RoundTextView(context);
        LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DensityUtil.dpToPx(10.0F), 0, 0);
        tagView.setPadding(DensityUtil.dpToPx(5.0F), DensityUtil.dpToPx(2.0F), DensityUtil.dpToPx(5.0F), DensityUtil.dpToPx(2.0F));
        tagView.setText(patientVo.diseaseName);
        tagView.setTextSize(12.0F);
        tagView.setTextColor(ContextCompat.getColor(context, R.color.white));
        tagView.getDelegate().setBackgroundColor(ContextCompat.getColor(context, R.color.deep_blue));
        tagView.getDelegate().setCornerRadius(DensityUtil.dpToPx(2.0F));
        wrapLayout.addView(tagView, params);
    }

    /**
     * All three fragments share this one Bundle, and so do the fresh instances the show methods
     * create. Its "source" entry is always TYPE_COST, whichever pane was requested.
     */
    private void createFragments() {
        fragmentArgs = new Bundle();
        fragmentArgs.putInt("source", TYPE_COST);
        fragmentArgs.putParcelable("patientVo", patientVo);
        docAdviceFragment = new DocAdviceFragment();
        docAdviceFragment.setArguments(fragmentArgs);
        reportFragment = new ReportFragment();
        reportFragment.setArguments(fragmentArgs);
        costFragment = new CostFragment();
        costFragment.setArguments(fragmentArgs);
    }

    private void bindTitleClick() {
        ViewClickUtil.setClickListener(titleView, view -> showTitlePopup(view));
    }

    /**
     * The popup is built on the first tap and kept. Each showing flips the title arrow up and
     * reveals the mask, and onDismiss reverses both.
     */
    private void showTitlePopup(View view) {
        if (titlePopup == null) {
            createTitlePopup();
        }
        setTitleIcon(R.drawable.base_arrow_up_white);
        maskView.setVisibility(View.VISIBLE);
        // Anchored to root_layout at bottom centre, so together with its animation style the popup
        // rises from the bottom edge.
        titlePopup.showAtLocation((View) findViewById(R.id.root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void createTitlePopup() {
        titlePopup = new ListPopupBuilder(context)
                .setLayout(R.layout.zyhz_popupwindow_change_title)
                .setItemLayout(R.layout.zyhz_item_common)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.PopupWindowAnimationBottomToTop)
                .setData(Dictionary.getZyhzTitleList())
                .setListener(new ListPopupBuilder.OnPopupListener() {
                    @Override
                    public void onItemClick(int position) {
                        PatientQueryActivity.this.titlePopup.dismiss();
                        PatientQueryActivity.this.titleView.setText(titleForSource(position));
                        // The item's position is taken as a source type: items 0, 1 and 2 select
                        // doc advice, report and cost. Any other position changes only the title,
                        // to "".
                        switch (position) {
                            case TYPE_DOC_ADVICE:
                                PatientQueryActivity.this.totalCostLayout.setVisibility(View.GONE);
                                PatientQueryActivity.this.showDocAdvice();
                                break;
                            case TYPE_REPORT:
                                PatientQueryActivity.this.totalCostLayout.setVisibility(View.GONE);
                                PatientQueryActivity.this.showReport();
                                break;
                            case TYPE_COST:
                                PatientQueryActivity.this.totalCostLayout.setVisibility(View.VISIBLE);
                                PatientQueryActivity.this.showCost();
                                break;
                        }
                    }

                    @Override
                    public void onDismiss() {
                        setTitleIcon(R.drawable.base_arrow_down_white);
                        PatientQueryActivity.this.maskView.setVisibility(View.GONE);
                    }
                })
                .build();
    }

    /**
     * Places the arrow drawable to the right of the title text, sized to its intrinsic bounds. It
     * clears any left, top or bottom drawable.
     */
    private void setTitleIcon(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * If the fragment is not added yet, a new instance is made with the shared arguments and
     * added, and the other two are hidden. Once it is added, it is only shown again, so its state
     * survives switching panes. The old instance is removed in its own transaction, which commits
     * before the add transaction.
     */
    private void showDocAdvice() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!docAdviceFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(docAdviceFragment).commit();
            docAdviceFragment = new DocAdviceFragment();
            docAdviceFragment.setArguments(fragmentArgs);
            fragmentTransaction.add(R.id.framelayout, docAdviceFragment)
                    .hide(reportFragment)
                    .hide(costFragment)
                    .commit();
        } else {
            fragmentTransaction.show(docAdviceFragment)
                    .hide(reportFragment)
                    .hide(costFragment)
                    .commit();
        }
    }

    /**
     * Same add-once-then-show steps as showDocAdvice, applied to the report pane.
     */
    private void showReport() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!reportFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(reportFragment).commit();
            reportFragment = new ReportFragment();
            reportFragment.setArguments(fragmentArgs);
            fragmentTransaction.add(R.id.framelayout, reportFragment)
                    .hide(docAdviceFragment)
                    .hide(costFragment)
                    .commit();
        } else {
            fragmentTransaction.show(reportFragment)
                    .hide(docAdviceFragment)
                    .hide(costFragment)
                    .commit();
        }
    }

    /**
     * Same add-once-then-show steps as showDocAdvice, applied to the cost pane.
     */
    private void showCost() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!costFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(costFragment).commit();
            costFragment = new CostFragment();
            costFragment.setArguments(fragmentArgs);
            fragmentTransaction.add(R.id.framelayout, costFragment)
                    .hide(reportFragment)
                    .hide(docAdviceFragment)
                    .commit();
        } else {
            fragmentTransaction.show(costFragment)
                    .hide(reportFragment)
                    .hide(docAdviceFragment)
                    .commit();
        }
    }

    //显示总费用
    public void showTotalCost(double totalCost) {
        // PriceFormatter.formatMoneySpannable turns the amount into styled text for the total row.
        totalCostView.setText(PriceFormatter.formatMoneySpannable(totalCost, 14, 18));
    }

    /**
     * Opens the popup for page one. It is rebuilt with the new rows and with the charge name kept
     * by queryCost. Its height is three quarters of the screen, so a 1920 px screen gives 1440.
     * Dismissing it hides the mask.
     */
    public void showCostDetail(List<CostChildVo> costList) {
        if (costDetailPopup == null) {
            costDetailPopup = new CostChildPopup(context);
        }
        maskView.setVisibility(View.VISIBLE);
        costDetailPopup.setContentLayout(R.layout.zyhz_popup_window_cost_detail)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ScreenUtil.getScreenHeight() * 3 / 4)
                .setAnimationStyle(R.style.PopupWindowAnimationBottomToTop)
                .setChargeName(costType)
                .setCostList(costList)
                .setDismissListener(() -> hideMask())
                .build()
                .showAtLocation((View) findViewById(R.id.root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideMask() {
        maskView.setVisibility(View.GONE);
    }

    //查询费用详情
    public void queryCost(String costNumber, String type) {
        // Kept so that later pages request the same cost item and the popup keeps its name.
        this.costNumber = costNumber;
        this.costType = type;
        // page holds the page number; a new query always starts from page 1.
        page = 1;
        // Only page one shows this message, because onRequestFinished hides loading only when page
        // is 1.
        showLoadingMessage("费用详情查询中...");
        requestCostDetail();
    }

    //加载下一页费用详情
    public void loadMoreCost() {
        // The page number goes up only when no request is running, so no page is skipped.
        if (loading) return;
        page++;
        requestCostDetail();
    }

    public void requestCostDetail() {
        // Returns at once while a request is in flight. Because loading is cleared only in the
        // finish listener, each post must reach onRequestFinished before any later request can
        // run.
        if (loading) return;
        loading = true;
        if (costRequest == null) {
            costRequest = new HttpRequest(this);
        }
        // Asks for 10 rows per page. onCostResponse compares against the same 10 to spot the last
        // page.
        costRequest.setUrl("auth/inHospitalPatient/getCostDetail")
                .putParam("hospitalCode", AccountManager.getLoginUser().orgid)
                .putParam("hospitalNumber", patientVo.hospitalNumber)
                .putParam("costNumber", costNumber)
                .putParam("page", page)
                .putParam("length", 10)
                .setOnSuccessListener((code, json, msg) -> onCostResponse(code, json, msg))
                .setOnFailListener((errorCode, msg) -> onCostError(errorCode, msg))
                .setOnFinishListener(() -> onRequestFinished())
                .post();
    }

    private void onCostResponse(String code, String json, String msg) {
        List<CostChildVo> newList = JSON.parseArray(json, CostChildVo.class);
        // A null or empty parse result is the no-data case.
        if (newList != null && newList.size() > 0) {
            // Page one opens the popup. A later page appends its rows, and if it has fewer than 10
            // (say 7) it is the last one, so the end is announced and loading stops. A short page
            // one does not call finishLoading.
            if (page == 1) {
                showCostDetail(newList);
            } else {
                costDetailPopup.appendCosts(newList);
                if (newList.size() < 10) {
                    ToastUtil.showShortToast("已加载全部");
                    costDetailPopup.finishLoading();
                }
            }
        } else {
            // No rows on page one means nothing was found. No rows on a later page means the
            // previous page was exactly full and nothing remains.
            if (page == 1) {
                ToastUtil.showShortToast("未查询到费用明细");
            } else {
                ToastUtil.showShortToast("已加载全部");
                costDetailPopup.finishLoading();
            }
        }
    }

    /**
     * Shows only the server's message. The loading flag is reset by onRequestFinished, not here.
     */
    private static void onCostError(int errorCode, String msg) {
        ToastUtil.showLongToast(msg);
    }

    private void onRequestFinished() {
        // Clearing the flag lets the next loadMoreCost or queryCost send its request.
        loading = false;
        if (page == 1) {
            hideLoading();
        }
    }

    //通过来源类型获取标题
    private String titleForSource(int source) {
        // Returns "" for any source other than the three constants.
        switch (source) {
            case TYPE_DOC_ADVICE:
                return "医嘱查询";
            case TYPE_REPORT:
                return "报告查询";
            case TYPE_COST:
                return "费用查询";
            default:
                return "";
        }
    }
}
