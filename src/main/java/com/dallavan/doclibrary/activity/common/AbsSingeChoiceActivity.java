/*
 * Shows a single-choice list passed by Intent and returns as soon as the user taps an entry.
 * onCreate ticks the entry equal to the incoming result, if there is one. The item click listener
 * adds the tapped entry to the result and finishes with RESULT_OK.
 */
package com.dallavan.doclibrary.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.adapter.SingleChoiceAdapter;
import com.dallavan.doclibrary.model.ChoiceItem;
import com.dallavan.doclibrary.model.ChoiceResult;

import java.util.ArrayList;

public abstract class AbsSingeChoiceActivity extends BaseActivity {

    ListView listView;
    String title;
    ArrayList<ChoiceItem> items;
    SingleChoiceAdapter adapter;
    ChoiceResult choiceResult;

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
        choiceResult = (ChoiceResult) intent.getSerializableExtra("choiceResult");

        for (ChoiceItem item : items) {
            item.isChoice = false;
        }
        if (choiceResult != null && choiceResult.result != null) {
            // indexOf matches with ChoiceItem.equals, so only the first equal entry is ticked. A
            // value of -1 means the previous result is no longer in the list.
            int index = items.indexOf(choiceResult.result);
            if (index != -1) {
                items.get(index).isChoice = true;
            }
        }
        initView();

        adapter = new SingleChoiceAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    public void initView() {
        listView = (ListView) findViewById(R.id.listView);
        initToolbar(title);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only a missing result or one of type 0 gets a new type-1 result. Otherwise addResult
            // is called on the object the caller passed in.
            if (choiceResult == null || choiceResult.type == 0) {
                //第一个添加时才会去设置，否则直接add就行了
                choiceResult = new ChoiceResult(1);
            }
            choiceResult.addResult(items.get(position));
            // There is no confirm step: the tap itself sends the result back on the caller's
            // Intent under "data".
            getIntent().putExtra("data", choiceResult);
            setResult(RESULT_OK, getIntent());
            finish();
        }
    };

}
