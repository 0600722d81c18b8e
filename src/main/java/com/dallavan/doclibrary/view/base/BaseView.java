/*
 * Base LinearLayout for form field views. It holds the bound node and the cascade fields that the
 * subclasses' setState fills and that their isValid and refreshVisibility read. It also holds an
 * error-ignore flag and a listener slot.
 */
package com.dallavan.doclibrary.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dallavan.doclibrary.model.SFNodeVo;

public class BaseView extends LinearLayout {

    /**
     * Package-private. The subclasses assign it in setData and read it without null checks, so
     * setData must run before them.
     */
    SFNodeVo data;
    /*
        是否有级联关系
     */
    public boolean cascaded = false;
    /*
        级联关系上下层
     */
    public int cascadeLevel = 0;
    /*
        级联操作结果 0:初始值 1：显示 其他正数：隐藏
     */
    public int cascadeState = 0;
    /*
        级联关系条件
     */
    public String cascadeValue = null;

    /*
        忽视错误
     */
    public boolean ignoreError = false;

    public void setIgnoreError(boolean ignoreError) {
        this.ignoreError = ignoreError;
    }

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    CascadeListener cascadeListener;
}
