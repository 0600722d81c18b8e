/*
 * Manages two text sections, abstract and good-at, that collapse to three lines with a toggle
 * under each, and edits either one in EdtAbstractActivity. For each section, the text view's line
 * count decides whether the toggle shows, and a per-section expanded flag chooses between
 * expandText and collapseText. Tapping an edit label starts the editor for a result.
 * onActivityResult writes the returned text back and reruns the line check, so the toggle follows
 * the new length.
 */
package com.dallavan.cqjbzyy.doc.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.cqjbzyy.doc.R;

/**
 * 医生-主页
 */
@Route(path = "/app/DocHomePageActivity")
public class DocHomePageActivity extends BaseActivity {
    @BindView(R.id.dept_edt)
    EditText mDeptEdt;
    @BindView(R.id.level_edt)
    EditText mLevelEdt;
    @BindView(R.id.abstract_edt_tv)
    TextView mAbstractEdtTv;
    @BindView(R.id.abstract_tv)
    TextView mAbstractTv;
    @BindView(R.id.abstract_see_more_tv)
    TextView mAbstractSeeMoreTv;
    @BindView(R.id.good_at_edt_tv)
    TextView mGoodAtEdtTv;
    @BindView(R.id.good_at_tv)
    TextView mGoodAtTv;
    @BindView(R.id.good_at_see_more_tv)
    TextView mGoodAtSeeMoreTv;
    @BindView(R.id.submit_tv)
    TextView mSubmitTv;

    /**
     * Per-section expanded flags. They are kept across text edits, so a section that was expanded
     * stays expanded when new text comes back.
     */
    private boolean abstractExpanded;
    private boolean goodAtExpanded;
    private int abstractLineCount;
    private int goodAtLineCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_doc_home_page);
        ButterKnife.bind(this);
        initView();
        bindClickListeners();
    }

    private void initView() {
        initToolbar("医生主页");

        // Posted so getLineCount runs after the view has been laid out. Before layout it returns
        // 0, and the toggle would stay hidden.
        mAbstractTv.post(this::checkAbstractLines);

        mGoodAtTv.post(this::checkGoodAtLines);
    }

    /**
     * Shows the toggle only above three lines and then applies the current flag. For example, five
     * lines shows it, while three lines hides it and leaves the text's line settings unchanged.
     */
    private void checkAbstractLines() {
        abstractLineCount = mAbstractTv.getLineCount();
        if (abstractLineCount > 3) {
            mAbstractSeeMoreTv.setVisibility(View.VISIBLE);
            if (abstractExpanded) {
                expandText(mAbstractTv, mAbstractSeeMoreTv);
            } else {
                collapseText(mAbstractTv, mAbstractSeeMoreTv);
            }
        } else {
            mAbstractSeeMoreTv.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors checkAbstractLines, using the good-at views and goodAtExpanded.
     */
    private void checkGoodAtLines() {
        goodAtLineCount = mGoodAtTv.getLineCount();
        if (goodAtLineCount > 3) {
            mGoodAtSeeMoreTv.setVisibility(View.VISIBLE);
            if (goodAtExpanded) {
                expandText(mGoodAtTv, mGoodAtSeeMoreTv);
            } else {
                collapseText(mGoodAtTv, mGoodAtSeeMoreTv);
            }
        } else {
            mGoodAtSeeMoreTv.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        mAbstractEdtTv.setOnClickListener(this::openAbstractEditor);

        mGoodAtEdtTv.setOnClickListener(this::openGoodAtEditor);

        mAbstractSeeMoreTv.setOnClickListener(this::toggleAbstractExpand);

        mGoodAtSeeMoreTv.setOnClickListener(this::toggleGoodAtExpand);
    }

    /**
     * Request code 1 pairs with RESULT_ABSTRACT in onActivityResult. The editor picks that result
     * code from the title string passed here, so the title must match exactly on both sides.
     */
    private void openAbstractEditor(View view) {
        ARouter.getInstance()
                .build("/app/EdtAbstractActivity")
                .withString("title", "简介")
                .withString("content", mAbstractTv.getText().toString())
                .navigation(this, 1);
    }

    /**
     * Request code 2 and this title pair with RESULT_GOOD_AT in the same way. The current text is
     * passed so the editor opens prefilled.
     */
    private void openGoodAtEditor(View view) {
        ARouter.getInstance()
                .build("/app/EdtAbstractActivity")
                .withString("title", "擅长")
                .withString("content", mGoodAtTv.getText().toString())
                .navigation(this, 2);
    }

    private void toggleAbstractExpand(View view) {
        abstractExpanded = !abstractExpanded;

        if (abstractExpanded) {
            expandText(mAbstractTv, mAbstractSeeMoreTv);
        } else {
            collapseText(mAbstractTv, mAbstractSeeMoreTv);
        }
    }

    private void toggleGoodAtExpand(View view) {
        goodAtExpanded = !goodAtExpanded;

        if (goodAtExpanded) {
            expandText(mGoodAtTv, mGoodAtSeeMoreTv);
        } else {
            collapseText(mGoodAtTv, mGoodAtSeeMoreTv);
        }
    }

    /**
     * setSingleLine(false) also resets the maximum line count, which removes the three-line cap
     * set by collapseText. Clearing ellipsize drops the trailing ellipsis.
     */
    private void expandText(TextView textView, TextView seeMoreTv) {
        textView.setSingleLine(false);
        textView.setEllipsize(null);
        seeMoreTv.setText("收起");
        seeMoreTv.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                getResources().getDrawable(R.drawable.base_arrow_up),
                null
        );
        seeMoreTv.setCompoundDrawablePadding(10);
    }

    /**
     * Caps the view at three lines that end in an ellipsis, and turns the toggle into a see-more
     * label with a down arrow.
     */
    private void collapseText(TextView textView, TextView seeMoreTv) {
        textView.setMaxLines(3);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        seeMoreTv.setText("查看更多");
        seeMoreTv.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                getResources().getDrawable(R.drawable.base_arrow_down),
                null
        );
        seeMoreTv.setCompoundDrawablePadding(10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data changes nothing; leaving the editor with back is one such case.
        if (data == null) {
            return;
        }
        String content = data.getStringExtra("content");
        if (requestCode == 1 && resultCode == EdtAbstractActivity.RESULT_ABSTRACT) {
            // Clearing single-line mode first lifts any three-line cap, so the line count read in
            // checkAbstractLines measures the whole new text.
            mAbstractTv.setSingleLine(false);
            mAbstractTv.setText(content);
            checkAbstractLines();
        }
        if (requestCode == 2 && resultCode == EdtAbstractActivity.RESULT_GOOD_AT) {
            mGoodAtTv.setSingleLine(false);
            mGoodAtTv.setText(content);
            checkGoodAtLines();
        }
    }
}
