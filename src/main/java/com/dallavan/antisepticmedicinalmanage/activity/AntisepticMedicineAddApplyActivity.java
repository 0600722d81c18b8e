/*
 * Builds an antibacterial-drug application form on a document-driven base activity. The form
 * description is JSON in jsonData, taken from a string resource in isAsyncLoad or from a saved
 * template. Groups and nodes are filtered through shouldShowGroup and shouldShowNode, and
 * addNodeView creates the medicine picker view. Each created view is recorded in the shared
 * nodeIds, fieldViews and enameToId collections. buildParams reads those views into a request
 * JSONObject, applyCascades recomputes dependent nodes from the current choices, and fillFields
 * copies an object's fields into them by name. Picker results return through handleChoiceResult,
 * told apart by requestTemplate and requestMedicine.
 */
package com.dallavan.antisepticmedicinalmanage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.antisepticmedicinalmanage.R;
import com.dallavan.antisepticmedicinalmanage.model.AntisepticMedicineAddApplyVo;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.SharedPrefs;
import com.dallavan.doclibrary.activity.DoclibraryBaseViewActivity;
import com.dallavan.doclibrary.activity.common.MulChoiceActivity;
import com.dallavan.doclibrary.activity.common.SingeChoiceActivity;
import com.dallavan.doclibrary.date.StringUtil;
import com.dallavan.doclibrary.model.ChoiceItem;
import com.dallavan.doclibrary.model.MedicalVo;
import com.dallavan.doclibrary.model.SFCascadeVo;
import com.dallavan.doclibrary.model.SFGroupVo;
import com.dallavan.doclibrary.model.SFNodeVo;
import com.dallavan.doclibrary.view.SFTopLayoutView;
import com.dallavan.doclibrary.view.base.SFMedicalView;
import com.dallavan.doclibrary.view.base.SFMulChoiceView;
import com.dallavan.doclibrary.view.base.SFSingleChoiceView;
import com.dallavan.doclibrary.view.base.ValueView;

