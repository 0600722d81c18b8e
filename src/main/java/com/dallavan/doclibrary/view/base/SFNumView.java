/*
 * A numeric form field that takes its label, hint, range and precision from an SFNodeVo and checks
 * the number as the user types. setData fills the label and calls parseRange, which reads the
 * range text and passes it to setRangeAndPrecision. When cascaded, that text is the cascade value;
 * otherwise it is the node's rangevalue. setRangeAndPrecision stores the bounds in the int pair or
 * the float pair and swaps in a single TextWatcher. That watcher sets or clears the error text,
 * trims input that is too long or too precise, and, once no error remains, tells the cascade
 * listener about each matching cascade entry. isValid combines visibility, error text, cascade
 * level, the required flag and checkRange, and setState stores the cascade fields and reruns
 * visibility and range parsing.
 */
package com.dallavan.doclibrary.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.model.SFCascadeVo;
import com.dallavan.doclibrary.model.SFNodeVo;

/**
 * 数字视图
 */
@SuppressLint("NewApi")
public class SFNumView extends BaseView implements ValueView {
    Context context;

    /**
     * These two bounds are written only when decimalPlaces is not -1, and -1 marks a bound that is
     * not set.
     */
    float floatMax = -1.0f;// floatMax floatMin作为浮点数的最大值/最小值存在
    float floatMin = -1.0f;

    /**
     * 数字输入框并不仅仅只支持限制数据的范围
     * 还可以设置具体的精度和整数位
     */
    //精度
    int decimalPlaces = -1;
    //包含了最大最小值的整数范围
    int intMax = -1;
    /**
     * These two bounds are written only in integer mode, as the float bounds cast to int, which
     * truncates toward zero: 20.9 becomes 20 and -3.7 becomes -3.
     */
    int intMin = -1;
    //当前的输入监听，重新设置范围时替换
    private TextWatcher rangeWatcher;

    /**
     * All three constructors call initView right after super, so the child views exist before any
     * setter runs.
     */
    public SFNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SFNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SFNumView(Context context) {
        super(context);
        initView(context);
    }

    private TextView infoView;// 描述性文字
    private TextView errorView;// 错误信息显示文字
    private EditText inputEdit;// 数值编辑框
    private ImageView monitorIcon;// 监听图标
    private LayoutInflater inflater;// 布局加载器
    private View contentView;// 一般是通过xml文件填充的当前视图内容
    //监听出错
    private LinearLayout checkLayout;

    /**
     * Inflates the layout without a parent, adds it to this view and caches the child views. Every
     * other method reads these fields, so the layout must contain all five ids.
     */
    void initView(Context context) {
        this.context = context;
        this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.contentView = this.inflater.inflate(R.layout.doclibrary_base_num_view, null);
        addView(this.contentView);
        this.infoView = ((TextView) this.contentView.findViewById(R.id.infoTV));
        this.errorView = ((TextView) this.contentView.findViewById(R.id.errorTV));
        this.inputEdit = ((EditText) this.contentView.findViewById(R.id.edit));
        this.checkLayout = ((LinearLayout) this.contentView.findViewById(R.id.checkLay));
        this.monitorIcon = ((ImageView) this.contentView.findViewById(R.id.monitor));
    }

    //监听添加方法
    public void showIcon(int iconId, OnClickListener listener) {
        this.monitorIcon.setImageResource(iconId);
        this.monitorIcon.setOnClickListener(listener);
        this.monitorIcon.setVisibility(View.VISIBLE);
    }

    public void setLabelAndHint(String info, String hint) {
        this.infoView.setText(info);
        this.inputEdit.setHint(hint);
    }

    /**
     * 获取视图的内容
     *
     * @return
     */
    @Override
    public String getValue() {
        // Returns the raw text, which may be empty or not a number. The watcher and checkRange do
        // their own parsing.
        return this.inputEdit.getText().toString();
    }

