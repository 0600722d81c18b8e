/*
 * Two-pane picker: departments on the left, and on the right the doctors of the highlighted
 * department, run either in host mode (source == 1, one doctor) or attendee mode (many doctors,
 * with select-all and a running count). Departments come from an embedded JSON list parsed one
 * second after start. The isSelected flags on the shared MeetingDeptVo and MeetingDocVo objects
 * are the single record of selection that both adapters render. Earlier picks from the intent are
 * marked on load. The confirm button in the options menu posts HostSelectedEvent or
 * DocsSelectedEvent on EventBus and closes the screen; search hands the department list over as a
 * sticky event and reports picks back through the two subscriber methods.
 */
package com.dallavan.meeting.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.meeting.R;
import com.dallavan.meeting.event.DeptListEvent;
import com.dallavan.meeting.event.DocSelectedEvent;
import com.dallavan.meeting.event.DocsSelectedEvent;
import com.dallavan.meeting.event.HostSelectedEvent;
import com.dallavan.meeting.event.SearchHostDocEvent;
import com.dallavan.meeting.model.MeetingDeptVo;
import com.dallavan.meeting.model.MeetingDocVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/meeting/SelectDocActivity")
public class SelectDocActivity extends BaseActivity {

    private RecyclerView deptRecyclerView;
    private RecyclerView docRecyclerView;
    /**
     * 1 means host selection; any other value, including the default 0, means attendee selection.
     */
    @Autowired(name = "source")
    int source;
    private ImageView selectAllImage;
    private RelativeLayout selectAllLayout;
    /**
     * Index into depts of the highlighted department; starts at 0 and is moved by
     * locateSelectedHost and by department row clicks.
     */
    private int selectedDeptIndex = 0;
    private List<MeetingDeptVo> depts = new ArrayList<>();
    /**
     * Doctors of the highlighted department only. It is cleared and refilled in place, never
     * reassigned, so the list handed to docAdapter is the one that changes.
     */
    private List<MeetingDocVo> docs = new ArrayList<>();

