/*
 * Runs a 60-second verification-code countdown on a RoundTextView with RxJava. start() builds a
 * once-per-second stream that counts from 60 down to 0. The stream is tied to the host activity's
 * lifecycle and delivered on the main thread. Each value first gives the view its disabled
 * counting style and then writes the remaining seconds as "Ns". Completion, an error or stop()
 * puts the view back to the clickable fetch-code state with an orange fill. stop() ends the stream
 * through the Disposable kept from onSubscribe.
 */
package com.dallavan.account.countdown;

import android.support.v4.content.ContextCompat;

import com.dallavan.account.R;
import com.dallavan.baselib.util.LogUtils;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.baselib.view.round.RoundViewDelegate;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Description 使用RxJava实现的验证码发送倒计时
 */
public class RxCodeCountdown{

    /**
     * The stream emits COUNTDOWN_SECONDS + 1 values, from this number down to 0.
     */
    private static final long                    COUNTDOWN_SECONDS = 60;
    private              RoundTextView           textView;
    private              RxAppCompatActivity     activity;
    private              RoundViewDelegate       delegate;
    private              Disposable              disposable;

    public RxCodeCountdown(RxAppCompatActivity activity, RoundTextView textView) {
        this.activity = activity;
        this.textView = textView;
        this.delegate = this.textView.getDelegate();
    }

    public void start() {
        // interval emits 0, 1, 2 and so on, with the first value one second after start, so the
        // view is not restyled until then. take(61) keeps 0 to 60, and map turns them into 60 down
        // to 0. bindToLifecycle ends the stream with the activity, and observeOn moves every view
        // update to the main thread.
        Observable.interval(1, TimeUnit.SECONDS)
                  .take(COUNTDOWN_SECONDS + 1)
                  .map(aLong -> COUNTDOWN_SECONDS - aLong)
                  .compose(activity.bindToLifecycle())
                  .observeOn(AndroidSchedulers.mainThread())
                  .doOnNext(this::showCounting)
                  .subscribe(new Observer<Long>() {
                      @Override
                      public void onSubscribe(Disposable d) {
                          // Kept so stop() can dispose the running stream.
                          disposable = d;
                      }

                      @Override
                      public void onNext(Long remaining) {
                          showRemaining(remaining);
                      }

                      public void showRemaining(Long remaining) {
                          textView.setText(formatSeconds(remaining));
                          LogUtils.log("TAG", "============" + remaining);
                      }

                      @Override
                      public void onError(Throwable e) {
                          resetButton();
                      }

                      @Override public void onComplete() {
                          resetButton();
                      }
                  });
    }

    /**
     * doOnNext runs this before onNext for the same value, so the "60s" text set here is replaced
     * at once by the remaining count. Clickability and colours are set again on every tick.
     */
    private void showCounting(Long aLong) throws Exception {
        textView.setClickable(false);
        textView.setText(formatSeconds(COUNTDOWN_SECONDS));
        textView.setTextColor(ContextCompat.getColor(activity, R.color.white));
        delegate.setBackgroundColor(ContextCompat.getColor(activity, R.color.text_tips));
    }

    /**
     * Shared end state for onComplete, onError and stop(), using the base library's white and
     * orange colours.
     */
    private void resetButton() {
        textView.setClickable(true);
        textView.setText("获取验证码");
        textView.setTextColor(ContextCompat.getColor(activity, com.dallavan.baselib.R.color.white));
        delegate.setBackgroundColor(ContextCompat.getColor(activity, com.dallavan.baselib.R.color.orange));
    }

    private static String formatSeconds(Long count) {
        return count + "s";
    }

    /**
     * Does nothing before start() has subscribed. Otherwise it disposes the stream, so no
     * onComplete follows, and resets the view itself.
     */
    public void stop() {
        if (disposable != null) {
            disposable.dispose();
            resetButton();
        }
    }
}
