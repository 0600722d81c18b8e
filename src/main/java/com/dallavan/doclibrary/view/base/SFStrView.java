/*
 * Wraps a text field as a form item with a title, an error text, a checkLayout marker and a
 * read-only showView. setData sets the labels, adds a watcher that clears the error once text is
 * typed, applies the default and sets visibility. getValue returns the value from setHideValue
 * when it is non-empty, and the typed text otherwise. checkValue and isValid look only at
 * checkLayout and the typed text. setActivityTarget turns the field into a button that opens
 * another activity instead of taking typed input.
 */
package com.dallavan.doclibrary.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.activity.DoclibraryBaseViewActivity;
import com.dallavan.doclibrary.model.SFNodeVo;

/**
 * 对于使用EditText的组件的包装， 1 可以错误信息的解析 2 默认值的设置 3 初始化
 */
@SuppressLint("NewApi")
public class SFStrView extends BaseView implements ValueView {

	// 界面控件
	private View rootView;// 根布局
	private LayoutInflater inflater;// 布局加载器
	private TextView infoView;// 信息显示控件
	private TextView errorView;// 异常信息显示控件
	private LinearLayout checkLayout;
	private EditText editText;
	private TextView showView;
	
	// 隐藏值，非空时getValue以它为准
	String hiddenValue;
	
	int dataId;

	Context context;

	public SFStrView(Context context) {
		super(context);
		initView(context);
	}

	public SFStrView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("NewApi")
	public SFStrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	
	public void setFocuseListener(OnFocusChangeListener l) {
		editText.setOnFocusChangeListener(l);
	}
	public void setInputType(int inputType) {
		editText.setInputType(inputType);
	}
	
	@Override
	public void setFocusable(boolean focusable) {
		// Focus and click ability are applied to the inner EditText, not this container, so false
		// also stops touch focus and clicks on the field.
		editText.setFocusable(focusable);
		editText.setFocusableInTouchMode(focusable);
		editText.setClickable(focusable);
	}
	
