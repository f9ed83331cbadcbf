package net.bravidor.module.assistant.Flipper;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalneno.common.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.callrecorder.DisplayUtil;
import net.bravidor.module.assistant.article.bean.CardInfo;
import net.bravidor.module.assistant.article.bean.ColumnsInfo;
import net.bravidor.module.assistant.business.ActivityLauncher;
import net.bravidor.module.assistant.business.CardBusiness;

import bravidor.xphonefree.R;

/**
 * The banner row at the top of the assistant and of an article channel: the cards of a banner
 * column of the article server, one page each, with a row of dots; the pages turn every five
 * seconds, and a tap opens what the card names.
 */
public class AssistantFlipper {
    private static final long FLIP_DELAY = 5000;

    private final Activity activity;
    private final int columnId;
    private final List<CardInfo> cards = new ArrayList<>();
    private final Handler handler = new Handler();
    private View view;
    private ViewPager pager;
    private boolean destroyed;

    public AssistantFlipper(Activity activity, int columnId) {
        this.activity = activity;
        this.columnId = columnId;
    }

    /** The banner row, made on the first call. */
    public View getView() {
        if (view == null) {
            view = createView();
        }
        return view;
    }

    /** Makes the banner row and asks the server for its cards. */
    public View createView() {
        FrameLayout frame = new FrameLayout(activity);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(activity, 150)));
        pager = new ViewPager(activity);
        pager.setAdapter(new BannerAdapter());
        frame.addView(pager);
        SquarePageIndicator indicator = new SquarePageIndicator(activity);
        indicator.setViewPager(pager);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        frame.addView(indicator, params);
        view = frame;
        CardBusiness.getInstance(activity).requestArticleData("http://ag.articlehub.example/api/article/cloumns", 1, columnId,
                new TaskCallback<ColumnsInfo>() {
                    @Override
                    public void onSuccess(ColumnsInfo result) {
                        if (destroyed) {
                            return;
                        }
                        cards.clear();
                        cards.addAll(result.getData());
                        pager.getAdapter().notifyDataSetChanged();
                        handler.removeCallbacks(flip);
                        handler.postDelayed(flip, FLIP_DELAY);
                    }
                });
        return frame;
    }

    /** Stops the turning of the pages. */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(flip);
    }

    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            if (cards.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % cards.size());
            }
            handler.postDelayed(this, FLIP_DELAY);
        }
    };

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final CardInfo card = cards.get(position);
            FrameLayout page = new FrameLayout(activity);
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(activity).load(card.getImgList().get(0)).placeholder(R.drawable.card_wallpaper_default)
                    .error(R.drawable.card_wallpaper_default).into(image);
            page.addView(image);
            TextView title = new TextView(activity);
            title.setText(card.getTitle());
            title.setTextColor(0xffffffff);
            title.setShadowLayer(2, 1, 1, 0xff000000);
            int padding = DisplayUtil.dpToPx(activity, 12);
            title.setPadding(padding, padding, padding, padding);
            page.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardInfo.ClientEvent event = card.getEvent();
                    ActivityLauncher.launch(activity, event.getActionType(), event.getTargetUrl(), card.getTitle());
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