    private CommonAdapter<MeetingDeptVo> deptAdapter;
    private CommonAdapter<MeetingDocVo> docAdapter;
    private TextView confirmTv;
    @Autowired(name = "selectedHost")
    MeetingDocVo selectedHost;
    /**
     * In attendee mode this holds the picks passed in, and after any change it holds the list
     * rebuilt by updateConfirmText from every flagged doctor in every department. It may be null.
     */
    ArrayList<MeetingDocVo> selectedAttendees;
    private HttpRequest request;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_activity_select_doc);
        // Stays null when the extra is absent; loadDepts and onConfirmAttendees both check for
        // that.
        selectedAttendees = getIntent().getParcelableArrayListExtra("selectedAttendees");
        // initView must run before loadData, because loadData uses the loadingView created there.
        initView();
        bindListeners();
        loadData();
    }

    private void initView() {
        initToolbar(isSelectingHost() ? "选择主持人" : "参会人员");
        deptRecyclerView = findViewById(R.id.dept_rv);
        docRecyclerView = findViewById(R.id.doc_rv);
        selectAllImage = findViewById(R.id.select_all_iv);
        selectAllLayout = findViewById(R.id.select_all_layout);
        // Select-all exists only in attendee mode.
        selectAllLayout.setVisibility(isSelectingHost() ? View.GONE : View.VISIBLE);
        loadingView = new LoadingController(findViewById(R.id.load_layout));
        loadingView.setOnRetryListener(this::onRetry);
        initDeptAdapter();
        initDocAdapter();
    }

    private void onRetry(View v) {
        loadData();
    }


    private void initDeptAdapter() {
        deptAdapter = new CommonAdapter<MeetingDeptVo>(context, R.layout.meeting_item_dept_select, depts) {

            @Override
            protected void convert(ItemViewHolder holder, MeetingDeptVo dept, int position) {
                holder.setText(R.id.dept_tv, dept.deptName);
                holder.setVisible(R.id.indicator_view, dept.isSelected);
                holder.setVisible(R.id.bg_view, dept.isSelected);
                holder.setTextColor(R.id.dept_tv, dept.isSelected ? ContextCompat.getColor(context, R.color.main) : ContextCompat.getColor(context, R.color.text_primary));
                holder.getConvertView().setClickable(!dept.isSelected);
                // The last department row has its divider margins set to 0; the others get the
                // layout's 12dp side margins back, as rows are recycled.
                if (position == depts.size() - 1) {//最后一个dept
                    LinearLayout.LayoutParams divideParams = (LinearLayout.LayoutParams) holder.getView(R.id.divider_view).getLayoutParams();
                    divideParams.setMargins(0, 0, 0, 0);
                } else {
                    ((LinearLayout.LayoutParams) holder.getView(R.id.divider_view).getLayoutParams()).setMargins(DensityUtil.dpToPx(12), 0, DensityUtil.dpToPx(12), 0);
                }
                if (!isSelectingHost()) {//选择参会人员
                    // Attendee mode appends the department's selected count, hidden at zero; with
                    // 2 doctors picked the row reads "(2人)".
                    holder.setVisible(R.id.num_tv, dept.getSelectedDocNum() > 0);
                    holder.setText(R.id.num_tv, "(" + dept.getSelectedDocNum() + "人" + ")");
                }


                holder.getConvertView().setOnClickListener(v -> {
                    // Unflags the old department and flags the tapped one by the bind-time
                    // position, then swaps docs for that department's doctors. Both adapters are
                    // refreshed so the highlight and the doctor list move together.
                    depts.get(selectedDeptIndex).isSelected = false;
                    selectedDeptIndex = position;
                    depts.get(selectedDeptIndex).isSelected = true;
                    docs.clear();
                    docs.addAll(dept.deptDocs);
                    docAdapter.notifyDataSetChanged();
                    deptAdapter.notifyDataSetChanged();
                    if (!isSelectingHost()) {//切换dept时需判断当前dept是否是全选
                        updateSelectAllIcon();
                    }
                });
            }
        };
        deptRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        deptRecyclerView.setAdapter(deptAdapter);
    }

    private void initDocAdapter() {
        docAdapter = new CommonAdapter<MeetingDocVo>(context, R.layout.meeting_item_doc_select, docs) {

            @Override
            protected void convert(ItemViewHolder holder, MeetingDocVo doc, int position) {
                holder.setText(R.id.doc_tv, doc.doctorName);
                holder.setImageResource(R.id.select_iv, doc.isSelected ? R.drawable.meeting_selected : R.drawable.meeting_unselected);
                holder.getConvertView().setOnClickListener(view -> {
                    // Clearing runs over every department, not just docs, so exactly one doctor
                    // stays flagged across the whole tree; that doctor is also stored in
                    // selectedHost.
                    if (isSelectingHost()) {//选择主持人时，一次只能选择一个
                        clearDocSelection();
                        doc.isSelected = true;
                        selectedHost = doc;
                        docAdapter.notifyDataSetChanged();
                    } else {
                        // A toggle changes the department's count, the select-all state and the
                        // total, so all three are refreshed here.
                        doc.isSelected = !doc.isSelected;
                        docAdapter.notifyDataSetChanged();
                        deptAdapter.notifyDataSetChanged();
                        updateSelectAllIcon();
                        updateConfirmText();
                    }
                });
            }
        };
        docRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        docRecyclerView.setAdapter(docAdapter);
    }

    @SuppressLint("SetTextI18n")
    private void updateConfirmText() {
        // Rebuilt from scratch on each call by walking every department, so picks in departments
        // not on screen still count. Example: two doctors flagged in one department and one in
        // another give "确定(3)".
        if (selectedAttendees == null) {//选择参会人员
            selectedAttendees = new ArrayList<>();
        } else {
            selectedAttendees.clear();
        }
        for (MeetingDeptVo vo : depts) {
            for (MeetingDocVo v : vo.deptDocs) {
                if (v.isSelected)
                    selectedAttendees.add(v);
            }
        }
        confirmTv.setText("确定(" + selectedAttendees.size() + ")");
    }

    private void clearDocSelection() {
        for (MeetingDeptVo dept : depts) {
            for (MeetingDocVo doc : dept.deptDocs) {
                doc.isSelected = false;
            }
        }
    }

    private void updateSelectAllIcon() {
        if (isAllDocsSelected()) {
            selectAllImage.setImageResource(R.drawable.meeting_selected);
        } else {
            selectAllImage.setImageResource(R.drawable.meeting_unselected);
        }
    }

    /**
     * Looks only at the current department's doctors. An empty docs list returns true.
     */
    private boolean isAllDocsSelected() {
        for (MeetingDocVo doc : docs) {
            if (!doc.isSelected) {
                return false;
            }
        }
        return true;
    }

    private void bindListeners() {
        findViewById(R.id.search_layout).setOnClickListener(this::onSearchClick);
        selectAllLayout.setOnClickListener(this::onSelectAllClick);
    }

    /**
     * The sticky post lets the search screen read depts after it starts; source is forwarded so
     * the search runs in the same mode.
     */
    private void onSearchClick(View view) {
        EventBus.getDefault().postSticky(new DeptListEvent(depts));
        ARouter.getInstance().build("/meeting/SearchDocActivity").withInt("source",source).navigation();
    }

    private void onSelectAllClick(View view) {
        // Select-all toggles only the current department; other departments keep their flags.
        if (isAllDocsSelected()) {//之前是全选状态
            selectAllImage.setImageResource(R.drawable.meeting_unselected);
            deselectAllDocs();
            docAdapter.notifyDataSetChanged();
        } else {//之前是非全选状态
            selectAllImage.setImageResource(R.drawable.meeting_selected);
            selectAllDocs();
            docAdapter.notifyDataSetChanged();
        }
        // Recount after either branch so the confirm total and the department counts match the new
        // flags.
        updateConfirmText();
        deptAdapter.notifyDataSetChanged();
    }

    private void selectAllDocs() {
        for (MeetingDocVo doc : docs) {
            doc.isSelected = true;
        }
    }

    private void deselectAllDocs() {
        for (MeetingDocVo doc : docs) {
            doc.isSelected = false;
        }
    }

    @SuppressLint("SetTextI18n")
    private void loadData() {
        loadingView.showLoading();
        // loadDepts runs about 1000 ms later on the Handler's looper, which is the UI thread when
        // called from onCreate or a retry click.
        new Handler().postDelayed(this::loadDepts, 1000);//模拟网络请求

    }

    private void loadDepts() {
        // Each department carries its doctors in deptDocs, with doctorName, doctorId and
        // localDoctorId per doctor.
        List<MeetingDeptVo> list = JSON.parseArray("[{\"localDeptId\":\"6400\",\"deptName\":\"妇科\",\"deptId\":\"e1dcaf35-fe6f-4789-8ed3-e3bb37c7ef7c\",\"deptDocs\":[{\"doctorName\":\"医生01\",\"doctorId\":\"0318c501-9dac-4da8-b424-36057ec5b4f8\",\"localDoctorId\":\"05061\"},{\"doctorName\":\"医生02\",\"doctorId\":\"039045a1-8a63-450f-8cd5-041743b1b93b\",\"localDoctorId\":\"05024\"},{\"doctorName\":\"医生03\",\"doctorId\":\"08c847f5-8c78-4dba-920b-375c5ec0896d\",\"localDoctorId\":\"05034\"},{\"doctorName\":\"医生04\",\"doctorId\":\"ad1d4148-7bca-41ec-baa2-bf531bfc3326\",\"localDoctorId\":\"05029\"},{\"doctorName\":\"医生05\",\"doctorId\":\"aa351105-414f-4ad7-8f56-3773c6d9cbf0\",\"localDoctorId\":\"05042\"},{\"doctorName\":\"医生06\",\"doctorId\":\"2736fe4e-49b2-42fb-853a-20c2cccc0ba2\",\"localDoctorId\":\"05063\"}],\"orgId\":\"0ab18621-cc00-4c4a-9b35-4ff28a7d9bcc\"},{\"localDeptId\":\"6900\",\"deptName\":\"耳鼻喉科\",\"deptId\":\"e25d1b0c-78e7-4c69-b291-f46a84a60bb9\",\"deptDocs\":[{\"doctorName\":\"医生07\",\"doctorId\":\"3e602050-00ca-4b8e-b324-ad85e0602f18\",\"localDoctorId\":\"15015\"},{\"doctorName\":\"医生08\",\"doctorId\":\"a7b04177-5d90-4660-889a-46e7adfd06de\",\"localDoctorId\":\"15022\"},{\"doctorName\":\"医生09\",\"doctorId\":\"d8244487-d465-42ba-9b37-28cb59a168c4\",\"localDoctorId\":\"15006\"},{\"doctorName\":\"医生10test\",\"doctorId\":\"f6fcf5e0-56c2-450d-94e9-94cee801a5f2\",\"localDoctorId\":\"15010\"},{\"doctorName\":\"医生11\",\"doctorId\":\"98700df0-bcba-4c0e-8948-f3eb7dd540f8\",\"localDoctorId\":\"15035\"}],\"orgId\":\"0ab18621-cc00-4c4a-9b35-4ff28a7d9bcc\"},{\"localDeptId\":\"6800\",\"deptName\":\"骨伤科\",\"deptId\":\"e3edaeb7-330d-45f6-9c55-11aff09b9e36\",\"deptDocs\":[{\"doctorName\":\"医生12\",\"doctorId\":\"cb9a8f5f-7e80-4ef7-809d-ec0aaa1bd428\",\"localDoctorId\":\"06048\"},{\"doctorName\":\"医生13\",\"doctorId\":\"b179b808-f8be-482c-a8b1-d86cf4174e43\",\"localDoctorId\":\"06046\"},{\"doctorName\":\"医生14\",\"doctorId\":\"7df70c0d-0cb3-4e70-859c-fc6ee79d321d\",\"localDoctorId\":\"06099\"},{\"doctorName\":\"医生15\",\"doctorId\":\"3a127818-8e6e-48c2-a6a9-0a0640f4331e\",\"localDoctorId\":\"今天\"},{\"doctorName\":\"医生16\",\"doctorId\":\"a05b154a-f227-414b-9a22-99394265517d\",\"localDoctorId\":\"06020\"},{\"doctorName\":\"医生17\",\"doctorId\":\"aa0a6ab5-8f51-4a63-9be6-4cc1ac85ade1\",\"localDoctorId\":\"06069\"}],\"orgId\":\"0ab18621-cc00-4c4a-9b35-4ff28a7d9bcc\"},{\"localDeptId\":\"6001\",\"deptName\":\"心内科\",\"deptId\":\"e9f2d714-991c-41bc-91db-8413f59e7f0a\",\"deptDocs\":[{\"doctorName\":\"医生18\",\"doctorId\":\"a7270d32-f545-4daf-9add-3f0887a309d0\",\"localDoctorId\":\"123456\"},{\"doctorName\":\"医生19\",\"doctorId\":\"1f6d08be-13c4-44a0-aef2-6eedd453a173\",\"localDoctorId\":\"01657\"},{\"doctorName\":\"医生20\",\"doctorId\":\"30e63579-f51c-4b6a-aad6-26a2b63ed4af\",\"localDoctorId\":\"01655\"},{\"doctorName\":\"医生21\",\"doctorId\":\"a0999151-2be6-45b1-8968-b5c7bcbf6965\",\"localDoctorId\":\"01060\"},{\"doctorName\":\"医生22\",\"doctorId\":\"1bdc52dd-ff9e-408e-8981-90eb22896709\",\"localDoctorId\":\"01673\"}],\"orgId\":\"0ab18621-cc00-4c4a-9b35-4ff28a7d9bcc\"}]", MeetingDeptVo.class);
        // A null or empty result leaves the screen in the loading state.
        if (list != null && list.size() > 0) {
            for (MeetingDeptVo vo : list) {
                // Runs on every department before doctors are matched by localDeptId in
                // markSelectedAttendees and the search subscriber.
                vo.setLocalDeptIdToDoc();
            }
            depts.addAll(list);
            if (selectedHost != null) {
                // Moves selectedDeptIndex to the host's department so the screen opens on it;
                // without a host it stays 0.
                locateSelectedHost();
            }
            depts.get(selectedDeptIndex).isSelected = true;
            docs.addAll(depts.get(selectedDeptIndex).deptDocs);
            if (selectedAttendees != null) {
                markSelectedAttendees();
                updateSelectAllIcon();
                // The options menu, and with it confirmTv, may not exist yet when this runs.
                if (confirmTv != null)
                    confirmTv.setText("确定(" + selectedAttendees.size() + ")");
            }
            deptAdapter.notifyDataSetChanged();
            docAdapter.notifyDataSetChanged();
            loadingView.showContent();
        }
    }

    private void markSelectedAttendees() {
        for (MeetingDocVo v : selectedAttendees) {
            for (MeetingDeptVo dept : depts) {
                for (MeetingDocVo doc : dept.deptDocs) {
                    // Matches on both localDoctorId and localDeptId, so a doctor listed in two
                    // departments is flagged only in the department that was recorded.
                    if (doc.localDoctorId.equals(v.localDoctorId) && doc.localDeptId.equals(v.localDeptId)) {
                        doc.isSelected = true;
                    }
                }
            }
        }
    }

    private void locateSelectedHost() {
        for (int i = 0; i < depts.size(); i++) {
            for (MeetingDocVo doc : depts.get(i).deptDocs) {
                // Matches on localDoctorId alone. If the host appears in departments 0 and 2, both
                // entries are flagged and the index ends at 2, since the last match wins.
                if (doc.localDoctorId.equals(selectedHost.localDoctorId)) {
                    doc.isSelected = true;
                    selectedDeptIndex = i;
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.base_menu_common_tv, menu);
        // The action view of the menu item is the confirm button; its label and handler depend on
        // the mode.
        confirmTv = (TextView) menu.findItem(R.id.item_common).getActionView();
        if (isSelectingHost()) {
            confirmTv.setText("确定");
            confirmTv.setOnClickListener(this::onConfirmHost);
        } else {
            confirmTv.setText("确定(0)");
            confirmTv.setOnClickListener(this::onConfirmAttendees);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void onConfirmHost(View view) {
        // selectedHost also holds a host passed in through the intent, so confirming without a new
        // tap posts that host again.
        if (selectedHost == null) {
            ToastUtil.showShortToast("您还未选择主持人");
            return;
        }
        EventBus.getDefault().post(new HostSelectedEvent(selectedHost));
        finish();
    }

    private void onConfirmAttendees(View view) {
        // Null means no change was made and nothing was passed in; empty means every pick was
        // cleared.
        if (selectedAttendees == null || selectedAttendees.size() == 0) {
            ToastUtil.showShortToast("您还未选择参会人员");
            return;
        }
        EventBus.getDefault().post(new DocsSelectedEvent(selectedAttendees));
        finish();
    }

    private boolean isSelectingHost() {
        // The mode checks for title, select-all visibility, click handling and confirm all go
        // through this test.
        return source == 1;
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onSelectSearchHostDocEvent(SearchHostDocEvent event) {//选择主持人
        finish();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onSelectSearchAttendeesEvent(DocSelectedEvent event) {//选择参会人员
        // Flags the matching doctor and then refreshes the lists and the total. The break leaves
        // only the inner loop, so the other departments are still scanned and matched.
        if (event != null) {
            MeetingDocVo v = event.doc;
            for (MeetingDeptVo vo : depts) {
                for (MeetingDocVo doc : vo.deptDocs) {
                    if (doc.localDoctorId.equals(v.localDoctorId) && doc.localDeptId.equals(v.localDeptId)) {
                        doc.isSelected = true;
                        docAdapter.notifyDataSetChanged();
                        deptAdapter.notifyDataSetChanged();
                        updateSelectAllIcon();
                        updateConfirmText();
                        break;
                    }
                }
            }
        }
    }
}
