/*
 * Abstract base for a clickable row whose value is chosen elsewhere and shown as text or an image.
 * Subclasses supply checkValue, which isValid relies on, and any real value storage.
 * setOnClickListener is routed to the inflated row, so the subclass or the caller decides what a
 * tap opens. setData only sets the label and hint, while setDataAndShow also applies the default
 * and visibility. That default is matched against the node's dictionary and passed to setValue as
 * the item's index.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.model.ChoiceItem;
import com.dallavan.doclibrary.model.SFNodeVo;

/**
 * Subclasses supply value handling such as checkValue and getValue themselves.
 */
@SuppressLint("NewApi")
public abstract class SFImgView extends BaseView implements ValueView {
    private LayoutInflater inflater;
    private View rootView;
    private TextView infoText;
    private TextView requestText;
    /**
     * requestImg and requestText share one slot; setRequestImg and setRequestInfo show one and
     * hide the other.
     */
    private ImageView requestImg;
    private TextView errorText;
    private LinearLayout checkLayout;

    private Context context;

    public SFImgView(Context context) {
        super(context);
        initViews(context);
    }

    public SFImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @SuppressLint("NewApi")
    public SFImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    void initViews(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.doclibrary_base_scroll_view, null);
        addView(rootView);
        infoText = (TextView) rootView.findViewById(R.id.infoTV);
        errorText = (TextView) rootView.findViewById(R.id.errorTV);
        requestText = (TextView) rootView.findViewById(R.id.requestTV);
        requestImg = (ImageView) rootView.findViewById(R.id.requestImg);
        checkLayout = (LinearLayout) rootView.findViewById(R.id.checkLay);
    }

    @Override
    public void setCascadeListener(CascadeListener listener) {
        this.cascadeListener = listener;
    }


    public void setInfo(String key, String value) {
        infoText.setText(key);
        requestText.setText(value);
    }

    public void setResult(String value) {
        // An empty value keeps the current text, while the error is always cleared.
        if (!TextUtils.isEmpty(value))
            requestText.setText(value);
        errorText.setText("");
    }

    @Override
    public void setError(String error) {
        if (TextUtils.isEmpty(error)) {
            errorText.setText("");
        } else {
            errorText.setText(error);
        }
    }

    public void setRequestImg(int id) {
        requestImg.setImageResource(id);
        requestImg.setVisibility(View.VISIBLE);
        requestText.setVisibility(View.GONE);
    }

    public void setRequestInfo(String value) {
        requestText.setText(value);
        requestImg.setVisibility(View.GONE);
        requestText.setVisibility(View.VISIBLE);
    }

    /**
     * The CharSequence overload lets callers pass styled text such as a Spanned.
     */
    public void setRequestInfo(CharSequence value) {
        requestText.setText(value);
        requestImg.setVisibility(View.GONE);
        requestText.setVisibility(View.VISIBLE);
    }

    public String getRequestInfo() {
        return requestText.getText().toString();
    }

    public void setRequestColor(int color) {
        requestText.setTextColor(color);
        // Only black hides the check layout; any other colour leaves it as it was.
        if (color == Color.BLACK) {
            checkLayout.setVisibility(GONE);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener goes to the inflated row, which covers this layout, rather than to the
        // outer LinearLayout.
        rootView.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        rootView.setEnabled(enabled);
    }


    @Override
    public String getKey() {
        return data.visitNode.ename;
    }

    @Override
    public String getError() {
        return errorText.getText().toString();
    }

    @Override
    public void setData(final SFNodeVo node) {
        data = node;
        setInfo(node.visitNode.required == 1 ? "*" + node.visitNode.cname : node.visitNode.cname, node.visitNode.hint);
    }

    public void setDataAndShow(final SFNodeVo node, int index) {
        // setData must come first, because applyDefaultValue and the visibility check read data.
        setData(node);
        applyDefaultValue();
        setVisible(node.visitNode.visible == 1);
    }

    @Override
    public SFNodeVo getData() {
        return data;
    }

    @Override
    public boolean isValid() {
        // Hidden rows pass and any shown error fails. A cascaded row is then judged only at level
        // 1, by the subclass's checkValue. A non-cascaded optional row passes, and a required one
        // fails when checkValue reports it unfilled.
        if (!isDisplayed()) {
            return true;
        }
        if (!TextUtils.isEmpty(getError())) {
            return false;
        }
        if (cascaded) {
            if (cascadeLevel == 1)
                return !checkValue();
            return true;
        } else if (!cascaded && data.visitNode.required != 1)
            return true;
        if (data.visitNode.required == 1 && checkValue())
            return false;
        return true;
    }

    @Override
    public void setColor(int color) {

    }

    @Override
    public void setHideValue(String value) {

    }

    @Override
    public void setValue(String value) {

    }

    @Override
    public float getY() {
        return super.getY();
    }

    @Override
    public void setVisible(boolean state) {
        setVisibility(state ? VISIBLE : GONE);
    }

    public void hideKeyboard() {
        // context must be an Activity or the casts throw. With no focused view or no window token
        // there is no keyboard to hide.
        if (((Activity) context).getCurrentFocus() == null ||
                ((Activity) context).getCurrentFocus().getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) ((Activity) context).getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
                        .getWindowToken(),
                0);
    }

    @Override
    public void markUnselected() {
        hideKeyboard();
        // An existing message is kept; otherwise "未选择" is shown.
        if (!TextUtils.isEmpty(getError()))
            return;
        setError("未选择");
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
     * Unlike the date view, this runs no validation after a cascade change.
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
    public void applyDefaultValue() {
        // The dictionary must be present, and the loop stops at the first item whose dicValue
        // equals the default.
        if (data.visitNode.defaulttype == 1 &&
                !TextUtils.isEmpty(data.visitNode.defaultvalue) &&
                data.dictionary != null) {
            for (ChoiceItem item : data.dictionary) {
                if (TextUtils.equals(item.dicValue, data.visitNode.defaultvalue)) {
                    // setValue is empty here, so the index is selected only by a subclass that
                    // overrides it.
                    setValue(item.index);
                    break;
                }
            }
        }
    }

    @Override
    public boolean isDisplayed() {
        return getVisibility() == VISIBLE;
    }
}
