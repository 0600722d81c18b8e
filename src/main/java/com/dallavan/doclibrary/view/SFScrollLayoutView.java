/*
 * A question row that shows a title, the current answer text, an error message and a suggestion
 * panel, and that opens a chosen activity to pick from a list of ChoiceItem values. setChoices
 * stores the title and the choices. setActivity or setActivityWithHistory store the target class
 * and request code and make a tap on the row start that activity for a result; the caller then
 * hands the returned ChoiceResult to setResult. A suggested answer from setChoiceValue is held in
 * choiceResult but counts as unanswered until the user taps the visible suggestion panel.
 */
package com.dallavan.doclibrary.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.date.StringUtil;
import com.dallavan.doclibrary.model.ChoiceItem;
import com.dallavan.doclibrary.model.ChoiceResult;

import java.util.ArrayList;

/**
 * 自定义问题选择框
 * 
 */
public class SFScrollLayoutView extends LinearLayout {
	private LayoutInflater inflater;
	private View rootView;
	private TextView infoText;
	private TextView errorText;
	private TextView requestText;
	private LinearLayout checkLayout;
	ArrayList<ChoiceItem> choices;
	ChoiceResult choiceResult;
	String title;
	private Context context;
	Class targetActivity;
	int requestCode;
	ArrayList<String> historyList;
	/**
	 * -1 means no index is put into the launch intent.
	 */
	int index = -1;

	public SFScrollLayoutView(Context context) {
		super(context);
		init(context);
	}

	public SFScrollLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public SFScrollLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	void init(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.doclibrary_base_scroll_view, null);
		addView(rootView);

