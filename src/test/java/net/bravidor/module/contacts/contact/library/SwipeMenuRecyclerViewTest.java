package net.bravidor.module.contacts.contact.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuRecyclerViewTest {
    private final List<Object> heard = new ArrayList<>();

    private class RowsAdapter extends RecyclerAdapter<RecyclerView.ViewHolder> implements SwipeActionListener {
        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return row;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((SwipeMenuLayout) holder.itemView).setData(position);
            ((SwipeMenuLayout) holder.itemView).setActionListener(this);
        }

        @Override
        public int getItemCount() {
            return 3;
        }

        @Override
        public void onActionClick(int actionId, Object data, SwipeLayout swipeLayout) {
            heard.add(actionId);
            heard.add(data);
            heard.add(swipeLayout.getDirection());
        }
    }

    @Test
    public void rowSlidesLeftToItsMenuAndTheButtonsTapReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuRecyclerView list = new SwipeMenuRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                leftMenu.addMenuItem(new SwipeMenuItem(activity).setBackgroundColor(0xff00aa00).setWidth(200).setActionId(4));
                rightMenu.addMenuItem(new SwipeMenuItem(activity).setBackgroundColor(0xffaa0000).setWidth(200).setActionId(7));
            }
        });
        list.setAdapter(new RowsAdapter());
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        SwipeLayout row = (SwipeLayout) list.getChildAt(1);
        View button = ((ViewGroup) row.getChildAt(2)).getChildAt(0);
        button.performClick();
        assertTrue("a closed row's button does nothing", heard.isEmpty());

        long down = SystemClock.uptimeMillis();
        float[] xs = {600, 580, 500, 420, 440};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 16, action, xs[i], 50, 0);
            row.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));

        assertTrue(row.isMenuOpen());
        assertEquals(200, row.getScrollX());
        button.performClick();
        assertEquals(7, heard.get(0));
        assertEquals(1, heard.get(1));
        assertEquals("slid left", 1, heard.get(2));
        assertEquals("the other rows stay closed", 0, list.getChildAt(0).getScrollX());
    }
}
