package com.dallavan.cqjbzyy.doc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dallavan.testing.AppTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Typing and clicking in the start-up, account and "my" tests; RxJava's clock (throttles, countdown) is a test clock. */
public abstract class AppScreens extends AppTest {

    /** A new clock each test: a clock kept from the last test would run its left-over timers here. */
    protected static TestScheduler CLOCK;

    @Before
    public void useTestClock() {
        CLOCK = new TestScheduler();
        // Every computation scheduler now resolves to this test clock, so throttles and countdowns
        // move only when advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler(s -> CLOCK);
    }

    @After
    public void resetClock() {
        // Gives later tests real schedulers again.
        RxJavaPlugins.reset();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks a view some time after the last click, past the screens' click throttles. */
    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static void click(View v) {
        // Two seconds of Rx time moves past any throttle window left from the previous click.
        CLOCK.advanceTimeBy(2, TimeUnit.SECONDS);
        // Runs main-looper work due within a second before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        // Runs what the click posted, so its effects can be checked right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in on the login screen with this account, as a user does. */
    public static void logIn(Activity login, String mobile, String password) {
        type(login, R.id.account_edt, mobile);
        type(login, R.id.pwd_edt, password);
        click(login, R.id.login_tv);
        // The success toast is what shows the login has finished.
        toast("登录成功");
    }

    /** Waits for a toast with this text. */
    public static void toast(String text) {
        waitUntil(() -> ShadowToast.showedToast(text));
        // Cleared so the next wait for the same text cannot match this toast.
        ShadowToast.reset();
    }
}
