package com.dallavan.baselib.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    /**
     * Hides the soft keyboard from the activity's focused view (or its window).
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view's token still identifies the window, so the
            // keyboard is hidden anyway.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses editText, puts the cursor at its end and shows the soft keyboard for it.
     */
    public static void showKeyboard(Context context, EditText editText) {
        // Both are needed: a view that is not focusable in touch mode ignores requestFocus on a
        // touch screen.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard opens only after focus is requested; showSoftInput on an unfocused view
        // does nothing.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
