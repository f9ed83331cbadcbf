/*
 * A View that draws one item of its owning list through owner.drawItem and fades in or out when
 * the shown item changes. animateItem either builds an AlphaAnimation, starting a fade from the
 * alpha a running fade has reached, or, without animation or for a missing item, sets shown, item
 * and visibility at once. onDraw draws only while item is not -1 and the owner still has that
 * index.
 */
package net.bravidor.util;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public final class ActionPanel extends View {
	final BaseListView	owner;
	/**
	 * -1 means no item, so onDraw draws nothing.
	 */
	int					item	= -1;
	boolean shown  = false;
	public ActionPanel(BaseListView owner, Context context) {
		super(context);
		this.owner = owner;
		setDrawingCacheEnabled(true);
	}

	public void animateItem(final int item, final boolean visible, final boolean animate) {
		BaseListItem info = owner.getItemAt(item);
		if(animate && info != null) {
			// Hiding while already hidden, or with no item set, does nothing.
			if(visible || shown && this.item != -1) {
				// Example: showing item 3 while item 3 is already shown gives false, so no new
				// fade starts.
				boolean visibilityChange = !visible || !shown || this.item != item;
				if(visibilityChange) {
					float alpha = visible ? 0 : 1;
					float alphaNew = visible ? 1 : 0;
					// Hiding or re-showing the same item starts from the alpha the running fade
					// has reached, so it doesn't jump.
					if(!visible || this.item == item) {
						Animation a = getAnimation();
						if(a != null && (a instanceof AlphaAnimation)) {
							Transformation transform = new Transformation();
							a.getTransformation(AnimationUtils.currentAnimationTimeMillis(),
									transform);
							alpha = transform.getAlpha();
						}
					}
					shown = visible;
					// Item top relative to the scroll position, e.g. top 300 at position 120 gives
					// 180.
					final int within = info.getTop() - owner.getPosition();
					Animation a = new AlphaAnimation(alpha, alphaNew);
					a.setDuration(visible ? BaseListView.tapTimeout
							: BaseListView.fadeOutDuration);
					a.setStartOffset(visible ? 0 : BaseListView.longTapTimeout);
					if(AppHelper.isHoneycombOrLater()) {
						a.setInterpolator(visible ? new DecelerateInterpolator() : new AccelerateInterpolator());
					}
					a.setAnimationListener(new ItemAnimationListener(this, within, info, item, visible));
					clearAnimation();
					startAnimation(a);
				}
			}
		} else {
			// Reached without animation or when the index is out of range.
			clearAnimation();
			shown = visible && info != null;
			setItem(!shown ? -1 : item);
			setVisibility(!shown ? INVISIBLE : VISIBLE);
		}
	}

	public int getItem() {
		return item;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (item != -1) {
			BaseListItem inf = owner.getItemAt(item);
			if (inf != null) owner.drawItem(canvas, this, 0, item, inf.getHeight());
		}
	}

	public void setItem(int item) {
		if (this.item != item) {
			this.item = item;
			// Clearing to -1 needs no redraw.
			if (this.item != -1) invalidate();
		}
	}
}
