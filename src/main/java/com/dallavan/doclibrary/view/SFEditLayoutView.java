/*
 * Wraps a titled EditText with an error line and a tap-to-fill suggestion row, inflated from one
 * layout by every constructor. Callers choose checks by the watcher they attach: setRange for
 * numeric bounds, watchEmptyValue for required text, or limitLength for a length cap. Each call
 * adds one more TextWatcher, so several can run on one field. The watchers report through setError
 * and may rewrite the text with setValue, which fires every watcher again. isValid rechecks the
 * bounds stored by setRange whenever it is called.
 */
package com.dallavan.doclibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.date.StringUtil;

public class SFEditLayoutView extends LinearLayout {

    private LayoutInflater inflater;

    private View inflatedView;

    private TextView infoText;
    private TextView errorText;
    private EditText editText;

    private LinearLayout checkLayout;


    /**
     * Bounds for decimal mode; -1 on both means no range, which isValid treats as always valid.
     */
    float floatMax = -1;
    float floatMin = -1;

    /**
     * Bounds for integer mode, chosen when decimalPlaces is -1; -1 on both means no range.
     */
    int intMax = -1;
    int intMin = -1;
    int decimalPlaces = -1;

    public SFEditLayoutView(Context context) {
        super(context);
        initViews(context);
    }

    public SFEditLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @SuppressLint("NewApi")
    public SFEditLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    void initViews(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and then added, so the layout_ attributes on the layout's
        // root are not applied.
        inflatedView = inflater.inflate(R.layout.doclibrary_base_edit_view, null);
        addView(inflatedView);
        infoText = (TextView) inflatedView.findViewById(R.id.infoTV);
        errorText = (TextView) inflatedView.findViewById(R.id.errorTV);
        editText = (EditText) inflatedView.findViewById(R.id.edit);
        checkLayout = (LinearLayout) inflatedView.findViewById(R.id.checkLay);
    }

