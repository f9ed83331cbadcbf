/*
 * Shows one native ad inside a card row: title, description, a sponsored label, an icon loaded
 * through Glide and the ad's choices view. bind tints the card background, fills the texts, loads
 * the icon at the ad's stated size, swaps in the current choices view, hands the root view to the
 * ad with prepare, and then makes each descendant except the card layout unclickable. Entries
 * without an ad only get their tag set. reportAdClick, from CardItemAdapter.CardClickListener,
 * sends one fixed analytics event.
 */
package net.bravidor.module.assistant.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dalneno.ad.nativeads.NativeAd;
import com.dalneno.ad.nativeads.NativeEventListener;

import net.bravidor.module.assistant.model.AdData;
import net.bravidor.module.assistant.ui.BaseCardViewHolder;
import net.bravidor.analytics.AnalyticsTracker;

import bravidor.xphonefree.R;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;

public class CardTypeViewHolder_AD extends BaseCardViewHolder<AdData> implements CardItemAdapter.CardClickListener {
    /**
     * The activity passed in by CardAdapter; used for Glide and for the sponsored string.
     */
    Context context;
    View rootView;
    @BindView(R.id.card_item1_layout)
    public RelativeLayout layout;
    @BindView(R.id.card_item_image)
    public ImageView image;
    @BindView(R.id.card_item_title)
    public TextView title;
    @BindView(R.id.card_item_content)
    public TextView desc;
    @BindView(R.id.card_item_source)
    public TextView source;
    @BindView(R.id.card_item1_text_layout)
    RelativeLayout text_layout;
    @BindView(R.id.adTagLayout)
    RelativeLayout adTagLayout;

    public CardTypeViewHolder_AD(Context context, View rootView) {
        super(rootView);
        this.context = context;
        this.rootView = rootView;
    }

    /**
     * Walks the whole view tree depth-first and sets clickable false on each view whose id is not
     * card_item1_layout; it never sets clickable true, and it still descends into the card
     * layout's own children.
     */
    private void disableClicksExcept(View v) {
        if (v.getId() != R.id.card_item1_layout)
            v.setClickable(false);
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int index = 0; index < group.getChildCount(); index++) {
                disableClicksExcept(group.getChildAt(index));
            }
        }
    }

    /**
     * Turns a size string into a Glide override size: "120" gives 120, while "0", "-5", "abc" or
     * null (parseInt throws NumberFormatException on null) all give Target.SIZE_ORIGINAL.
     */
    public static int parseIconSize(String value) {
        try {
            int size = Integer.parseInt(value);
            return size > 0 ? size : Target.SIZE_ORIGINAL;
        } catch (NumberFormatException e) {
            return Target.SIZE_ORIGINAL;
        }
    }

    @Override
    public void reportAdClick(int position) {
        // Ignores position and sends the same three fixed strings on every call.
        AnalyticsTracker.getInstance().sendEvent("\u542b\u6709\u5e7f\u544a\u9875", "\u5e7f\u544a-\u70b9\u51fb",
                "\u5e7f\u544a\u9875\uff1a\u70b9\u51fb\u5e7f\u544a\u7edf\u8ba1");
    }

    @Override
    public void bind(AdData entry) {
        NativeAd ad = entry.nativeAd;
        // The entry is tagged on the row before the null check, so even rows with no ad carry
        // their data under key card_item_title.
        itemView.setTag(R.id.card_item_title, entry);
        if (ad != null) {
            try {
                // On Lollipop and later the ripple drawable is tinted with the card colour in SRC
                // mode; older versions get a flat colour. Any exception here is dropped and the
                // row keeps its previous background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    layout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.ripple_bg));
                    layout.getBackground().setColorFilter(ResourceCache.getCachedInt(R.color.card_bg_1), PorterDuff.Mode.SRC);
                } else {
                    layout.setBackgroundColor(ResourceCache.getCachedInt(R.color.card_bg_1));
                }
            } catch (Exception e) {
            }
            if (ad.getAdChoicesView() != null) {

            }
            title.setText(ad.getTitle());
            title.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
            desc.setText(ad.getDesc());
            desc.setTextColor(ResourceCache.getCachedInt(R.color.card_text_1));
            source.setText(context.getResources().getString(R.string.sponsored));
            source.setTextColor(ResourceCache.getCachedInt(R.color.card_text_1));
            // The icon width and height arrive as strings. A size that is not a positive number
            // falls back to the original size. The success callback sets the
            // drawable itself and returns false.
            Glide.with(context).load(ad.getIcon().getSrc()).centerCrop().placeholder(R.drawable.card_img_default1).error(R.drawable.card_img_default1).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Returning false lets Glide go on with its normal handling, so the error
                    // drawable is shown.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isMemoryCache) {
                    image.setImageDrawable(resource);
                    return false;
                }
            }).override(parseIconSize(ad.getIcon().getWidth()), parseIconSize(ad.getIcon().getHeight())).into(image);
            if (adTagLayout != null) {
                // Cleared on every bind so a recycled holder never keeps the previous ad's choices
                // view.
                adTagLayout.removeAllViews();
            }
            if (adTagLayout != null && ad.getAdChoicesView() != null) {
                View adChoiceView = ad.getAdChoicesView();
                adTagLayout.addView(adChoiceView);
            }
            // prepare is handed the root while its views still have their layout clickable states;
            // disableClicksExcept then turns them off, leaving card_item1_layout alone.
            ad.prepare(rootView);
            disableClicksExcept(layout);
            ad.setListener(new NativeEventListener() {
                @Override
                public void onAdImpressed() {
                }

                @Override
                public void onAdClicked() {
                }
            });
        }
    }
}
