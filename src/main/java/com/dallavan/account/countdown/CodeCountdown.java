/*
 * Drives a verification-code button through a countdown. start() gives the RoundTextView a
 * disabled look (white fill, tip-coloured stroke and text) and starts an Android CountDownTimer,
 * whose ticks write the remaining seconds into the view. When the timer ends, the view gets back
 * its tip-coloured fill, white text, fetch-code label and clickability, and then the optional
 * finish listener is called.
 */
package com.dallavan.account.countdown;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;

import com.dallavan.account.R;
import com.dallavan.baselib.view.round.RoundTextView;

public class CodeCountdown {

    private OnFinishListener           listener;
    private CountDownTimer timer;
    private Context context;
    private RoundTextView textView;

    public CodeCountdown(Context context, RoundTextView textView, int second, int codeInterval) {
        this.context = context;
        this.textView = textView;

        // Both lengths are given in seconds and turned into milliseconds; the tick interval is set
        // 10 ms shorter than codeInterval seconds.
        timer = new CountDownTimer(second * 1000, codeInterval * 1000 - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before the integer division lifts a tick that lands just under a
                // whole second back to that second: 59990 ms gives (59990 + 15) / 1000 = 60.
                textView.setText("(" + (millisUntilFinished + 15) / 1000 + "秒)");

            }

            @Override
            public void onFinish() {
                textView.getDelegate().setBackgroundColor(ContextCompat.getColor(context, R.color.text_tips));
                textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                textView.setText("获取验证码");
                textView.setClickable(true);

                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
    }

    public void start() {
        textView.getDelegate().setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        textView.getDelegate().setStrokeWidth(1);
        textView.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.text_tips));
        textView.setTextColor(ContextCompat.getColor(context, R.color.text_tips));
        textView.setClickable(false);
        timer.start();
    }

    /**
     * CountDownTimer.cancel does not fire onFinish, so the view keeps its disabled countdown look
     * and the listener is not called.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {

        void onFinish();
    }
}
