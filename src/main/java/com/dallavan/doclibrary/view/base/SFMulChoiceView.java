/*
 * Renders a multiple-choice form row whose options are the node's dictionary and whose selection
 * is made in a separate activity. A tap starts that activity with the options, the mutex and annex
 * lists and, once confirmed, the current ChoiceResult. Selections come back as comma-separated
 * item indexes through setResult, setValue, setValueIndex or restoreSelection. setResult and
 * setValue also drive the cascade listener, which shows, hides or reloads dependent rows. A
 * visible check layout marks a selection that is shown but not yet confirmed; checkValue treats it
 * as missing. The node sits in the inherited data field.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.model.ChoiceItem;
import com.dallavan.doclibrary.model.ChoiceResult;
import com.dallavan.doclibrary.model.SFCascadeVo;
import com.dallavan.doclibrary.model.SFNodeVo;
import com.dallavan.doclibrary.model.SFRelationVo;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class SFMulChoiceView extends BaseView implements ValueView{
	private LayoutInflater inflater;
	
	private View rootView;
	
	private TextView infoView;
	
	private TextView errorView;
	
	private TextView requestView;
	
	private LinearLayout checkLayout;

	String title;
	
	Class targetClass;
	
	int requestCode;
	
	/**
	 * The options sent to the choice activity; after setData they are the node's dictionary, and
	 * every index in a selection string is looked up here.
	 */
	public ArrayList<ChoiceItem> items;
	
    ChoiceResult result;
	
	/**
	 * Fallback mutex and annex lists, sent only when no node has been set.
	 */
	ArrayList<SFRelationVo> hcRelations;
	
	ArrayList<String> annexList;
	
	int dataId;
	private Context context;

	public SFMulChoiceView(Context context) {
		super(context);
		this.init(context);
	}

	public SFMulChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	@SuppressLint("NewApi")
	public SFMulChoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	void init(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.doclibrary_base_scroll_view, null);
		this.addView(rootView);
		infoView = (TextView) rootView.findViewById(R.id.infoTV);
		errorView = (TextView) rootView.findViewById(R.id.errorTV);
		requestView = (TextView) rootView.findViewById(R.id.requestTV);
		checkLayout = (LinearLayout)rootView.findViewById(R.id.checkLay);
	}
	
	/**
	 * A null or empty result resets the row to an error marker, the prompt text and the info
	 * color. A non-empty result clears the error, shows its display value in black and hides the
	 * check layout, which confirms it.
	 */
	public void setResult(ChoiceResult result){
		this.result = result;
		if(result == null || !result.isNotEmpty()){
			setError("!未选择");
			requestView.setText("请选择");
			requestView.setTextColor(getResources().getColor(R.color.doclibrary_base_text_info));
		}else{
			setError("");
			requestView.setText(this.result.getDisplayValue());
			requestView.setTextColor(Color.BLACK);
			checkLayout.setVisibility(View.GONE);
			// data must be non-null here whenever a listener is set. Each cascade is checked
			// against the selection by its dicid as text; for example, with dicid 5 the test is
			// result.contains("5").
			if(cascadeListener != null && !data.cascadeIsNull()){
				for(SFCascadeVo cascade : data.cascadeList){
					if(cascade.type == -2){//显隐状态级联（不需要通过数据字典级联，只需要展示或隐藏级联的节点即可）
						if(result.contains(String.valueOf(cascade.dicid))){
							cascadeListener.onItemSelected(Integer.valueOf(cascade.relationnodeid));
						}else{//当前下拉框选中项不再级联触发列表中，需要隐藏已经（如果已经显示的话）显示的级联关系的控件
							cascadeListener.onItemCleared(cascade.relationnodeid);
						}
					}else{
						// Other cascade types only fire for dicids that are selected; unselected
						// ones send nothing, so their dependents keep their current state.
						if(result.contains(String.valueOf(cascade.dicid))){
                            cascadeListener.onCascadeChanged(cascade);
                        }
					}
				}
			}
		}
	}
	
	public ChoiceResult getResult(){
		return this.result;
	}
	
	/**
	 * The result is sent only when the check layout is gone, so a selection still waiting for
	 * confirmation is left out. The node's mutex and annexElection lists take precedence over
	 * those from setHC and setFX.
	 */
	public Bundle buildExtras(){
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putSerializable("data", items);
		if(data != null){
			bundle.putSerializable("hc", data.mutex);
			bundle.putSerializable("fx", data.annexElection);
		}else{
			bundle.putSerializable("hc", hcRelations);
			bundle.putSerializable("fx", annexList);
		}
		if(checkLayout.getVisibility() == View.GONE){
			bundle.putSerializable("choiceResult", result);
		}
		return bundle;
	}
	
	public Intent getIntent(){
		Intent intent = new Intent(context, targetClass);
		intent.putExtras(buildExtras());
		return intent;
	}
	
	public void setTarget(Class targetClass, int requestCode){
		this.targetClass = targetClass;
		this.requestCode = requestCode;
		rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)context).startActivityForResult(getIntent(), SFMulChoiceView.this.requestCode);
			}
		});
	}
	
	/**
	 * Also stores the label as title, so the choice activity receives it under "title".
	 */
	public void setItems(String info, String hint, ArrayList<ChoiceItem> items){
		title = info;
		infoView.setText(info);
		this.requestView.setText(hint);
		this.items = items;
	}
	
	public void setInfo(String info, String hint){
		infoView.setText(info);
		requestView.setText(hint);
	}
	
	/**
	 * 
	 * @param showString 填充数据
	 */
	public void restoreSelection(boolean edit, String showString){
		// Shows a saved selection without confirming it. Every token must match an item, or
		// nothing changes. The result is displayed and the check layout made visible; tapping that
		// layout confirms the selection. Confirming does not go through setResult, so no cascade
		// events fire on this path.
		if(TextUtils.isEmpty(showString)){
			return;
		}
		// Each token is wrapped in a ChoiceItem and looked up with indexOf, which relies on that
		// class's equals; a single token with no equal item ends the whole call.
		String[] indexs = showString.split(",");
		if(indexs != null && indexs.length > 0){
			for(int m=0;m<indexs.length;m++){
				ChoiceItem temp = new ChoiceItem(indexs[m]);
				int index = items.indexOf(temp);
				if(index == -1){
					return;
				}
			}
		}
		
		result = new ChoiceResult(2, showString, items);
		setRequestInfo(result.getDisplayValue());
		
		checkLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setError("");
				requestView.setText(result.getDisplayValue());
				requestView.setTextColor(Color.BLACK);
				checkLayout.setVisibility(View.GONE);
			}
		});
		
		checkLayout.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Uses the same all-or-nothing token check as restoreSelection, but the result goes through
	 * setResult, so it is confirmed at once and cascades fire. Null or empty input keeps the
	 * current selection.
	 */
	public void setValue(String value){
		if(TextUtils.isEmpty(value)){
			return;
		}
		String[] indexs = value.split(",");
		if(indexs != null && indexs.length > 0){
			for(int m=0;m<indexs.length;m++){
				ChoiceItem temp = new ChoiceItem(indexs[m]);
				int index = items.indexOf(temp);
				if(index == -1){
					return;
				}
			}
		}
		result = new ChoiceResult(2, value, items);
		setResult(result);
	}
	
	/**
	 * Maps stored dictionary values to item indexes: each token is compared with the dicValue of
	 * every dictionary entry, so the output follows token order and tokens that match nothing are
	 * dropped. For example, "b,a", where a has index 0 and b has index 1, gives "1,0". The result
	 * is only displayed in black; the error text, the check layout and cascades are not touched,
	 * and nothing changes when no token matches.
	 */
	public void setValueIndex(String valueIndex){
		if(TextUtils.isEmpty(valueIndex)){
			return;
		}
		StringBuffer valueIndex2Value = new StringBuffer();
		String[] indexs = valueIndex.split(",");
		if(indexs != null && indexs.length > 0){
			for(int m=0;m<indexs.length;m++){
				for(ChoiceItem temp : data.dictionary){
					if(TextUtils.equals(temp.dicValue, indexs[m])){
						valueIndex2Value.append(temp.index);
						valueIndex2Value.append(",");
					}
				}
			}
		}
		if(valueIndex2Value.length() > 0){
			// Drops the trailing comma added by the loop, so "1,0," becomes "1,0".
			valueIndex2Value.deleteCharAt(valueIndex2Value.length()-1);
			result = new ChoiceResult(2, valueIndex2Value.toString(), items);
			setRequestInfo(result.getDisplayValue());
			requestView.setTextColor(Color.BLACK);
		}
	}
	/**
	 * 其他选择时，设置返回值
	 * @param showString
	 * @param l
	 */
	public void setChoiceAction(String showString, OnClickListener l){
		// Shows text supplied by the caller and lets the caller's listener handle taps on the
		// check layout; the stored result is not changed, and empty text does nothing.
		if(TextUtils.isEmpty(showString)){
			return;
		}
		requestView.setText(showString);
		checkLayout.setOnClickListener(l);
		checkLayout.setVisibility(View.VISIBLE);
	}
	
	
	public void setError(String error){
		if(TextUtils.isEmpty(error)){
			errorView.setText("");
		}else{
			errorView.setText(error);
		}
	}
	
	public void setRequestInfo(String info){
		requestView.setText(info);
	}
	
	public void setRequestInfo(CharSequence info){
		requestView.setText(info);
	}
	
	public String getRequestInfo(){
		return requestView.getText().toString();
	}
	
	public void setRequestColor(int color){
		requestView.setTextColor(color);
		if(color == Color.BLACK){
			checkLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns true when the selection counts as missing: no result, a selection still waiting
	 * behind the visible check layout, or an empty result.
	 */
	public boolean checkValue(){
		if(result == null){
			return true;
		}
		if(checkLayout.getVisibility() == View.VISIBLE){
			return true;
		}else{
			return !result.isNotEmpty();
		}
	}

	public void setOnClickListener(OnClickListener l) {
		rootView.setOnClickListener(l);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		rootView.setEnabled(enabled);
	}
	
	public String getKey() {
		return data.visitNode.ename;
	}

	/**
	 * Delegates to ChoiceResult and returns "" while nothing has been selected.
	 */
	public String getValue() {
		if(result == null){
			return "";
		}
		return result.getValue();
	}
	
	public String getCode() {
		if(result == null){
			return "";
		}
		return result.getCode();
	}

	public String getError() {
		return errorView.getText().toString();
	}
	
	
	/**
	 * Stores the node in the inherited data field and loads its dictionary as items; required
	 * labels get an asterisk prefix.
	 */
	@Override
	public void setData(SFNodeVo data){
		this.data = data;
		setItems(
				data.visitNode.required == 1 ? "*" + data.visitNode.cname : data.visitNode.cname,
				data.visitNode.hint,
				data.dictionary);
	}
	
	/**
	 * applyDefaultValue may fire cascade events through setResult, so only a listener registered
	 * before bind receives events for the default selection.
	 */
	public void bind(SFNodeVo data, int requestCode, Class targetClass){
		this.setData(data);
		this.setTarget(targetClass, requestCode);
		applyDefaultValue();//初始化默认值
		setVisible(data.visitNode.visible == 1 ? true : false);//根据Visible初始化显隐
	}
	
	/**
	 * Same steps as the other bind overload, with the request code and target class in swapped
	 * order.
	 */
	public void bind(SFNodeVo data, Class targetClass, int requestCode){
		this.setData(data);
		this.setTarget(targetClass, requestCode);
		applyDefaultValue();//初始化默认值
		setVisible(data.visitNode.visible == 1 ? true : false);//根据Visible初始化显隐
	}

	public SFNodeVo getData() {
		return data;
	}

	/**
	 * A hidden row passes and error text fails it. Otherwise a cascaded row at level 1 needs a
	 * confirmed, non-empty selection, other cascaded rows pass, and a non-cascaded row needs a
	 * selection only when required == 1. For example, a visible, required, non-cascaded row whose
	 * restored selection is still unconfirmed gets true from checkValue and so returns false.
	 */
	public boolean isValid() {
		if(!isDisplayed()){
			return true;
		}
		if(!TextUtils.isEmpty(getError())){
			return false;
		}
		
		if(cascaded){
			if(cascadeLevel == 1){//受级联但是为最初始的级联，也就是说它没有父级联，所以只需关心自己是否已经输入内容
				return checkValue() ? false : true;
			}else{
				return true;
			}
		}else if(cascaded && cascadeLevel != 1){//受级联但是不是最初始的级联，也就是说他有父级联，所以Data里面的status没有太大参考意义
			return true;
		}else if(!cascaded && data.visitNode.required != 1){//不受级联然且不必填
			return true;
		}else{
			return (data.visitNode.required == 1 && !checkValue()) ? true : false;
		} 
	}

	public float getY() {
		return super.getY();
	}

	public void setVisible(boolean visible) {
		this.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	
	/**
	 * Keeps any error already shown; otherwise it writes the not-selected message.
	 */
	@Override
	public void markUnselected() {
		if(!TextUtils.isEmpty(getError())){
			return ;
		}
		
		setError("未选择");
	}

	@Override
	public void setState(boolean cascaded, int level, int state, String value) {
		this.cascaded = cascaded;
		this.cascadeLevel = level;
		this.cascadeState = state;
		this.cascadeValue = value;
		updateVisibility();
	}
	
	/**
	 * For a cascaded row, state 1 shows it, a state above 1 hides it, and 0 or below leaves it as
	 * is; a non-cascaded row follows the node's visible flag.
	 */
	private void updateVisibility(){
		if(cascaded){
			if(cascadeState > 0){
				setVisible(cascadeState == 1 ? true : false);
			}
		}else{
			setVisible(data.visitNode.visible == 1 ? true : false);
		}
	}
	
	@Override
	public void applyDefaultValue(){
		// Each dictionary entry whose dicValue appears in the comma list adds its index, in
		// dictionary order, and the list goes through setValue, so it is confirmed and cascades
		// fire. For example, a default of "x,y", where y has index 0 and x has index 2, gives
		// "0,2". With no dictionary or no match, nothing is selected.
		if(data.visitNode.defaulttype == 1 && !TextUtils.isEmpty(data.visitNode.defaultvalue)){//默认值有效，且后台配置选中
			
			StringBuilder dicValue = new StringBuilder();
			String[] defaultvalues = data.visitNode.defaultvalue.split(",");
			if(data.dictionary != null){
				for(ChoiceItem temp : data.dictionary){
					for(int m = 0; m < defaultvalues.length; m++){
						if(TextUtils.equals(temp.dicValue, defaultvalues[m])){
							dicValue.append(temp.index);
							dicValue.append(",");
						}
					}
				}
			}
			if(dicValue.toString().length() > 0){
				dicValue.deleteCharAt(dicValue.length()-1);
				setValue(dicValue.toString());
			}
		}
	}
	
	public void setDataId(int dataId){
		this.dataId = dataId;
	}
	
	public int getDataId(){
		return this.dataId;
	}
	
	@Override
	public boolean isDisplayed(){
		return this.getVisibility() == View.VISIBLE;
	}

	@Override
	public void setCascadeListener(CascadeListener l) {
		cascadeListener = l;
	}

	@Override
	public void setColor(int color) {
		requestView.setTextColor(color);
	}
	
	/**
	 * These lists are read only by buildExtras, and only when no node has been set.
	 */
	public void setHC(ArrayList<SFRelationVo> hcRelations){
		this.hcRelations = hcRelations;
	}
	
	public void setFX(ArrayList<String> annexList){
		this.annexList = annexList;
	}

	@Override
	public void setHideValue(String value) {
		
	}
	
}
