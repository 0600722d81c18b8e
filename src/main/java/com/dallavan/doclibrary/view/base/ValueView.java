/*
 * Contract for a form-field view covering value display, key and node binding, validation, error
 * text, visibility and cascade state. SFTextView implements most of it, but does not itself define
 * getValue, setIgnoreError or checkValue. isValid and markUnselected work together with setError
 * and getError through the error text.
 */
package com.dallavan.doclibrary.view.base;

import com.dallavan.doclibrary.model.SFNodeVo;

public interface ValueView {

    /**
     * 为view设置Listener
     */
    public void setCascadeListener(CascadeListener listener);

    /**
     * 给view设置文字
     */
    void setValue(String value);

    public void setHideValue(String value);

    void setColor(int color);

    /**
     * 获取view对应的key
     */
    public String getKey();

    /**
     * 获取view的error
     */
    public String getError();

    /**
     * 获取view的value
     */
    public String getValue();

    /**
     * 给View设置bean
     */
    public void setData(SFNodeVo bean);

    /**
     * 获取bean
     */
    public SFNodeVo getData();

    public void applyDefaultValue();

    public void setEnabled(boolean enabled);

    /**
     * In SFTextView, a hidden field is valid; otherwise the result depends on the error text, the
     * cascade level, the required flag and checkValue.
     */
    public boolean isValid();

    public void setIgnoreError(boolean ignoreError);

    public void setVisible(boolean visible);

    public boolean isDisplayed();

    public float getY();

    public void markUnselected();

    /**
     * 设置跟cascade相关的数据
     *
     * @param cascaded       是否被其他项联动
     * @param cascadeLevel   联动层级,最顶层为1
     * @param cascadeState   大于0时有效，1为可见
     * @param cascadeValue   联动的数值
     */
    public void setState(boolean cascaded, int cascadeLevel, int cascadeState, String cascadeValue);

    public void setError(String errorMsg);

    /**
     * 是否未选择任何内容
     */
    public boolean checkValue();
}