		infoText = (TextView) rootView.findViewById(R.id.infoTV);
		errorText = (TextView) rootView.findViewById(R.id.errorTV);
		requestText = (TextView) rootView.findViewById(R.id.requestTV);
		checkLayout = (LinearLayout) rootView.findViewById(R.id.checkLay);
	}

	public void setResult(ChoiceResult result) {
		choiceResult = result;
		// A null or empty result shows the error message and the placeholder in the info color.
		// Otherwise the row shows the display value in black and hides the suggestion panel.
		if (choiceResult == null || !choiceResult.isNotEmpty()) {
			setError("!未选择");
			requestText.setText("请选择");
			requestText.setTextColor(getResources().getColor(R.color.doclibrary_base_text_info));
		} else {
			setError("");
			requestText.setText(choiceResult.getDisplayValue());
			requestText.setTextColor(Color.BLACK);
			checkLayout.setVisibility(View.GONE);
		}
	}

	public ChoiceResult getResult() {
		return choiceResult;
	}

	public Bundle buildBundle() {
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putSerializable("data", choices);
		// The current result is sent only while the suggestion panel is hidden, so an unconfirmed
		// suggestion is not passed to the chooser.
		if (checkLayout.getVisibility() == View.GONE) {
			b.putSerializable("choiceResult", choiceResult);
		}
		return b;
	}

	public Intent getIntent() {
		// Needs targetActivity from setActivity or setActivityWithHistory. The bundle carries the
		// title under "title" and the choices under "data", and it may also carry "choiceResult",
		// "index" and "hc".
		Intent i = new Intent(context, targetActivity);
		Bundle b = buildBundle();
		if (index != -1) {
			b.putInt("index", index);
		}
		if (historyList != null) {
			b.putSerializable("hc", historyList);
		}
		i.putExtras(b);
		return i;
	}

	public void setActivity(Class target, int requestCode, int maxIndex) {
		targetActivity = target;
		this.requestCode = requestCode;
		this.index = maxIndex;
		// The tap casts the context to Activity, so the view must be created with an Activity
		// context; the chosen result returns to that activity's onActivityResult with requestCode.
		rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).startActivityForResult(getIntent(),
						SFScrollLayoutView.this.requestCode);
			}
		});
	}
	/**
	 * Unlike setActivity, this leaves index unchanged and adds the history list to the intent.
	 */
	public void setActivityWithHistory(Class target, int requestCode, ArrayList<String> his) {
		targetActivity = target;
		this.requestCode = requestCode;
		this.historyList=his;
		rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).startActivityForResult(getIntent(),
						SFScrollLayoutView.this.requestCode);
			}
		});
	}
	/**
	 * 设置选择题内容
	 */
	public void setChoices(String tex, String request, ArrayList<ChoiceItem> choices) {
		this.title =tex;
		infoText.setText(tex);
		requestText.setText(request);
		this.choices = choices;
	}

	/**
	 * 设置问题，异常
	 */
	public void setInfo(String info, String request) {
		infoText.setText(info);
		requestText.setText(request);
	}

	public LinearLayout getCheckLay() {
		return checkLayout;
	}

	/**
	 * 设置预选答案,点击提示后才确认生效
	 */
	public void setChoiceValue(boolean single, final String code) {
		if (StringUtil.isEmpty(code)) return;//如果用户输入的答案为空,直接结束
		//验证规则,如果匹配不成功,直接结束.如果匹配成功,通过点击事件revise赋值
		String[] array = code.split(",");
		// Each comma-separated code must equal an item in choices by ChoiceItem equality, and a
		// single miss returns without changing anything. For "A,B", both A and B must be found.
		if(array != null && array.length > 0) {
			for (int i = 0; i < array.length; i++) {
				ChoiceItem item = new ChoiceItem(array[i]);
				int index = choices.indexOf(item);
				if(index == -1) return;
			}
		}
		// Mode 1 is used when the target activity's simple name is "SingeChoiceActivity" and 2
		// otherwise, so setActivity must have run first.
		choiceResult = new ChoiceResult(targetActivity.getSimpleName().equals("SingeChoiceActivity") ? 1 : 2, code, choices);
		setRequestInfo(choiceResult.getDisplayValue());
		// The result is stored now, but isUnanswered still reports true until this panel is tapped
		// and hidden.
		checkLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setError("");
				requestText.setText(choiceResult.getDisplayValue());
				requestText.setTextColor(Color.BLACK);
				checkLayout.setVisibility(View.GONE);
			}
		});
		checkLayout.setVisibility(View.VISIBLE);
	}
	public void setRequestClick(String tips, OnClickListener lisen) {
		if (!StringUtil.isEmpty(tips)) {
				requestText.setText(tips);
				checkLayout.setOnClickListener(lisen);
				checkLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the text changes here; the error view's visibility is left as it is.
	 */
	public void setError(String msg) {
		if (StringUtil.isEmpty(msg)) {
			errorText.setText("");
		} else {
			errorText.setText(msg);
		}
	}

	/**
	 * When the row is disabled the text takes the info color; an enabled row keeps its current
	 * color.
	 */
	public void setRequestInfo(String msg) {
		requestText.setText(msg);
		if (!rootView.isEnabled()) {
			requestText.setTextColor(getResources().getColor(
					R.color.doclibrary_base_text_info));
		}
	}

	public void setRequestInfo(CharSequence s) {
		requestText.setText(s);
		if (!rootView.isEnabled()) {
			requestText.setTextColor(getResources().getColor(
					R.color.doclibrary_base_text_info));
		}
	}

	public String getRequestInfo() {
		return requestText.getText().toString();
	}
	public void setRequestColor(int color) {
		requestText.setTextColor(color);
		// Setting black also hides the suggestion panel, which treats the answer as confirmed.
		if(color == Color.BLACK){
			checkLayout.setVisibility(GONE);	
		}
	}
	/**
	 * Returns true when there is no result, when a suggestion still waits for confirmation, or
	 * when the result is empty.
	 */
	public boolean isUnanswered() {
		if (choiceResult == null) {
			return true;
		}
		if (checkLayout.getVisibility() == VISIBLE) {
			return true;
		}
		return !choiceResult.isNotEmpty();
	}
	
	public void setOnClickListener(OnClickListener c) {
		rootView.setOnClickListener(c);
	}
	public void setValue(String text) {
		requestText.setText(text);
	}
	public void setEnabled(boolean flag) {
		rootView.setEnabled(flag);
	}
	/**
	 * 直接给值,并显示颜色
	 * @param tex
	 * @param request
	 * @param color
	 */
	public void setInfoColor(String tex, String request,int color) {
		infoText.setText(tex);
		infoText.setTextColor(color);
		requestText.setText(request);
	}
	/**
	 * Uses the same validation and builds the same result as setChoiceValue, but shows the text at
	 * once and leaves the suggestion panel untouched.
	 */
	public void setScroll(String code) {
		if (StringUtil.isEmpty(code)) return;//如果用户输入的答案为空,直接结束
		//验证规则,如果匹配不成功,直接结束
		String[] array = code.split(",");
		if(array != null && array.length > 0) {
			for (int i = 0; i < array.length; i++) {
				ChoiceItem item = new ChoiceItem(array[i]);
				int index = choices.indexOf(item);
				if(index == -1) return;
			}
		}
		choiceResult = new ChoiceResult(targetActivity.getSimpleName().equals("SingeChoiceActivity") ? 1 : 2, code, choices);
		setRequestInfo(choiceResult.getDisplayValue());
	}
}