import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class AntisepticMedicineAddApplyActivity extends DoclibraryBaseViewActivity {
    //选择模板请求code
    private final int requestTemplate = 1;
    //选择用药请求code
    private final int requestMedicine = 3;
    //模板
    private final static String TEMPLATE_KEY = "AntisepticMedicineTemplate";
    /**
     * Set from the launching intent in initData; shouldShowNode reads its business type for every
     * node that carries a business flag.
     */
    private AntisepticMedicineAddApplyVo applyVo;
    /**
     * Stays null until addNodeView meets the medicines node; buildParams checks for null before
     * reading it.
     */
    private SFMedicalView medicineView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // The intent must carry this extra whenever any node has a non-empty business flag, since
        // shouldShowNode dereferences applyVo for such nodes.
        applyVo = (AntisepticMedicineAddApplyVo) getIntent().getSerializableExtra("antisepticMedicineApplyVo");
        initToolbar("抗菌药申请");
    }

    @Override
    public boolean shouldShowNode(SFNodeVo node) {
        // Nodes without a business flag are shown for every business type; otherwise the flag is
        // searched for the type as a substring, so a flag of "1,2" keeps the node for business
        // type "2".
        if (TextUtils.isEmpty(node.visitNode.businessflag)) {
            return true;
        }
        if (node.visitNode.businessflag.contains(applyVo.getBusinessType()))
            return true;
        return false;
    }

    @Override
    public boolean shouldShowGroup(SFGroupVo group) {
        // Only groups whose classify is 18 are kept; every other group is dropped.
        if (group.classify == 18)
            return true;
        else
            return false;
    }

    @Override
    public void addNodeView(SFNodeVo node, SFTopLayoutView groupLayout) {
        // Only a node with typeId 1 and ename "medicines" gets a view here. Registering it in
        // nodeIds, fieldViews and enameToId lets the id- and name-based loops in buildParams,
        // applyCascades and fillFields reach it.
        if (node.visitNode.typeId == 1 && node.visitNode.ename.equals("medicines")) {
            medicineView = new SFMedicalView(this);
            // bind receives requestMedicine and the picker activity class; handleChoiceResult
            // matches returning results against the same code.
            medicineView.bind(node, requestMedicine, MedicineListActivity.class);
            medicineView.setCascadeListener(cascadeListener);
            nodeIds.add(node.visitNode.id);
            fieldViews.put(node.visitNode.id, medicineView);
            enameToId.put(node.visitNode.ename, node.visitNode.id);
            groupLayout.addView(medicineView);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_tv, menu);
        TextView tv = (TextView) menu.findItem(R.id.item_common).getActionView();
        tv.setText(getString(R.string.antisepticmedicinalmanage_save));
        // The menu item uses a custom TextView as its action view, so saving is triggered by this
        // click listener rather than through onOptionsItemSelected.
        tv.setOnClickListener(v -> onSaveClick(v));
        return super.onCreateOptionsMenu(menu);
    }

    private void onSaveClick(View v) {
        save();
    }

    private void save() {

    }

    @Override
    public boolean isAsyncLoad() {
        // The form JSON is read from a string resource here; a load is reported only when that
        // string is non-empty.
        jsonData = getString(R.string.test);
        return !TextUtils.isEmpty(jsonData);
    }

    @Override
    public void initParams() {

    }

    public JSONObject buildParams(String... strings) throws JSONException {
        JSONObject result = new JSONObject();
        // First pass: each registered node with classify 2 adds its value under its key, skipping
        // the "medication" key and empty values.
        for (int id : nodeIds) {
            ValueView view = fieldViews.get(id);
            if (TextUtils.equals("medication", view.getKey())) {
                continue;
            }
            if (view.getData().visitNode.classify == 2) {
                if (!StringUtil.isEmpty(view.getValue()))
                    result.put(view.getKey(), view.getValue());
            }
        }
        // The second pass runs only when isCheckable() is true for topLayouts entry 3. Its
        // children are put even when their values are empty, except nodes of type 6, and every
        // child must be a ValueView for the cast to hold. A key put here replaces the same key
        // from the first pass.
        if (topLayouts.get(3).isCheckable())//是否开启该分组
        {
            LinearLayout layout = topLayouts.get(3).getLayout();
            for (int j = 0; j < layout.getChildCount(); j++) {
                ValueView view = (ValueView) layout.getChildAt(j);
                if (view.getData().visitNode.type != 6) {
                    result.put(view.getKey(), view.getValue());
                }
            }
            // The picked medicines go in under "hypertensionMedicines", not under the node's own
            // key, and only when a result exists.
            if (medicineView != null && medicineView.getResult() != null) {
                result.put("hypertensionMedicines", medicineView.getResult());
            }
        }
        return result;
    }

    @Override
    public boolean checkOtherFields() {
        return true;
    }

    private boolean isBusinessGroup(SFGroupVo groupVo) {
        return TextUtils.equals(applyVo.getBusinessType(), groupVo.nodes.get(0).visitNode.businessflag);
    }

    @Override
    public void onViewsCreated() {

    }

    @Override
    public void onDataPrepared() {

    }

    @Override
    public void onDataLoaded() {
        refreshVisitUser();
    }

    /**
     * Recomputes dependent nodes from every registered view that has a cascade list, so each call
     * rebuilds the whole state from the current values.
     */
    public void applyCascades() {
        for (int id : nodeIds) {
            ValueView view = fieldViews.get(id);
            SFNodeVo node = view.getData();
            if (node.cascadeList == null || node.cascadeList.size() <= 0)
                continue;
            // index lists the indexes of the selected items between commas, e.g. items 1 and 3
            // give ",1,3,".
            String index = ",";
            // A multi-choice value holds comma-separated dicValues; each one is mapped to the
            // index of its matching item, and values with no matching item add nothing.
            if (view instanceof SFMulChoiceView) {
                String value = view.getValue();
                ArrayList<ChoiceItem> items = ((SFMulChoiceView) view).items;
                for (String str : value.split(",")) {
                    for (ChoiceItem item : items) {
                        if (item.dicValue.equals(str)) {
                            index += item.index + ",";
                        }
                    }
                }
            } else if (view instanceof SFSingleChoiceView) {
                String value = view.getValue();
                for (ChoiceItem item : ((SFSingleChoiceView) view).choices) {
                    if (item.dicValue.equals(value)) {
                        index += item.index + ",";
                    }
                }
            }

            // Type -2 calls onItemSelected on the related node when its dicid is chosen and
            // onItemCleared otherwise; type -3 swaps that pairing; any other type fires
            // onCascadeChanged only when chosen. With nothing chosen, index stays ",", so every -2
            // target is cleared and every -3 target is selected.
            for (SFCascadeVo vo : node.cascadeList) {
                if (vo.type == -2)
                {
                    // The commas keep dicid 1 from matching a selected 13 or 21.
                    if (index.contains("," + vo.dicid + ","))
                        cascadeListener.onItemSelected(vo.relationnodeid);
                    else
                        cascadeListener.onItemCleared(vo.relationnodeid);
                } else if (vo.type == -3)//隐藏
                {
                    if (index.contains("," + vo.dicid + ","))
                        cascadeListener.onItemCleared(vo.relationnodeid);
                    else
                        cascadeListener.onItemSelected(vo.relationnodeid);
                } else {
                    if (index.contains("," + vo.dicid + ",")) {
                        cascadeListener.onCascadeChanged(vo);
                    }
                }
            }
        }
    }

    public void onCascadeChange() {
        applyCascades();
    }

    public void refreshVisitUser() {
        getViewByEname("visitUser");
    }

    @Override
    public void loadLocalData() {
        // No local source is read; loading goes straight to the onLocalDataLoaded hook, which is
        // empty here.
        onLocalDataLoaded();
    }

    protected void onLocalDataLoaded() {
    }

    protected void onLoadStarted() {
    }

    @Override
    public int getLoadingWidth() {
        // Integer math with the multiplication done first: a 1080-pixel-wide screen gives 1080 *
        // 75 / 100 = 810.
        return ScreenUtil.getScreenWidth() * 75 / 100;
    }

    @Override
    public void bindViews() {

    }

    @Override
    public Class getSingleChoiceClass() {
        return SingeChoiceActivity.class;
    }

    @Override
    public Class getMultiChoiceClass() {
        return MulChoiceActivity.class;
    }

    @Override
    public void handleChoiceResult(int requestCode, Intent data) {
        // The template branch ignores data and rebuilds the form from the JSON saved under
        // TEMPLATE_KEY. clearViews runs before startLoad, and both are skipped when nothing is
        // stored, leaving the current form as it is.
        if (requestCode == requestTemplate) {
            jsonData = SharedPrefs.getInstance().getString(TEMPLATE_KEY);
            if (!StringUtil.isEmpty(jsonData)) {
                clearViews();
                startLoad();
            }

        } else if (requestCode == requestMedicine) {
            // The medicine branch expects a "medInfo" list in data. The request info label
            // switches between filled and unfilled depending on validateMedicalView, which also
            // scrolls to the view when it fails.
            ArrayList<MedicalVo> result = (ArrayList<MedicalVo>) data.getSerializableExtra("medInfo");
            medicineView.setValue(result);
            if (validateMedicalView(medicineView)) {
                medicineView.setError(null);
                medicineView.setRequestInfo("已填写");
            } else
                medicineView.setRequestInfo("未填写");
        }
    }

    private void setGroupsVisible(boolean visible) {
        for (int index : groupClassifies) {
            SFTopLayoutView topLayout = topLayouts.get(index);
            topLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private boolean validateMedicalView(SFMedicalView view) {
        // Returns true only when medicines were picked; otherwise it scrolls to the view and
        // marks it unselected before returning false.
        boolean result = view.getResult() != null;
        if (!result) {
            scrollView.scrollTo(0, getScrollOffset(view));
            view.markUnselected();
        } else {
            result = view.getResult().size() != 0;
            if (!result) {
                scrollView.scrollTo(0, getScrollOffset(view));
                view.markUnselected();
            }
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key only the keyboard and focus are cleared; super.onKeyDown is not called,
        // so the base class's handling of this key does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        hideKeyboardAndFocus();
    }

    /**
     * Matches each field name against node enames through enameToId. getDeclaredFields sees only
     * fields declared on the object's own class, not inherited ones.
     */
    public void fillFields(Object obj) {
        Field[] fields = obj.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            // setAccessible lets private fields be read; an exception on one field is printed, and
            // the loop moves on to the next field.
            fields[i].setAccessible(true);
            try {
                String name = fields[i].getName();
                Object value = fields[i].get(obj);
                Integer nodeId = enameToId.get(name);
                if (nodeId != null) {
                    ValueView view = fieldViews.get(nodeId);
                    if (value != null && view != null) {
                        // Null values, unmapped names and type-6 nodes are left untouched. Choice
                        // views take the value through setValueIndex and all other views through
                        // setValue, in each case as toString().
                        if (view.getData().visitNode.type != 6) {
                            if (view instanceof SFSingleChoiceView) {
                                ((SFSingleChoiceView) view).setValueIndex(value.toString());
                            } else if (view instanceof SFMulChoiceView) {
                                ((SFMulChoiceView) view).setValueIndex(value.toString());
                            } else
                                view.setValue(value.toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }
}
