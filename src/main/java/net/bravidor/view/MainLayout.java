/*
 * Hosts the main screen: a FrameLayout that swaps one tab view (favorites, phonepad, contact list
 * or contact details) in and out over a fading background, a bottom panel and a tooltip overlay.
 * The MainController and AppSettings publishers notify update(), which routes tab and mode changes
 * to updateForMode() and tooltip changes to updateTooltip(); both then rebuild the child set and
 * its stacking order. Subscriptions for this layout and all seven children are switched together
 * by setListening() on attach and detach. The static drawWallpaper() paints the shared wallpaper
 * behind this layout or another view, scrolled horizontally by a ScrollPosition.
 */
package net.bravidor.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.vending.licensing.util.Base64;

import java.util.Observable;
import java.util.Observer;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.Category;
import net.bravidor.contact.InitState;
import net.bravidor.contact.MainController;
import net.bravidor.contact.Screen;
import net.bravidor.contact.StateEvent;
import net.bravidor.contact.TooltipId;
import net.bravidor.contact.MainTab;
import net.bravidor.util.AppHelper;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.view.details2.DetailsOverlayView;

import bravidor.xphonefree.R;

public class MainLayout extends FrameLayout implements Observer, LifecycleListener {

	/**
	 * Of the seven children, only backgroundView and panelView are added in the constructor; the
	 * tab views and tooltipView are added and removed later by updateForMode() and
	 * updateTooltip().
	 */
	private ScrollPosition favoritesView;
	private PhonepadContainer phonepadView;
    private ContactListView contactsView;
    private FadeOverlayView backgroundView;
    private ContactDetailsView detailsView;
    private BottomPanelView panelView;
    private DetailsOverlayView tooltipView;

