/*
 * Collects a reviewer's written reason for rejecting a record and submits it. The record comes
 * from the "detailVo" extra. The commit button posts the record id with status fixed at "2" and
 * the trimmed reason. A successful reply opens the result screen, posts a MedicineHelper event so
 * the detail screen closes, and finishes this one.
 */
package com.dallavan.antisepticmedicinalmanage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.antisepticmedicinalmanage.R;
import com.dallavan.antisepticmedicinalmanage.model.AntisepticMedicineApplyAndCheckDetailVo;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/antisepticmedicinalmanage/AMMCommitForOpinionActivity")
public class AMMCommitForOpinionActivity extends BaseActivity {

    private TextView commitButton;
    private HttpRequest httpTask;
    private AntisepticMedicineApplyAndCheckDetailVo detailVo;

    private EditText opinionEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amm_activity_commit_for_opinion);
        // Required, because submitOpinion reads the record id from it.
        detailVo = (AntisepticMedicineApplyAndCheckDetailVo) getIntent().getParcelableExtra("detailVo");
        initViews();
        bindClick();
    }

    private void initViews() {
        initToolbar("审核意见");
        commitButton = (TextView) findViewById(R.id.tv_amm_commit);
        opinionEdit = (EditText) findViewById(R.id.et_opinion);
    }

    private void bindClick() {
        ViewClickUtil.setClickListener(commitButton, this::onCommitClick);
    }

    private void onCommitClick(View view) {
        submitOpinion();
    }

    private void submitOpinion() {
        showLoading();
        if (httpTask == null) {
            httpTask = new HttpRequest(this);
        }
        // Reuses one HttpRequest per activity; the showLoading call above is paired with
        // hideLoading in the finish listener.
        httpTask.setUrl("auth/antibacterial/subReason")
                .putParam("hospitalCode", AccountManager.getLoginUser().hospitalCode)
                .putParam("recordId", detailVo.getId())
                .putParam("status", "2") //1. 同意  2. 不同意
                .putParam("reason", opinionEdit.getText().toString().trim())
                .setOnSuccessListener((code, content, msg) -> onSubmitSuccess(code, content, msg))
                .setOnFailListener((code, msg) -> showError(code, msg))
                .setOnFinishListener(() -> onSubmitComplete())
                .post();
    }

    /**
     * Uses the same closing sequence as the approval screen, so both submit paths end on the
     * result screen.
     */
    private void onSubmitSuccess(String code, String content, String msg) {
        ARouter.getInstance().build("/antisepticmedicinalmanage/AMMCommitSuccessActivity").navigation();
        EventBus.getDefault().post(new com.dallavan.antisepticmedicinalmanage.event.MedicineHelper());
        this.finish();
    }

    /**
     * Shows only the server message; the code is ignored.
     */
    private static void showError(int code, String msg) {
        ToastUtil.showShortToast(msg);
    }

    private void onSubmitComplete() {
        hideLoading();
    }
}
