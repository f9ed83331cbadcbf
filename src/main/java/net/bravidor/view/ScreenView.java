/*
 * Builds one settings screen as a frame that stacks a preferences list, its scroll thumb, a title
 * panel, an empty-state header and an inflated call-recorder layout, then shows or hides them by
 * screen type. Events from the controller and settings observables arrive in update, which reloads
 * list data and re-checks the blacklist empty state. Subscriptions are made on construction and
 * attach and dropped on detach. The title panel's click handler reads screenType, titlePanel and
 * rightHeaderClickListener directly, so those fields stay package-private.
 */
package net.bravidor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

import net.bravidor.HeaderView;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.Category;
import net.bravidor.contact.MainController;
import net.bravidor.contact.StateEvent;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.AppHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ScrollThumbView;
import net.bravidor.util.ThemeResources;

import bravidor.xphonefree.R;

public class ScreenView extends FrameLayout implements Observer,
		LifecycleListener {
	ScreenType screenType;
	private Context context;
	private ScrollThumbView scrollBar = null;
	private PreferencesListView contentList = null;
	/**
	 * Shown only on the blacklist screen while no numbers are blocked; invisible otherwise.
	 */
	private HeaderView emptyView;
	/**
	 * Visible only on CAll_RECORDER screens, and laid out in the same client area as the list.
	 */
	private View callRecorderView;
	TitlePanelView titlePanel;
	RightHeaderClickListener rightHeaderClickListener;

	public ScreenView(Context context, ScreenType screenType) {
		super(context);
		this.context = context;
		this.screenType = screenType;
		// A ViewGroup skips drawing by default; without this the draw() override below would be
		// bypassed and no background painted.
		setWillNotDraw(false);
		setObserving(true);

		contentList = new PreferencesListView(context, screenType);
		addView(contentList);

		scrollBar = new ScrollThumbView(context,
				R.drawable.list_scroller_simple);
		addView(scrollBar);

		// Added after the list so it draws on top of it, letting the panel's shadow overlap the
		// list's top edge.
		titlePanel = new TitlePanelView(context, screenType);
		addView(titlePanel);
		emptyView = new HeaderView(context, R.drawable.black_list_icon,
				R.string.blacklist_empty_label);
		addView(emptyView);
		if(callRecorderView == null)
		{
			LayoutInflater factatory = LayoutInflater.from(context);
			// Inflated without a parent, so addView below gives it default FrameLayout params,
			// which updateCallRecorderMargin later casts.
			callRecorderView = factatory.inflate(R.layout.activity_call_recorder, null);
		}
		addView(callRecorderView);

		contentList.setScrollBar(scrollBar);

		titlePanel.setOnClickListener(new TitleClickListener(this));
		// update empty view and blacklist view
		if (screenType == ScreenType.BLACK_LIST) {
			// A non-empty blocked list shows the list; an empty one shows the header instead. The
			// same check is repeated in refreshContent and setVisibility.
			int blackListSize = MainController.getBlacklist().getBlockedNumbers().size();
			if (blackListSize > 0) {
				emptyView.setVisibility(HeaderView.INVISIBLE);
				contentList.setVisibility(ScrollThumbView.VISIBLE);
			} else {
				emptyView.setVisibility(HeaderView.VISIBLE);
				contentList.setVisibility(ScrollThumbView.INVISIBLE);
			}
		} else {
			emptyView.setVisibility(HeaderView.INVISIBLE);
		}
		// update callrecorderView visibility
		if (screenType == ScreenType.CAll_RECORDER) {
			callRecorderView.setVisibility(View.VISIBLE);
		} else {
			callRecorderView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Both handlers reload the list through setData and differ only in the flag: true for restored
	 * contact defaults, false for changed flag settings.
	 */
	private void onContactsDefaults() {
		contentList.setData(true);
	}

	private void onFlagsChanged() {
		contentList.setData(false);
	}

	private void updateCallRecorderMargin() {
		if (screenType == ScreenType.CAll_RECORDER) {
			FrameLayout.LayoutParams pa = (LayoutParams) callRecorderView.getLayoutParams();
			// The margin equals the title's visible height, e.g. 60 - 8 = 52, so measuring with
			// margins sizes the inflated view to the space below the panel.
			pa.bottomMargin = titlePanel.getLayoutHeight() - titlePanel.getShadowHeight();
			callRecorderView.setLayoutParams(pa);
		}
	}
	
	/**
	 * Adds or removes all three registrations together: lifecycle callbacks plus both observables.
	 */
	private void setObserving(boolean isObserving) {
		if (isObserving) {
			AppHelper.addListener(this);
			MainController.subscribe(this);
			AppSettings.subscribe(this);
		} else {
			AppHelper.removeListener(this);
			MainController.unsubscribe(this);
			AppSettings.unsubscribe(this);
		}
	}

	@Override
	public void onLifecycleEvent(LifecycleEvent event) {
	}

	@Override
	public void onVisibilityChanged(boolean isAppVisible) {
		destroyDrawingCache();
	}

	/**
	 * The flag goes straight to the list's reloadData; requestLayout then re-runs onLayout so the
	 * children are placed again.
	 */
	public void refreshContent(boolean dataNeedReload) {
		if (screenType == ScreenType.BLACK_LIST) {
			int blackListSize = MainController.getBlacklist().getBlockedNumbers()
					.size();
			if (blackListSize > 0) {
				emptyView.setVisibility(HeaderView.INVISIBLE);
				contentList.setVisibility(ScrollThumbView.VISIBLE);
			} else {
				emptyView.setVisibility(HeaderView.VISIBLE);
				contentList.setVisibility(ScrollThumbView.INVISIBLE);
			}
		} else {
			emptyView.setVisibility(HeaderView.INVISIBLE);
		}
		contentList.reloadData(dataNeedReload);
		titlePanel.invalidate();
		requestLayout();
	}

	@Override
	public void draw(Canvas canvas) {

		// Painted before super.draw so the children render over it: wallpaper on dark themes, the
		// cached background color otherwise.
		if (ThemeResources.isDark()) {
			MainLayout.drawWallpaper(canvas, this, 0, null);
		} else {
			CanvasHelper.fillColor(canvas, ResourceCache.getCachedInt(R.color.background), 0, 0, getWidth(),
					getHeight());
		}

		super.draw(canvas);
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		// Re-applies the state through the setVisibility override: VISIBLE re-shows the children
		// for this screen type, while anything else, including INVISIBLE, becomes GONE and hides
		// every child.
		setVisibility(getVisibility() == VISIBLE ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onAttachedToWindow() {
		// Restores the registrations that onDetachedFromWindow removed when the view returns to a
		// window.
		setObserving(true);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		setObserving(false);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int w = r - l;
		final int h = b - t;

		// Content starts where the shadow begins: with panel height 60, shadow 8 and top padding
		// 0, clientTop is 52, so the overlays run from 52 to h.
		int clientTop = titlePanel.getLayoutHeight()
				- titlePanel.getShadowHeight() + getPaddingTop();

		contentList.layout(0, clientTop, w, h);
		emptyView.layout(0, clientTop, w, h);
		updateCallRecorderMargin();
		callRecorderView.layout(0, clientTop, w, h);
		// The panel keeps its full height, shadow included, starting at the top padding.
		titlePanel.layout(0, getPaddingTop(), w, getPaddingTop()
				+ titlePanel.getLayoutHeight());
	}

	public void setOnRightHeaderClick(RightHeaderClickListener listener) {
		rightHeaderClickListener = listener;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// GONE cascades to every child; INVISIBLE changes only this view and leaves the children
		// as they were.
		if (visibility == GONE) {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				child.setVisibility(View.GONE);
			}
		} else if (visibility == VISIBLE) {
			// VISIBLE rebuilds child visibility from scratch, since an earlier GONE hid all of
			// them.
			titlePanel.setVisibility(View.VISIBLE);
			if (screenType == ScreenType.BLACK_LIST) {
				int blackListSize = MainController.getBlacklist().getBlockedNumbers()
						.size();
				if (blackListSize > 0) {
					emptyView.setVisibility(HeaderView.INVISIBLE);
					contentList.setVisibility(ScrollThumbView.VISIBLE);
				} else {
					emptyView.setVisibility(HeaderView.VISIBLE);
					contentList.setVisibility(ScrollThumbView.INVISIBLE);
				}
			} else {
				emptyView.setVisibility(HeaderView.INVISIBLE);
				contentList.setVisibility(View.VISIBLE);
			}

			if (screenType == ScreenType.CAll_RECORDER) {
				callRecorderView.setVisibility(View.VISIBLE);
			} else {
				callRecorderView.setVisibility(View.INVISIBLE);
			}
			contentList.setScrollBar(scrollBar);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Controller data must be a StateEvent, and unlisted events are ignored. Blacklist add or
		// remove reloads only on the blacklist screen.
		if (observable instanceof MainController) {
			StateEvent event = (StateEvent) data;
			switch (event) {
			case INITIALIZE: {
				refreshContent(true);
				break;
			}
			case CONTACTS_DEFAULTS: {
				onContactsDefaults();
				break;
			}
			case SKIN_UPDATED: {
				refreshContent(false);
				break;
			}
			case BLACK_LIST_ADD:
			case BLACK_LIST_REMOVE: {
				if (screenType == ScreenType.BLACK_LIST) {
					refreshContent(true);
				}
				break;
			}
			}
		} else if (observable instanceof AppSettings) {
			// Settings data must be a Category: FLAGS resets list data, and any other category
			// refreshes without a full reload.
			Category category = (Category) data;
			switch (category) {
			case FLAGS: {
				onFlagsChanged();
				break;
			}
			default: {
				refreshContent(false);
				break;
			}
			}
		}
	}
}
