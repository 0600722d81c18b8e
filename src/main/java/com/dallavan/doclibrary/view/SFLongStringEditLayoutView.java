/*
 * A compound input row that inflates a layout with a label, an edit field, an empty-input message,
 * an error message and a clickable suggestion panel. Callers fill it with setInfo and setValue and
 * read it back with getValue or isEmpty, and they may attach watchers that re-check the text after
 * every edit. The watchers and setResult share the suggestion panel: a panel shown by setResult is
 * hidden again once a watcher sees acceptable text.
 */
package com.dallavan.doclibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.doclibrary.R;
import com.dallavan.doclibrary.date.StringUtil;

/**
 * 自定义相关长字符串输入框的
 */
public class SFLongStringEditLayoutView extends LinearLayout {
	private LayoutInflater inflater;
	private View rootView;
	private TextView infoText;
	private TextView errorText;
	private TextView emptyText;
	private LinearLayout checkLayout;
	private EditText editText;

	public SFLongStringEditLayoutView(Context context) {
		super(context);
		init(context);
	}

	public SFLongStringEditLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public SFLongStringEditLayoutView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Each constructor calls this; the inflated layout is added as the only child, and the views
	 * looked up here are cached for every other method.
	 */
	void init(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.doclibrary_base_longedit_view, null);
		addView(rootView);

		infoText = (TextView) rootView.findViewById(R.id.infoTV);
		emptyText = (TextView) rootView.findViewById(R.id.emptyTV);
		errorText = (TextView) rootView.findViewById(R.id.errorTV);
		editText = (EditText) rootView.findViewById(R.id.edit);
		checkLayout = (LinearLayout) rootView.findViewById(R.id.checkLay);
	}

	/**
	 * 异常检测结果
	 */
	public void setResult(final String result) {
		// A non-empty result becomes the hint and the panel is shown; tapping the panel copies the
		// result into the field and hides the panel. An empty result changes nothing.
		if (!StringUtil.isEmpty(result)) {
				editText.setHint(result);
				checkLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						editText.setText(result);
						checkLayout.setVisibility(View.GONE);
					}
				});
				checkLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each call adds another watcher. After every edit it shows the required-input error when the
	 * trimmed text is empty, and otherwise clears the error and hides the suggestion panel.
	 */
	public void watchRequired() {
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (isEmpty()) {
					setError("!未输入");
				} else {
					setError("");
					checkLayout.setVisibility(GONE);
				}
			}
		});
	}

	public void watchMaxLength(final int length) {
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (isEmpty()) {
					setEmptyError("!未输入");
				} else {
					setEmptyError("");
					String mset = getValue();
					// Text longer than the limit is cut to the limit and the cursor is moved to
					// its end. setValue fires this watcher again, and that pass sees a length
					// equal to the limit, so for a limit of 10, pasting 12 characters leaves 10
					// and shows the length message.
					if (mset.length() > length) {
						mset = mset.substring(0, length);
						setValue(mset);
						editText.setSelection(mset.length());
					} else if (mset.length() == length) {
						setError("长度不能超过"+length);
					}else {
						setError("");
						checkLayout.setVisibility(GONE);
					}
				}
			}
		});
	}

	/**
	 * 设置问题,异常
	 */
	public void setInfo(String info,String hint) {
		infoText.setText(info);
		editText.setHint(hint);
	}

	/**
	 * 设置输入方式 数字，文字
	 * 
	 * @param type
	 */
	public void setInputType(int type) {
		editText.setInputType(type);
	}

	public void setEmptyError(String msg) {
		if (StringUtil.isEmpty(msg)) {
			emptyText.setText("");
		} else {
			emptyText.setText(msg);
		}
	}

	/**
	 * Unlike setEmptyError, this also hides the error view when the message is empty and shows it
	 * otherwise.
	 */
	public void setError(String msg) {
		if (StringUtil.isEmpty(msg)) {
			errorText.setText("");
			errorText.setVisibility(GONE);
		} else {
			errorText.setText(msg);
			errorText.setVisibility(VISIBLE);
		}
	}

	public String getValue() {
		return editText.getText().toString();
	}

	public void setValue(String text) {
		editText.setText(text);
	}

	public void setValue(CharSequence text) {
		editText.setText(text);
	}

	public void setNotNullValue(String text) {
		if (!StringUtil.isEmpty(text)) {
			editText.setText(text);
		}
	}

	public void setFocusable(boolean focusable) {
		editText.setFocusable(focusable);
		editText.setFocusableInTouchMode(focusable);
	}

	public void setEnabled(boolean flag) {
		editText.setEnabled(flag);
	}

	public boolean getEnabled() {
		return editText.isEnabled();
	}

	/**
	 * Text made only of whitespace counts as empty.
	 */
	public boolean isEmpty() {
		return StringUtil.isEmpty(editText.getText().toString().trim());
	}

	public String getErrorText() {
		return errorText.getText().toString();
	}

	public EditText getEditText() {
		return editText;
	}
	
}