    /**
     * 对视图设置内容
     *
     * @param value
     */
    @Override
    public void setValue(String value) {
        // setText fires afterTextChanged on the current range watcher, so a value set here is
        // checked, and possibly trimmed, just like typed input.
        if (value == null) {
            value = "";
        }
        this.inputEdit.setTextColor(Color.BLACK);
        this.inputEdit.setText(value);
    }

    /**
     * @param error 错误信息
     */
    @Override
    public void setError(String error) {
        // null is stored as an empty string, so every getError check treats "no error" the same
        // way.
        if (error == null) {
            error = "";
        }
        this.errorView.setText(error);
    }

    /**
     * @return 错误信息
     */
    @Override
    public String getError() {
        return this.errorView.getText().toString();
    }

    @Override
    public void setEnabled(boolean enable) {
        this.contentView.setEnabled(enable);
        this.inputEdit.setEnabled(enable);
    }

    //错误校验框显示或未输入时视为无有效内容
    @Override
    public boolean checkValue() {
        // true means "no usable content": the check layout is showing, or the text is empty.
        // Callers negate it, for example isValid at cascade level 1.
        if (this.checkLayout.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (TextUtils.isEmpty(this.inputEdit.getText().toString())) {
            return true;
        }
        return false;
    }

    /**
     * 设置范围
     *
     * @param maxValue   最大值
     * @param minValue   最小值
     * @param decimalPlaces 精度（一定要先设置）
     */
    public void setRangeAndPrecision(float maxValue, float minValue, int decimalPlaces) {
        // Only the pair chosen by decimalPlaces is overwritten, and the other pair keeps its
        // earlier values. The watcher's "no range" test reads all four. Example: (20.9f, 10f, -1)
        // sets intMax 20 and intMin 10 and leaves floatMax and floatMin unchanged.
        this.decimalPlaces = decimalPlaces;
        if (this.decimalPlaces == -1){
            this.intMax = (int) maxValue;
            this.intMin = (int) minValue;
        } else {
            this.floatMax = maxValue;
            this.floatMin = minValue;
        }
        // parseRange calls this from setData and from every setState; each call replaces the
        // watcher attached by the previous one.
        this.inputEdit.removeTextChangedListener(this.rangeWatcher);
        // The new watcher is stored while it is being registered, so the next call can remove
        // exactly this instance.
        this.inputEdit.addTextChangedListener(this.rangeWatcher = new TextWatcher() {
            //监听文字变化位置
            @Override
            public void afterTextChanged(Editable editable) {
                //监听取消
                SFNumView.this.checkLayout.setVisibility(View.GONE);
                //必填但未输入
                if (SFNumView.this.data != null && SFNumView.this.data.visitNode.required == 1 && SFNumView.this.checkValue()) {
                    // The check layout was just hidden, so checkValue here means the text is
                    // empty. The range test is skipped, and the non-empty error then blocks the
                    // cascade step.
                    SFNumView.this.setError("!未输入");
                } else {
                    //未设置范围时不校验
                    if (SFNumView.this.intMin == -1 && SFNumView.this.intMax == -1
                            && SFNumView.this.floatMin == -1 && SFNumView.this.floatMax == -1) {
                        // Returning here skips the cascade step at the end, so a field with no
                        // range never notifies the cascade listener.
                        SFNumView.this.setError("");
                        return;
                    } else {
                        if (SFNumView.this.decimalPlaces == -1) {//先校验整数
                            // Unparseable text keeps Integer.MAX_VALUE, which is outside any range
                            // whose upper end is below it; an empty optional field has no error.
                            int intValue = Integer.MAX_VALUE;
                            try {
                                intValue = Integer.parseInt(SFNumView.this.getValue());
                            } catch (Exception ignored) {
                            }
                            // Empty text passes without an error. Example: range 10-20 with "25"
                            // gives 25 > 20, so the error reads "!须在：10 到 20范围".
                            if (!TextUtils.isEmpty(SFNumView.this.getValue()) && ((intValue < SFNumView.this.intMin) || (intValue > SFNumView.this.intMax))) {
                                setError("!须在：" + SFNumView.this.intMin + " 到 " + SFNumView.this.intMax + "范围");
                                String str = SFNumView.this.getValue();
                                // Only text longer than ten characters loses its last character. A
                                // shorter out-of-range value stays as typed, with the error shown.
                                // The setValue call re-enters this watcher with the shorter text,
                                // and setSelection puts the cursor back at the end.
                                if (str.length() > 10) {
                                    str = str.substring(0, str.length() - 1);
                                    SFNumView.this.setValue(str);
                                    inputEdit.setSelection(str.length());
                                }
                            } else {
                                setError("");
                            }
                        } else {//校验小数
                            //只输入小数点时不校验
                            String str = SFNumView.this.getValue();
                            // A lone "." leaves the previous error in place and skips the cascade
                            // step until more is typed.
                            if (".".equals(str)) {
                                return;
                            }
                            //小数位校验
                            int indexPoint = str.indexOf(".");
                            if (indexPoint != -1) {
                                // Example: decimalPlaces 2 with "3.145" gives indexPoint 1 and 5 -
                                // 1 - 1 = 3 > 2. The text is cut to "3.14", and the re-entered
                                // watcher then checks the range and handles the cascade step for
                                // that text.
                                if ((str.length() - indexPoint - 1) > SFNumView.this.decimalPlaces) {
                                    setError("!只能" + SFNumView.this.decimalPlaces + "位小数");
                                    str = SFNumView.this.getValue();
                                    str = str.substring(0, str.length() - 1);
                                    SFNumView.this.setValue(str);
                                    inputEdit.setSelection(str.length());
                                    return;
                                }
                            }
                            //范围校验(小数点)
                            float floatValue = Float.MAX_VALUE;
                            try {
                                floatValue = Float.parseFloat(SFNumView.this.getValue());
                            } catch (Exception ignored) {
                            }
                            if (!TextUtils.isEmpty(SFNumView.this.getValue()) && ((floatValue < SFNumView.this.floatMin) || (floatValue > SFNumView.this.floatMax))) {
                                SFNumView.this.setError("!须在：" + SFNumView.this.floatMin + " 到 " + SFNumView.this.floatMax + "范围");
                                String text = SFNumView.this.getValue();
                                // This trims the same way as the integer branch: only text longer
                                // than ten characters loses its last character and is checked
                                // again.
                                if (text.length() > 10) {
                                    text = text.substring(0, text.length() - 1);
                                    SFNumView.this.setValue(text);
                                    inputEdit.setSelection(text.length());
                                }
                            } else {
                                setError("");
                            }
                        }
                    }
                }
                //级联基础操作
                if ((SFNumView.this.cascadeListener != null) && (!SFNumView.this.data.cascadeIsNull()) && (!TextUtils.isEmpty(editable.toString())) && (TextUtils.isEmpty(SFNumView.this.getError()))) {
                    for (SFCascadeVo cascadeVo : SFNumView.this.data.cascadeList) {
                        if (cascadeVo.isInRange(editable.toString())) {
                            SFNumView.this.cascadeListener.onCascadeChanged(cascadeVo);
                        }
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        });
    }

    public boolean checkRange() {//当前输入数字是否合法
        // Runs the watcher's range test (empty text fails here), but only sets the error text and
        // never trims the input.
        if (decimalPlaces == -1) {
            // When both bounds of the active pair are -1, this returns true and leaves the error
            // text as it was.
            if (intMin != -1 || intMax != -1) {
                int intValue = Integer.MAX_VALUE;
                try {
                    intValue = Integer.parseInt(this.getValue());
                } catch (Exception ignored) {
                }
                if (intValue < intMin || intValue > intMax) {
                    setError("!须在：" + intMin + " 到 " + intMax + "范围");
                    return false;
                }
                setError("");

            }
            return true;
        }else {
            if (this.floatMin != -1 || floatMax != -1) {
                float floatValue = Float.MAX_VALUE;
                try {
                    floatValue = Float.parseFloat(this.getValue());
                } catch (Exception ignored) {
                }
                if (floatValue < this.floatMin || floatValue > floatMax) {
                    this.setError("!须在：" + this.floatMin + " 到 " + floatMax + "范围");
                    return false;
                }
                this.setError("");
            }
            return true;
        }
    }

    /**
     * 数字视图拥有操作codeVo数据的这种方式
     * node -- 该数据组件所需要的内容数据
     */
    @Override
    public void setData(SFNodeVo node) {
        this.data = node;
        // A required field gets a "*" before its name. The hint is shown in the empty input box.
        setLabelAndHint(node.visitNode.required == 1 ? "*" + node.visitNode.cname : node.visitNode.cname, node.visitNode.hint);
        // data must be set before parseRange reads it. The range is parsed before
        // applyDefaultValue so that the default text is checked by the new watcher.
        parseRange();
        applyDefaultValue();
        setVisible(data.visitNode.visible == 1);
    }

    private void parseRange(){
        String rangeText;
        // A cascaded field takes its range from the cascade value passed to setState, in place of
        // the node's own range.
        if (this.cascaded) {
            rangeText = this.cascadeValue;
        } else {
            rangeText = this.data.visitNode.rangevalue;
        }

        // -1 is the "no bound set" value of the fields, so no range text leaves the range unset.
        double minValue = -1;
        double maxValue = -1;

        if (!TextUtils.isEmpty(rangeText)) {
            try {
                // "10-20" gives 10 and 20, and "5" gives 5 for both. Only a "-" after a digit
                // separates the bounds, so "-5-10" gives -5 and 10.
                String[] range = rangeText.split("(?<=\\d)-");
                if (range.length == 2) {
                    minValue = Double.parseDouble(range[0]);
                    maxValue = Double.parseDouble(range[1]);
                } else {
                    minValue = maxValue = Double.parseDouble(range[0]);
                }
            } catch (Exception e) {
                // On a parse failure the trace is printed, and any bound already parsed stays.
                // "10-x" gives min 10 and max -1, while "abc" leaves both at -1.
                e.printStackTrace();
            }
        }
        // precise 0 limits the keyboard to whole numbers, and any other value also allows a
        // decimal point.
        this.inputEdit.setInputType(this.data.visitNode.precise == 0 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // precise 0 maps to -1, which is integer mode. Any other value is the number of decimal
        // places allowed, so 2 accepts "3.14".
        setRangeAndPrecision((float) maxValue, (float) minValue, data.visitNode.precise == 0 ? -1 : data.visitNode.precise);
    }

    public void setInputType(int i) {
        inputEdit.setInputType(i);
    }

    @Override
    public String getKey() {
        // Reads data, so setData must have run first.
        return data.visitNode.ename;
    }

    @Override
    public SFNodeVo getData() {
        return data;
    }

    @Override
    public boolean isValid() {
        // A hidden field passes whatever its text or error.
        if (!isDisplayed()) {
            return true;
        }
        //错误信息
        if (!ignoreError && !TextUtils.isEmpty(getError())) {
            return false;
        }
        //级联且级别为1时，只校验是否有内容
        if ((cascaded) && (cascadeLevel == 1)) {
            return (!checkValue());
        }
        //级联的其它级别，无需校验
        if ((cascaded) && (cascadeLevel != 1)) {
            return true;
        }
        //非级联，非必填，可忽略
        if ((data != null) && (!cascaded) && (data.visitNode.required != 1)) {
            return true;
        }
        //必填
        if ((data != null) && (data.visitNode.required == 1) && (checkValue())) {
            return false;
        }
        //无数据时只校验是否有内容
        if ((data == null) && (checkValue())) {
            return false;
        }
        //校验范围
        if (!checkRange()) {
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
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        // Focus is requested first so that the soft keyboard opens for this input box.
        this.inputEdit.requestFocus();
        ((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.inputEdit, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void markUnselected() {
        // The keyboard is shown even when the method then returns early. An existing error is
        // kept. Empty text gets "未输入", and anything else gets the active range, for example
        // "!须在：10 到 20范围" in integer mode with bounds 10 and 20.
        showKeyboard();
        if (!TextUtils.isEmpty(getError())) {
            return;
        }
        if (TextUtils.isEmpty(getValue())) {
            setError("未输入");
            return;
        }
        setError("!须在：" + (decimalPlaces == -1 ? intMin + " 到 " + intMax : floatMin + " 到 " + floatMax) + "范围");
    }

    //级联控制
    @Override
    public void setState(boolean cascaded, int cascadeLevel, int cascadeState, String cascadeValue) {
        // refreshVisibility also reparses the range, so a new cascade value becomes the range and
        // replaces the watcher.
        this.cascaded = cascaded;
        this.cascadeLevel = cascadeLevel;
        this.cascadeState = cascadeState;
        this.cascadeValue = cascadeValue;
        refreshVisibility();
    }

    //范围解析
    private String parseRangeOperator(String expression) {
        // ">=" and "<=" are tested before ">", "<" and "=", because contains would also match
        // them. With rangevalue "0-100": ">=5" gives "5.0-100", "<3" gives "0-3.0", and "=7" gives
        // "7.0-7.0". Any other expression gives "".
        String result;
        if (expression.contains(">=")) {
            double d = Double.parseDouble(expression.substring(2, expression.length()));
            result = d + "-" + data.visitNode.rangevalue.split("-")[1];
        } else if (expression.contains("<=")) {
            double d = Double.parseDouble(expression.substring(2, expression.length()));
            result = data.visitNode.rangevalue.split("-")[0] + "-" + d;
        } else if (expression.contains(">")) {
            double d = Double.parseDouble(expression.substring(1, expression.length()));
            result = d + "-" + data.visitNode.rangevalue.split("-")[1];
        } else if (expression.contains("<")) {
            double d = Double.parseDouble(expression.substring(1, expression.length()));
            result = data.visitNode.rangevalue.split("-")[0] + "-" + d;
        } else if (expression.contains("=")) {
            double d = Double.parseDouble(expression.substring(1, expression.length()));
            result = d + "-" + d;
        } else {
            result = "";
        }

        return result;
    }

    private void refreshVisibility() {
        if (this.cascaded) {
            // State 1 shows the field and any other positive state hides it. A state of 0 or below
            // leaves visibility as it was.
            if (this.cascadeState > 0) {
                setVisible(this.cascadeState == 1);
            }
        } else {
            setVisible(this.data.visitNode.visible == 1);
        }
        parseRange();
    }

    /**
     * 表单创建时的默认值
     */
    @Override
    public void applyDefaultValue() {
        //默认值
        if ((data.visitNode.defaulttype == 1) && (!TextUtils.isEmpty(data.visitNode.defaultvalue))) {
            // The default is applied only when defaulttype is 1 and the default is not empty.
            // setText runs the watcher on it.
            inputEdit.setText(data.visitNode.defaultvalue);
        }
    }

    @Override
    public boolean isDisplayed() {
        // Tests only this view's own visibility flag, not whether a parent is hidden.
        return this.getVisibility() == View.VISIBLE;
    }

    //级联监听
    @Override
    public void setCascadeListener(CascadeListener listener) {
        this.cascadeListener = listener;
    }

    @Override
    public void setColor(int c) {
        inputEdit.setTextColor(c);
    }

    @Override
    public void setHideValue(String hideValue) {

    }

}
