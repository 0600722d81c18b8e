/*
 * A labeled toggle row with an error text and a suggestion panel. setDefaultChecked presets the
 * toggle and shows the panel; tapping the panel or flipping the toggle hides it and clears the
 * error, and isCheckHidden reports whether that has happened. getValue encodes the state as "1"
 * for checked and "2" for unchecked.
 */
package com.dallavan.doclibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dallavan.doclibrary.R;

public class SFToggleLayoutView extends LinearLayout {
	private LayoutInflater inflater;
	private View rootView;
	private TextView infoText;
	private TextView errorText;
	private LinearLayout checkLayout;
	private ToggleButton toggleButton;
	Context context;

	public SFToggleLayoutView(Context context) {
		super(context);
		init(context);
	}

	public SFToggleLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public SFToggleLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The inflated layout fills the width and wraps its height.
	 */
	void init(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.doclibrary_base_toggle_view, null);
		addView(rootView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		infoText = (TextView) rootView.findViewById(R.id.infoTV);
		errorText = (TextView) rootView.findViewById(R.id.errorTV);
		toggleButton = (ToggleButton) rootView.findViewById(R.id.toggleButton);
		checkLayout = (LinearLayout) rootView.findViewById(R.id.checkLay);
	}

	/**
	 * 设置状态
	 */
	public void setChecked(boolean checked) {
		toggleButton.setChecked(checked);
	}
	public void setEnabled(boolean flag) {
		toggleButton.setEnabled(flag);
	}
	public void setDefaultChecked(boolean checked) {
		// The panel is shown after the state is set, so a listener from an earlier call that hides
		// it on change is undone.
		toggleButton.setChecked(checked);
		checkLayout.setVisibility(View.VISIBLE);
		checkLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkLayout.setVisibility(GONE);
				errorText.setText("");
			}
		});
		// This replaces any listener set earlier through setOnCheckedChangeListener. A later call
		// to that method replaces this one, and after that, flipping the toggle no longer hides
		// the panel.
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkLayout.setVisibility(GONE);
				errorText.setText("");			
			}
		});
	}
	public boolean isCheckHidden(){
		return checkLayout.getVisibility() == View.GONE;
	}
	/**
	 * 设置异常
	 */
	public void setError(String error) {
		errorText.setText(error);
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
		toggleButton.setOnCheckedChangeListener(l);
	}
	/**
	 * rescure is a drawable resource id that becomes the toggle's background.
	 */
	public void setInfoAndBackground(String text, int rescure) {
		infoText.setText(text);
		toggleButton.setBackgroundDrawable(context.getResources().getDrawable(rescure));
	}

	public String getValue() {
		return toggleButton.isChecked() ? "1":"2";
	}

	public boolean isChecked() {
		return toggleButton.isChecked();
	}
}
