/*
 * Shows one outpatient's details: a header filled from the PatientVo passed in, and a body that
 * switches between three fragments chosen from a popup opened by tapping the title. onCreate must
 * run initViews first, because it binds the header and creates the three fragments, which share
 * one arguments Bundle and which bindTitleClick and the show methods rely on. showDrugFragment
 * then puts the first tab on screen. Each show method adds its fragment on first use and
 * afterwards only shows it while hiding the other two. The toolbar offers a history action unless
 * the screen was opened from history.
 */
package com.dallavan.mzhz.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.model.Dictionary;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.baselib.view.LinearLineWrapLayout;
import com.dallavan.baselib.view.ListPopupBuilder;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.mzhz.R;
import com.dallavan.mzhz.fragment.DrugRecipeFragment;
import com.dallavan.mzhz.fragment.HandleRecordFragment;
import com.dallavan.report.fragment.ReportFragment;

/**
 * 门诊患者详情
 */
@Route(path = "/mzhz/MzhzPatientActivity")
public class MzhzPatientActivity extends BaseActivity {
    /**
     * Must hold the patient before onCreate runs; the header, the fragment arguments and the
     * history action all read it.
     */
    @Autowired(name = "patientVo")
    PatientVo patientVo;
    @Autowired(name = "isFromHistory")
    boolean fromHistory; // 是否从历史记录页面进入，若是，隐藏标题栏历史就诊的按钮
    private TextView titleTv;
    private PopupWindow titlePopup;
    private View bgView;
    /**
     * Popup item positions, compared in this order against the index passed to onItemClick.
     */
    private static final int TAB_DRUG = 0;
    private static final int TAB_CHECK = 1;
    private static final int TAB_HANDLE = 2;
    /**
     * One Bundle shared by all three fragments, carrying the outpatient source flag and the
     * patient.
     */
    private Bundle fragmentArgs;
    private DrugRecipeFragment drugRecipeFragment;
    private ReportFragment reportFragment;
    private HandleRecordFragment handleRecordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments are made afresh below, so the ones saved with the screen (after a rotation
        // or a restart of the process) are not brought back under them.
        super.onCreate(null);
        setContentView(R.layout.mzhz_activity_patient);
        initViews();
        bindTitleClick();
        showDrugFragment();
    }

