/*
 * Renders a form row for a list of MedicalVo records that are edited in a separate activity.
 * Tapping the row starts that activity for a result, passing the title and the current list under
 * "medInfo". The caller stores the returned list with setValue(ArrayList), which does not change
 * the shown text. getValue turns the list into JSON with fastjson. isValid checks visibility, the
 * error text unless the inherited ignoreError flag is set, the cascade state and the required
 * flag. bind must run before getKey, isValid or a non-cascaded setState.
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

import com.alibaba.fastjson.JSON;
import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.model.MedicalVo;
import com.dallavan.doclibrary.model.SFNodeVo;

import java.util.ArrayList;

public class SFMedicalView extends BaseView implements ValueView{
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
	 * Records returned from the editing activity; they stay null until setValue(ArrayList) is
	 * called, and checkValue and getValue treat null as no value.
	 */
	ArrayList<MedicalVo> results;
	
	SFNodeVo nodeData;
	
	private Context context;

	public SFMedicalView(Context context) {
		super(context);
		this.init(context);
	}

	public SFMedicalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	@SuppressLint("NewApi")
	public SFMedicalView(Context context, AttributeSet attrs, int defStyle) {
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
	 * The stored list itself goes under "medInfo", so the activity sees the current records, or
	 * null before any setValue; its elements are serialized with it when the intent is delivered.
	 */
	public Bundle buildExtras(){
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putSerializable("medInfo", results);
		return bundle;
	}
	
	public ArrayList<MedicalVo> getResult(){
		return this.results;
	}
	
	public Intent getIntent(){
		Intent intent = new Intent(context, targetClass);
		intent.putExtras(buildExtras());
		return intent;
	}
	
	/**
	 * The handler reads requestCode when the row is tapped and casts the Context to Activity; a
	 * later setOnClickListener call replaces this handler.
	 */
	public void setTarget(Class targetClass, int requestCode){
		this.targetClass = targetClass;
		this.requestCode = requestCode;
		rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)context).startActivityForResult(getIntent(), SFMedicalView.this.requestCode);
			}
		});
	}
	
	/**
	 * The hint fills the value text as a placeholder until the caller sets other text.
	 */
	public void setInfo(String info, String hint){
		infoView.setText(info);
		requestView.setText(hint);
	}
	
	/**
	 * Only keeps the reference; updating the shown text and color is left to the caller, for
	 * example through setRequestInfo and setRequestColor.
	 */
	public void setValue(ArrayList<MedicalVo> results){
		this.results = results;
	}
	
	/**
	 * Null and empty both clear the error text.
	 */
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
	 * Returns true when the value counts as missing: no list stored yet, or the check layout is
	 * still visible; setRequestColor(Color.BLACK) hides that layout. An empty list with the layout
	 * hidden counts as present.
	 */
	public boolean checkValue(){
		if(results == null){
			return true;
		}
		return checkLayout.getVisibility() == View.VISIBLE;
	}

	public void setOnClickListener(OnClickListener l) {
		rootView.setOnClickListener(l);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		rootView.setEnabled(enabled);
	}
	
	public String getKey() {
		return nodeData.visitNode.ename;
	}

	/**
	 * Returns "" before any list is stored; otherwise it returns the JSON text of the list, so an
	 * empty list gives "[]".
	 */
	public String getValue() {
		if(results == null){
			return "";
		}
		return JSON.toJSONString(results);
	}

	public String getError() {
		return errorView.getText().toString();
	}
	
	public void setData(SFNodeVo data){
		nodeData = data;
		setInfo(nodeData.visitNode.required == 1 ? "*" + nodeData.visitNode.cname : nodeData.visitNode.cname, nodeData.visitNode.hint);
	}
	
	/**
	 * setData runs first so that the node is stored for later checks; the last step shows the row
	 * only when visible == 1.
	 */
	public void bind(SFNodeVo data, int requestCode, Class targetClass){
		this.setData(data);
		this.setTarget(targetClass, requestCode);
		applyDefaultValue();//初始化默认值
		setVisible(data.visitNode.visible == 1 ? true : false);//根据Visible初始化显隐
	}

	public SFNodeVo getData() {
		return nodeData;
	}
	
	/**
	 * Same order of checks as the other row views, except that the inherited ignoreError flag lets
	 * a row with error text go on to the cascade and required checks. For example, a visible,
	 * non-cascaded, required row with a list stored and the check layout hidden gets false from
	 * checkValue and so returns true.
	 */
	public boolean isValid() {
		if(!isDisplayed()){
			return true;
		}
		if(!ignoreError && !TextUtils.isEmpty(getError())){
			return false;
		}
		
		if(cascaded){
			if(cascadeLevel == 1){
				return checkValue() ? false : true;
			}else{
				return true;
			}
		}else if(cascaded && cascadeLevel != 1){
			return true;
		}else if(!cascaded && nodeData.visitNode.required != 1){
			return true;
		}else{
			return (nodeData.visitNode.required == 1 && !checkValue()) ? true : false;
		} 
	}

	public float getY() {
		return super.getY();
	}

	public void setVisible(boolean visible) {
		this.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void hideKeyboard() {
		if (((Activity)context).getCurrentFocus() != null
				&& ((Activity)context).getCurrentFocus().getWindowToken() != null) {
			((InputMethodManager) ((Activity)context)
					.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					((Activity)context).getCurrentFocus().getWindowToken(),
					0);
		}
	}
	
	/**
	 * Hides the soft keyboard first, then writes the not-selected message only when no error is
	 * shown yet.
	 */
	public void markUnselected() {
		hideKeyboard();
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
	 * is; otherwise it follows the node's visible flag.
	 */
	private void updateVisibility(){
		if(cascaded){
			if(cascadeState > 0){
				setVisible(cascadeState == 1 ? true : false);
			}
		}else{
			setVisible(nodeData.visitNode.visible == 1 ? true : false);
		}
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

	@Override
	public void applyDefaultValue() {
		//SFMedicalView没有默认值
	}
	
	public void setHideValue(String value){
		
	}
	
	public void setValue(String value){
		
	}
	
}
