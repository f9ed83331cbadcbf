package net.bravidor.module.contacts.contact.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * A row that slides sideways to show the menu that lies beside it. Its first child is the
 * content; the second, if any, lies to the left of it and shows when the row slides right
 * (direction 0); the third, if any, lies to the right and shows when the row slides left
 * (direction 1). Let go past half a menu's width, the row opens that menu; else it closes.
 */
public class SwipeLayout extends FrameLayout {
    private static final int DIRECTION_RIGHT = 0;
    private static final int DIRECTION_LEFT = 1;
    private static final int SETTLE_DURATION = 250;

    private final OverScroller scroller;
    private final int touchSlop;
    private boolean swipeEnable = true;
    private int direction = DIRECTION_RIGHT;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
    }

    /**
     * 0 when the left menu was last opened (the row slid right), 1 for the right menu. Closing
     * keeps it, so a listener can still read it after closing the row.
     */
    public int getDirection() {
        return direction;
    }

    public boolean isMenuOpen() {
        int x = getScrollX();
        return x != 0 && (x == -menuWidth(DIRECTION_RIGHT) || x == menuWidth(DIRECTION_LEFT));
    }

    public void smoothClose(int duration) {
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, duration);
        postInvalidateOnAnimation();
    }

    private void smoothOpen(int direction) {
        this.direction = direction;
        int target = direction == DIRECTION_RIGHT ? -menuWidth(direction) : menuWidth(direction);
        scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    private int menuWidth(int direction) {
        int index = direction == DIRECTION_RIGHT ? 1 : 2;
        return getChildCount() > index ? getChildAt(index).getMeasuredWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = i == 0 ? width : child.getMeasuredWidth();
            int childLeft = i == 0 ? 0 : (i == 1 ? -childWidth : width);
            child.layout(childLeft, 0, childLeft + childWidth, height);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeEnable && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (swipeEnable && ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            lastX = ev.getX();
            scroller.abortAnimation();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Taken even by a row without listeners, so that the moves that follow come here.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(ev)) {
                    // The row's own click and long press end where the slide begins.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(-menuWidth(DIRECTION_RIGHT), Math.min(menuWidth(DIRECTION_LEFT), x)), 0);
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int x = getScrollX();
                    if (x < 0 && -x > menuWidth(DIRECTION_RIGHT) / 2) {
                        smoothOpen(DIRECTION_RIGHT);
                    } else if (x > 0 && x > menuWidth(DIRECTION_LEFT) / 2) {
                        smoothOpen(DIRECTION_LEFT);
                    } else {
                        smoothClose(SETTLE_DURATION);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
