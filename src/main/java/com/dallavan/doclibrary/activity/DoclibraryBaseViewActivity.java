/*
 * Builds a form screen from a JSON description: the form's sections become collapsible group
 * layouts and its fields become typed value views inside them. On create, subclass hooks run in
 * the order bindViews, initData, initParams; then either LoadDataTask parses jsonData off the main
 * thread or the subclass loads data itself. Parsed data lives in dataVo, and cascades are linked
 * to nodes before any view exists. Views are then built and registered in shared maps keyed by
 * node id, English name and request code. Those maps serve validation, scroll positioning, cascade
 * reactions and routing of results from choice screens.
 */
package com.dallavan.doclibrary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.model.ChoiceResult;
import com.dallavan.doclibrary.model.SFCascadeVo;
import com.dallavan.doclibrary.model.SFDataVo;
import com.dallavan.doclibrary.model.SFGroupVo;
import com.dallavan.doclibrary.model.SFJudgeVo;
import com.dallavan.doclibrary.model.SFNodeVo;
import com.dallavan.doclibrary.view.NonFocusingScrollView;
import com.dallavan.doclibrary.view.ProgressDialogHelper;
import com.dallavan.doclibrary.view.SFEditLayoutView;
import com.dallavan.doclibrary.view.SFLongStringEditLayoutView;
import com.dallavan.doclibrary.view.SFScrollLayoutView;
import com.dallavan.doclibrary.view.SFTopLayoutView;
import com.dallavan.doclibrary.view.base.CascadeListener;
import com.dallavan.doclibrary.view.base.SFDateView;
import com.dallavan.doclibrary.view.base.SFMedicalView;
import com.dallavan.doclibrary.view.base.SFMulChoiceView;
import com.dallavan.doclibrary.view.base.SFNumView;
import com.dallavan.doclibrary.view.base.SFSingleChoiceView;
import com.dallavan.doclibrary.view.base.SFStrView;
import com.dallavan.doclibrary.view.base.ValueView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public abstract class DoclibraryBaseViewActivity extends BaseActivity {
    /**
     * Classify values of the shown groups in creation order; this order sets the on-screen order
     * of groups and the offset sums in getGroupOffset.
     */
    public ArrayList<Integer> groupClassifies = new ArrayList<>();

    /**
     * Group layouts keyed by classify; a node whose classify has no entry here gets no view.
     */
    public HashMap<Integer, SFTopLayoutView> topLayouts = new HashMap<>();

    /**
     * Single and multi choice views keyed by the request code they were bound with, so
     * onActivityResult can route a returned choice back to its view.
     */
    public HashMap<Integer, ValueView> choiceViews = new HashMap<>();

    /**
     * Node ids in build order; validateAll checks fields in this order and stops at the first
     * failure.
     */
    public ArrayList<Integer> nodeIds = new ArrayList<>();

    /**
     * Every registered field view keyed by node id; cascades, validation and name lookups all read
     * from here.
     */
    public HashMap<Integer, ValueView> fieldViews = new HashMap<>();

    public HashMap<String, Integer> enameToId = new HashMap<>();
    public NonFocusingScrollView scrollView;
    public LinearLayout mainLayout;
    public SFMedicalView medicalView;
    public LayoutInflater inflater;
    public ProgressDialogHelper progressDialog;
    public LoadDataTask loadTask;
    public SFDataVo dataVo;
    public String jsonData;
    /**
     * Base request code; each choice view first increments it, so the first gets 11 and the next
     * 12. It is not reset by clearViews, so codes keep rising across rebuilds.
     */
    public int requestCode = 10;

    /**
     * When set before loading completes, it is added to mainLayout above all group layouts.
     */
    public View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doclibrary_activity_base_scroll_visit_new);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        scrollView = (NonFocusingScrollView) findViewById(R.id.focusScrollView);
        mainLayout = (LinearLayout) findViewById(R.id.mainlayout);

        // 添加用于取消焦点的方法
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Returning false lets the scroll view still handle the touch after focus and
                // keyboard are dropped.
                hideKeyboardAndFocus();
                return false;
            }
        });

        bindViews();
        initData();
        initParams();

        // startLoad needs jsonData to be set by the earlier hooks, since the background task
        // parses it.
        if (isAsyncLoad()) {
            startLoad();
        } else {
            loadLocalData();
        }
    }

    public abstract void initParams();

    abstract public void bindViews();

    public abstract void loadLocalData();

    public abstract boolean isAsyncLoad();

    public abstract void initData();

    public abstract int getLoadingWidth();

    public void startLoad() {
        loadTask = new LoadDataTask();
        // Runs on the shared thread pool instead of the serial default, so this parse does not
        // wait behind other AsyncTasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public abstract Class getSingleChoiceClass();

    public abstract Class getMultiChoiceClass();

    public int getDefaultValue() {
        return -1;
    }

    /**
     * Resolves a field by its ename through enameToId and then fieldViews; returns null for a name
     * that was never registered.
     */
    public ValueView getViewByEname(String ename) {
        if (enameToId.containsKey(ename)) {
            return fieldViews.get(enameToId.get(ename));
        } else {
            return null;
        }
    }

    public abstract void onDataPrepared();

    public Class getOptionalClass() {
        return null;
    }

    public abstract void onViewsCreated();

    public abstract void onDataLoaded();

    /**
     * 校验界面
     */
    public boolean validateAll() {
        // First pass: per-field validity. The first invalid field is scrolled into view and
        // marked, and validation ends there.
        for (Integer nodeId : nodeIds) {
            ValueView sfView = fieldViews.get(nodeId);
            if (sfView != null) {
                if (!sfView.isValid()) {
                    scrollView.scrollTo(0, getScrollOffset(sfView));
                    sfView.markUnselected();
                    return false;
                }
            }
        }
        // Second pass: each judge with exactly two field ids forms a pair; pairs of other sizes,
        // or naming an unregistered field, are skipped.
        if (dataVo.judge != null && dataVo.judge.size() > 0) {
            for (SFJudgeVo judgeVo : dataVo.judge) {
                if (judgeVo.fieldmutex != null && judgeVo.fieldmutex.size() == 2) {
                    if (fieldViews.containsKey(judgeVo.fieldmutex.get(0))
                            && fieldViews.containsKey(judgeVo.fieldmutex.get(1))) {
                        // When checkValue holds for both fields, the error text naming both fields
                        // is put on the first one and it is told to ignore its own error state;
                        // otherwise that error is cleared.
                        if (fieldViews.get(judgeVo.fieldmutex.get(0)).checkValue()
                                && fieldViews.get(judgeVo.fieldmutex.get(1)).checkValue()) {
                            scrollView.scrollTo(0, getScrollOffset(fieldViews.get(judgeVo.fieldmutex.get(0))));
                            fieldViews.get(judgeVo.fieldmutex.get(0)).setError("!" + fieldViews.get(judgeVo.fieldmutex.get(0)).getData().visitNode.cname + "与\n" + fieldViews.get(judgeVo.fieldmutex.get(1)).getData().visitNode.cname + "必填一个");
                            fieldViews.get(judgeVo.fieldmutex.get(0)).setIgnoreError(true);
                            return false;
                        } else {
                            fieldViews.get(judgeVo.fieldmutex.get(0)).setError("");
                            fieldViews.get(judgeVo.fieldmutex.get(0)).setIgnoreError(false);
                        }
                    }
                }
            }
        }
        // Only reached when both passes succeed; the subclass gets the final say.
        return checkOtherFields();
    }

    public abstract boolean checkOtherFields();

    public abstract boolean shouldShowGroup(SFGroupVo vo);

    public abstract boolean shouldShowNode(SFNodeVo vo);

    /**
     * Groups must be created first, because each node is placed into the layout of its classify
     * and skipped when that group is hidden or unknown.
     */
    public void buildViews() {
        addGroups(dataVo);
        for (SFGroupVo group : dataVo.modules) {
            for (final SFNodeVo node : group.nodes) {
                SFTopLayoutView tl = getNodeTopLayout(node);
                if (tl == null) {
                    continue;
                }
                // Types 1 to 5 create a view, register it in nodeIds, enameToId and fieldViews,
                // wire the shared cascadeListener, and add it to the group. Type 6 is left to
                // addNodeView, which registers nothing here, and other types are ignored.
                switch (node.visitNode.type) {
                    case 1:
                        SFNumView numView = new SFNumView(context);
                        numView.setData(node);
                        numView.setCascadeListener(cascadeListener);
                        nodeIds.add(node.visitNode.id);
                        enameToId.put(node.visitNode.ename, node.visitNode.id);
                        fieldViews.put(node.visitNode.id, numView);// 字段到视图的map
                        tl.addView(numView);
                        break;
                    case 2:
                        SFStrView strView = new SFStrView(context);
                        strView.setData(node);
                        strView.setCascadeListener(cascadeListener);
                        nodeIds.add(node.visitNode.id);
                        enameToId.put(node.visitNode.ename, node.visitNode.id);

                        fieldViews.put(node.visitNode.id, strView);
                        tl.addView(strView);
                        break;
                    case 3:
                        SFDateView dateView = new SFDateView(context);
                        dateView.setData(node);
                        dateView.setCascadeListener(cascadeListener);

                        nodeIds.add(node.visitNode.id);
                        enameToId.put(node.visitNode.ename, node.visitNode.id);
                        fieldViews.put(node.visitNode.id, dateView);// 字段到视图的map
                        tl.addView(dateView);
                        break;
                    case 4:
                        SFSingleChoiceView schv = new SFSingleChoiceView(context);
                        // Incremented before binding so each choice view gets its own code, which
                        // is also its key in choiceViews.
                        requestCode++;
                        schv.bindNode(node, getSingleChoiceClass(), requestCode);
                        schv.setCascadeListener(cascadeListener);

                        nodeIds.add(node.visitNode.id);
                        enameToId.put(node.visitNode.ename, node.visitNode.id);
                        fieldViews.put(node.visitNode.id, schv);// 字段到视图的map
                        choiceViews.put(requestCode, schv);
                        tl.addView(schv);
                        break;
                    case 5:
                        SFMulChoiceView mulChoiceView = new SFMulChoiceView(context);
                        requestCode++;
                        mulChoiceView.bind(node, getMultiChoiceClass(), requestCode);
                        mulChoiceView.setCascadeListener(cascadeListener);

                        nodeIds.add(node.visitNode.id);
                        enameToId.put(node.visitNode.ename, node.visitNode.id);
                        fieldViews.put(node.visitNode.id, mulChoiceView);
                        choiceViews.put(requestCode, mulChoiceView);
                        tl.addView(mulChoiceView);
                        break;
                    case 6:
                        addNodeView(node, tl);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    public abstract void handleChoiceResult(int requestCode, Intent data);

    public abstract void addNodeView(SFNodeVo node, SFTopLayoutView topLayout);


    /**
     * False for a null task and for one still pending or already finished, so only a task in
     * progress counts as running.
     */
    public boolean isTaskRunning(AsyncTask<?, ?, ?> task) {
        return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
    }

    private class LoadDataTask extends AsyncTask<Void, Void, SFDataVo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialogHelper(context).create(false, getLoadingWidth()).setMessage("页面加载中...");
            progressDialog.show();
        }

        @Override
        protected SFDataVo doInBackground(Void... params) {
            // Runs off the main thread and writes the parsed form into the shared dataVo field.
            // The null returned below is what onPostExecute receives, so later steps read dataVo
            // instead of the argument.
            dataVo = JSON.parseObject(jsonData, SFDataVo.class);
            // Linking happens here, before views exist, because it only touches the parsed model.
            linkCascades();
            return null;
        }

        @Override
        protected void onPostExecute(SFDataVo vo) {
            super.onPostExecute(vo);
            // Order matters: views are built after onDataPrepared, cascade defaults are applied
            // after views are registered in fieldViews, and groups join mainLayout only once
            // filled.
            onDataPrepared();
            buildViews();
            onViewsCreated();
            refreshCascades();
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (headerView != null) {
                mainLayout.addView(headerView);
            }
            // Groups are attached in groupClassifies order, so the on-screen order follows the
            // order of dataVo.modules.
            for (Integer classify : groupClassifies) {
                if (topLayouts.containsKey(classify)) {
                    mainLayout.addView(topLayouts.get(classify));
                }
            }

            onDataLoaded();
        }
    }

    /**
     * 滚动条滚动到相应位置
     */
    public int getScrollOffset(ValueView v) {
        // Adds the field's Y inside its group to the group's offset and subtracts 5 to leave a
        // small margin. With a group offset of 440 and a field Y of 60 the result is 495.
        int offset = getGroupOffset(v.getData().visitNode.classify);
        return (int) (offset + v.getY() - 5);
    }

    public SFTopLayoutView getNodeTopLayout(SFNodeVo vo) {
        return getTopLayout(vo.visitNode.classify);
    }

    public SFTopLayoutView getTopLayout(int classify) {
        return topLayouts.get(classify);
    }

    /**
     * Returns 0 below API 10 or when the classify has no group. Otherwise it starts from the first
     * group's Y, adds the full height of each earlier group, then only the header height of the
     * target. Example: groups 1, 2, 3 with group 1 at Y 100 and 300 high, and target 2 with a 40
     * high header, give 100 + 300 + 40 = 440.
     */
    public int getGroupOffset(int classify) {
        if (Build.VERSION.SDK_INT >= 10) {
            int off = 0;
            if (topLayouts.get(classify) != null) {
                off = (int) topLayouts.get(groupClassifies.get(0)).getY();
                for (Integer l : groupClassifies) {
                    if (l != classify) {
                        SFTopLayoutView stl = topLayouts.get(l);
                        off += stl.getLayoutH();
                    } else {
                        // A collapsed target group is expanded so that the field being scrolled to
                        // is actually shown.
                        if (!topLayouts.get(l).isExpanded())
                            topLayouts.get(l).toggle();
                        off += topLayouts.get(l).getTopH();
                        break;
                    }
                }
                return off;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Headers are not checkable. The group is recorded in both topLayouts and groupClassifies so
     * later lookups and ordering agree.
     */
    private void addGroupLayout(SFGroupVo group) {
        SFTopLayoutView tl = new SFTopLayoutView(context);
        tl.setTitle(group.title);
        tl.setCheckable(false);
        topLayouts.put(group.classify, tl);
        groupClassifies.add(group.classify);
    }

    /**
     * 添加病历章节
     */
    public void addGroups(SFDataVo dataVo) {
        for (SFGroupVo group : dataVo.modules) {
            if (shouldShowGroup(group))
                addGroupLayout(group);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled. Codes owned by a choice view get the ChoiceResult
        // from the "data" extra, and any other code is passed to the subclass with the raw intent.
        if (resultCode == Activity.RESULT_OK) {
            if (choiceViews.containsKey(requestCode)) {
                ValueView vv = choiceViews.get(requestCode);
                ChoiceResult choiceResult = (ChoiceResult) data.getSerializableExtra("data");
                if (vv instanceof SFSingleChoiceView) {
                    ((SFSingleChoiceView) vv).setResult(choiceResult);
                } else if (vv instanceof SFMulChoiceView) {
                    ((SFMulChoiceView) vv).setResult(choiceResult);
                }

            } else {
                handleChoiceResult(requestCode, data);
            }
        }
    }

    /**
     * Shared by all built fields. Selecting or clearing an item shows or hides the target field,
     * and cascade changes set state or cross-field errors on the field named by relationnodeid.
     */
    public CascadeListener cascadeListener = new CascadeListener() {

        @Override
        public void onItemSelected(Integer id) {
            ValueView vv = fieldViews.get(id);
            if (vv == null)
                return;
            vv.setVisible(true);
        }

        @Override
        public void onItemCleared(Integer id) {
            ValueView vv = fieldViews.get(id);
            if (vv == null)
                return;
            vv.setVisible(false);
        }

        @Override
        public void onCascadeChanged(SFCascadeVo vo) {
            ValueView vv = fieldViews.get(vo.relationnodeid);
            if (vv == null)
                return;
            // Types 0 to 4 only differ in the two numbers passed to setState; types 5 to 9 compare
            // the source field (nodeid) with the target field (relationnodeid).
            switch (vo.type) {
                case 0:
                    vv.setState(true, 1, 1, vo.correspondingValues);
                    break;
                case 1:
                    vv.setState(true, 1, 1, vo.correspondingValues);
                    break;
                case 2:
                    vv.setState(true, 2, 2, vo.correspondingValues);
                    break;
                case 3:
                    vv.setState(true, 1, 1, vo.correspondingValues);
                    break;
                case 4:
                    vv.setState(true, 2, 1, vo.correspondingValues);
                    break;
                case 5:// ==

                    // The comparison only runs when the source field has no error and a non-empty
                    // value; otherwise the method returns and the target's error is left as it
                    // was.
                    ValueView tvv = fieldViews.get(vo.nodeid);
                    if (TextUtils.isEmpty(tvv.getError()) && !TextUtils.isEmpty(tvv.getValue())) {
                        if (!(TextUtils.equals(tvv.getValue(), vv.getValue()))) {
                            // Names of fewer than 6 characters keep the operator on the same line;
                            // longer ones put a line break after it.
                            vv.setError("!" + tvv.getData().visitNode.cname +
                                    (tvv.getData().visitNode.cname.length() < 6 ? "=" : "=\n") + vv.getData().visitNode.cname);
                        } else {
                            vv.setError("");
                        }
                    } else {
                        return;
                    }
                    break;
                case 6:// >
                    tvv = fieldViews.get(vo.nodeid);
                    if (TextUtils.isEmpty(tvv.getError()) && !TextUtils.isEmpty(tvv.getValue())) {

                        // An empty value counts as 0 here. Example: source "5" and target "8" give
                        // 5 > 8 false, so the target gets an error naming both fields joined by
                        // ">".
                        if (!(Double.parseDouble(TextUtils.isEmpty(tvv.getValue()) ? "0" : tvv.getValue()) > Double
                                .parseDouble(TextUtils.isEmpty(vv.getValue()) ? "0" : vv.getValue()))) {
                            vv.setError("!" + tvv.getData().visitNode.cname +
                                    (tvv.getData().visitNode.cname.length() < 6 ? ">" : ">\n") + vv.getData().visitNode.cname);
                        } else {
                            vv.setError("");
                        }
                    } else {
                        return;
                    }
                    break;
                case 7:// <
                    tvv = fieldViews.get(vo.nodeid);
                    if (TextUtils.isEmpty(tvv.getError()) && !TextUtils.isEmpty(tvv.getValue())) {
                        if (!(Double.parseDouble(TextUtils.isEmpty(tvv.getValue()) ? "0" : tvv.getValue()) < Double
                                .parseDouble(TextUtils.isEmpty(vv.getValue()) ? "0" : vv.getValue()))) {
                            vv.setError("!" + tvv.getData().visitNode.cname +
                                    (tvv.getData().visitNode.cname.length() < 6 ? "<" : "<\n") + vv.getData().visitNode.cname);
                        } else {
                            vv.setError("");
                        }
                    } else {
                        return;
                    }
                    break;
                case 8:// >=
                    tvv = fieldViews.get(vo.nodeid);

                    if (TextUtils.isEmpty(tvv.getError()) && !TextUtils.isEmpty(tvv.getValue())) {

                        if (!(Double.parseDouble(TextUtils.isEmpty(tvv.getValue()) ? "0" : tvv.getValue()) >= Double
                                .parseDouble(TextUtils.isEmpty(vv.getValue()) ? "0" : vv.getValue()))) {
                            vv.setError("!" + tvv.getData().visitNode.cname +
                                    (tvv.getData().visitNode.cname.length() < 6 ? ">=" : ">=\n") + vv.getData().visitNode.cname);
                        } else {
                            vv.setError("");
                        }
                    } else {
                        return;
                    }
                    break;
                case 9:// <=
                    tvv = fieldViews.get(vo.nodeid);

                    if (TextUtils.isEmpty(tvv.getError()) && !TextUtils.isEmpty(tvv.getValue())) {

                        if (!(Double.parseDouble(TextUtils.isEmpty(tvv.getValue()) ? "0" : tvv.getValue()) <= Double
                                .parseDouble(TextUtils.isEmpty(vv.getValue()) ? "0" : vv.getValue()))) {
                            vv.setError("!" + tvv.getData().visitNode.cname +
                                    (tvv.getData().visitNode.cname.length() < 6 ? "<=" : "<=\n") + vv.getData().visitNode.cname);
                        } else {
                            vv.setError("");
                        }
                    } else {
                        return;
                    }
                    break;
            }
        }
    };

    /**
     * Cascades of type -1 become judges on the data model. Every other cascade is attached to each
     * node whose id equals its nodeid, across all groups, so a node may gather several.
     */
    void linkCascades() {
        if (dataVo != null && dataVo.cascades != null && dataVo.cascades.size() > 0) {
            for (SFCascadeVo vo : dataVo.cascades) {
                if (vo.type == -1) {
                    dataVo.addJudge(vo);
                } else {
                    for (SFGroupVo group : dataVo.modules) {
                        for (SFNodeVo node : group.nodes) {
                            if (node.visitNode.id == vo.nodeid)
                                node.addCascade(vo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called after buildViews because fieldViews is empty before then. Each cascade's source field
     * applies its default value, and cascades without a built source field are skipped.
     */
    public void refreshCascades() {
        if (dataVo != null && dataVo.cascades != null && dataVo.cascades.size() > 0) {
            for (SFCascadeVo vo : dataVo.cascades) {
                ValueView vv = fieldViews.get(vo.nodeid);
                if (vv != null) {
                    vv.applyDefaultValue();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a task in progress is cancelled; a pending or finished one is left alone.
        if (isTaskRunning(loadTask)) {
            loadTask.cancel(true);
        }
        // A cancelled task skips onPostExecute, so its loading dialog is dismissed here.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Empties the layout and the view registries so buildViews can run again; enameToId and
     * requestCode are kept as they are.
     */
    public void clearViews() {
        mainLayout.removeAllViews();
        topLayouts.clear();
        choiceViews.clear();
        groupClassifies.clear();
        nodeIds.clear();
        fieldViews.clear();
    }

    /**
     * The keyboard is only hidden when some view holds focus with a window token. Focus then moves
     * to the scroll view so no text field keeps it.
     */
    public void hideKeyboardAndFocus() {
        if (getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
    }

    /**
     * Same focus move as hideKeyboardAndFocus, but leaves the keyboard as it is.
     */
    public void focusScrollView() {
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
    }


    /**
     * 校验判断条件
     */
    public boolean validateScrollLayout(SFScrollLayoutView view) {
        // An unanswered layout is scrolled to its own Y minus 5, with no group offset added, and
        // then shows the "not selected" error.
        if (view.isUnanswered()) {
            hideKeyboardAndFocus();
            scrollView.scrollTo(0, (int) (view.getY() - 5));
            view.setError("!未选择");
            return false;
        } else {
            return true;
        }
    }

    public boolean validateEditLayout(SFEditLayoutView view) {
        // Emptiness is checked before validity: an empty field gets the "not entered" error and
        // the keyboard, while a filled but invalid field is only scrolled into view.
        if (view.isEmptyInput()) {
            view.setError("!未输入");
            showKeyboard(view.getEditText());
            scrollView.scrollTo(0, (int) (view.getY() - 5));
            return false;
        } else if (!view.isValid()) {
            scrollView.scrollTo(0, (int) (view.getY() - 5));
            return false;
        } else {
            return true;
        }
    }

    public boolean validateLongStringLayout(SFLongStringEditLayoutView view) {
        // Only emptiness is checked here; any non-empty text passes.
        if (view.isEmpty()) {
            view.setEmptyError("!未输入");
            showKeyboard(view.getEditText());
            scrollView.scrollTo(0, (int) (view.getY() - 5));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Focuses the field and shows the keyboard for it, whether or not it is already shown.
     */
    public void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        editText.requestFocus();
        // SHOW_FORCED keeps the keyboard up even when it was not opened by the user's own action.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
}
