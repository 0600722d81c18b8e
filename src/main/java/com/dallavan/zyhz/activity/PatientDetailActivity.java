/*
 * Shows one inpatient's details, taken from a PatientVo passed in under "patientVo". It fills in
 * name, sex, age, bed, hospital number, department, admission date, doctor, nurse, arrears,
 * allergy and a disease tag. onCreate inflates the layout, then initView fills the views, then
 * bindClickListeners wires three rows. Each row calls openQuery with a type constant from
 * PatientQueryActivity, so the query screen opens on that section for the same patient. The
 * critical, arrears and allergy rows appear only when the matching PatientVo flags are true.
 */
package com.dallavan.zyhz.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.LinearLineWrapLayout;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.zyhz.R;

/**
 * Registers this screen with ARouter under this path. Callers that navigate here must pass a
 * PatientVo under the key "patientVo".
 */
@Route(path = "/zyhz/PatientDetailActivity")
public class PatientDetailActivity extends BaseActivity {
    /**
     * Filled from the "patientVo" intent extra. Every view in initView reads it, so it must be
     * non-null by the time onCreate reaches initView.
     */
    @Autowired(name = "patientVo")
    PatientVo patientVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyhz_activity_patient_detail);
        // initView must come after setContentView because it looks views up by id. Listeners are
        // bound only once those views are filled.
        initView();
        bindClickListeners();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        ToolbarUtil.setTransparentStatusBar(this);
        initToolbar("患者详情");
        ToolbarUtil.adjustToolbarPadding(this, toolbar);
        // The cast assumes patient_layout sits inside a RelativeLayout; any other parent would
        // throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((LinearLayout) findViewById(R.id.patient_layout)).getLayoutParams();
        float barHeight = getResources().getDimension(R.dimen.bar_height);
        int statusBarHeight = ToolbarUtil.getStatusBarHeight(this);
        // The top margin is the toolbar height plus the status bar height, so the panel starts
        // below both. For example, a 48 px bar and a 24 px status bar give 72. The float sum is
        // truncated toward zero when cast to int.
        int topSpace = (int) (barHeight + statusBarHeight);
        params.setMargins(0, topSpace, 0, 0);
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
        // Appends the label for "admitted" after the date. A null inDate would show as the text
        // "null" before it.
        dateView.setText(patientVo.inDate + "入院");
        TextView doctorView = (TextView) findViewById(R.id.doc_tv);
        TextView nurseView = (TextView) findViewById(R.id.zrhs_tv);
        doctorView.setText(patientVo.principalDoctor);
        nurseView.setText(patientVo.responsibleNurse);
        TextView arrearsView = (TextView) findViewById(R.id.arrearage_tv);
        TextView allergyView = (TextView) findViewById(R.id.allergy_tv);
        arrearsView.setText(patientVo.getAmountArrears());
        allergyView.setText(patientVo.allergyCondition);
        // These rows use GONE rather than INVISIBLE, so a row whose flag is false takes no space
        // in the layout.
        findViewById(R.id.critical_layout).setVisibility(patientVo.isCrisis() ? View.VISIBLE : View.GONE);
        findViewById(R.id.arrearage_layout).setVisibility(patientVo.isArrears() ? View.VISIBLE : View.GONE);
        findViewById(R.id.allergy_layout).setVisibility(patientVo.isAllergy() ? View.VISIBLE : View.GONE);
        // TextUtils.isEmpty treats null and "" alike, so no tag is built for either.
        if (!TextUtils.isEmpty(patientVo.diseaseName)) {
            showDiseaseTag();
        }
    }

    /**
     * Builds a rounded tag in code and appends it to the wrap layout. All sizes are given in dp
     * and converted to pixels, so they scale with screen density. Each initView adds one tag.
     */
    private void showDiseaseTag() {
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
     * Each row maps to one query type through its own handler, and all three handlers go through
     * openQuery.
     */
    private void bindClickListeners() {
        ViewClickUtil.setClickListener(findViewById(R.id.doc_advice_layout), view -> openDocAdvice(view));
        ViewClickUtil.setClickListener(findViewById(R.id.report_layout), view -> openReport(view));
        ViewClickUtil.setClickListener(findViewById(R.id.cost_layout), view -> openCost(view));
    }

    private void openDocAdvice(View view) {
        openQuery(PatientQueryActivity.TYPE_DOC_ADVICE);
    }

    private void openReport(View view) {
        openQuery(PatientQueryActivity.TYPE_REPORT);
    }

    private void openCost(View view) {
        openQuery(PatientQueryActivity.TYPE_COST);
    }

    /**
     * Sends the type under "source" and the same patient under "patientVo". These keys must match
     * the names the query screen's fields are bound by.
     */
    private void openQuery(int type) {
        ARouter.getInstance()
                .build("/zyhz/PatientQueryActivity")
                .withInt("source", type)
                .withParcelable("patientVo", patientVo)
                .navigation();
    }
}
