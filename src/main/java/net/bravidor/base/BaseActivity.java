package net.bravidor.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import net.bravidor.util.ThemeResources;

/**
 * Base of the later design's screens. It shows the layout that getLayoutId names, binds its views,
 * then runs initData, initPresenter and initViews in that order, so a presenter exists before the
 * views that are built with it.
 */
public abstract class BaseActivity<P> extends AppCompatActivity {
    protected P presenter;
    /** The root of the screen's layout. */
    protected View rootView;
    protected Context mContext;
    private ProgressDialog progressDialog;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        rootView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(rootView);
        ButterKnife.bind(this);
        refreshBaseTheme();
        initData();
        initPresenter();
        initViews();
        onReady();
    }

    /** Reads what the screen shows, such as the intent's extras. */
    protected void initData() {
    }

    protected void initPresenter() {
    }

    protected void initViews() {
    }

    /** Called once the screen is built. */
    public void onReady() {
    }

    /** Tints the status bar with the current theme's main colour. */
    public void refreshBaseTheme() {
        getWindow().setStatusBarColor(ThemeResources.getCurrentTheme().getMainColor());
    }

    public void showProgress(String content) {
        dismissProgress();
        progressDialog = ProgressDialog.show(this, null, content, true, false);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
