/*
 * Confirms a submit and sends the user on to the check history screen. Both the on-screen back
 * button and the system back key open that screen and finish this one, so going back does not lead
 * to the submit form.
 */
package com.dallavan.antisepticmedicinalmanage.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.antisepticmedicinalmanage.R;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.ViewClickUtil;

@Route(path = "/antisepticmedicinalmanage/AMMCommitSuccessActivity")
public class AMMCommitSuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amm_activity_commit_success);
        initViews();
    }

    private void initViews() {
        initToolbar("提交结果");
        ViewClickUtil.setClickListener(findViewById(R.id.tv_back), this::onBackClick);
    }



    private void onBackClick(View view) {
        ARouter.getInstance().build("/antisepticmedicinalmanage/AntisepticMedicineCheckHistoryActivity").navigation();
        finish();
    }

    /**
     * Replaces the default back behaviour so it does the same as the on-screen back button, rather
     * than only closing.
     */
    @Override
    public void onBackPressed() {
        ARouter.getInstance().build("/antisepticmedicinalmanage/AntisepticMedicineCheckHistoryActivity").navigation();
        finish();
    }
}
