/*
 * Draws a selectable grid of icons, three to a row, and lets a touch choose one. Each icon is a
 * package name and resource id pair. An empty name loads from ResourceCache; any other name loads
 * from that package's resources, scaled to the app_icon_phone size. onDraw and onTouchEvent
 * compute the same cell geometry, so the area a cell is drawn in is also the area that selects it.
 */
package net.bravidor.module.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import net.bravidor.XPhoneApp;
import net.bravidor.utils.BitmapUtils;

import bravidor.xphonefree.R;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.CanvasHelper;

public class RadioShortcutsView extends View {

    ArrayList<Pair<String, Integer>> icons;

    /**
     * A value of -1 means nothing is selected, and getDataIcon then returns null.
     */
    int selectedIndex;

    public RadioShortcutsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        icons = new ArrayList<Pair<String, Integer>>();
        selectedIndex = -1;

        // The minimum size fits one row: three icon widths across and one and a half icon heights
        // down.
        setMinimumWidth(ResourceCache.getWidth(R.mipmap.app_icon_phone) * 3);
        int itemHeight = ResourceCache.getHeight(R.mipmap.app_icon_phone);
        setMinimumHeight((itemHeight * 3) / 2);
    }

    public Pair<String, Integer> getDataIcon() {
        return selectedIndex == -1 ? null : icons.get(selectedIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (icons.isEmpty()) {
            return;
        }
        // A cell is a third of the width and mItemWidth is half of that, so mLeft + mItemWidth is
        // the cell's centre. (size + 2) / 3 rounds the row count up, and mItemHeight is half a
        // row. With 4 icons in a 300x200 view there are 2 rows and both halves are 50; icon 3 is
        // at row 1, column 0, centred at (50, 150).
        int mItemWidth = getWidth() / 6;
        int mItemHeight = getHeight() / (2 * ((icons.size() + 2) / 3));
        for (int i = 0; i < icons.size(); i++) {
            int rowNo = i / 3;
            int colNo = i - rowNo * 3;
            int mLeft = (colNo * getWidth()) / 3;
            int mTop = rowNo * mItemHeight * 2;

            int hightColor;
            int bgColor;
            if (selectedIndex == i) {
                //draw highlight color
                bgColor = ThemeResources.isDark() ? 0xFF0099CC : 0xFF33B5E5;

                // more opaque while pressed
                hightColor = bgColor & (isPressed() ? 0xB0FFFFFF : 0x40FFFFFF);
                // The mask changes only the alpha byte, so the light colour 0xFF33B5E5 becomes
                // 0x4033B5E5 normally and 0xB033B5E5 while pressed.
                CanvasHelper.drawBorderedRect(canvas, bgColor, hightColor, mLeft, mTop, mLeft + mItemWidth * 2, mTop + mItemHeight * 2);
            }

            Pair<String, Integer> item = icons.get(i);
            Bitmap originIcon = null;
            if (TextUtils.isEmpty(item.first)) {
                originIcon = ResourceCache.getBitmap(item.second);
            } else {
                // If the package cannot be opened or decoding fails, the icon stays null and the
                // cell is drawn without it.
                try {
                    Context pkgContext = XPhoneApp.getContext().createPackageContext(item.first, 0);
                    originIcon = BitmapUtils.scale(BitmapUtils.decodeResource(pkgContext.getResources(), item.second),
                            ResourceCache.getWidth(R.mipmap.app_icon_phone), ResourceCache.getHeight(R.mipmap.app_icon_phone), true);
                } catch (Exception e) {
                }
            }

            if (originIcon != null) {
                CanvasHelper.drawBitmapAnchored(canvas, originIcon, 12, mLeft + mItemWidth, mTop + mItemHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height ignores heightMeasureSpec and is always the minimum height, which setIcons
        // recomputes from the row count.
        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getSuggestedMinimumHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN:
                // There is no break here: down and up fall through to the hit test, so pressing,
                // dragging and releasing all move the selection.
                setPressed(event.getAction() == MotionEvent.ACTION_DOWN);
                invalidate();
            case MotionEvent.ACTION_MOVE:
                if (icons.isEmpty()) {
                    break;
                }
                int mItemWidth = getWidth() / 6;
                int mItemHeight = getHeight() / (2 * ((icons.size() + 2) / 3));
                for (int i = 0; i < icons.size(); i++) {
                    int rowNo = i / 3;
                    int colNo = i - rowNo * 3;
                    int mLeft = (colNo * getWidth()) / 3;
                    int mTop = rowNo * mItemHeight * 2;

                    // The comparisons are strict, so a touch exactly on a cell edge selects
                    // nothing.
                    if (event.getX() > mLeft && event.getX() < mLeft + mItemWidth * 2 &&
                            event.getY() > mTop && event.getY() < mTop + mItemHeight * 2) {
                        selectedIndex = i;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                invalidate();
                break;
        }

        return true;
    }

    public void setIcon(int i) {
        selectedIndex = i;
        invalidate();
    }

    /**
     * The entries are copied in and the first becomes selected. With 4 icons and an icon height of
     * 48, the minimum height is 48 * 2 * 3 / 2 = 144.
     */
    public void setIcons(ArrayList<Pair<String, Integer>> iconList) {
        icons.clear();
        icons.addAll(iconList);
        if (!icons.isEmpty()) {
            selectedIndex = 0;
        } else {
            selectedIndex = -1;
        }
        int itemHeight = ResourceCache.getHeight(R.mipmap.app_icon_phone);
        setMinimumHeight(itemHeight * ((icons.size() + 2) / 3) * 3 / 2);
        requestLayout();
    }
}
