/*
 * Home menu for antibacterial medicine management. It sets the toolbar title, finds the apply and
 * check buttons, and routes each through ARouter to its own home screen. initView must run before
 * bindClicks, which attaches listeners to the buttons that initView assigns.
 */
package com.dallavan.antisepticmedicinalmanage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.antisepticmedicinalmanage.R;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.ViewClickUtil;

@Route(path = "/antisepticmedicinalmanage/AntisepticMedicineHomeActivity")
public class AntisepticMedicineHomeActivity extends BaseActivity {

    private LinearLayout applyButton,checkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antisepticmedicinalmanage_activity_home);
        initView();
        bindClicks();
    }

    private void initView(){
        initToolbar("抗菌药管理");
        applyButton=(LinearLayout)findViewById(R.id.llt_apply_button);
        checkButton=(LinearLayout)findViewById(R.id.llt_check_button);
    }

    private void bindClicks(){
        // Click handling goes through ViewClickUtil rather than plain setOnClickListener; each
        // button opens a different route.
        ViewClickUtil.setClickListener(applyButton,this::openApplyHome);
        ViewClickUtil.setClickListener(checkButton,this::openCheckHome);
    }

    private void openApplyHome(View v){
        ARouter.getInstance().build("/antisepticmedicinalmanage/AntisepticMedicineApplyHomeActivity").navigation();
    }

    private void openCheckHome(View v){
        ARouter.getInstance().build("/antisepticmedicinalmanage/AntisepticMedicineCheckHomeActivity").navigation();
    }
}
