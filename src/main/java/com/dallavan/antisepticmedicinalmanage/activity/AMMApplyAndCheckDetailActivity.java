/*
 * Shows one antibacterial-drug record in either the applicant's view or the reviewer's view,
 * chosen by the "isApply" extra. onCreate reads the record id from the "vo" extra, finds and
 * resets the views, wires the two review buttons, then posts a detail request. The success
 * callback parses the JSON into detailVo, and fillData paints it. The two buttons hand detailVo to
 * the opinion screen or to the amount-approval screen. A MedicineHelper event delivered on the
 * main thread closes this screen.
 */
package com.dallavan.antisepticmedicinalmanage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.antisepticmedicinalmanage.R;
import com.dallavan.antisepticmedicinalmanage.model.AntisepticMedicineApplyAndCheckDetailVo;
import com.dallavan.antisepticmedicinalmanage.model.AntisepticMedicineApplyAndCheckVo;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/antisepticmedicinalmanage/AMMApplyAndCheckDetailActivity")
public class AMMApplyAndCheckDetailActivity extends BaseActivity {
    private HttpRequest httpTask;
    /**
     * Record passed in by the caller. Only its id and its check reason are read, so the "vo" extra
     * must be present or onCreate fails on getId.
     */
    private AntisepticMedicineApplyAndCheckVo applyVo;
    private String applyId;
    /**
     * True shows the applicant's view. False shows the reviewer's view, where a pending record
     * reveals the review section. Defaults to true when the extra is absent.
     */
    private boolean isApply = true;


    private TextView applyDoctorText;
    private TextView statusText;
    private TextView applyDateText;

    private TextView deptNameText;
    private TextView bedNumText;
    private TextView doctorNameText;
    private TextView diagnosisText;
    private TextView patientNameText;
    private TextView patientSexText;
    private TextView patientAgeText;
    private TextView hospitalNumberText;
    private TextView totalMedicineText;
    private com.dallavan.antisepticmedicinalmanage.view.MaxListView medicineListView;
    private TextView applyReasonText;
    private TextView checkReasonText;

    private TextView noCheckButton;
    private TextView yesCheckButton;

    private TextView checkDoctorText;
    private TextView checkDateText;

    private com.dallavan.antisepticmedicinalmanage.adapter.MedicineAdapter medicineAdapter;

    private LinearLayout checkReasonLayout;
    private LinearLayout applyResultLayout;
    private LinearLayout checkResultLayout;
    private ImageView checkStateImage;

