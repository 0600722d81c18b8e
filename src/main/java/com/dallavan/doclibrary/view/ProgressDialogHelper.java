/*
 * Builds and controls a themed dialog that can be made cancelable, showing an inflated content
 * view that has a message text view and a width the caller picks. create must run first, because
 * setMessage, show and dismiss all use the dialog and text view that create assigns; setMessage
 * and create return this so calls can be chained.
 */
package com.dallavan.doclibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.doclibrary.R;

public class ProgressDialogHelper {
	Dialog dialog;
	View contentView;
	Context context;
	TextView msgText;
	LayoutInflater inflater;
	
	public ProgressDialogHelper(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public ProgressDialogHelper setMessage(String text) {
		msgText.setText(text);
		return this;
	}
	
	public ProgressDialogHelper create(boolean cancelable,int width){
		dialog = new Dialog(context,R.style.doclibrary_alertDialogTheme);
		dialog.setCancelable(cancelable);
		contentView = inflater.inflate(R.layout.doclibrary_dialog_progress, null);
		// The caller's width applies to the content, and the height follows the content.
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(contentView,layoutParams);
		
		msgText = (TextView) contentView.findViewById(R.id.msg);
		return this;
	}
	public void show(){
		dialog.show();
	}
	public void dismiss(){
		dialog.dismiss();
	}
}
