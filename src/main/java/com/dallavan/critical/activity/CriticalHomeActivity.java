/*
 * Hosts the outpatient ("门诊") and inpatient ("住院") tabs of critical values for the logged-in
 * doctor. onCreate sets up the toolbar, tabs and loading view, then posts a department-list
 * request keyed by the user's hospital code and job number. A non-empty reply is split by
 * departmentType into comma-joined code strings held in fields. Only after that are both fragments
 * built, each reading its string as the "departmentCode" argument. An empty reply or a failure
 * shows an error view whose tap repeats the whole load.
 */
package com.dallavan.critical.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.activity.base.BaseNewTwoTabActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.critical.R;
import com.dallavan.critical.fragment.MzFragment;
import com.dallavan.critical.fragment.ZyFragment;
import com.dallavan.critical.model.DeptVo;

import java.util.List;

@Route(path = "/critical/CriticalHomeActivity")
public class CriticalHomeActivity extends BaseNewTwoTabActivity {
    private boolean isFirstLoad = true;
    private HttpRequest http;
    /**
     * These hold comma-joined department codes for types 1 and 2. Each stays null until loading
     * succeeds, and also when no department has that type.
     */
    private String mzDepartmentCodes, zyDepartmentCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.critical_activity_home);
        initViews();
        // This must come after initViews, because loadDepartments uses the loadingView created
        // there.
        loadDepartments();
    }

    private void initViews() {
        initToolbar("危急值管理");
        initTabs();
        bindListeners();

        loadingView = new LoadingController(findViewById(R.id.load_layout));
    }

    //获取门诊的科室编码拼接
    @Override
    protected Fragment createLeftFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("departmentCode", mzDepartmentCodes);
        MzFragment fragment = new MzFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Fragment createRightFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("departmentCode", zyDepartmentCodes);
        ZyFragment fragment = new ZyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 加载科室列表
     */
    private void loadDepartments() {
        loadingView.showLoading("科室获取中...");
        // The request object is made once and reused on each retry.
        if (http == null)
            http = new HttpRequest(this);
        http.setUrl("auth/doctor/baseinfo/listDept")
                .putParam("hospitalCode", AccountManager.getLoginUser().orgid)
                .putParam("docJobNumber", AccountManager.getLoginUser().docJobNumber)
                .setOnSuccessListener((tag, data, desc) -> {
                    List<DeptVo> items = JSON.parseArray(data, DeptVo.class);
                    if (items != null && items.size() > 0) {
                        mzDepartmentCodes = collectDeptCodes(items, 1);
                        zyDepartmentCodes = collectDeptCodes(items, 2);
                        // The fragments are built only here, so their arguments carry the codes
                        // just collected.
                        setFragments(createLeftFragment(), createRightFragment());
                        loadingView.showContent();
                    } else {
                        ToastUtil.showLongToast("获取科室信息失败");
                        loadingView.showError(v -> loadDepartments());
                    }
                })
                .setOnFailListener((code, message) -> {
                    ToastUtil.showLongToast(message);
                    loadingView.showError(v -> loadDepartments());
                })
                .post();
    }

    /**
     * Joins the codes of departments whose type matches, keeping duplicates and order. For
     * example, with entries (1,"A01"), (2,"B02"), (1,"A03") and type 1, it builds "A01,A03," and
     * the trailing comma is cut to give "A01,A03". When nothing matches, it returns null rather
     * than "".
     */
    private String collectDeptCodes(List<DeptVo> deptVoList, int departmentType) {
        StringBuilder sb = new StringBuilder();
        for (DeptVo vo : deptVoList) {
            if (vo.departmentType == departmentType) {
                sb.append(vo.departmentCode);
                sb.append(",");
            }
        }
        String str = sb.toString();
        if (str.length() > 0)
            str = str.substring(0, str.length() - 1);
        else
            str = null;
        return str;
    }


    /**
     * Tab titles, left for outpatient and right for inpatient.
     */
    @Override
    protected String getLeftTitle() {
        return "门诊";
    }

    @Override
    protected String getRightTitle() {
        return "住院";
    }
}
