/*
 * Edits one block of text passed in by title and content, and returns the text to the caller
 * through setResult. The title labels the toolbar, the hint and the empty-text warning, and on
 * submit it also selects the result code.
 */
package com.dallavan.cqjbzyy.doc.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.cqjbzyy.doc.R;

@Route(path = "/app/EdtAbstractActivity")
public class EdtAbstractActivity extends BaseActivity {
    @BindView(R.id.edt)
    EditText mEdt;
    @BindView(R.id.submit_tv)
    TextView mSubmitTv;

    @Autowired(name = "title")
    String title;
    @Autowired(name = "content")
    String content;

    /**
     * Result codes the caller matches against its request codes. The title string decides which
     * one is set.
     */
    public static final int RESULT_ABSTRACT = 1;
    public static final int RESULT_GOOD_AT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_edt_abstract);
        ButterKnife.bind(this);
        initView();
        bindSubmit();
    }

    private void initView() {
        initToolbar(title);

        mEdt.setHint("请输入" + title);

        if (!TextUtils.isEmpty(content)) {
            mEdt.setText(content);
            // Moves the cursor to the end of the prefilled text.
            Selection.setSelection(mEdt.getText(), mEdt.getText().length());
        }
    }

    private void bindSubmit() {
        mSubmitTv.setOnClickListener(this::submit);
    }

    private void submit(View view) {
        content = mEdt.getText().toString();
        // Empty input keeps the screen open, focuses the field and opens the keyboard, and sets no
        // result.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShortToast("请填写" + title);
            mEdt.requestFocus();
            KeyboardUtil.showKeyboard(context, mEdt);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("content", content);

        // Only these two titles set a result. With any other title the activity finishes with
        // Android's default canceled result, and the text is not delivered.
        if (title.equals("简介")) {
            setResult(RESULT_ABSTRACT, intent);
        }

        if (title.equals("擅长")) {
            setResult(RESULT_GOOD_AT, intent);
        }

        finish();
    }
}