	public void setActivityTarget(final DoclibraryBaseViewActivity activity,Class targetActivity,final int requestCode) {
		// The Intent is built once and reused for every tap. The field is made non-focusable so a
		// tap starts the activity instead of opening the keyboard.
		final Intent intent=new Intent(activity, targetActivity);
        
		editText.setFocusable(false);
		editText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.startActivityForResult(intent, requestCode);
			}          
		});
		
	}
	
	
	void initView(Context c) {
		this.context = c;
		
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

 		// Inflated without a parent and then added; every later method expects the found child
 		// views to be non-null.
 		rootView = inflater.inflate(R.layout.doclibrary_base_edit_view, null);// 装载自己的布局
		addView(rootView);
		
		infoView = (TextView) rootView.findViewById(R.id.infoTV);// 问诊项目
		errorView = (TextView) rootView.findViewById(R.id.errorTV); // 错误信息
		showView = (TextView) rootView.findViewById(R.id.showTV);;
		editText = (EditText) rootView.findViewById(R.id.edit);
		checkLayout = (LinearLayout) rootView.findViewById(R.id.checkLay);

	}

	public void setLabels(String title, String requestInfo) {
		infoView.setText(title);// 问诊项目
		editText.setHint(requestInfo);
	}

	@Override
	public String getValue() {
		// For example, after setHideValue("7") the field may show any text but getValue returns
		// "7". After setHideValue(null) or setHideValue(""), getValue falls back to the typed
		// text.
		if (TextUtils.isEmpty(hiddenValue)) {
			return editText.getText().toString();
		} else {
			return hiddenValue;
		}
	}
	
	@Override
	public void setValue(String value) {
		// Null becomes empty text. The text colour is set to black each time, undoing any earlier
		// setColor.
		if (null == value) {
			value = "";
		}
		this.editText.setTextColor(Color.BLACK);
		this.editText.setText(value);
	}
	
	/**
	 * The field keeps defult as its text but is made INVISIBLE, so it still takes layout space
	 * while showView shows display. getValue and checkValue still read the hidden field's text.
	 */
	public void setDisplayText(String display, String defult) {
		editText.setText(defult);
		editText.setVisibility(INVISIBLE);
		showView.setText(display);
		showView.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void setError(String error) {
		// Null becomes empty text. Any non-empty error makes isValid fail.
		if (null == error) {
			error = "";
		}

		errorView.setText(error);
	}

	@Override
	public String getError() {
		return errorView.getText().toString();
	}

	@Override
	public void setEnabled(boolean enabled) {
		rootView.setEnabled(enabled);
		editText.setEnabled(enabled);
	}
	

	@Override
	public boolean checkValue() {
		// True means "empty": checkLayout is visible, or the field text is empty. hiddenValue is
		// not considered.
		if (checkLayout.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			
			if (TextUtils.isEmpty(editText.getText().toString())) {
				return true;
			} else {
				return false;
			}
		}

	}

	@Override
	public void setData(SFNodeVo dataObj) {
		this.data = dataObj;
		setLabels(dataObj.visitNode.required==1?("*"+dataObj.visitNode.cname):dataObj.visitNode.cname, dataObj.visitNode.hint);
		// Each call adds another watcher, and the default is applied after it, so a non-empty
		// default clears the error.
		this.addTextWatcher();
		applyDefaultValue();
		setVisible(data.visitNode.visible == 1);
		
	}
	
	public void addTextWatcher() {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only non-empty text clears the error. Deleting all the text neither clears nor
				// adds one.
				if (!TextUtils.isEmpty(s.toString())) {
					SFStrView.this.setError("");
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

	@Override
	public boolean isValid() {
		// Same order as the choice views, but the node checks are guarded by data != null. With no
		// node and no cascade, validity falls back to whether the field has text.
		if (!isDisplayed()) {
			return true;
		}

		if (!TextUtils.isEmpty(getError())) {
			return false;
		}

		if (cascaded && cascadeLevel == 1) {
			// 当为级联的第一项时，此时级联的第一项未请求结束
			return !checkValue();
		} else if (cascaded && cascadeLevel != 1) {
			// 为级联项，但是不为第一项时，必然不为第一项有错误
			return true;
		} else if (data != null && !cascaded && data.visitNode.required != 1) {
			// 不是级联，也不是必须填写
			return true;
		} else if (data != null && data.visitNode.required == 1
				&& !checkValue()) {
			// 必须填写，但是已经检查填完
			return true;
		} else if (data != null && data.visitNode.required == 1
				&& checkValue()) {
			// 必须填写，但是没有填
			return false;
		}
		// 无节点数据时按是否已填写判断
		return !checkValue();

	}

	@Override
	public float getY() {
		return super.getY();
	}

	@Override
	public void setVisible(boolean visible) {
		this.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void showKeyboard() {
		// Focus is requested first so the forced soft-input request has a target.
		editText.requestFocus();
		((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(editText, InputMethodManager.SHOW_FORCED);

	}

	@Override
	public void markUnselected() {

		// The keyboard is opened on the field. The message is added only when no error is shown
		// and getValue is empty, and getValue prefers hiddenValue.
		this.showKeyboard();
		if (!TextUtils.isEmpty(this.getError())) {
			return;
		}

		if (TextUtils.isEmpty(this.getValue())) {
			this.setError("未输入");
		}
	}

	@Override
	public void setState(boolean isCascaded, int cascadeLevel,
			int cascadeState, String cascadeValue) {
		this.cascaded = isCascaded;
		this.cascadeLevel = cascadeLevel;
		this.cascadeState = cascadeState;
		this.cascadeValue = cascadeValue;
		
		updateVisibility();

	}
	
	/**
	 * For a cascaded view, state 1 shows it, other positive states hide it, and zero or below
	 * changes nothing. Otherwise the node's visible flag decides, so data must already be set.
	 */
	private void updateVisibility() {
		if (cascaded) {
			if (this.cascadeState > 0) {
				this.setVisible(this.cascadeState == 1 ? true : false);
			}
		} else {
			this.setVisible(data.visitNode.visible==1?true:false);
		}
	}

	@Override
	public void setHideValue(String value) {
		this.hiddenValue = value;
	}
	
	/**
	 * 记录当前控件对应的数据库中的_id
	 * @param dataId
	 */
	public void setDataId(int dataId) {
		this.dataId=dataId;
	}
	
	/**
	 * 获取当前控件对应数据库中的_id
	 * @return
	 */
	public int getDataId() {
		return dataId;
	}

	@Override
	public void applyDefaultValue() {
		//设置默认值
		if (data.visitNode.defaulttype == 1
				&& !TextUtils.isEmpty(data.visitNode.defaultvalue)) {
			// defaulttype 1 copies defaultvalue straight into the field, without the black colour
			// that setValue applies.
			editText.setText(data.visitNode.defaultvalue);
		}
	}
	
	@Override
	public boolean isDisplayed() {
		return this.getVisibility() == View.VISIBLE? true:false;
	}

	@Override
	public void setCascadeListener(CascadeListener cascadeListener) {
		this.cascadeListener = cascadeListener;
	}
	@Override
	public void setColor(int color) {
		// Colours the typed text; the next setValue resets it to black.
		editText.setTextColor(color);
	}

	public EditText getEditText(){
		return editText;
	}
}
