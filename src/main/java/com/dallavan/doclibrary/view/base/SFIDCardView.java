/*
 * ID card number field built on an EditText. setData puts the label and hint on the edit box,
 * attaches a watcher that clears the error once text exists, applies the default and sets
 * visibility. bindLinkedViews checks the number when focus leaves the field and fills a linked
 * single-choice view and date view if they are still unfilled. Two message areas are kept:
 * emptyText for "not entered" and errorText for validation messages. Only errorText feeds getError
 * and isValid.
 */
package com.dallavan.doclibrary.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.baselib.util.IdCardUtil;
import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.model.SFNodeVo;

@SuppressLint("NewApi")
public class SFIDCardView extends BaseView implements ValueView {
    private LayoutInflater inflater;
    private View rootView;
    private TextView infoText;
    private EditText editText;
    private TextView emptyText;
    private TextView errorText;
    private LinearLayout checkLayout;

    Context context;

    public SFIDCardView(Context context) {
        super(context);
        initViews(context);
    }

    public SFIDCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @SuppressLint("NewApi")
    public SFIDCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Clickable and both focus flags change together, so a false value blocks both touch and
     * keyboard focus.
     */
    public void setInputable(boolean canInput) {
        editText.setClickable(canInput);
        editText.setFocusable(canInput);
        editText.setFocusableInTouchMode(canInput);
    }

