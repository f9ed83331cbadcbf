package net.bravidor.module.assistant.Flipper;

import android.support.v4.view.ViewPager;

/** A view that follows the pages of a ViewPager. */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
