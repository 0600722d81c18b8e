/*
 * Shows a two-option question as a pair of radio buttons, with a title, an error text and a
 * checkLayout marker. setData fills the labels from the node's dictionary, applies any default and
 * only then attaches the group listener. Both paths, setValue for defaults and taps for user
 * input, end in setResult. setResult clears the error, checks one button, hides checkLayout and
 * tells the cascade listener about matching cascade entries. isValid reads the error text,
 * checkLayout visibility and the cascade fields written by setState, and getValue maps the checked
 * button back to its dictionary entry.
 */
package com.dallavan.doclibrary.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.model.ChoiceItem;
import com.dallavan.doclibrary.model.SFCascadeVo;
import com.dallavan.doclibrary.model.SFNodeVo;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class SFRadioView extends BaseView implements ValueView {

	//界面控件
	private View rootView;// 根布局
	private LayoutInflater inflater;//布局加载器
	private TextView infoView;// 信息显示控件
	private TextView errorView;// 异常信息显示控件
	private LinearLayout checkLayout;

	private RadioGroup radioGroup;
	private RadioButton offButton;
	private RadioButton onButton;
	//数据
	String title;// 初始化界面信息显示
	ArrayList<ChoiceItem> choiceItems;//用于界面初始化
	
	private Context context;
	
	public SFRadioView(Context context) {
		super(context);
		initView(context);
	}
	
	public SFRadioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	@SuppressLint("NewApi")
	public SFRadioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * Called by every constructor. The layout is inflated without a parent and then added, so the
	 * child views found below belong to this instance, and every later method expects them to be
	 * non-null.
	 */
	void initView(Context c) {
		this.context = c;
		inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		rootView = inflater.inflate(R.layout.doclibrary_base_radio_view, null);// 装载自己的布局
		addView(rootView);
		
		infoView = (TextView) rootView.findViewById(R.id.infoTV);// 问诊项目
		errorView = (TextView) rootView.findViewById(R.id.errorTV); // 错误信息
		checkLayout = (LinearLayout) rootView.findViewById(R.id.checkLay);
		
		radioGroup =(RadioGroup) rootView.findViewById(R.id.rg);
		onButton=(RadioButton) rootView.findViewById(R.id.btn_on);	
		offButton=(RadioButton) rootView.findViewById(R.id.btn_off);
	}
	
	@Override
	public void setCascadeListener(CascadeListener cascadeListener) {
		this.cascadeListener = cascadeListener;
	}


	// infoTV,checkLay,requesttv
	private void setResult(int choiceResult) {
		// choiceResult is a position in choiceItems: 0 checks onButton and 1 checks offButton.
		// Hiding checkLayout is what makes checkValue report the question as answered.
		this.setError("");// 去除错误标识
		onButton.setChecked(choiceResult==0);
		offButton.setChecked(choiceResult==1);
				
		checkLayout.setVisibility(View.GONE);
		
		// 级联响应
		notifyCascade(choiceResult);
	}
	//通知级联的子节点各自响应
	private void notifyCascade(int choiceResult) {
		// 级联响应
		if (cascadeListener != null && !data.cascadeIsNull()) {
			// Only cascade entries whose dicid, as text, equals the chosen item's index fire
			// onCascadeChanged. For example, if position 1 has index "12", every entry with dicid
			// 12 is notified; if no entry matches, nothing fires.
			for (SFCascadeVo sfCascadeVo : data.cascadeList) {
				if(choiceItems.get(choiceResult).index.equals(String.valueOf(sfCascadeVo.dicid))){
					cascadeListener.onCascadeChanged(sfCascadeVo);
				}
			}
		}
	}


	/**
	 * 选择界面初始化
	 * 
	 * @param title
	 * @param requestInfo
	 * @param choiceItems
	 */
	public void setChoices(String title, String requestInfo,
			ArrayList<ChoiceItem> choiceItems) {
		this.title = title;
		infoView.setText(title); // 设置项目

		this.choiceItems = choiceItems;
		// choiceItems is stored even when it does not hold exactly two entries; in that case the
		// buttons keep their layout text.
		if (choiceItems == null || choiceItems.size()!=2) {
			return;
		}
		onButton.setText(choiceItems.get(0).itemName);
		offButton.setText(choiceItems.get(1).itemName);
	}
	
	/**
	 * 按选项index设置选中项
	 * @param value
	 */
	@Override
	public void setValue(String value) {
		// Null or empty input is ignored and the current selection stays.
		if(TextUtils.isEmpty(value))return;
		// value is a comma-separated list of item indexes, found with indexOf and therefore
		// ChoiceItem.equals. If any part is missing, nothing changes. Otherwise the position of
		// the last part is applied, so "a,b" selects b's position.
		String[] indexes = value.split(",");
		int idx=-1;
		if (indexes != null && indexes.length > 0) {
			for (int i = 0; i < indexes.length; i++) {
				ChoiceItem item = new ChoiceItem(indexes[i]);
				if ((idx=choiceItems.indexOf(item)) == -1)
					return;// 有错误数据，放弃整体
			}
		}
		setResult(idx);
	}
	/**
	 * Translates a stored dicValue into its item index by scanning the node's dictionary. The
	 * first match goes to setValue; no match leaves the view unchanged.
	 */
	public void setValueIndex(String value){
		for(ChoiceItem choiceItem:data.dictionary){
			if(TextUtils.equals(choiceItem.dicValue, value)){
				setValue(choiceItem.index);
				break;
			}
		}
	}
	

	@Override
	public void setError(String error) {
		// Null and empty both clear the text. getError reads this text back, and isValid fails on
		// any non-empty error.
		if (TextUtils.isEmpty(error)) {
			errorView.setText("");
			return;
		}
		errorView.setText(error);
	}

	// 检测是否为空
	@Override
	public boolean checkValue() {
		// True means "still empty": checkLayout stays visible until setResult hides it.
		return checkLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public void setEnabled(boolean enabled) {
		rootView.setEnabled(enabled);
		onButton.setEnabled(enabled);
		offButton.setEnabled(enabled);
	}

	@Override
	public String getKey() {
		return data.visitNode.ename;
	}
	
	@Override
	public String getValue() {
		// Position 0 is used when onButton is checked and position 1 otherwise, so an unchecked
		// pair reports the second item. The item's dicValue is preferred, with its index as the
		// fallback when dicValue is empty.
		ChoiceItem item=onButton.isChecked()?choiceItems.get(0):choiceItems.get(1);
		return String.valueOf(TextUtils.isEmpty(item.dicValue)?item.index:item.dicValue);
	}

	@Override
	public String getError() {
		return errorView.getText().toString();
	}

	@Override
	public void setData(SFNodeVo dataObj) {
		this.data = dataObj;
		
		// A node with required == 1 gets "*" before its title, and its dictionary becomes the two
		// choices.
		setChoices(dataObj.visitNode.required==1?("*"+dataObj.visitNode.cname):dataObj.visitNode.cname, dataObj.visitNode.hint, dataObj.dictionary);
		applyDefaultValue();
		setVisible(data.visitNode.visible == 1);
		// The listener is attached after the default is applied, so later user taps also take the
		// answer as a result: the error goes, checkLayout hides and cascade children are notified.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (R.id.btn_on == checkedId) {
					setResult(0);
				}else if (R.id.btn_off == checkedId) {
					setResult(1);
				}
			}
		});
	}

	@Override
	public SFNodeVo getData() {
		return data;
	}

	@Override
	public boolean isValid() {
		// Hidden views always pass and any error text fails. A cascade head (level 1) passes once
		// answered, and other cascade levels always pass. Outside a cascade, a non-required node
		// passes, and a required one passes only when checkValue says it is filled.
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

	@Override
	public void markUnselected() {
		this.hideKeyboard();
		// An existing error is kept, so the unselected message is written only over an empty
		// error.
		if (!TextUtils.isEmpty(this.getError())) {
			return;
		}
		this.setError("未选择");
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		// context is cast to Activity, so the view needs an Activity context. The keyboard is
		// closed only when some view has focus and a window token.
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
	public void setColor(int color) {

	}
	//更新时更新级联各自之间状态的影响
	@Override
	public void setState(boolean isCascaded, int cascadeLevel,
			int cascadeState, String cascadeValue) {		
		// Stores the cascade state that isValid and updateVisibility read, then recomputes
		// visibility.
		this.cascaded = isCascaded;
		this.cascadeLevel = cascadeLevel;
		this.cascadeState = cascadeState;
		this.cascadeValue = cascadeValue;
		updateVisibility();
	}

	private void updateVisibility() {
		// For a cascaded view, state 1 shows it, any other positive state hides it, and zero or
		// below leaves visibility as it is. A view outside a cascade follows the node's visible
		// flag.
		if (cascaded) {
			if (this.cascadeState > 0) {
				this.setVisible(this.cascadeState == 1 ? true : false);
			}
		} else {
			this.setVisible(data.visitNode.visible==1?true:false);
		}
	}

	@Override
	public void applyDefaultValue() {
		// Only defaulttype 1 with a non-empty defaultvalue applies a default. It is matched
		// against dicValue, and the first match's index goes through setValue and setResult, so a
		// default can also notify cascades.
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
}
