/*
 * Abstract form-field view that inflates one child layout holding a label, a hint or value text,
 * an error text and a check layout. setData and bindData fill the label and hint from the node,
 * apply a dictionary default and set visibility. setState stores the cascade fields and recomputes
 * visibility from them. isValid combines visibility, the error text, the cascade level and the
 * required flag with checkValue, which this class does not define. The data, listener and cascade
 * fields are inherited from BaseView and are shared by these methods.
 */
package com.dallavan.doclibrary.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.model.ChoiceItem;
import com.dallavan.doclibrary.model.SFNodeVo;

@SuppressLint("NewApi")
public abstract class SFTextView extends BaseView implements ValueView {

    /**
     * Root of the inflated layout; click listeners and the enabled state are forwarded to it
     * instead of to this view.
     */
    private View scrollView;// item基础布局
    private LayoutInflater inflater;// inflate
    private TextView infoTV;// 提示文字
    private TextView errorTV;// 输入错误
    private LinearLayout checkLayout;
    private TextView requestTV;// 请输入
    /**
     * Cast to Activity in hideKeyboard, so the view must be created with an Activity context.
     */
    private Context context;

    public SFTextView(Context context) {
        super(context);
        initView(context);
    }

    public SFTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("NewApi")
    public SFTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Each constructor calls this, so the child text views exist before any setter runs.
     */
    void initView(Context context) {
        this.context = context;
        // 获取inflator
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        scrollView = inflater.inflate(R.layout.doclibrary_base_scroll_view, null);
        addView(scrollView);
        // 进行初始化
        infoTV = (TextView) scrollView.findViewById(R.id.infoTV);
        errorTV = (TextView) scrollView.findViewById(R.id.errorTV);
        requestTV = (TextView) scrollView.findViewById(R.id.requestTV);
        checkLayout = (LinearLayout) scrollView.findViewById(R.id.checkLay);
    }

    @Override
    public void setCascadeListener(CascadeListener mCascadeListener) {
        this.cascadeListener = mCascadeListener;
    }

    public void setInfo(String lableName, String hint) {
        infoTV.setText(lableName);
        requestTV.setText(hint);
    }

    public void setResult(String result) {
        // An empty result keeps the current text, but the error is still cleared in both cases.
        if (!TextUtils.isEmpty(result)) {
            requestTV.setText(result);
        }
        errorTV.setText("");
    }

    @Override
    public void setError(String error) {
        if (TextUtils.isEmpty(error)) {
            errorTV.setText("");
        } else {
            errorTV.setText(error);
        }
    }

    public void setRequestInfo(String message) {
        requestTV.setText(message);
    }

    public void setRequestInfo(CharSequence message) {
        requestTV.setText(message);
    }

    public String getRequestInfo() {
        return requestTV.getText().toString();
    }

    public void setRequestColor(int color) {
        requestTV.setTextColor(color);

        // 如果颜色为黑色
        if (color == Color.BLACK) {
            checkLayout.setVisibility(GONE);
        }
    }