    private void initViews() {
        //状态栏透明，内容显示到状态栏
        ToolbarUtil.setTransparentStatusBar(this);
        // The initial title is the same text onItemClick sets for the first tab, which matches the
        // fragment that onCreate shows.
        initToolbar("药品处方");
        ToolbarUtil.adjustToolbarPadding(this, toolbar);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.patient_layout);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // With a transparent status bar the layout starts underneath it, so the content is pushed
        // down by the toolbar height plus the status bar height.
        lp.setMargins(0, (int) (getResources().getDimension(R.dimen.bar_height) + ToolbarUtil.getStatusBarHeight(this)), 0, 0);
        titleTv = (TextView) findViewById(R.id.title_tv);
        bgView = findViewById(R.id.bg_view);
        bindPatientInfo();
        initFragments();
    }

    private void bindPatientInfo() {
        TextView nameTv = (TextView) findViewById(R.id.name_tv);
        TextView sexTv = (TextView) findViewById(R.id.sex_tv);
        TextView ageTv = (TextView) findViewById(R.id.age_tv);
        TextView cardTypeTv = (TextView) findViewById(R.id.card_type_tv);
        TextView mzhmTv = (TextView) findViewById(R.id.mzhm_tv);
        TextView deptTv = (TextView) findViewById(R.id.dept_tv);
        TextView docTv = (TextView) findViewById(R.id.doc_tv);
        TextView dateTv = (TextView) findViewById(R.id.date_tv);
        nameTv.setText(patientVo.patientName);
        sexTv.setText(patientVo.getSex());
        ageTv.setText(patientVo.getAge());
        cardTypeTv.setText(patientVo.patientNature);
        mzhmTv.setText(patientVo.patientMedicalCardNumber);
        deptTv.setText(patientVo.departmentName);
        docTv.setText(patientVo.doctorName);
        dateTv.setText(patientVo.diagnosisDate);
        // The diagnosis tag is added only when a diagnosis name is present; otherwise the wrap
        // layout stays as inflated.
        if (!TextUtils.isEmpty(patientVo.diagnosisName)) {
            addDiagnosisTag();
        }
    }

    private void addDiagnosisTag() {
        LinearLineWrapLayout wrapLayout = (LinearLineWrapLayout) findViewById(R.id.wrap_layout);
        RoundTextView tagView = new RoundTextView(context);
        LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(
                LinearLineWrapLayout.LayoutParams.WRAP_CONTENT,
                LinearLineWrapLayout.LayoutParams.WRAP_CONTENT
        );
        // Sizes are given in dp and converted to pixels: a 10 dp top margin, 5 by 2 dp padding and
        // a 2 dp corner radius.
        params.setMargins(0, DensityUtil.dpToPx(10), 0, 0);
        tagView.setPadding(DensityUtil.dpToPx(5), DensityUtil.dpToPx(2), DensityUtil.dpToPx(5), DensityUtil.dpToPx(2));
        tagView.setText(patientVo.diagnosisName);
        tagView.setTextSize(12);
        tagView.setTextColor(ContextCompat.getColor(context, R.color.white));
        tagView.getDelegate().setBackgroundColor(ContextCompat.getColor(context, R.color.deep_blue));
        tagView.getDelegate().setCornerRadius(DensityUtil.dpToPx(2));
        wrapLayout.addView(tagView, params);
    }

    private void initFragments() {
        fragmentArgs = new Bundle();
        fragmentArgs.putInt("source", ReportFragment.SOURCE_OUTPATIENT);
        fragmentArgs.putParcelable("patientVo", patientVo);
        // All three fragments are created up front so that every show method can hide the other
        // two even before those have been added.
        drugRecipeFragment = new DrugRecipeFragment();
        drugRecipeFragment.setArguments(fragmentArgs);
        reportFragment = new ReportFragment();
        reportFragment.setArguments(fragmentArgs);
        handleRecordFragment = new HandleRecordFragment();
        handleRecordFragment.setArguments(fragmentArgs);
    }

    private void bindTitleClick() {
        ViewClickUtil.setClickListener(titleTv, v -> onTitleClick(v));
    }

    private void onTitleClick(View v) {
        // The popup is built on the first tap and reused afterwards.
        if (titlePopup == null) {
            initTitlePopup();
        }
        // While the popup is open, the title arrow points up and the background view is shown;
        // onDismiss reverses both.
        setTitleIcon(R.drawable.base_arrow_up_white);
        bgView.setVisibility(View.VISIBLE);
        titlePopup.showAtLocation((View) findViewById(R.id.root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void initTitlePopup() {
        titlePopup = new ListPopupBuilder(context)
                .setLayout(R.layout.mzhz_popupwindow)
                .setItemLayout(R.layout.mzhz_item_popupwindow)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.PopupWindowAnimationBottomToTop)
                .setData(Dictionary.getMzhzTitleList())
                .setListener(new ListPopupBuilder.OnPopupListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Dismissing first also runs onDismiss, which restores the down arrow and
                        // hides the background view before the tab changes.
                        titlePopup.dismiss();
                        // Each position selects one tab and renames the title to match; positions
                        // outside 0–2 only close the popup.
                        if (position == TAB_DRUG) {
                            titleTv.setText("药品处方");
                            showDrugFragment();
                        }
                        if (position == TAB_CHECK) {
                            titleTv.setText("检查检验");
                            showReportFragment();
                        }
                        if (position == TAB_HANDLE) {
                            titleTv.setText("处置记录");
                            showHandleFragment();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        setTitleIcon(R.drawable.base_arrow_down_white);
                        bgView.setVisibility(View.GONE);
                    }
                })
                .build();
    }

    /**
     * 设置标题的图标
     */
    private void setTitleIcon(int resId) {
        // Draws the icon at the right end of the title text, replacing any drawables set there
        // before.
        Drawable drawable = getResources().getDrawable(resId);
        titleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    private void showDrugFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // When the fragment is not attached, a new instance with the shared arguments is added to
        // the frame. Once it is added, later calls only toggle visibility, so the fragment keeps
        // its state between tabs.
        if (!drugRecipeFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(drugRecipeFragment).commit();
            drugRecipeFragment = new DrugRecipeFragment();
            drugRecipeFragment.setArguments(fragmentArgs);
            fragmentTransaction
                    .add(R.id.framelayout, drugRecipeFragment)
                    .hide(reportFragment)
                    .hide(handleRecordFragment)
                    .commit();
        } else {
            fragmentTransaction
                    .show(drugRecipeFragment)
                    .hide(reportFragment)
                    .hide(handleRecordFragment)
                    .commit();
        }
    }

    private void showReportFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Follows the same add-once-then-show pattern as showDrugFragment, for the report
        // fragment, hiding the other two.
        if (!reportFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(reportFragment).commit();
            reportFragment = new ReportFragment();
            reportFragment.setArguments(fragmentArgs);
            fragmentTransaction
                    .add(R.id.framelayout, reportFragment)
                    .hide(drugRecipeFragment)
                    .hide(handleRecordFragment)
                    .commit();
        } else {
            fragmentTransaction
                    .show(reportFragment)
                    .hide(drugRecipeFragment)
                    .hide(handleRecordFragment)
                    .commit();
        }
    }

    private void showHandleFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Follows the same add-once-then-show pattern as showDrugFragment, for the handle-record
        // fragment, hiding the other two.
        if (!handleRecordFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(handleRecordFragment).commit();
            handleRecordFragment = new HandleRecordFragment();
            handleRecordFragment.setArguments(fragmentArgs);
            fragmentTransaction
                    .add(R.id.framelayout, handleRecordFragment)
                    .hide(reportFragment)
                    .hide(drugRecipeFragment)
                    .commit();
        } else {
            fragmentTransaction
                    .show(handleRecordFragment)
                    .hide(reportFragment)
                    .hide(drugRecipeFragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only in this case, so a screen opened from history gets no custom
        // action item at all.
        if (!fromHistory) {
            getMenuInflater().inflate(R.menu.base_menu_common_tv, menu);
            TextView textView = (TextView) menu.findItem(R.id.item_common).getActionView();
            textView.setText("历史就诊");
            ViewClickUtil.setClickListener(textView, v -> onHistoryClick(v));
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens the history screen for the same patient, passing the PatientVo under the same
     * "patientVo" key this screen reads.
     */
    private void onHistoryClick(View v) {
        ARouter.getInstance().build("/mzhz/HistoryRecordActivity")
                .withParcelable("patientVo", patientVo)
                .navigation();
    }
}