    /**
     * Parsed server response, null until onDetailLoaded runs, and the object that both review
     * buttons forward to the next screen.
     */
    private AntisepticMedicineApplyAndCheckDetailVo detailVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amm_activity_apply_and_check_detail);
        isApply = getIntent().getBooleanExtra("isApply", true);
        applyVo = getIntent().getParcelableExtra("vo");
        applyId = applyVo.getId();
        // Views must be found before listeners are bound to them, and the request is sent last so
        // fillData can rely on every view field being set.
        initViews();
        bindListeners();
        loadDetail();
    }

    private void initViews() {
        // Only the toolbar title depends on the mode here; the rest of the mode handling waits for
        // fillData, once the status is known.
        if (isApply) {
            initToolbar("抗菌药申请详情");
        } else {
            initToolbar("抗菌药审核详情");
        }

        applyDoctorText = (TextView) findViewById(R.id.tv_apply_doctor_name);
        statusText = (TextView) findViewById(R.id.tv_status);
        applyDateText = (TextView) findViewById(R.id.tv_apply_date);

        deptNameText = (TextView) findViewById(R.id.tv_dept_name);
        bedNumText = (TextView) findViewById(R.id.tv_bed_num);
        doctorNameText = (TextView) findViewById(R.id.tv_doctor_name);
        diagnosisText = (TextView) findViewById(R.id.tv_diagnosisName);
        patientNameText = (TextView) findViewById(R.id.tv_patient_name);
        patientSexText = (TextView) findViewById(R.id.tv_patient_sex);
        patientAgeText = (TextView) findViewById(R.id.tv_patient_age);
        hospitalNumberText = (TextView) findViewById(R.id.tv_hospitalNumber);
        totalMedicineText = (TextView) findViewById(R.id.tv_total_medicine_num);

        medicineListView = (com.dallavan.antisepticmedicinalmanage.view.MaxListView) findViewById(R.id.lv_medicine_list);


        applyReasonText = (TextView) findViewById(R.id.tv_apply_reason);
        checkReasonText = (TextView) findViewById(R.id.tv_check_reason);

        noCheckButton = (TextView) findViewById(R.id.tv_no_check);
        yesCheckButton = (TextView) findViewById(R.id.tv_yes_check);

        checkDoctorText = (TextView) findViewById(R.id.tv_check_doctor_name);
        checkDateText = (TextView) findViewById(R.id.tv_check_date);

        checkReasonLayout = (LinearLayout) findViewById(R.id.llt_check_reason);
        applyResultLayout = (LinearLayout) findViewById(R.id.llt_apply_result);
        checkResultLayout = (LinearLayout) findViewById(R.id.llt_check_result);
        // All three sections start hidden and fillData reveals the ones the status calls for, so a
        // status other than "0", "1" or "2" leaves them hidden and the status label unset.
        applyResultLayout.setVisibility(View.GONE);
        checkResultLayout.setVisibility(View.GONE);
        checkReasonLayout.setVisibility(View.GONE);

        medicineListView = (com.dallavan.antisepticmedicinalmanage.view.MaxListView) findViewById(R.id.lv_medicine_list);
        medicineAdapter = new com.dallavan.antisepticmedicinalmanage.adapter.MedicineAdapter(this);
        medicineListView.setAdapter(medicineAdapter);

        checkStateImage = (ImageView) findViewById(R.id.iv_amm_check_state);
    }

    /**
     * Copies detailVo into the views. The status string picks the label, colour, badge and
     * sections: "0" (pending) shows the review section only to a reviewer, while "1" (agreed) and
     * "2" (disagreed) show the check sections and a badge.
     */
    private void fillData() {
        applyDoctorText.setText(detailVo.getApplyDoctor());

        // Only an agreed record, status "1", turns this on, so approved amounts appear in the
        // medicine rows for that status alone. For "2" the check sections show, but the rows keep
        // the amount column invisible.
        boolean showCheck = false;

        switch (detailVo.getStatus()) {
            case "0":
                statusText.setText("待审核");
                statusText.setTextColor(context.getResources().getColor(R.color.orange));
                if (isApply) {
                    applyResultLayout.setVisibility(View.GONE);
                } else {
                    applyResultLayout.setVisibility(View.VISIBLE);
                }
                checkStateImage.setVisibility(View.GONE);
                break;
            case "1":
                statusText.setText("同意");
                statusText.setTextColor(context.getResources().getColor(R.color.green));
                checkReasonLayout.setVisibility(View.VISIBLE);
                checkResultLayout.setVisibility(View.VISIBLE);
                showCheck = true;
                checkStateImage.setVisibility(View.VISIBLE);
                checkStateImage.setImageResource(R.drawable.icon_agree);
                break;
            case "2":
                statusText.setText("不同意");
                statusText.setTextColor(context.getResources().getColor(R.color.gray));
                checkReasonLayout.setVisibility(View.VISIBLE);
                checkResultLayout.setVisibility(View.VISIBLE);
                checkStateImage.setVisibility(View.VISIBLE);
                checkStateImage.setImageResource(R.drawable.icon_disagree);
                break;
        }

        applyDateText.setText(detailVo.getApplyDate());


        deptNameText.setText(detailVo.getPatient().departmentName);
        // Suffixes the bed number: for example, "12" becomes "12床".
        bedNumText.setText(detailVo.getBedNo() + "床");
        doctorNameText.setText(detailVo.getPatient().doctorName);
        diagnosisText.setText(detailVo.getPatient().diagnosisName);
        patientNameText.setText(detailVo.getPatient().patientName);
        patientSexText.setText(detailVo.getPatient().getSex());
        patientAgeText.setText(detailVo.getPatient().getAge());
        hospitalNumberText.setText(detailVo.getPatient().hospitalNumber);
        // Counts the medicine entries: for example, three entries give "共3种药". The list must not
        // be null here, since size() is called on it.
        totalMedicineText.setText("共" + detailVo.getMedicineList().size() + "种药");

        applyReasonText.setText(detailVo.getApplyReason());

        checkDoctorText.setText(detailVo.getCheckDoctor());
        checkDateText.setText(detailVo.getCheckDate());
        // The check reason comes from the record passed in by the caller, not from the loaded
        // detail.
        checkReasonText.setText(applyVo.getCheckReason());

        // The adapter keeps this list as given and redraws with the showCheck flag chosen above.
        medicineAdapter.replaceMedicines(detailVo.getMedicineList(), showCheck);
    }

    private void bindListeners() {
        // Disagree path: the opinion screen submits status "2" together with a written reason.
        noCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/antisepticmedicinalmanage/AMMCommitForOpinionActivity")
                        .withParcelable("detailVo", detailVo).navigation();
            }
        });

        // Agree path: the approval screen lets the reviewer set each medicine's approved amount
        // before submitting.
        yesCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/antisepticmedicinalmanage/AMMCheckAntisepticMedicineActivity")
                        .withParcelable("detailVo", detailVo).navigation();
            }
        });
    }

    /**
     * Reuses one HttpRequest for the activity and identifies the record by applyId plus the
     * logged-in user's hospital code and job number. The loading indicator shown here is hidden
     * again in the finish listener.
     */
    private void loadDetail() {
        showLoading();
        if (httpTask == null) {
            httpTask = new HttpRequest(this);
        }
        httpTask.setUrl("auth/antibacterial/getAntibacterialDetails")
                .putParam("hospitalCode", AccountManager.getLoginUser().hospitalCode)
                .putParam("doctorCode", AccountManager.getLoginUser().docJobNumber)
                .putParam("recordId", applyId)
                .setOnSuccessListener((code, content, msg) -> onDetailLoaded(code, content, msg))
                .setOnFailListener((code, msg) -> showError(code, msg))
                .setOnFinishListener(() -> onLoadComplete())
                .post();
    }

    /**
     * Expects content to hold the detail JSON; fillData runs straight after parsing.
     */
    private void onDetailLoaded(String code, String content, String msg) {
        detailVo = JSON.parseObject(content, AntisepticMedicineApplyAndCheckDetailVo.class);
        fillData();
    }

    /**
     * Shows only the server message as a short toast; the code is ignored.
     */
    private static void showError(int code, String msg) {
        ToastUtil.showShortToast(msg);
    }

    private void onLoadComplete() {
        hideLoading();
    }

    /**
     * Both submit screens post this event after a successful submit, so the detail screen finishes
     * instead of staying behind with its old status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActivityEvent(com.dallavan.antisepticmedicinalmanage.event.MedicineHelper medicineEvent) {
        finish();
    }
}
