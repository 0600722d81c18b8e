package com.dallavan.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.dallavan.account.R;
import com.dallavan.account.activity.LoginActivity;
import com.dallavan.baselib.AccountManager;
import com.dallavan.cqjbzyy.doc.AppApplication;
import com.dallavan.stub.HospitalServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** Base of the app's tests: the stand-in hospital server runs and the app's base URL points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String DEMO_MOBILE = "13800000001";
    public static final String DEMO_PASSWORD = "123456";

    static {
        // Runs once per JVM, before any test, so the base URL is set before the app first reads
        // it. Every test class in the run shares this one server and its data.
        System.setProperty("app.baseUrl", HospitalServer.start());
    }

    @Before
    public void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
    }

    /**
     * Every test is a new start of the app, as a new process would be; the JVM keeps the statics of
     * the last test: EventBus's default instance (with the screens that test left registered, and
     * its sticky events), the app's storage path and FileProvider's roots (each test has its own
     * storage), the screen last resumed.
     */
    @Before
    public void freshProcessState() {
        // A null default instance makes EventBus.getDefault() build a new bus, with no subscribers
        // or sticky events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(AccountManager.class, "docDirCache", null);
        // Emptied in place, so the same map stays in use and its roots are looked up again for
        // this test's storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(AppApplication.class, "currentActivity", null);
    }

    /**
     * Lets the replies to this test's requests land while it runs: a reply coming in later would
     * run in the next test (say a -501 of an ended session, whose relogin clears that test's login).
     */
    @After
    public void landRequests() throws ClassNotFoundException {
        Retrofit retrofit = ReflectionHelpers.getStaticField(
                Class.forName("com.dallavan.baselib.network.ApiClient"), "retrofit");
        // Without a client there are no calls to wait for.
        if (retrofit == null) {
            return;
        }
        Dispatcher calls = ((OkHttpClient) retrofit.callFactory()).dispatcher();
        long end = System.currentTimeMillis() + 15000;
        // Three quiet polls in a row, about 60 ms, are needed because a reply handled on the
        // looper may start another call. Any running call resets the count. After 15 s the loop
        // gives up without failing the test.
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = calls.runningCallsCount() == 0 ? quiet + 1 : 0;
            pause();
        }
        // Delivers what the last calls posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds; the network replies arrive on it from other threads. */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        // The condition is read only after the looper has run, so it sees the replies delivered so
        // far.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            pause();
        }
        fail("condition not met in 15 s");
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller. The wait goes on without the sleep.
            Thread.currentThread().interrupt();
        }
    }

    /** Logs the demo doctor in through the login screen, as a user does. */
    public static void loginAsDemoDoctor() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.account_edt)).setText(DEMO_MOBILE);
        ((EditText) login.findViewById(R.id.pwd_edt)).setText(DEMO_PASSWORD);
        login.findViewById(R.id.login_tv).performClick();
        // The login screen finishes only after a login; otherwise this fails after 15 s.
        waitUntil(login::isFinishing);
        // Drops the screens the login started, so the test's first started() sees only what the
        // test itself opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        controller.destroy();
    }
}
