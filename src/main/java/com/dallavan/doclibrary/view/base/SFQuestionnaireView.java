/*
 * A clickable form row that shows a label, a result text with a right arrow and an error line, and
 * opens an Activity for result to get its value. setData sets the label and puts the node's hint
 * into the result text, so getValue and checkValue treat text equal to the hint as empty.
 * setActivityTarget or setGuardedIntent installs the click handler on the inflated content, and
 * each start uses the stored requestCode. setValue and setRequestInfo write the displayed result.
 * isValid checks visibility, error text, cascade level and the required flag, and setState drives
 * visibility from the cascade fields.
 */
package com.dallavan.doclibrary.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.model.SFNodeVo;

public class SFQuestionnaireView  extends BaseView implements ValueView {
    /**
     * Set by setData. getKey, checkValue, isValid on a shown field and the non-cascaded branch of
     * refreshVisibility all read it without a null check, while getValue does check it.
     */
    SFNodeVo nodeData;
    /**
     * Read by createIntent, so setActivityTarget or buildIntent must set it before an intent is
     * built.
     */
    Class targetActivity;
    /**
     * 跳转使用的请求码
     */
    int requestCode;
    /**
     * 当前的tag
     */
    String tag;

    /**
     * 视图拥有
     * -- 提示文本
     * -- 错误输出
     * -- 外形校验
     */

    private TextView infoView;// 描述性文字
    private LinearLayout checkLayout;// 错误校验的外形框
    private TextView errorView;// 错误信息显示文字

    /**
     * 选择后添加
     * -- 输出文本
     */

    private TextView requestView;// 输出内容

    /**
     * 封装过程中使用到的
     * -- 加载器
     * -- 内容视图
     * -- 上下文
     */
    private LayoutInflater inflater;// 布局加载器
    private View contentView;// 一般是通过xml文件填充的当前视图内容
    private Context context;

    /**
     * Each constructor calls initView after super, so the child views are ready before any setter.
     */
    public SFQuestionnaireView(Context context) {
        super(context);
        initView(context);
    }

    public SFQuestionnaireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("NewApi")
    public SFQuestionnaireView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 填入上下文和xml
     *
     * @param context
     */
    void initView(Context context) {
        // The context is kept because click handlers and hideKeyboard cast it to Activity, so the
        // view must be created with an Activity context.
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = this.inflater.inflate(
                R.layout.doclibrary_base_scroll_view, null);
        addView(this.contentView);
        this.infoView = ((TextView) this.contentView.findViewById(R.id.infoTV));
        this.errorView = ((TextView) this.contentView
                .findViewById(R.id.errorTV));
        this.requestView = ((TextView) this.contentView
                .findViewById(R.id.requestTV));
        this.checkLayout = ((LinearLayout) this.contentView.findViewById(R.id.checkLay));
    }

