/*
 * Lets a user tick several entries from a list passed by Intent and sends them back to the caller.
 * onCreate reads the extras, pre-ticks the entries found in the incoming result, and gives the
 * list, the "hc" relations and the "fx" values to a MultipleChoiceAdapter. The toolbar's done text
 * calls submitResult, which returns RESULT_OK only when the committed result has a value.
 */
package com.dallavan.doclibrary.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.adapter.MultipleChoiceAdapter;
import com.dallavan.doclibrary.model.ChoiceItem;
import com.dallavan.doclibrary.model.ChoiceResult;
import com.dallavan.doclibrary.model.SFRelationVo;

import java.util.ArrayList;

public abstract class AbsMulChoiceActivity extends BaseActivity {

    ListView listView;
    String title;
    ArrayList<ChoiceItem> items;
    ChoiceResult choiceResult;
    int index;
    MultipleChoiceAdapter adapter;
    ArrayList<SFRelationVo> relations;
    ArrayList<String> fxValues;//辅助展项的值集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doclibrary_activity_base_list);

        Intent intent = getIntent();
        title = intent.getExtras().getString("title");
        items = (ArrayList<ChoiceItem>) intent.getSerializableExtra("data");
        if (items == null) {
            items = new ArrayList<>();
        }
        choiceResult = (ChoiceResult) intent.getSerializableExtra("choiceResult");//当前值
        index = intent.getIntExtra("index", -1);
        relations = (ArrayList<SFRelationVo>) intent.getSerializableExtra("hc");
        fxValues = (ArrayList<String>) intent.getSerializableExtra("fx");

        // Flags are cleared first, then entries are matched to the incoming result by their index
        // value. For example, items "1", "2" and "3" checked against a result holding "2" leave
        // only "2" ticked.
        for (ChoiceItem item : items) {
            item.isChoice = false;
        }
        if (choiceResult != null && choiceResult.results != null && choiceResult.results.size() > 0) {
            for(ChoiceItem item : items){
                for(ChoiceItem ci : choiceResult.results){
                    if(item.index.equals(ci.index)){
                        item.isChoice = true;
                        break;
                    }
                }
            }
        }

        // Must follow setContentView, since listView comes from that layout, and must come before
        // setAdapter.
        initView();

        adapter = new MultipleChoiceAdapter(this, items, relations, fxValues);
        listView.setAdapter(adapter);
    }

    public void initView() {
        listView = (ListView) findViewById(R.id.listView);
        initToolbar(title);
    }

    public ChoiceResult getChoiceResult() {
        return choiceResult;
    }

    /**
     * 提交结果
     */
    private void submitResult() {
        if (choiceResult == null || choiceResult.type == 0) {
            //第一个添加时才会去设置，否则直接add就行了
            choiceResult = new ChoiceResult(2);
        }
        // The result is emptied before the adapter commits, and its value is read only after the
        // commit, so the returned value is whatever the commit leaves in it.
        choiceResult.clear();
        adapter.commitResults();
        if (choiceResult != null && !TextUtils.isEmpty(choiceResult.getValue())) {
            // The caller's own Intent goes back, with its "data" extra now holding the result
            // instead of the item list. An empty value keeps the screen open and shows a toast.
            getIntent().putExtra("data", choiceResult);
            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            Toast.makeText(this, "还未选择！", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 加载Toolbar菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_tv, menu);

        //获取需要设置的文本view组件
        TextView textView = (TextView) menu.findItem(R.id.item_common).getActionView();
        textView.setText("完成");
        ViewClickUtil.setClickListener(textView, v -> {
            onCompleteClick(v);
        });

        return super.onCreateOptionsMenu(menu);
    }

    private void onCompleteClick(View view) {
        submitResult();
    }
}
