/*
 * Date field view. initViews inflates a row with a label, a value text, an error text and a check
 * layout. setData picks a SimpleDateFormat from visitNode.dataFormat, shows the label and hint,
 * installs a click handler that opens a TimePicker dialog, then applies the default value and
 * visibility. A picked time goes through setValue and then validate, which checks it against the
 * cascade condition or the node's rangevalue, writes the error text and clears the value on
 * failure. The hint shown in requestText counts as "no value" in getValue and checkValue.
 */
package com.dallavan.doclibrary.view.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.baselib.util.NumberRangeUtil;
import com.dallavan.baselib.view.picker.TimePicker.TimeStyle;
import com.dallavan.baselib.view.picker.widget.TimePicker;
import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.date.DateRangeChecker;
import com.dallavan.doclibrary.date.DateValidator;
import com.dallavan.doclibrary.date.StringUtil;
import com.dallavan.doclibrary.model.SFNodeVo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("NewApi")
public class SFDateView extends BaseView implements ValueView {

    /**
     * Chosen in setData and null before it. It is used to parse the current value for the picker,
     * to format the "now" default and in date-range checks.
     */
    SimpleDateFormat dateFormat;

    private LayoutInflater inflater;
    private View rootView;
    private TextView infoText;
    private TextView requestText;
    private TextView errorText;
    private LinearLayout checkLayout;

    private Context context;

    /**
     * Both fields are rebuilt on every click; the dialog's positive button reads timePicker when
     * it fires.
     */
    View timeView;

    TimePicker timePicker;

    public SFDateView(Context context) {
        super(context);
        initViews(context);
    }

    public SFDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @SuppressLint("NewApi")
    public SFDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    void initViews(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added, so this LinearLayout holds the whole row.
        rootView = inflater.inflate(R.layout.doclibrary_base_scroll_view, null);
        addView(rootView);
        infoText = (TextView) rootView.findViewById(R.id.infoTV);
        errorText = (TextView) rootView.findViewById(R.id.errorTV);
        requestText = (TextView) rootView.findViewById(R.id.requestTV);
        checkLayout = (LinearLayout) rootView.findViewById(R.id.checkLay);
    }

    public void setInfo(String key, String value) {
        infoText.setText(key);
        requestText.setText(value);
    }

    @Override
    public String getValue() {
        // While requestText still shows the hint set by setInfo, that text is a placeholder and
        // the method returns "". Before setData, data is null and the raw text is returned.
        if (data != null && TextUtils.equals(requestText.getText().toString(), data.visitNode.hint))
            return "";
        return requestText.getText().toString();
    }

    @Override
    public void setValue(String value) {
        if (value == null) {
            value = "";
        }
        String time = value;
        // 带毫秒的完整时间只保留日期部分
        if (time.length() == "yyyy-mm-dd HH:mm:ss.sss".length()) {
            time = time.substring(0, 10);
        }
        // Black marks a real value, matching applyDefaultValue.
        requestText.setTextColor(Color.BLACK);
        requestText.setText(time);
    }

    @Override
    public void setError(String error) {
        if (error == null) {
            error = "";
        }
        // validate passes the raw condition string as the error, so only the "<=now" condition
        // becomes readable text; any other condition is shown as written.
        if (error.equals("<=now")) {
            error = "不能超过今天";
        }
        errorText.setText(error);
    }

    @Override
    public String getError() {
        return errorText.getText().toString();
    }


    @Override
    public void setEnabled(boolean enabled) {
        rootView.setEnabled(enabled);
    }

    @Override
    public boolean checkValue() {
        // Returns true when the field counts as unfilled: the check layout is visible, the text is
        // empty, or the text equals the hint. It dereferences data, so setData must have run.
        if (checkLayout.getVisibility() == VISIBLE)
            return true;
        return StringUtil.isEmpty(requestText.getText().toString()) || TextUtils.equals(requestText.getText().toString(), data.visitNode.hint);
    }


