/*
 * Shows a single-choice question as a tappable row whose answer is picked in a separate activity,
 * plus a checkLayout that can offer a suggested answer. bindNode stores the node and its choices,
 * makes a tap on the row start targetActivity for a result, applies the default and sets
 * visibility. The launched intent carries a Bundle of title, choices and the current result.
 * setValue, setResultCode, the suggestion click and outside callers all route results through
 * setResult, which updates the display, hides checkLayout and drives the cascade listener.
 * choiceResult and checkLayout visibility form the shared state that checkValue, isValid, getValue
 * and buildBundle read.
 */
package com.dallavan.doclibrary.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.model.ChoiceItem;
import com.dallavan.doclibrary.model.ChoiceResult;
import com.dallavan.doclibrary.model.SFCascadeVo;
import com.dallavan.doclibrary.model.SFNodeVo;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class SFSingleChoiceView extends BaseView implements ValueView {
	
	// 界面控件
	private View rootView;// 根布局
	private LayoutInflater inflater;// 布局加载器
	private TextView infoView;// 信息显示控件
	private TextView errorView;// 异常信息显示控件
	private TextView requestView;
	private LinearLayout checkLayout;

	/**
	 * Passed to the picking activity by buildBundle and to every ChoiceResult built here. setValue
	 * and setRequestValue check indexes against it, so setData or bindNode has to run before them.
	 */
	public ArrayList<ChoiceItem> choices;// 跳转界面中显示的选择项目列表
	ChoiceResult choiceResult;// 跳转界面上选择结果
	String title;// 跳转界面信息展示的问诊项目
	/**
	 * targetActivity and requestCode are set by setTargetActivity and read when the row is tapped.
	 */
	Class targetActivity;
	int requestCode;
	
	/**
	 * Only stored and returned, through setDataId and getDataId.
	 */
	int dataId;

	private Context context;

	public SFSingleChoiceView(Context context) {
		super(context);
		initView(context);
	}

	public SFSingleChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("NewApi")
	public SFSingleChoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Called by every constructor. The layout is inflated without a parent and then added; every
	 * later method expects the found child views to be non-null.
	 */
	void initView(Context c) {
		this.context = c;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rootView = inflater.inflate(R.layout.doclibrary_base_scroll_view, null);// 装载自己的布局
		addView(rootView);

		infoView = (TextView) rootView.findViewById(R.id.infoTV);// 问诊项目
		errorView = (TextView) rootView.findViewById(R.id.errorTV); // 错误信息
		requestView = (TextView) rootView.findViewById(R.id.requestTV);
		checkLayout = (LinearLayout) rootView.findViewById(R.id.checkLay);
	}

	@Override
	public void setCascadeListener(CascadeListener cascadeListener) {
		this.cascadeListener = cascadeListener;
	}
	
	@Override
	public void setValue(String value) {
		if(TextUtils.isEmpty(value))return;
		// Every comma-separated index must exist in choices, or the whole call is dropped. The
		// full string, not one part, is then wrapped in a new ChoiceResult, so several indexes
		// travel together.
		String[] indexes = value.split(",");
		if (indexes != null && indexes.length > 0) {
			for (int i = 0; i < indexes.length; i++) {
				ChoiceItem item = new ChoiceItem(indexes[i]);
				if (choices.indexOf(item) == -1)
					return;// 有错误数据，放弃整体
			}
		}
		
		choiceResult = new ChoiceResult(1, value, choices);	
		setResult(choiceResult);
	}
	
	/**
	 * Maps a dicValue to the first dictionary item with that value and applies its index. No match
	 * changes nothing.
	 */
	public void setValueIndex(String value) {
		for(ChoiceItem choiceItem:data.dictionary){
			if(TextUtils.equals(choiceItem.dicValue, value)){
				setValue(choiceItem.index);
				break;
			}
		}
		
	}
	
	/**
	 * 仅设置请求显示的值，点击checkLay后才采用该结果
	 * @param isOtherInput 
	 * @param value
	 */
	public void setRequestValue(final boolean isOtherInput,String value) {
		// Validates like setValue, but only shows the result's display text and makes checkLayout
		// visible. The result is taken through setResult only when checkLayout is clicked, which
		// hides it again. Until then, checkValue reports empty and buildBundle leaves choiceResult
		// out.
		if(TextUtils.isEmpty(value))return;
		
		String[] indexes = value.split(",");
		
		if (indexes != null && indexes.length > 0) {
			for (int i = 0; i < indexes.length; i++) {
				ChoiceItem item = new ChoiceItem(indexes[i]);
				if (choices.indexOf(item) == -1)
					return;// 有错误数据，放弃整体
			}
		}
		
		final ChoiceResult requestResult = new ChoiceResult(1,value, choices);
		setRequestInfo(requestResult.getDisplayValue());
		this.checkLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(requestResult);// 采用该结果：去除错误标识、显示、隐藏checkLay、级联响应
			}
		});
		this.checkLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 外界额外响应
	 * @param hint
	 * @param l
	 */
	public void setRequestAction(String hint,OnClickListener l) {
		// An empty hint does nothing. Otherwise the caller's listener replaces any suggestion
		// click set by setRequestValue.
		if(TextUtils.isEmpty(hint)) return;
		requestView.setText(hint);
		this.checkLayout.setOnClickListener(l);
		this.checkLayout.setVisibility(View.VISIBLE);
	}
	

	/**
	 * Unlike setValue, the value is wrapped without first checking it against choices.
	 */
	public void setResultCode(String choiceValue) {
		choiceResult = new ChoiceResult(1, choiceValue, choices);
		setResult(choiceResult);
	}

	/**
	 * 设置跳转界面返回的结果, 并更新显示
	 * postCondition: errorTV,requestTV,checkLay, 发出级联响应
	 * 
	 * @param choiceResult
	 */
	public void setResult(ChoiceResult choiceResult) {
		// The result is stored before the empty check, so a null or empty result still replaces
		// the previous one.
		this.choiceResult = choiceResult;

		// 如果有值
		if (this.choiceResult != null && this.choiceResult.isNotEmpty()) {
			this.setError("");// 去除错误标识
			requestView.setText(this.choiceResult.getDisplayValue());// 设置选择结果显示
			requestView.setTextColor(Color.BLACK);// 变黑，变黑的显示信息不变
			// 隐藏标志位checkLay
			
			checkLayout.setVisibility(View.GONE);
			
			// 级联响应
			if (cascadeListener != null && !data.cascadeIsNull()) {
				// Each entry is tested by its dicid against the chosen indexes. Type -2 selects
				// the related node on a match and clears it otherwise; type -3 does the reverse;
				// any other type fires onCascadeChanged only on a match. For example, entries {-2,
				// dicid 5} and {-3, dicid 5} with 5 chosen select the first node and clear the
				// second.
				for (SFCascadeVo sfCascadeVo : data.cascadeList) {
					if(sfCascadeVo.type == -2){
						if (choiceResult.contains(String.valueOf(sfCascadeVo.dicid))) {
							cascadeListener.onItemSelected(sfCascadeVo.relationnodeid);
						}else {
							cascadeListener.onItemCleared(sfCascadeVo.relationnodeid);
						}
					}else if(sfCascadeVo.type == -3){
						if (choiceResult.contains(String.valueOf(sfCascadeVo.dicid))) {
							cascadeListener.onItemCleared(sfCascadeVo.relationnodeid);
						}else {
							cascadeListener.onItemSelected(sfCascadeVo.relationnodeid);
						}
					}else {
						if (choiceResult.contains(String.valueOf(sfCascadeVo.dicid))) {
							cascadeListener.onCascadeChanged(sfCascadeVo);
						}
					}
				}

			}

		} else {
			// In the empty case the error is set and the prompt comes back in the info colour.
			// checkLayout is left as it was, and no cascade fires.
			setError("!未选择");
			requestView.setText("请选择");
			requestView.setTextColor(getResources().getColor(R.color.doclibrary_base_text_info));
		}
		
	}
	public ChoiceResult getResult() {
		return choiceResult;
	}

	/**
	 * 
	 * 组建信息包，跳转到目标界面
	 * 
	 * @return
	 */
	public Bundle buildBundle() {
		Bundle b = new Bundle();
		b.putString("title", title);// 此问诊项目
		b.putSerializable("data", choices);// 可供选择的数据
		

		// 如果有值
		if (checkLayout.getVisibility() == View.GONE) {
			b.putSerializable("choiceResult", choiceResult);
		}
		return b;
	}

	/**
	 * 组装发向目标界面的intent
	 * 
	 * @return
	 */
	public Intent getIntent() {
		// targetActivity must already be set. The bundle is rebuilt on each call, so it reflects
		// the state at tap time.
		Intent intent = new Intent(context, targetActivity);
		intent.putExtras(buildBundle());
		return intent;
	}

	/**
	 * 设置发出请求的界面和请求状态：跳转界面
	 * 
	 * @param targetActivity
	 * @param requestCode
	 */
	public void setTargetActivity(Class targetActivity, int requestCode) {
		this.targetActivity = targetActivity;
		this.requestCode = requestCode;

		// The listener reads requestCode from the field at tap time and needs an Activity context.
		// setOnClickListener replaces this same rootView listener, so whichever runs later wins.
		rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).startActivityForResult(getIntent(),
						SFSingleChoiceView.this.requestCode);
			}
		});
	}

	/**
	 * 选择界面初始化
	 * 
	 * @param title
	 * @param requestInfo
	 * @param choices
	 */
	public void setChoices(String title, String requestInfo,
			ArrayList<ChoiceItem> choices) {
		// The choice list is kept as given, with no size rule, and requestInfo becomes the prompt
		// text in requestView.
		this.title = title;
		infoView.setText(title); // 设置项目
		requestView.setText(requestInfo);// 设置选择结果显示

		this.choices = choices;
	}

	public void setTexts(String title, String requestInfo) {
		infoView.setText(title);
		requestView.setText(requestInfo);
	}
	
	//errorTV
	@Override
	public void setError(String errorInfo) {
		if (TextUtils.isEmpty(errorInfo)) {
			errorView.setText("");
			return;
		}
		errorView.setText(errorInfo);
	}

	public void setRequestInfo(String requestInfo) {
		requestView.setText(requestInfo);
	}
	public void setRequestInfo(CharSequence text) {
		requestView.setText(text);
	}
	
	public String getRequestInfo() {
		return requestView.getText().toString();
	}
	
	public void setRequestColor(int color) {
		requestView.setTextColor(color);
		// Black is read as an accepted answer, as in setResult, so it also hides checkLayout.
		// Other colours leave checkLayout alone.
		if(color == Color.BLACK){
			checkLayout.setVisibility(View.GONE);
		}
	}

	// preCondition: checkLay, 检测是否为空
	@Override
	public boolean checkValue() {
		// True means "empty": no result at all, a pending suggestion with checkLayout visible, or
		// a result that reports itself empty.
		if (choiceResult == null) {
			return true;
		}

		// 如果请求没有隐藏也为空
		if (checkLayout.getVisibility() == View.VISIBLE) {
			return true;
		}

		return !choiceResult.isNotEmpty();
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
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
	public String getValue() {
		// No result yet gives an empty string rather than null.
		if (choiceResult == null) {
			return "";
		}

		return choiceResult.getValue();
	}

	@Override
	public String getError() {
		return errorView.getText().toString();
	}

	@Override
	public void setData(SFNodeVo dataObj) {
		this.data = dataObj;
		
		// Here setData only sets the labels and choices. bindNode adds the tap target, the default
		// and visibility.
		setChoices(dataObj.visitNode.required==1?("*"+dataObj.visitNode.cname):dataObj.visitNode.cname, dataObj.visitNode.hint, dataObj.dictionary);
	}
	
	/**
	 * 更新界面信息，按照信息绑定界面元素，绑定目标界面元素
	 * 
	 * @param dataObj
	 *            数据
	 * @param targetActivity
	 *            目标界面Clazz
	 * @param requestCode
	 *            请求值
	 */
	public void bindNode(SFNodeVo dataObj, Class targetActivity, int requestCode) {

		
		// Order matters: choices must be in place before applyDefaultValue, because setValue
		// checks the default's index against them.
		setData(dataObj);
		setTargetActivity(targetActivity, requestCode);
		applyDefaultValue();
		setVisible(dataObj.visitNode.visible == 1);
	
	}
	
//	方法重载 和bindNode(SFNodeVo dataObj, Class targetActivity, int requestCode)
	public void bindNode(SFNodeVo dataObj, int requestCode, Class targetActivity) {

		
		// Same steps as the other bindNode, with the requestCode and targetActivity arguments
		// swapped.
		setData(dataObj);
		setTargetActivity(targetActivity, requestCode);
		applyDefaultValue();
		setVisible(dataObj.visitNode.visible == 1);
	
	}

	@Override
	public SFNodeVo getData() {
		return data;
	}

	@Override
	public boolean isValid() {
		// Same decision order as the radio view, with checkValue reading choiceResult and
		// checkLayout.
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
		} else if (!cascaded && data.visitNode.required != 1) {
			// 不是级联，也不是必须填写
			return true;
		} else if (data.visitNode.required == 1 && !checkValue()) {
			// 必须填写，但是已经检查填完
			return true;
		}

		//必须填写，但是没有填
		return false;
	}

	@Override
	public float getY() {
		return super.getY();
	}

	@Override
	public void setVisible(boolean visible) {
		this.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		// Needs an Activity context, and acts only when a focused view with a window token exists.
		if (((Activity) context).getCurrentFocus() != null
				&& ((Activity) context).getCurrentFocus().getWindowToken() != null) {
			// 隐藏键盘

			((InputMethodManager) ((Activity) context)
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(
							((Activity) context).getCurrentFocus()
									.getWindowToken(), 0);
		}
	}

	@Override
	public void markUnselected() {
		this.hideKeyboard();
		// An error that is already shown is kept; only an empty error gets the unselected message.
		if (!TextUtils.isEmpty(this.getError())) {
			return;
		}
		this.setError("未选择");
	}
	
	//更新时更新级联各自之间状态的影响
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
		// The default is matched on dicValue and applied by index, so it passes setValue's check
		// and can fire cascades through setResult.
		if (data.visitNode.defaulttype == 1
				&& !TextUtils.isEmpty(data.visitNode.defaultvalue)) {
			if (data.dictionary != null) {
				for (ChoiceItem choiceItem : data.dictionary) {

					if (TextUtils.equals(choiceItem.dicValue,
							data.visitNode.defaultvalue)) {
						setValue(choiceItem.index);
						break;
					}
				}
			}
		}
	}
	
	
	@Override
	public void setHideValue(String value) {
		// Empty for not implementing
	}

	@Override
	public boolean isDisplayed() {
		return this.getVisibility() == View.VISIBLE? true:false;
	}
	
	@Override
	public void setColor(int color) {
		// Unlike setRequestColor, this leaves checkLayout untouched even for black.
		requestView.setTextColor(color);
	}

}
