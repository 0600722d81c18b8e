/*
 * Shows the doctor's patients in two tabs, their own and the whole department's, for one
 * department picked from a dropdown in the toolbar title. onCreate sets up the views and
 * listeners, then loadDepts fetches the doctor's departments. On success the first one becomes
 * currentDept and is handed to both tab fragments; on an empty reply or a failure, an error view
 * offers a retry. Tapping the title opens a popup listing the departments, and picking one passes
 * it to both fragments. The search action stays hidden until a department is known and opens the
 * search screen for currentDept.
 */
package com.dallavan.zyhz.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.activity.base.BaseTwoTabActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.ListPopupBuilder;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.zyhz.R;
import com.dallavan.zyhz.fragment.AllPatientsFragment;
import com.dallavan.zyhz.fragment.MyPatientsFragment;
import com.dallavan.zyhz.model.DeptVo;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/zyhz/ZyhzHomeActivity")
public class ZyhzHomeActivity extends BaseTwoTabActivity {
    private LinearLayout titleLayout;
    private TextView titleText;
    private ImageView arrowIcon;
    private PopupWindow deptPopup;
    private View maskView;
    /**
     * Filled only by onDeptsLoaded; popup rows are listed in this order, so a row position is also
     * an index here.
     */
    private ArrayList<DeptVo> deptList = new ArrayList<>();
    /**
     * Null until departments load; the options menu and onSearchClick check it to hide or refuse
     * search.
     */
    private DeptVo currentDept;
    /**
     * Created with the activity so the same instances go to the tabs and receive every department
     * change.
     */
    private MyPatientsFragment myPatientsFragment = new MyPatientsFragment();
    private AllPatientsFragment allPatientsFragment = new AllPatientsFragment();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.zyhz_activity_home);
        initViews();
        initListeners();
        loadDepts();
    }

    private void initViews() {
        initToolbar("");
        initTabs();
        titleLayout = findViewById(R.id.title_layout);
        titleText = findViewById(R.id.title_tv);
        arrowIcon = findViewById(R.id.arrow_iv);
        maskView = findViewById(R.id.bg_view);
        loadingView = new LoadingController(findViewById(R.id.load_layout));
    }

    private void initListeners() {
        bindListeners();
        titleLayout.setOnClickListener(this::onTitleClick);
    }

    private void onTitleClick(View v) {
        showDeptPopup();
    }

    private void showDeptPopup() {
        // Built on first tap from the names in deptList at that moment, then reused for later
        // taps.
        if (deptPopup == null) {
            createDeptPopup();
        }
        // The mask and up arrow are shown here; onDismiss turns them back.
        maskView.setVisibility(View.VISIBLE);
        arrowIcon.setImageResource(R.drawable.base_arrow_up_white);
        deptPopup.showAsDropDown(toolbar);
    }

    private void createDeptPopup() {
        deptPopup = new ListPopupBuilder(context)
                .setLayout(R.layout.zyhz_popupwindow_change_title)
                .setItemLayout(R.layout.zyhz_item_common)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setData(getDeptNames())
                .setListener(new ListPopupBuilder.OnPopupListener() {
                    @Override
                    public void onItemClick(int position) {
                        // For example, picking the second row gives position 1, so deptList.get(1)
                        // becomes currentDept.
                        deptPopup.dismiss();
                        // 切换科室
                        currentDept = deptList.get(position);
                        titleText.setText(currentDept.departmentName);
                        myPatientsFragment.changeDept(currentDept);
                        allPatientsFragment.changeDept(currentDept);
                    }

                    @Override
                    public void onDismiss() {
                        maskView.setVisibility(View.GONE);
                        arrowIcon.setImageResource(R.drawable.base_arrow_down_white);
                    }
                })
                .build();
    }

    private List<String> getDeptNames() {
        List<String> strings = new ArrayList<>();
        for (DeptVo deptInfo : deptList) {
            strings.add(deptInfo.departmentName);
        }
        return strings;
    }

    private void loadDepts() {
        loadingView.showLoading("正在获取科室信息...");
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.setUrl("auth/inHospitalPatient/getDocDepartment")
                .putParam("hospitalCode", AccountManager.getLoginUser().orgid)
                .putParam("docJobNumber", AccountManager.getLoginUser().docJobNumber)
                .setOnSuccessListener(this::onDeptsLoaded)
                .setOnFailListener(this::onDeptsError)
                .post();
    }

    private void onDeptsLoaded(String code, String data, String message) {
        List<DeptVo> depts = JSON.parseArray(data, DeptVo.class);
        // A null or empty list counts as a failure: the title is hidden and the error view retries
        // the whole load.
        if (depts == null || depts.size() <= 0) {
            ToastUtil.showShortToast("获取科室信息失败");
            titleLayout.setVisibility(View.GONE);
            loadingView.showError(this::onDeptsRetryClick);
            return;
        }
        deptList.addAll(depts);
        titleLayout.setVisibility(View.VISIBLE);
        // The first department is the default selection.
        currentDept = deptList.get(0);
        titleText.setText(currentDept.departmentName);
        // The search action shows now that there is a department to search.
        invalidateOptionsMenu();

        // The fragments get the first department through setDept; later switches from the popup
        // use changeDept.
        myPatientsFragment.setDept(currentDept);
        allPatientsFragment.setDept(currentDept);
        loadingView.showContent();
    }

    private void onDeptsRetryClick(View view) {
        loadDepts();
    }

    private void onDeptsError(int errorCode, String errorMessage) {
        // Shows the server's message for longer than the empty-reply toast.
        ToastUtil.showLongToast(errorMessage);
        titleLayout.setVisibility(View.GONE);
        // Retries load the departments again.
        loadingView.showError(this::onDeptsErrorRetryClick);
    }

    /**
     * Reloads the departments; deptList is still empty here, as only a successful load fills it.
     */
    private void onDeptsErrorRetryClick(View view) {
        loadDepts();
    }

    @Override
    protected String getLeftTitle() {
        return "我的患者";
    }

    @Override
    protected String getRightTitle() {
        return "全科";
    }

    /**
     * Returns the field instances rather than new ones, so the fragments shown in the tabs are the
     * ones given departments.
     */
    @Override
    protected Fragment createLeftFragment() {
        return myPatientsFragment;
    }

    @Override
    protected Fragment createRightFragment() {
        return allPatientsFragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_iv, menu);
        ImageView actionView = (ImageView) menu.findItem(R.id.item_common).getActionView();
        actionView.setImageResource(R.drawable.base_search_white);
        actionView.setOnClickListener(this::onSearchClick);

        actionView.setVisibility(View.GONE);
        // The action bar sets its action views visible again when it lays them out, so the item
        // itself is hidden too, until the departments have loaded.
        menu.findItem(R.id.item_common).setVisible(currentDept != null);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A second guard in case the action is tapped while no department is known; it refuses with a
     * toast.
     */
    private void onSearchClick(View v) {
        if (currentDept == null) {
            ToastUtil.showShortToast("未获取到科室信息，无法搜索");
            return;
        }
        // currentDept goes out as the "deptVo" extra, which SearchPatientActivity's injector
        // copies into deptInfo.
        ARouter.getInstance()
                .build("/zyhz/SearchPatientActivity")
                .withParcelable("deptVo", currentDept)
                .navigation();
    }
}