    public void setRange(float max, float min, int _decimalPlaces) {
        decimalPlaces = _decimalPlaces;
        // In integer mode the bounds are cast to int, so a fraction is dropped; for example, 9.9
        // becomes 9.
        if (decimalPlaces == -1) {
            intMax = (int) max;
            intMin = (int) min;
        } else {
            floatMax = max;
            floatMin = min;
        }
        // A watcher is added on every call, but all of them read the shared fields, so after a
        // second call each one checks against the latest bounds.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit hides the suggestion row, including edits that pass.
                checkLayout.setVisibility(View.GONE);
                if (isEmptyInput()) {
                    setError("!未输入");
                    return;
                }
                if (decimalPlaces == -1) {
                    // Text that does not parse, such as "-", keeps MAX_VALUE, which lies above any
                    // smaller intMax and so shows the range error.
                    int edit_int = Integer.MAX_VALUE;
                    try {
                        edit_int = Integer.parseInt(getValue());
                    } catch (Exception e) {
                    }
                    if (edit_int < intMin || edit_int > intMax) {
                        setError("!须在" + intMax + "-" + intMin);
                        String input = getValue();
                        // Over-long input loses its last character, and setValue fires this
                        // watcher again; an 11-character entry is cut to 10 and then checked
                        // again.
                        if (input.length() > 10) {
                            input = input.substring(0, input.length() - 1);
                            setValue(input);
                            editText.setSelection(input.length());
                        }
                    } else {
                        setError("");
                    }
                } else {
                    String input = getValue();
                    // A lone dot returns before any parsing, so the previous error text stays.
                    if (".".equals(input)) {
                        return;
                    }
                    int pos = input.indexOf(".");
                    // 小数位数超过限制时去掉最后一位
                    if (pos != -1 && input.length() - pos - 1 > decimalPlaces) {
                        // With 2 decimal places, "3.145" has 5-1-1 = 3 digits after the dot at
                        // index 1, so it becomes "3.14"; the nested run fired by setValue then
                        // replaces this message with its own range result.
                        setError("!只能" + decimalPlaces + "位小数");
                        String temp = getValue();
                        temp = temp.substring(0, temp.length() - 1);
                        setValue(temp);
                        editText.setSelection(temp.length());
                        return;
                    }
                    // Unparsable text keeps MAX_VALUE and so falls outside the range.
                    float edit_int = Float.MAX_VALUE;
                    try {
                        edit_int = Float.parseFloat(getValue()) * 1F;
                    } catch (Exception e) {
                    }
                    if (edit_int < floatMin || edit_int > floatMax) {
                        setError("!须在" + floatMax + "-" + floatMin);
                        String input1 = getValue();
                        if (input1.length() > 10) {
                            input1 = input1.substring(0, input1.length() - 1);
                            setValue(input1);
                            editText.setSelection(input1.length());
                        }
                    } else {
                        setError("");
                    }
                }

            }
        });
    }

    public boolean isValid() {
        // Unlike the watcher, empty text gets no special case here: it fails to parse and shows
        // the range error.
        if (decimalPlaces == -1) {
            // -1 on both bounds means setRange was never called or was given -1 for both, so any
            // text passes.
            if (intMin == -1 && intMax == -1) {
                return true;
            }
            int edit_int = Integer.MAX_VALUE;
            try {
                edit_int = Integer.parseInt(getValue());
            } catch (Exception e) {
            }
            if (edit_int < intMin || edit_int > intMax) {
                setError("!须在" + intMax + "-" + intMin);
                return false;
            } else {
                setError("");
                return true;
            }
        } else {
            if (floatMin == -1 && floatMax == -1) {
                return true;
            }
            float edit_int = Float.MAX_VALUE;
            try {
                edit_int = Float.parseFloat(getValue()) * 1F;
            } catch (Exception e) {
            }
            if (edit_int < floatMin || edit_int > floatMax) {
                setError("!须在" + floatMax + "-" + floatMin);
                return false;
            } else {
                setError("");
                return true;
            }

        }
    }

    /**
     * Shows code as both the hint and a suggestion; tapping the row copies it into the field and
     * hides the row. An empty code changes nothing and leaves any earlier suggestion showing.
     */
    public void setResult(String code) {
        if (StringUtil.isEmpty(code)) {
            return;
        }
        this.editText.setHint(code);
        checkLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                editText.setText(code);
                checkLayout.setVisibility(View.GONE);
            }
        });
        checkLayout.setVisibility(View.VISIBLE);
    }

    //简单监听输入空值
    public void watchEmptyValue() {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty; the suggestion row is hidden only once
                // real text is present.
                if (isEmptyInput()) {
                    setError("!未输入");
                } else {
                    setError("");
                    checkLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * 限制长度
     *
     * @param limitLength
     */
    public void limitLength(int limitLength) {
        editText.addTextChangedListener(new TextWatcher() {
            final int maxLength = limitLength;

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isEmptyInput()) {
                    setError("!未输入");
                    return;
                }
                String temp = getValue();
                // Longer text, such as a 7-character paste against a cap of 5, is cut to 5;
                // setValue fires the watcher again, and that pass at exactly the cap shows the
                // length message.
                if (temp.length() > maxLength) {
                    temp = temp.substring(0, maxLength);
                    setValue(temp);
                    editText.setSelection(temp.length());
                } else if (temp.length() == maxLength) {
                    setError("长度不能超过" + maxLength);
                    return;
                } else {
                    setError("");
                    checkLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    //设置标题和提示语
    public void setTitleAndHint(String title, String hint) {
        this.infoText.setText(title);
        this.editText.setHint(hint);
    }

    public void setTitleHintColor(String title, String hint, int titleColor) {
        this.infoText.setText(title);
        this.infoText.setTextColor(titleColor);
        this.editText.setHint(hint);
    }

    //设置输入类型
    public void setInputType(int inputType) {
        this.editText.setInputType(inputType);
    }

    /**
     * 设置错误提示 字串为 "" 即为隐藏错误提示.
     */
    public void setError(String error) {
        // Null and empty both clear the error line.
        if (StringUtil.isEmpty(error)) {
            errorText.setText("");
        } else {
            errorText.setText(error);
        }
    }

    //设置获取数据
    public String getValue() {

        return editText.getText().toString();
    }

    //设置value
    public void setValue(String value) {
        editText.setText(value);
    }

    public void setValue(CharSequence value) {
        editText.setText(value);
    }

    /**
     * Unlike setValue, a null or empty value leaves the current text untouched.
     */
    public void setNotNullValue(String value) {
        if (!StringUtil.isEmpty(value)) {
            editText.setText(value);
        }
    }

    //设置focusable
    @Override
    public void setFocusable(boolean focusable) {
        // Only the inner EditText changes; super is not called, so the layout's own focus flags
        // stay as they were.
        editText.setFocusable(focusable);
        editText.setFocusableInTouchMode(focusable);
    }

    //设置enable
    @Override
    public void setEnabled(boolean enabled) {
        // Only the inner EditText changes; getEnabled reads that field, not the layout.
        editText.setEnabled(enabled);
    }

    public boolean getEnabled() {
        return editText.isEnabled();
    }


    // 判断控件是否为空
    public boolean isEmptyInput() {
        // The text is trimmed before the check, so spaces alone count as empty.
        return StringUtil.isEmpty(editText.getText().toString().trim());
    }

    public String getErrorText() {
        return errorText.getText().toString();
    }

    /**
     * Gives callers the inner field for listeners or settings that this view does not wrap.
     */
    public EditText getEditText() {
        return editText;
    }

}
