package net.bravidor.base;

import android.content.Context;

/**
 * Base of the later design's presenters: holds the context and the view that it fills.
 */
public class BasePresenter<V> {
    protected Context mContext;
    protected V iView;

    public BasePresenter(Context context, V view) {
        mContext = context;
        iView = view;
    }

    public void init() {
    }
}
