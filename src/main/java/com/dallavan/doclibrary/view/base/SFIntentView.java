/*
 * Renders one form row with a label, an error text and a value text, where the value is picked in
 * a separate activity. bind stores the node, labels the row and makes a tap call
 * startActivityForResult on the host; the caller then passes the returned text to setValue. Each
 * change to the value text goes to the ResultListener. isValid combines visibility, the error
 * text, the inherited cascade state and the required flag. nodeData must be set before getKey,
 * isValid or a non-cascaded setState, and the Context must be an Activity for the click handler
 * and hideKeyboard.
 */
package com.dallavan.doclibrary.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.model.SFNodeVo;

public class SFIntentView extends BaseView implements ValueView{
	private LayoutInflater inflater;
	
	private View rootView;
	
	private TextView infoView;
	
	private TextView errorView;
	
	private TextView requestView;
	
	private LinearLayout checkLayout;
	
	String title;
	
	Class targetClass;
	
	int requestCode;
	
	SFNodeVo nodeData;
	
	private Context context;
	
	/**
	 * Receives the value text after every change; while it is null, changes are not reported.
	 */
	private ResultListener valueListener;

	public SFIntentView(Context context) {
		super(context);
		this.init(context);
	}

	public SFIntentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	@SuppressLint("NewApi")
	public SFIntentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	/**
	 * Runs from every constructor so that all child views exist before any setter is called; the
	 * layout is inflated without a parent and then attached with addView.
	 */
	void init(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.doclibrary_base_scroll_view, null);
		this.addView(rootView);
		infoView = (TextView) rootView.findViewById(R.id.infoTV);
		errorView = (TextView) rootView.findViewById(R.id.errorTV);
		requestView = (TextView) rootView.findViewById(R.id.requestTV);
		checkLayout = (LinearLayout)rootView.findViewById(R.id.checkLay);
		
		requestView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Fires after every text change, including those made by setValue and setRequestInfo,
			// so the listener also sees changes made in code and not only the user's picks.
			@Override
			public void afterTextChanged(Editable s) {
				if(s!=null && valueListener!=null){
					valueListener.onResult(s.toString());
				}
			}
		});
	}
	
	public void setValueChangeListener(ResultListener valueListener) {
		this.valueListener = valueListener;
	}

	public Bundle buildExtras(){
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		return bundle;
	}
	
	public Intent getIntent(){
		Intent intent = new Intent(context, targetClass);
		intent.putExtras(buildExtras());
		return intent;
	}
	
	/**
	 * The handler reads requestCode when the row is tapped, so the result comes back to the host
	 * activity's onActivityResult under that code; a later setOnClickListener call replaces this
	 * handler.
	 */
	public void setTarget(Class targetClass, int requestCode){
		this.targetClass = targetClass;
		this.requestCode = requestCode;
		rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)context).startActivityForResult(getIntent(), SFIntentView.this.requestCode);
			}
		});
	}
	
	/**
	 * Shows the label and puts a right-pointing arrow at the end of the value text.
	 */
	public void setInfo(String info, String hint){
		infoView.setText(info);
		Drawable d = getResources().getDrawable(R.drawable.doclibrary_arrow_right);//获取Drawable
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		requestView.setCompoundDrawables(null, null, d, null);//Drawable必须实现setBounds(top...),不然无法显示图片
	}
	
	/**
	 * A null value is shown as empty text, and only a non-empty value clears the current error, so
	 * setValue("") keeps an earlier error. The text is forced to black, and setText triggers the
	 * watcher, which reports the value to the listener.
	 */
	public void setValue(String value){
		if(value == null){
			value = "";
		}
		if(!TextUtils.isEmpty(value)){
			errorView.setText("");
		}
		requestView.setTextColor(Color.BLACK);
		requestView.setText(value);
	}
	
	/**
	 * Keeps any error already shown; otherwise it writes the fixed not-filled message, which then
	 * makes isValid fail while the row is visible.
	 */
	public void markUnselected() {
		if(!TextUtils.isEmpty(getError())){
			return ;
		}
		
		setError("未填写");
	}
	
	public void setError(String error){
		if(error == null){
			error = "";
		}
		errorView.setText(error);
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
	
	/**
	 * Black marks a confirmed value, so it also hides the check layout; any other color leaves
	 * that layout's visibility as it was.
	 */
	public void setRequestColor(int color){
		requestView.setTextColor(color);
		if(color == Color.BLACK){
			checkLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns true when there is no real value: empty text, or text equal to the node's hint. For
	 * example, while the hint is still shown it returns true, and after setValue("abc") it returns
	 * false; nodeData is read only when the text is non-empty.
	 */
	public boolean checkValue(){
		return TextUtils.isEmpty(requestView.getText().toString()) ? true : TextUtils.equals(requestView.getText().toString(), nodeData.visitNode.hint);
	}
	
	/**
	 * Sends clicks to the inner root view, so calling this after setTarget replaces the handler
	 * that launches the activity.
	 */
	@Override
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
	 * Hint text shown in place of a value is reported as ""; without nodeData the raw text is
	 * returned.
	 */
	public String getValue() {
		if(nodeData != null && TextUtils.equals(requestView.getText().toString(), nodeData.visitNode.hint)){
			return "";
		}
		return requestView.getText().toString();
	}

	public String getError() {
		return errorView.getText().toString();
	}
	
	
	/**
	 * Required nodes get an asterisk before the label; for example, required == 1 with cname "Age"
	 * shows "*Age".
	 */
	public void setData(SFNodeVo data){
		nodeData = data;
		setInfo(nodeData.visitNode.required == 1 ? "*" + nodeData.visitNode.cname : nodeData.visitNode.cname, nodeData.visitNode.hint);
	}
	
	/**
	 * setData runs first because later validity and visibility checks read the stored node; the
	 * last step shows the row only when visible == 1.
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
	 * A hidden row always passes, and any error text fails it. Otherwise a cascaded row at level 1
	 * needs a real value, a cascaded row at another level passes, a non-cascaded optional row
	 * passes, and a required row needs a real value. For example, a visible, non-cascaded row with
	 * required == 1 and the hint still shown gets true from checkValue and so returns false.
	 */
	public boolean isValid() {
		if(!isDisplayed()){
			return true;
		}
		if(!TextUtils.isEmpty(getError())){
			Log.e("???", "" + TextUtils.isEmpty(getError()));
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

	/**
	 * Uses GONE rather than INVISIBLE, so a hidden row takes no space and isDisplayed reports
	 * false.
	 */
	public void setVisible(boolean visible) {
		this.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Does nothing when no view has focus or the focused view has no window token.
	 */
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
	 * Stores the state in the inherited fields and applies visibility at once; value is only
	 * stored.
	 */
	@Override
	public void setState(boolean cascaded, int level, int state, String value) {
		this.cascaded = cascaded;
		this.cascadeLevel = level;
		this.cascadeState = state;
		this.cascadeValue = value;
		updateVisibility();
	}
	
	/**
	 * For a cascaded row, state 1 shows it, any state above 1 hides it, and a state of 0 or below
	 * keeps its current visibility. A non-cascaded row follows the node's visible flag, which
	 * needs nodeData.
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
		//SFIntentView没有默认值
	}
	
	public void setHideValue(String value){
		
	}
	
}