    @Override
    public void setData(final SFNodeVo node) {
        data = node;
        // Codes 1, 2 and 3 pick date, minutes and seconds precision; any other code falls back to
        // date only.
        switch (node.visitNode.dataFormat) {
            case 1:
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                break;
            case 2:
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                break;
            case 3:
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
            default:
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                break;
        }

        // A required node gets a "*" before its label. The hint goes into requestText as the
        // placeholder that getValue and checkValue recognise.
        setInfo(node.visitNode.required == 1 ? "*" + node.visitNode.cname : node.visitNode.cname, node.visitNode.hint);

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                timeView = inflater.inflate(R.layout.base_picker_time, null);
                timePicker = new TimePicker(timeView, getTimeStyle());
                Calendar c = Calendar.getInstance();
                // The picker starts at the current time unless the shown value parses with
                // dateFormat. A hint-only field makes getValue return "", so it starts at now.
                if (DateValidator.isValidWithFormat(getValue(), dateFormat)) {
                    try {
                        c.setTime(dateFormat.parse(getValue()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                int year = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based and is handed to setTime unchanged.
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                timePicker.setTime(year, month, day, hour, minute);
                new AlertDialog.Builder(context)
                        .setTitle("选择时间")
                        .setView(timeView)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // The value is stored first because validate reads
                                        // requestText. On failure the value is cleared, but the
                                        // error text stays, since setValue does not touch it.
                                        setValue(timePicker.getTime());
                                        if (!SFDateView.this.validate()) {
                                            SFDateView.this.setValue("");
                                        }
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                    }
                                }).show();

            }
        });
        // This must follow the switch, because a "now" default is formatted with dateFormat.
        applyDefaultValue();
        setVisible(data.visitNode.visible == 1);
    }

    /**
     * Format code 1 (date only) maps to year-month-day, and the codes with a time map to TimeStyle.ALL.
     */
    protected TimeStyle getTimeStyle() {
        // Before setData, data is null and the date-only style is used.
        return data == null ? TimeStyle.YEAR_MONTH_DAY : (data.visitNode.dataFormat == 1 ? TimeStyle.YEAR_MONTH_DAY : TimeStyle.ALL);
    }

    // 含 now 的条件按日期范围校验，否则按 "下限-上限" 校验
    private boolean validate() {
        // Without a node there is no condition, so the error is cleared and the value passes.
        if (data == null) {
            setError("");
            return true;
        }
        boolean ok;
        // While cascaded, the cascade condition replaces the node's rangevalue entirely; the
        // failing condition string itself becomes the error message.
        if (cascaded) {
            if (isRelativeRange(cascadeValue)) {
                ok = checkDateRange(requestText.getText().toString(), cascadeValue);
            } else {
                ok = checkNumberRange(requestText.getText().toString(), cascadeValue);
            }
            if (!ok) {
                setError(cascadeValue);
            } else {
                setError("");
            }
        } else {
            if (isRelativeRange(data.visitNode.rangevalue)) {
                ok = checkDateRange(requestText.getText().toString(), data.visitNode.rangevalue);
            } else {
                ok = checkNumberRange(requestText.getText().toString(), data.visitNode.rangevalue);
            }
            if (!ok) {
                setError(data.visitNode.rangevalue);
            } else {
                setError("");
            }
        }
        return ok;
    }

    private boolean checkDateRange(String time, String range) {
        if (StringUtil.isEmpty(range))
            return true;
        return DateRangeChecker.compareWithNow(time, range, dateFormat);
    }

    /**
     * A null or empty range returns false, so it goes to checkNumberRange, which accepts any value
     * for an empty range.
     */
    private boolean isRelativeRange(String range) {
        if (StringUtil.isEmpty(range))
            return false;
        if (range.contains("now"))
            return true;
        else {
            return false;
        }
    }

    private boolean checkNumberRange(String time, String range) {
        if (StringUtil.isEmpty(range))
            return true;
        try {
            // For example, "1-10" gives a lower bound of "1" and an upper bound of "10". A range
            // with no "-" has no s[1], so the exception is caught and the check returns false.
            String[] s = range.split("-");
            return NumberRangeUtil.inRange(time, s[0], s[1]);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getKey() {
        return data.visitNode.ename;
    }

    @Override
    public SFNodeVo getData() {
        return data;
    }

    @Override
    public boolean isValid() {
        // Hidden fields always pass, and any shown error fails. A cascaded field is then judged
        // only at level 1, and only by whether it has a value. Optional fields pass. A required
        // field that is unfilled fails, and otherwise validate reruns the range check. For
        // example, a cascaded level-1 field still showing its hint gives checkValue true, so the
        // result is false.
        if (!isDisplayed()) {
            return true;
        }
        if (!StringUtil.isEmpty(getError())) {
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
        if (!validate())
            return false;
        return true;
    }

    @Override
    public void setColor(int color) {
        requestText.setTextColor(color);
    }

    @Override
    public void setHideValue(String value) {

    }

    @Override
    public float getY() {
        return super.getY();
    }

    @Override
    public void setVisible(boolean state) {
        setVisibility(state ? VISIBLE : GONE);
    }

    /**
     * An existing error message is kept; otherwise "未填写" is shown.
     */
    @Override
    public void markUnselected() {
        if (!StringUtil.isEmpty(getError()))
            return;
        setError("未填写");
    }

    @Override
    public void setState(boolean cascaded, int level, int state, String mark) {
        this.cascaded = cascaded;
        cascadeLevel = level;
        cascadeState = state;
        cascadeValue = mark;
        // refreshVisibility also runs validate, so the error text is recomputed against the new
        // cascade condition right away.
        refreshVisibility();
    }

    private void refreshVisibility() {
        if (cascaded) {
            // A state of 0 or any negative value leaves visibility as it was, 1 shows the view,
            // and any other positive value hides it.
            if (cascadeState > 0) {
                setVisible(cascadeState == 1);
            }
        } else {
            setVisible(data.visitNode.visible == 1);
        }
        validate();
    }

    @Override
    public void applyDefaultValue() {
        // Only defaulttype 1 with a non-empty default applies. "now" is formatted with the current
        // dateFormat, and any other default is written as is, without the length cut that setValue
        // does.
        if (data.visitNode.defaulttype == 1 && !StringUtil.isEmpty(data.visitNode.defaultvalue)) {
            if ("now".equals(data.visitNode.defaultvalue)) {
                requestText.setText(dateFormat.format(new Date()));
                requestText.setTextColor(Color.BLACK);
            } else {
                requestText.setText(data.visitNode.defaultvalue);
                requestText.setTextColor(Color.BLACK);
            }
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
}
