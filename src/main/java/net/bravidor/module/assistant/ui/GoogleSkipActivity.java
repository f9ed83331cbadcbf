/*
 * Shows a waiting screen that closes itself once a MARKET_REDIRECT_FINISH string arrives over the
 * default EventBus on the main thread, or once it is restarted after being stopped. It listens
 * only between onCreate and onDestroy.
 */
package net.bravidor.module.assistant.ui;

import android.app.Activity;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import bravidor.xphonefree.R;

public class GoogleSkipActivity extends Activity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_skip_view);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCheckResult(String result) {
        if ("MARKET_REDIRECT_FINISH".equals(result)) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        // Coming back to this screen after leaving it closes it rather than showing it again.
        super.onRestart();
        finish();
    }
}
