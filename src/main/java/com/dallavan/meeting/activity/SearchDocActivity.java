/*
 * Lets the user search a list of doctors and pick one to hand back to the screen that opened it.
 * Doctors arrive through a sticky DeptListEvent and are collected into allDocs. Each query
 * rebuilds filteredDocs from allDocs, and the adapter, which shares that list, redraws. Tapping a
 * row posts a SearchHostDocEvent or a DocSelectedEvent, depending on the source extra, then hides
 * the keyboard and finishes.
 */
package com.dallavan.meeting.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.activity.base.BaseSearchActivity;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.PinyinUtils;
import com.dallavan.baselib.util.StringUtils;
import com.dallavan.meeting.R;
import com.dallavan.meeting.event.DeptListEvent;
import com.dallavan.meeting.event.DocSelectedEvent;
import com.dallavan.meeting.event.SearchHostDocEvent;
import com.dallavan.meeting.model.MeetingDeptVo;
import com.dallavan.meeting.model.MeetingDocVo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/meeting/SearchDocActivity")
public class SearchDocActivity extends BaseSearchActivity {

    /**
     * Filled from the "source" extra. Only the value 1 means the screen was opened to pick the
     * host, and that picks which event a selection posts.
     */
    @Autowired(name = "source")
    int sourceType;

    private List<MeetingDocVo> allDocs = new ArrayList<>();
    private List<MeetingDocVo> filteredDocs = new ArrayList<>();
    private CommonAdapter<MeetingDocVo> docAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdapter();
    }

    private void initAdapter() {
        // The adapter is given filteredDocs itself, so onSearchQuery must change that list in
        // place; assigning a new list to the field would leave the adapter showing the old one.
        docAdapter = new CommonAdapter<MeetingDocVo>(context, R.layout.meeting_item_search, filteredDocs) {
            @Override
            protected void convert(ItemViewHolder holder, MeetingDocVo doc, int position) {
                holder.setText(R.id.doc_tv, doc.doctorName);
                holder.getConvertView().setOnClickListener(v -> selectDoc(doc, v));
            }

            // The choice goes back only through EventBus, not an activity result, and the screen
            // closes right after posting.
            private void selectDoc(MeetingDocVo doc, View v) {
                if (isSelectingHost()) {
                    EventBus.getDefault().post(new SearchHostDocEvent(doc));
                } else {
                    EventBus.getDefault().post(new DocSelectedEvent(doc));
                }
                KeyboardUtil.hideKeyboard(SearchDocActivity.this);
                finish();
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(docAdapter);
    }

    @Override
    protected void onSearchQuery(String query) {
        // Clearing first makes every query start again from allDocs rather than narrowing the
        // previous results.
        filteredDocs.clear();
        String regex = StringUtils.toSearchRegex(query);
        Pattern p = Pattern.compile(regex);
        if (filteredDocs != null) {
            for (MeetingDocVo doc : allDocs) {
                String content = doc.doctorName + "  " + doc.deptName;
                // For example, a query without Chinese characters is matched against
                // PinyinUtils.getPinyin of the name and department joined by two spaces, so a
                // match in the department text also keeps the doctor.
                Matcher m = p.matcher(StringUtils.containsChinese(query)
                        ? content : PinyinUtils.getPinyin(content)); //匹配汉字或拼音
                if (m.find()) {
                    filteredDocs.add(doc);
                }
            }
        }

        docAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getSearchHint() {
        return "请输入医生姓名搜索";
    }

    private boolean isSelectingHost() {
        return sourceType == 1;
    }

    /**
     * Each delivery adds every department's doctors to allDocs without clearing it, so if the
     * event is delivered again, each doctor appears twice.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTransmitDocListEvent(DeptListEvent docListEvent) {
        if (docListEvent != null) {
            for (MeetingDeptVo dept : docListEvent.depts) {
                allDocs.addAll(dept.deptDocs);
            }
        }
    }
}
