package net.bravidor.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base of the later design's pages. It inflates the layout that getLayoutId names, binds its views,
 * then runs initViews and initPresenter, so the views a presenter fills exist when it starts.
 */
public abstract class BaseFragment<P> extends Fragment {
    protected P presenter;
    /** The root of the page's layout. */
    protected View rootView;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        initViews();
        initPresenter();
        return rootView;
    }

    protected void initViews() {
    }

    protected void initPresenter() {
    }
}
