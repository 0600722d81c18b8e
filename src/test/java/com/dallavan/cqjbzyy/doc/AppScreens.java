package com.dallavan.cqjbzyy.doc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dallavan.testing.AppTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Screen helpers of the start-up, account and "my" tests; RxJava's clock (throttles, countdown) is a test clock. */
public abstract class AppScreens extends AppTest {

    /** A new clock each test: a clock kept from the last test would run its left-over timers here. */
    protected static TestScheduler CLOCK;

    @Before
    public void useTestClock() {
        CLOCK = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> CLOCK);
    }

    @After
    public void resetClock() {
        RxJavaPlugins.reset();
    }

    public static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The intent of the screen the last action started. */
    public static Intent nextIntent() {
        waitUntil(() -> app().peekNextStartedActivity() != null);
        return app().getNextStartedActivity();
    }

    /** The screen the last action started, created and shown. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent = nextIntent();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks a view some time after the last click, past the screens' click throttles. */
    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static void click(View v) {
        CLOCK.advanceTimeBy(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with this text. */
    public static void toast(String text) {
        waitUntil(() -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