	public MainLayout(Context context) {
		super(context);
		setWillNotCacheDrawing(true);
		setWillNotDraw(false);
		
		// store the hash of the package signature
		try {
			// Both method names are Base64-decoded and invoked by reflection on the context and on
			// its result to fetch this package's PackageInfo with signatures.
			String providerGetterName = new String(Base64.decode("Z2V0UGFja2FnZU1hbmFnZXI=\n"));
			String infoGetterName = new String(Base64.decode("Z2V0UGFja2FnZUluZm8=\n"));
			Object provider = context.getClass().getMethod(providerGetterName).invoke(context);
			PackageInfo info = (PackageInfo) provider.getClass().getMethod(infoGetterName, String.class, int.class).invoke(provider, context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Any failure, including an empty signatures array, lands in the catch and leaves
			// BottomPanelView.sharedHeight as it was.
			BottomPanelView.sharedHeight = info.signatures[0].hashCode();
		} catch (Exception ex) {
			// do nothing
		}
		
		favoritesView = new ScrollPosition(context);
		phonepadView = new PhonepadContainer(context);
        contactsView = new ContactListView(context);
        backgroundView = new FadeOverlayView(context);
        detailsView = new ContactDetailsView(context);
        panelView = new BottomPanelView(context, Screen.MAIN);
        tooltipView = new DetailsOverlayView(context);

		addView(backgroundView);
		addView(panelView);
		// Subscribes before the view is attached; onAttachedToWindow() calls setListening(true)
		// again.
		setListening(true);
	}

	@Override
	public void onLifecycleEvent(LifecycleEvent event) {
		
	}
	
	@Override
    public void onVisibilityChanged(boolean visible) {
    	// Drops the cached drawing so the next frame is redrawn from scratch.
    	destroyDrawingCache();
    }

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
	
	@Override
	protected void onAttachedToWindow() {
		setListening(true);
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		setListening(false);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		MainTab mode = MainController.getTab();
		// The wallpaper is drawn on the favorites tab, while favoritesView is animating, or for a
		// transparent theme. The scroll position is passed only in the first two cases; otherwise
		// null makes drawWallpaper() centre the image.
		if (mode == MainTab.FAVORITES || favoritesView.getAnimation() != null || ThemeResources.isTransparent())
			drawWallpaper(canvas, this, 0, (mode != MainTab.FAVORITES && favoritesView.getAnimation() == null) ? null : favoritesView);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int width = right - left;
		final int height = bottom - top;
		
		// Tab and details views start below the top padding, while the background and tooltip
		// cover the whole area and the panel sits in its own height at the bottom.
		favoritesView.layout(0, getPaddingTop(), width, height);
		phonepadView.layout(0, getPaddingTop(), width, height);
		contactsView.layout(0, getPaddingTop(), width, height);
		backgroundView.layout(0, 0, width, height);
        panelView.layout(0, height - panelView.getPanelHeight(), width, height);
		detailsView.layout(0, getPaddingTop(), width, height);
		tooltipView.layout(0, 0, width, height);
		
		// Clears the shared buffer; drawWallpaper() allocates it again and refreshes it on every
		// call.
		locationOnScreen = null; // cached position
	}

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MainController) {
            // A MainController notification whose data is not a StateEvent throws
            // ClassCastException here. INITIALIZE lays out the tab without animation, while STATE
            // and the two mode changes animate.
            switch ((StateEvent) data) {
                case STATE:
                    updateForMode(true);
                    break;
                case INITIALIZE:
                    updateForMode(false);
                    break;
                case SKIN_UPDATED:
                    requestLayout();
                    break;
                case TOOLTIP:
                    updateTooltip();
                    break;
                case FAVORITES_GROUPS_POSITION:
                case FAVORITES_WALLPAPER:
                    invalidate();
                    break;
                case CONTACTS_MODE_CHANGED:
                case FAVORITES_MODE_CHANGED:
                    updateForMode(true);
                    break;
                default:
                    break;
            }
        } else if (observable instanceof AppSettings) {
            // No Category currently changes anything; the cast still throws for other data.
            Category c = (Category) data;
            switch (c) {
                default:
                    break;
            }
        }
    }

    /**
     * Static, so one buffer serves every view passed to drawWallpaper().
     */
    private static int[] locationOnScreen;
    
    /**
     * Source rows start at the view's screen y plus top, so the wallpaper stays fixed to the
     * screen whatever view draws it.
     */
    public static void drawWallpaper(Canvas canvas, View view, int top, ScrollPosition position) {
    	if (position != null || ThemeResources.isTransparent()) {
			final Bitmap bitmap = MainController.getWallpaper();
			if (bitmap == null) {
				// With no wallpaper bitmap, only the area from top down is filled with the
				// background colour.
				CanvasHelper.fillColor(canvas, ResourceCache.getCachedInt(R.color.background), 0, top, view.getWidth(), view.getHeight() - top);
			} else {
				if (locationOnScreen == null)
					locationOnScreen = new int[2];
				view.getLocationOnScreen(locationOnScreen);
	    		final int maxOffset = Math.max(0, bitmap.getWidth() - view.getWidth());
	    		// The relative position is clamped to [0, maxOffset]. Example: bitmap 1440 wide,
	    		// view 1080 wide, so maxOffset = 360; position 0.05 gives offset round(18) = 18.
	    		final int offset = Math.max(0, Math.min(maxOffset, Math.round(maxOffset * (position == null ? 0.5f : position.getPositionRelative()))));
	    		
	    		// The source height is capped at the bitmap rows left below the view's screen
	    		// position.
	    		CanvasHelper.drawBitmapRegion(canvas, bitmap, 0, top, view.getWidth(), view.getHeight() - top,
	    				offset, locationOnScreen[1] + top, view.getWidth(), Math.min(bitmap.getHeight() - locationOnScreen[1] - top, view.getHeight() - top));
	    		
	    		// near either scroll end, blend in the opposite part of the wallpaper with growing alpha
	    		if (maxOffset != 0 && position != null) {
	    			if (position.isEdgeFadeEnabled()) {
	    				// Continuing the example with threshold 0.1: threshold = 36 and offset 18
	    				// < 36, so topFade holds. Alpha = round((36 − 18) × 255 / 36) = 128, and
	    				// relativeOffset = 360 − 18 = 342, so the right end of the image is
	    				// blended in.
	    				final int threshold = (int) (maxOffset * position.getPositionThreshold());
	    				final boolean topFade = offset < threshold;
		    			final boolean bottomFade = offset > maxOffset - threshold;
	    				if (topFade || bottomFade) {
	    					final int thresholdAlpha = Math.round(topFade ? (threshold - offset) * 255.0f / threshold : (threshold - (maxOffset - offset)) * 255.0f / threshold);
	    					// In a bottom fade, relativeOffset = threshold − (maxOffset − offset)
	    					// is small, so the left end of the image is blended in.
	    					final int relativeOffset = topFade ? (maxOffset - (threshold - offset)) : (threshold - (maxOffset - offset));
				    		
				    		CanvasHelper.drawBitmapWithAlpha(canvas, bitmap, thresholdAlpha, 0, top, view.getWidth(), view.getHeight() - top,
				    				relativeOffset, locationOnScreen[1] + top, view.getWidth(), Math.min(bitmap.getHeight() - locationOnScreen[1], view.getHeight()) - top);
	    				}
	    			}
	    		}
			}
		}
    }
	
    /**
     * Switches all seven children, then registers or unregisters this layout with AppHelper,
     * MainController and AppSettings.
     */
    private void setListening(boolean listen) {
		favoritesView.setListening(listen);
		phonepadView.setListening(listen);
		contactsView.setListening(listen);
		backgroundView.setListening(listen);
        detailsView.setListening(listen);
        panelView.setListening(listen);
        tooltipView.setListening(listen);
        if (listen) {
            AppHelper.addListener((LifecycleListener) this);
        	MainController.subscribe(this);
            AppSettings.subscribe(this);
        } else {
        	AppHelper.removeListener(this);
        	MainController.unsubscribe(this);
            AppSettings.unsubscribe(this);
        }
    }
    
    private void updateForMode(boolean animated) {
    	// On the main screen, changes are always applied without animation.
    	if (MainController.isMainScreen())
    		animated = false;
        // Each tab removes the other three tab views and adds its own only if absent, so at most
        // one tab view is a child at a time.
        switch (MainController.getTab()) {
            case FAVORITES:
            	removeView(phonepadView);
                removeView(detailsView);
                removeView(contactsView);
                if (indexOfChild(favoritesView) == -1)
                	addView(favoritesView);
                switch (MainController.getGroupManager().getMode()) {
	                case SELECT:
	                	// Selection mode shows the background overlay and disables favorites,
	                	// phonepad and contact list input.
	                	backgroundView.setShown(true, animated);
	                	favoritesView.setEnabled(false);
				        phonepadView.setEnabled(false);
                        phonepadView.setShown(false, false);
				        contactsView.setEnabled(false);
                        contactsView.setShown(false, false);
				        detailsView.setShown(false, false);
				        favoritesView.setShown(true, false);
	                    break;
	                case NORMAL:
	                	// NORMAL and GROUP_EDIT apply the same settings and re-enable favorites
	                	// after SELECT disabled it.
	                	favoritesView.setEnabled(true);
				        backgroundView.setShown(false, animated);
				        detailsView.setShown(false, animated);
				        favoritesView.setShown(true, false);
                        phonepadView.setShown(false, false);
                        contactsView.setShown(false, false);
	                    break;
	                case GROUP_EDIT:
	                	favoritesView.setEnabled(true);
				        backgroundView.setShown(false, animated);
				        detailsView.setShown(false, animated);
				        favoritesView.setShown(true, false);
                        phonepadView.setShown(false, false);
                        contactsView.setShown(false, false);
	                    break;
                }
                break;
            case CONTACTS:
            	removeView(phonepadView);
                removeView(detailsView);
                removeView(favoritesView);
                if (indexOfChild(contactsView) == -1)
                    addView(contactsView);
                switch (MainController.getContactList().getMode()) {
	                case SELECT_VIEW:
	                	// SELECT_VIEW keeps the list visible but disabled beneath the shown
	                	// overlay.
	                	backgroundView.setShown(true, animated);
	                	favoritesView.setEnabled(false);
				        phonepadView.setEnabled(false);
                        phonepadView.setShown(false, false);
				        contactsView.setEnabled(false);
                        contactsView.setShown(true, false);
				        detailsView.setShown(false, false);
				        favoritesView.setShown(false, false);
	                    break;
	                default:
		                contactsView.setEnabled(true);
		                backgroundView.setShown(false, animated);
				        detailsView.setShown(false, false);
				        favoritesView.setShown(false, false);
                        phonepadView.setShown(false, false);
                        contactsView.setShown(true, false);
	                    break;
                }
                break;
            case PHONEPAD:
            	removeView(detailsView);
                removeView(contactsView);
                removeView(favoritesView);
                if (indexOfChild(phonepadView) == -1)
                	addView(phonepadView);
	        	backgroundView.setShown(false, false);
		        detailsView.setShown(false, false);
				favoritesView.setShown(false, false);
                phonepadView.setEnabled(true);
                phonepadView.setShown(true, false);
                contactsView.setShown(false, false);
                break;
            case DETAILS:
            	removeView(phonepadView);
                removeView(contactsView);
                removeView(favoritesView);
                if (indexOfChild(detailsView) == -1)
                    addView(detailsView);
                // The details tab disables all three other tab views and animates details in and
                // favorites out.
                phonepadView.setEnabled(false);
                contactsView.setEnabled(false);
		        favoritesView.setEnabled(false);
                detailsView.setShown(true, animated);
                phonepadView.setShown(false, false);
                contactsView.setShown(false, false);
		        backgroundView.setShown(false, false);
				favoritesView.setShown(false, animated);
                break;
        }
        // Restores the stacking order: tab views, then the background overlay, then details, with
        // the panel on top. For views removed above, bringToFront() does nothing because they have
        // no parent.
        favoritesView.bringToFront();
        phonepadView.bringToFront();
        contactsView.bringToFront();
        backgroundView.bringToFront();
        detailsView.bringToFront();
        panelView.bringToFront();
        // The tooltip is cleared and removed only when none is due or data is not initialized; a
        // pending tooltip is left to updateTooltip().
        TooltipId tooltip = (MainController.getDataState() == InitState.INITIALIZED) ? MainController.getTooltipToShow() : null;
        if (tooltip == null) {
            tooltipView.showGroup(null, false);
            removeView(tooltipView);
        }
        // Children raised with bringToFront are placed and drawn again.
        requestLayout();
        invalidate();
    }
    
    public void updateTooltip() {
    	TooltipId tooltip = (MainController.getDataState() == InitState.INITIALIZED) ? MainController.getTooltipToShow() : null;
        if (tooltip != null) {
        	// Removing and re-adding makes tooltipView the last child, above the panel, even if it
        	// was already attached.
        	removeView(tooltipView);
    	    addView(tooltipView);
    	    tooltipView.bringToFront();
            tooltipView.showGroup(tooltip, true);
        } else {
            // With no tooltip due, the view is hidden with animation but, unlike in
            // updateForMode(), stays attached.
            tooltipView.showGroup(null, true);
        }
    }

}
