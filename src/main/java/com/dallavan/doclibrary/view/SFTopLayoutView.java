/*
 * A collapsible section: a header with a title, info text, icon and checkbox sits above a content
 * area, and every child added through addView goes into that content area. Expanding shows the
 * content and sets one icon, collapsing hides it and sets the other, and isExpanded reads the
 * content's visibility. Tapping the header toggles the section but expands it only when
 * isCheckable allows, and checking or unchecking the box expands or collapses the section to
 * match.
 */
package com.dallavan.doclibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.doclibrary.R;

public class SFTopLayoutView extends LinearLayout {
	private LayoutInflater inflater;
	private View rootView;
	private RelativeLayout topView;
	private TextView infoText;
	private TextView titleText;
	private CheckBox checkBox;
	private ImageView iconView;
	private LinearLayout contentLayout;
	private boolean isCheckable = true;

	public SFTopLayoutView(Context context) {
		super(context);
		init(context);
	}

	public SFTopLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public SFTopLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * This calls the inherited addView overload with layout params, so the inflated layout becomes
	 * this view's own child instead of going into the content area.
	 */
	void init(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.doclibrary_base_top, null);
		addView(rootView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		topView = (RelativeLayout) rootView.findViewById(R.id.topView);
		checkBox = (CheckBox) rootView.findViewById(R.id.checkBox);
		titleText = (TextView) rootView.findViewById(R.id.topTitle);
		infoText = (TextView) rootView.findViewById(R.id.info);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.baseLayout);
		iconView = (ImageView) rootView.findViewById(R.id.topIcon);

		topView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The current visibility is checked first, so a box state that already matches
				// leaves the content alone.
				if(isChecked){
					if(!isExpanded()){
						expand();
					}
				}else{
					if(isExpanded()){
						collapse();
					}
				}
			}
		});
	}

	/**
	 * 设置是否可通过复选框控制展开
	 */
	public void setCheckable(boolean enabled) {
		// Passing false swaps the box image and stops taps on the box; passing true only sets the
		// flag.
		isCheckable = enabled;
		if (!isCheckable) {
			checkBox.setButtonDrawable(R.drawable.doclibrary_ic_btn_more_checked_2_n);
			checkBox.setClickable(false);
		}
	}

	/**
	 * 是否允许展开
	 */
	public boolean isCheckable() {
		// Returns whether expanding is allowed: always when checkbox control is off, otherwise
		// only while the box is checked.
		if (!isCheckable) {
			return true;
		}
		return checkBox.isChecked();
	}
	
	/**
	 * 设置信息
	 */
	public void setInfo(String text) {
		infoText.setText(text);
	}

	/**
	 * 切换状态
	 */
	public void toggle() {
		// With checkbox control on and the box unchecked, a header tap on a collapsed section does
		// nothing.
		if (isExpanded()) {// 已展开
			collapse();
		} else {// 已收回
			if (isCheckable()) {// 是否允许展开
				expand();
			}
		}
	}

	/**
	 * 展开
	 */
	public void expand() {
		contentLayout.setVisibility(View.VISIBLE);
		iconView.setImageResource(R.drawable.doclibrary_ic_jian1);
	}

	/**
	 * 收回
	 */
	public void collapse() {
		contentLayout.setVisibility(View.GONE);
		iconView.setImageResource(R.drawable.doclibrary_ic_jian2);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public String getTitle() {
		return titleText.getText().toString();
	}
	public LinearLayout getLayout() {
		return contentLayout;
	}

	public boolean isExpanded() {
		return contentLayout.getVisibility() == VISIBLE;
	}

	/**
	 * Both heights are 0 until the view has been laid out.
	 */
	public int getTopH() {
		return topView.getHeight();
	}

    public int getLayoutH() {
		return rootView.getHeight();
	}


	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}
	/**
	 * 填入内容
	 */
	@Override
	public void addView(View child) {
		contentLayout.addView(child);
	}

}