    /**
     * 意图的构建
     * @param type
     * @return
     */
    public Intent createIntent(int type) {
        // The given number goes into the "type" extra. Both callers here pass requestCode, so the
        // started activity receives the same number as an extra and as its request code.
        Intent intent = new Intent(this.context, this.targetActivity);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * 设置点击后跳转的目标界面
     * @param activityClass
     * @param requestCode
     */
    public void setActivityTarget(Class activityClass, int requestCode) {
        // A view holds one click listener, so this replaces any handler set by setGuardedIntent or
        // setOnClickListener, and later calls to those replace this one.
        this.targetActivity = activityClass;
        this.requestCode = requestCode;
        this.contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) SFQuestionnaireView.this.context).startActivityForResult(createIntent(SFQuestionnaireView.this.requestCode), SFQuestionnaireView.this.requestCode);
            }
        });
    }

    /**
     * 设置跳转目标并构建意图
     * @param activityClass
     * @param requestCode
     * @return
     */
    public Intent buildIntent(Class activityClass, int requestCode) {
        // Stores the target and code and returns an intent, but installs no click handler.
        this.targetActivity = activityClass;
        this.requestCode = requestCode;
        return createIntent(this.requestCode);
    }

    /**
     * 直接对当前内容视图点击提供触发
     * @param intent
     * @param clickGuard
     * @param message
     */
    public void setGuardedIntent(final Intent intent,
                                 final ClickGuard clickGuard, final String message) {
        // requestCode is read when the click happens, and it stays 0 unless setActivityTarget or
        // buildIntent has set it. The guard is asked on every click, and when it refuses, only the
        // message is shown as a toast.
        this.contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickGuard.isAllowed()) {
                    ((Activity) SFQuestionnaireView.this.context)
                            .startActivityForResult(intent,
                                    SFQuestionnaireView.this.requestCode);
                } else {
                    Toast.makeText(SFQuestionnaireView.this.context,
                            message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setTitleAndRequest(String info, String titleStr) {
        this.infoView.setText(info);
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first. The second argument is the hint passed by setData.
        Drawable drawable = this.getResources().getDrawable(R.drawable.doclibrary_arrow_right);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.requestView.setText(titleStr);
        this.requestView.setCompoundDrawables(null, null, drawable, null);
        this.requestView.setCompoundDrawablePadding(5);
    }

    /**
     * 一直用作输出显示的地方
     * -- 输出显示
     * @param value
     */
    @Override
    public void setValue(String value) {
        // 当前字符串内容
        if (value == null) {
            value = "";
        }
        // Only a non-empty value clears the error, so setting an empty value keeps any earlier
        // message.
        if (!TextUtils.isEmpty(value)) {
            this.errorView.setText("");
        }
        this.requestView.setTextColor(Color.BLACK);
        this.requestView.setText(value);
    }

    @Override
    public void markUnselected() {
        // An existing error is kept, and otherwise "未填写" is shown.
        if (!TextUtils.isEmpty(getError())) {
            return;
        }
        this.setError("未填写");
    }

    /**
     * 传递出错信息
     * @param error
     */
    @Override
    public void setError(String error) {
        if (error == null) {
            error = "";
        }
        this.errorView.setText(error);
    }

    /**
     * 设置输出内容
     *
     * @param info
     */
    public void setRequestInfo(String info) {
        this.requestView.setText(info);
    }

    /**
     * 设置输出内容
     * @param info
     */
    public void setRequestInfo(CharSequence info) {
        this.requestView.setText(info);
    }

    /**
     * 获取客户端输出的视图内容，一般是最终的结果
     *
     * @return
     */
    public String getRequestInfo() {
        return this.requestView.getText().toString();
    }

    /**
     * 请求内容
     * @param color
     */
    public void setRequestColor(int color) {
        this.requestView.setTextColor(color);
        // Black also hides the check layout. Any other color leaves its visibility unchanged.
        if (color == Color.BLACK) {
            this.checkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 检查当前内容
     * @return
     */
    @Override
    public boolean checkValue() {
        // true means "no answer": the text is empty, or it still equals the node's hint.
        if (TextUtils.isEmpty(this.requestView.getText().toString())
                || TextUtils.equals(this.requestView.getText().toString(), this.nodeData.visitNode.hint)) {
            return true;
        }
        return false;
    }

    /**
     * 对内容视图添加点击监听
     * @param listener
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Replaces the handler installed by setActivityTarget or setGuardedIntent, because all
        // three set the listener on the same content view.
        this.contentView.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.contentView.setEnabled(enabled);
    }

    @Override
    public String getKey() {
        return this.nodeData.visitNode.ename;
    }

    @Override
    public String getValue() {
        // While the hint is still displayed, the value is an empty string, so a caller cannot
        // mistake the hint for an answer.
        if ((this.nodeData != null)
                && (TextUtils.equals(this.requestView.getText().toString(),
                this.nodeData.visitNode.hint))) {
            return "";
        }
        return this.requestView.getText().toString();
    }

    @Override
    public String getError() {
        return this.errorView.getText().toString();
    }

    /**
     * @param node
     */
    @Override
    public void setData(SFNodeVo node) {
        this.nodeData = node;
        this.setTitleAndRequest(node.visitNode.required == 1 ? "*"
                + node.visitNode.cname : node.visitNode.cname, node.visitNode.hint);
    }

    @Override
    public SFNodeVo getData() {
        return this.nodeData;
    }

    /**
     * 校验content的正确性
     * @return
     */
    @Override
    public boolean isValid() {
        // Any non-empty error fails here, with no ignore flag. Only the required check follows,
        // with no range check.
        if (!this.isDisplayed()) {
            return true;
        }
        // 错误的情况
        if (!TextUtils.isEmpty(getError())) {
            return false;
        }
        if ((this.cascaded) && (this.cascadeLevel == 1)) {
            return (!this.checkValue());
        } else if ((this.cascaded) && (this.cascadeLevel != 1)) {
            return true;
        } else if ((!this.cascaded)
                && (this.nodeData.visitNode.required != 1)) {
            return true;
        }
        if ((this.nodeData.visitNode.required == 1)
                && (this.checkValue())) {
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
        this.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hideKeyboard() {
        // Does nothing when the activity has no focused view or that view has no window token.
        if ((((Activity) this.context).getCurrentFocus() != null) && (((Activity) this.context).getCurrentFocus().getWindowToken() != null)) {
            ((InputMethodManager) ((Activity) this.context).getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((Activity) this.context).getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 提供外界控制该内容视图的隐藏显示
     * @param cascaded
     * @param cascadeLevel
     * @param cascadeState
     * @param cascadeValue
     */
    @Override
    public void setState(boolean cascaded, int cascadeLevel, int cascadeState, String cascadeValue) {
        this.cascaded = cascaded;
        this.cascadeLevel = cascadeLevel;
        this.cascadeState = cascadeState;
        this.cascadeValue = cascadeValue;
        // Storing the fields comes before refreshVisibility, which reads cascaded and
        // cascadeState.
        refreshVisibility();
    }

    //根据级联状态控制显示
    private void refreshVisibility() {
        if (this.cascaded) {
            // State 1 shows the row and any other positive state hides it. A state of 0 or below
            // keeps the current visibility.
            if (this.cascadeState > 0) {
                setVisible(this.cascadeState == 1);
            }
        } else {
            setVisible(this.nodeData.visitNode.visible == 1);
        }
    }

    @Override
    public void applyDefaultValue() {
    }

    @Override
    public boolean isDisplayed() {
        return this.getVisibility() == View.VISIBLE;
    }


    @Override
    public void setCascadeListener(CascadeListener listener) {
        this.cascadeListener = listener;
    }

    @Override
    public void setColor(int c) {
        requestView.setTextColor(c);
    }

    public interface ClickGuard {
        boolean isAllowed();
    }

    @Override
    public void setHideValue(String hideValue) {

    }
}
