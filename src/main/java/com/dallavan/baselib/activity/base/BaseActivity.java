package com.dallavan.baselib.activity.base;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.R;
import com.dallavan.baselib.arouter.RouterPaths;
import com.dallavan.baselib.event.FlagEvent;
import com.dallavan.baselib.event.MessageEvent;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.loading.LoadingController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * App-wide activity base: fills @Autowired fields, registers on the EventBus and handles relogin.
 * Subclasses call setContentView themselves.
 */
public class BaseActivity extends BaseLoadingActivity {
    protected Context context;
    protected Context mContext;
    protected Toolbar toolbar;
    protected LoadingController loadingView;
    protected LoadingController stateLayout;
    /**
     * Page number of a paged list, from 1.
     */
    protected int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mContext = this;
        // Fills @Autowired fields before a subclass's onCreate body runs after super, so
        // subclasses can read them there.
        ARouter.getInstance().inject(this);
        // Every open activity receives the events below until onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Uses the layout's R.id.toolbar as action bar; the navigation icon goes back.
     */
    protected void initToolbar(String title) {
        // The layout must contain R.id.toolbar, so call this after setContentView.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        // A layout with its own centred title view (R.id.title_tv) in the toolbar shows the title there.
        TextView titleTv = toolbar.findViewById(R.id.title_tv);
        if (titleTv != null) {
            titleTv.setText(title);
            toolbar.setTitle("");
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActivityEvent(FlagEvent event) {
        finish();
    }

    /**
     * Posted by the network layer when the session is no longer valid. Every open screen closes;
     * the one in front shows the message and opens the login screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloginEvent(MessageEvent event) {
        // Only the resumed screen shows the toast and opens login, so this happens once even with
        // several activities open.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            ToastUtil.showShortToast(event.message);
            AccountManager.clearSession();
            ARouter.getInstance().build(RouterPaths.LOGIN_PATH).navigation();
        }
        // Runs for every screen, including the resumed one after it has started the login route.
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
