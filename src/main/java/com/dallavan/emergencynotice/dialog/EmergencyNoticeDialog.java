/*
 * Builds a dialog that shows one emergency notice with a number, title, content, creation time and
 * creator. The caller fills the nested Builder with setNumber, setNotice and setCommitListener,
 * then calls create or show. create inflates the layout at four fifths of the screen, copies the
 * values into its text views and wires the commit button to the listener.
 */
package com.dallavan.emergencynotice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.baselib.util.NumberRangeUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.emergencynotice.R;
import com.dallavan.emergencynotice.model.EmergencyNoticeVo;

public class EmergencyNoticeDialog extends Dialog implements DialogInterface {
    /**
     * The constructor is private, so instances come only from Builder.create.
     */
    private EmergencyNoticeDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public static class Builder {

        private Context context;
        private View contentView;
        private String number;
        private EmergencyNoticeVo notice;
        /**
         * No setter changes this, so built dialogs ignore back presses and outside touches.
         */
        private boolean cancelable = false;
        private OnClickListener commitListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setNumber(String number) {
            this.number = number;
            return this;
        }
        public Builder setNotice(EmergencyNoticeVo notice) {
            this.notice = notice;
            return this;
        }

        public Builder setCommitListener(OnClickListener commitListener) {
            this.commitListener = commitListener;
            return this;
        }

        public EmergencyNoticeDialog create() {
            // setNotice must be called before this, because the notice's fields are read below.
            final EmergencyNoticeDialog dialog = new EmergencyNoticeDialog(context);
            contentView = View.inflate(context, R.layout.emergencynotice_dialog, null);
            // Sized to 4/5 of the screen in each direction. For example, a 1080x1920 screen gives
            // an 864x1536 dialog.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth() * 4 / 5, ScreenUtil.getScreenHeight() * 4 / 5);
            dialog.setContentView(contentView, params);
            dialog.setCancelable(cancelable);
            TextView num = contentView.findViewById(R.id.tv_emergency_notice_num);
            TextView title = contentView.findViewById(R.id.tv_emergency_notice_title);
            TextView content = contentView.findViewById(R.id.tv_emergency_notice_content);
            TextView date = contentView.findViewById(R.id.tv_emergency_notice_date);
            TextView creat = contentView.findViewById(R.id.tv_emergency_notice_create);
            num.setText(number);
            title.setText(notice.getNoticeTitle());
            content.setText(notice.getNoticeContent());
            date.setText(NumberRangeUtil.formatDate(notice.getCreateDate(),"yyyy-MM-dd HH:mm:ss"));
            creat.setText(notice.getCreateUser());

            TextView commit = contentView.findViewById(R.id.tv_emergency_notice_commit);
            // The commit button does not dismiss the dialog itself. It only forwards the click to
            // commitListener, which must have been set.
            commit.setOnClickListener(v -> onCommitClicked(dialog, v));
            return dialog;
        }

        private void onCommitClicked(EmergencyNoticeDialog dialog, View v) {
            // The listener receives the dialog and BUTTON_NEGATIVE as the button code.
            commitListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }

        /**
         * This builds the dialog with create and shows it at once, returning it so the caller can
         * dismiss it later.
         */
        public EmergencyNoticeDialog show() {
            EmergencyNoticeDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
