/*
 * Builds the loading Dialog lazily on first use, then reuses it for every later call with new text
 * and a new cancel setting, and dismisses it when the activity is destroyed.
 */
package com.dallavan.baselib.activity.base;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dallavan.baselib.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * One modal loading dialog per activity. hideLoading is safe when nothing is shown.
 */
public class BaseLoadingActivity extends RxAppCompatActivity {
    private Dialog loadingDialog;
    private TextView loadingText;

    public void showLoading() {
        showLoadingDialog(null, false);
    }

    public void showLoadingMessage(String message) {
        showLoadingDialog(message, false);
    }

    /**
     * A null message shows the default text.
     */
    public void showLoadingDialog(String message, boolean cancellable) {
        // The window of a finishing activity is going away, so nothing is shown on it.
        if (isFinishing()) {
            return;
        }
        // Built on the first call only. Later calls reuse the same dialog and text view and just
        // update them.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.CustomDialog);
            View view = View.inflate(this, R.layout.base_dialog_loading, null);
            loadingText = view.findViewById(R.id.loading_tv);
            loadingDialog.setContentView(view);
            // A touch outside never closes it. Only the back key can, and only when cancellable
            // was true.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingText.setText(message == null ? "加载中..." : message);
        loadingDialog.setCancelable(cancellable);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes, so the dialog does not outlive the window it was
        // shown on.
        hideLoading();
        super.onDestroy();
    }
}