    // ///////////////////继承的方法///////////////////
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Clicks land on the inflated child, which covers this view, so the listener must be
        // attached to the child to fire.
        scrollView.setOnClickListener(l);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        scrollView.setEnabled(isEnabled);
    }

    @Override
    public String getKey() {
        // Requires setData to have run first, because data is read without a null check.
        return data.visitNode.ename;
    }

    @Override
    public String getError() {
        return errorTV.getText().toString();
    }

    /**
     * The label gets "*" when required is 1; for example, cname "Age" with required 1 shows
     * "*Age". The hint fills the value text until setValue replaces it.
     */
    @Override
    public void setData(SFNodeVo data) {
        this.data = data;
        String lableName = "";
        if (data.visitNode.required == 1) {
            lableName = "*" + data.visitNode.cname;
        } else {
            lableName = data.visitNode.cname;
        }
        String hint = data.visitNode.hint;
        setInfo(lableName, hint);
    }

    public void bindData(SFNodeVo data, int index) {
        // setData must come first, because applyDefaultValue and setVisible read data.visitNode.
        // The index argument is not read here.
        setData(data);
        applyDefaultValue();
        setVisible(data.visitNode.visible == 1);
    }

    @Override
    public SFNodeVo getData() {
        return this.data;
    }

    @Override
    public boolean isValid() {
        // A hidden field always passes, so values in collapsed cascade branches are never checked.
        if (!this.isDisplayed()) {
            return true;
        }

        if (!TextUtils.isEmpty(getError())) {
            return false;
        }

        // For cascaded fields, only the top level (1) must have a value; deeper levels always pass
        // unless they carry error text.
        if (cascaded) {
            if (cascadeLevel == 1) {
                return !checkValue();
            }
            return true;
        }

        if (!cascaded && data.visitNode.required != 1) {
            return true;
        }

        // A field that is not cascaded fails only when required is 1 and checkValue reports that
        // nothing is chosen.
        if (data.visitNode.required == 1 && checkValue()) {
            return false;
        }

        return true;
    }

    @Override
    public float getY() {
        return super.getY();
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : View.GONE);
    }

    /**
     * Does nothing when no view has focus, or when the focused view has no window token.
     */
    public void hideKeyboard() {
        if (((Activity) context).getCurrentFocus() != null
                && ((Activity) context).getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) ((Activity) context).getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    ((Activity) context).getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    @Override
    public void markUnselected() {
        hideKeyboard();

        // An existing error message is kept, so a more specific error is not overwritten by the
        // generic "未选择" text.
        if (!TextUtils.isEmpty(getError())) {
            return;
        }

        String message = "未选择";
        setError(message);
    }

    @Override
    public void setState(boolean cascaded, int cascadeLevel, int cascadeState, String cascadeValue) {
        this.cascaded = cascaded;// 是否联动
        this.cascadeLevel = cascadeLevel;// 联动层级，顶层为1
        this.cascadeState = cascadeState;// 大于0时有效，1为可见
        this.cascadeValue = cascadeValue;

        // Visibility is recomputed at once, so a state change takes effect without a separate
        // call.
        refreshVisibility();
    }

    private void refreshVisibility() {
        if (cascaded) {
            // For cascaded fields, a state of 0 or below leaves visibility as it was; 1 shows the
            // field and, for example, 2 hides it.
            if (cascadeState > 0) {
                setVisible(cascadeState == 1);
            }
        } else {
            // Outside a cascade, the node's visible flag decides, the same way bindData does.
            setVisible(data.visitNode.visible == 1);
        }
    }

    @Override
    public void applyDefaultValue() {
        // A default is applied only when defaulttype is 1, defaultvalue is non-empty and a
        // dictionary exists.
        if (data.visitNode.defaulttype != 1 || TextUtils.isEmpty(data.visitNode.defaultvalue) || data.dictionary == null) {
            return;
        }

        // Only the first dictionary item whose dicValue equals the default is used; its index, not
        // its value, is passed to setValue.
        for (ChoiceItem item : data.dictionary) {
            if (TextUtils.equals(item.dicValue, data.visitNode.defaultvalue)) {
                setValue(item.index);
                break;
            }
        }
    }

    @Override
    public boolean isDisplayed() {
        // INVISIBLE counts as not displayed, so isValid treats such a field as passing.
        return this.getVisibility() == VISIBLE;
    }

    @Override
    public void setHideValue(String value) {

    }

    /**
     * Showing a value also turns the text black, which hides the check layout through
     * setRequestColor.
     */
    @Override
    public void setValue(String value) {
        // 设置显示
        setRequestInfo(value);
        // 重置字体颜色
        setRequestColor(Color.BLACK);
    }

    @Override
    public void setColor(int color) {
        // Unlike setRequestColor, this changes only the text color and leaves the check layout
        // alone.
        requestTV.setTextColor(color);
    }
}