    void initViews(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.doclibrary_base_longedit_view, null);
        addView(rootView);
        infoText = (TextView) rootView.findViewById(R.id.infoTV);
        emptyText = (TextView) rootView.findViewById(R.id.emptyTV);
        errorText = (TextView) rootView.findViewById(R.id.errorTV);
        editText = (EditText) rootView.findViewById(R.id.edit);
        checkLayout = (LinearLayout) rootView.findViewById(R.id.checkLay);
    }

    public void setInfo(String key, String value) {
        infoText.setText(key);
        editText.setHint(value);
    }

    /**
     * When non-empty, getValue returns this instead of the typed text. A null or empty value, set
     * through setHideValue, restores the typed text.
     */
    String hideValue;

    @Override
    public String getValue() {
        if (!TextUtils.isEmpty(hideValue))
            return hideValue;
        return editText.getText().toString();
    }

    @Override
    public void setValue(String value) {
        if (value == null) {
            value = "";
        }
        editText.setTextColor(Color.BLACK);
        editText.setText(value);
    }

    /**
     * Writes only emptyText, so this message never affects getError or isValid.
     */
    public void setEmptyError(String error) {
        if (TextUtils.isEmpty(error)) {
            emptyText.setText("");
        } else emptyText.setText(error);
    }

    @Override
    public void setError(String error) {
        // An empty error also hides the view so no blank row remains; getError then returns "".
        if (TextUtils.isEmpty(error)) {
            errorText.setText("");
            errorText.setVisibility(GONE);
        } else {
            errorText.setText(error);
            errorText.setVisibility(VISIBLE);
        }
    }

    @Override
    public String getError() {
        return errorText.getText().toString();
    }


    @Override
    public void setEnabled(boolean enabled) {
        rootView.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    @Override
    public boolean checkValue() {
        // True means unfilled: the check layout is visible or the box has no text. The EditText
        // hint is not text, so unlike the date view it needs no hint comparison.
        if (checkLayout.getVisibility() == VISIBLE)
            return true;
        if (TextUtils.isEmpty(editText.getText().toString())) {
            return true;
        }
        return false;
    }


    @Override
    public void setData(final SFNodeVo node) {
        data = node;

        String value = node.visitNode.required == 1 ? "*" + node.visitNode.cname : node.visitNode.cname;
        setInfo(value, node.visitNode.hint);
        // addTextChangedListener keeps earlier watchers, so each setData call adds one more
        // watcher.
        addTextWatcher();
        applyDefaultValue();
        setVisible(data.visitNode.visible == 1);
    }

    public void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Errors are cleared only for non-empty text; deleting all text leaves the last
                // error in place.
                if (!TextUtils.isEmpty(s.toString())) {
                    setError("");
                }
            }
        });
    }

    @Override
    public String getKey() {
        return data.visitNode.ename;
    }

    @Override
    public SFNodeVo getData() {
        return data;
    }

    /**
     * Follows the same order as the date view but has no range check. checkValue reads the edit
     * box and not hideValue, so a required field with only a hidden value still fails.
     */
    @Override
    public boolean isValid() {
        if (!isDisplayed()) {
            return true;
        }
        if (!TextUtils.isEmpty(getError())) {
            return false;
        }
        if (cascaded) {
            if (cascadeLevel == 1) return !checkValue();
            return true;
        } else if (cascaded && cascadeLevel != 1)
            return true;
        if (!cascaded && data.visitNode.required != 1)
            return true;
        if (data.visitNode.required == 1 && checkValue())
            return false;
        return true;
    }

    @Override
    public void setColor(int color) {
        editText.setTextColor(color);
    }

    @Override
    public float getY() {
        return super.getY();
    }

    @Override
    public void setVisible(boolean state) {
        setVisibility(state ? VISIBLE : GONE);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        // Focus is requested first so that the forced soft keyboard types into this box.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void markUnselected() {
        // The keyboard opens even when an error is already shown. "未输入" is set only when getValue
        // is empty, so a non-empty hideValue suppresses it.
        showKeyboard();
        if (!TextUtils.isEmpty(getError()))
            return;
        if (TextUtils.isEmpty(getValue()))
            setError("未输入");
    }

    @Override
    public void setState(boolean cascaded, int level, int state, String mark) {
        this.cascaded = cascaded;
        this.cascadeLevel = level;
        this.cascadeState = state;
        this.cascadeValue = mark;
        refreshVisibility();
    }

    /**
     * Unlike the date view, visibility changes here rerun no validation.
     */
    private void refreshVisibility() {
        if (cascaded) {
            if (cascadeState > 0) {
                setVisible(cascadeState == 1);
            }
        } else {
            setVisible(data.visitNode.visible == 1);
        }
    }

    @Override
    public void setHideValue(String value) {
        hideValue = value;
    }

    @Override
    public void applyDefaultValue() {
        if (data.visitNode.defaulttype == 1 && !TextUtils.isEmpty(data.visitNode.defaultvalue)) {
            // setData adds the watcher before this runs, so a non-empty default also clears any
            // error text.
            editText.setText(data.visitNode.defaultvalue);
        }
    }

    @Override
    public boolean isDisplayed() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setCascadeListener(CascadeListener listener) {
        cascadeListener = listener;
    }

    // 失去焦点时校验证件号，并据此填充尚未填写的性别和出生日期
    public void bindLinkedViews(final SFSingleChoiceView singleChoiceView, final SFDateView dateView) {
        // setOnFocusChangeListener replaces any earlier focus listener on the edit box.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    String value = getValue();
                    if (!TextUtils.isEmpty(value)) {
                        // A non-empty result from checkError means the number is rejected.
                        // emptyText is cleared so that only one message shows.
                        String error = IdCardUtil.checkError(value);
                        if (!TextUtils.isEmpty(error)) {
                            setEmptyError("");
                            setError(error);
                        } else {
                            setError("");
                            setEmptyError("");
                            // checkValue true means the linked view is still unfilled, so a choice
                            // or date already entered is never overwritten.
                            if (singleChoiceView.checkValue()) {
                                singleChoiceView.setValueIndex(IdCardUtil.getIndex(value));
                            }
                            if (dateView.checkValue()) {
                                dateView.setValue(IdCardUtil.getBirthDate(value));
                                // The date view's error is cleared because its value has just been
                                // filled.
                                dateView.setError("");
                            }
                        }
                    } else setEmptyError("!未输入");
                }
            }
        });
    }

    public EditText getEditText() {
        // Exposes the edit box so callers can attach their own listeners or read it directly.
        return editText;
    }
}
