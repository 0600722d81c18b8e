/*
 * Lets a user pick entries from a list passed by Intent and sends the result back, using a
 * MultipleOneChoiceAdapter that receives the "hc" string values. onCreate pre-ticks the entries
 * found in the incoming result. The toolbar's done text calls submitResult, which finishes with
 * RESULT_OK only if the committed result has a value.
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
import com.dallavan.doclibrary.adapter.MultipleOneChoiceAdapter;
import com.dallavan.doclibrary.model.ChoiceItem;
import com.dallavan.doclibrary.model.ChoiceResult;

import java.util.ArrayList;

public abstract class AbsMultipleOneChoiceActivity extends BaseActivity {
    ListView listView;
    String title;
    ArrayList<ChoiceItem> items;
    ChoiceResult choiceResult;
    int index;
    MultipleOneChoiceAdapter adapter;
    ArrayList<String> hcValues;//互查项值集合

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
        // Defaults to -1 when the caller sends no "index" extra.
        index = intent.getIntExtra("index", -1);
        hcValues = (ArrayList<String>) intent.getSerializableExtra("hc");

        // Clearing every flag before matching means only entries whose index equals one in the
        // incoming result appear chosen. With no incoming result, nothing is ticked.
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

        initView();
        adapter = new MultipleOneChoiceAdapter(this, items, hcValues);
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
        // A missing result or one of type 0 is replaced by a new type-2 result. Otherwise the
        // existing object is reused and emptied below.
        if (choiceResult == null || choiceResult.type == 0) {
            //第一个添加时才会去设置，否则直接add就行了
            choiceResult = new ChoiceResult(2);
        }
        choiceResult.clear();
        // Runs after clear(), so the value tested next reflects only this commit. An empty value
        // shows a toast and leaves the screen open.
        adapter.commitResults();
        if (choiceResult != null && !TextUtils.isEmpty(choiceResult.getValue())) {
            // Overwrites the incoming "data" list extra on the same Intent that is returned to the
            // caller.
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
