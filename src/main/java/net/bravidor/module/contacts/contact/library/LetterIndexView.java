/*
 * Draws a vertical column of index letters and turns touches on it into letter selections.
 * setLetterData stores the letters and their positions. For 30 or more letters it rebuilds the
 * array through setLetters and setData, which rank the entries in a TreeSet and write the kept
 * letters back in their input order. onDraw and onTouchEvent split the height into the same equal
 * rows, so a touched row maps to the letter drawn there.
 */
package net.bravidor.module.contacts.contact.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.callrecorder.DisplayUtil;

import bravidor.xphonefree.R;
import net.bravidor.util.ResourceCache;

/**
 * 根据手势移动，选择相应字母的view
 */

public class LetterIndexView extends View {

    private Paint paint;
    private TextView hintView;
    private int selectedIndex = -1;
    private String[] letters;
    private String highlightLetter = "☆";
    /**
     * Sorts higher weight first and breaks ties by lower position; a TreeSet treats a zero result
     * as a duplicate, so when two entries share both weight and position, only the first one added
     * is kept.
     */
    private static final Comparator<IndexEntry> ORDER_COMPARATOR = new Comparator<IndexEntry>() {
        @Override
        public int compare(IndexEntry arg0, IndexEntry arg1) {
            return (arg0.weight == arg1.weight) ? (arg0.position - arg1.position)
                    : (arg1.weight - arg0.weight);
        }
    };
    /**
     * Maps each letter to its position; setLetters reads it, so setLetterData stores it before
     * calling setLetters.
     */
    private Map<String, Integer> letterPositions;
    private OnLetterSelectedListener listener;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        int paddingHorizontal = DisplayUtil.dpToPx(5.0F);
        setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        paint.setTextSize(DisplayUtil.dpToPx(12.0F));
        paint.setColor(ResourceCache.getCachedInt(R.color.letter_scroll_normal));
    }

    public void setLetters(String[] letters) {
        ArrayList<IndexEntry> entries = new ArrayList<>();
        for (String letter : letters) {
            // Every letter must be a key of letterPositions, because its Integer is unboxed into
            // the int position; all weights start at 0 until setData assigns them.
            entries.add(new IndexEntry(letter, 0, letterPositions.get(letter), false));
        }
        setData(entries);
    }

    public void setLetterData(String[] letters, Map<String, Integer> letterPositions) {
        this.letters = letters;
        this.letterPositions = letterPositions;
        // Arrays shorter than 30 are drawn as given; longer ones go through setLetters, which
        // replaces this.letters with the array that setData builds.
        if (letters.length >= 30) {
            setLetters(letters);
        }
        invalidate();
    }


    //绘制每个字母
    @Override
    protected void onDraw(Canvas canvas) {
        if (letters == null || letters.length == 0) {
            return;
        }
        // Rows are height / (length + 1) pixels, and each baseline sits at the bottom of its row.
        // Example: a height of 540 with 26 letters gives 20 px rows, with baselines from 20
        // through 520.
        int singleHight = getHeight() / (letters.length + 1);
        for (int i = 0; i < letters.length; i++) {
            paint.setTextSize(DisplayUtil.dpToPx(12.0F));    //设置文字大小
            if (i == selectedIndex) {
                paint.setColor(ResourceCache.getCachedInt(R.color.search_highlight));            //设置选中文字的颜色
            } else {
                paint.setColor(ResourceCache.getCachedInt(R.color.letter_scroll_normal));
            }
            // Letters equal to highlightLetter end up in the highlight color, and all others in
            // the normal color.
            if (letters[i].equals(highlightLetter)) {
                paint.setColor(ResourceCache.getCachedInt(R.color.search_highlight));
            } else {
                paint.setColor(ResourceCache.getCachedInt(R.color.letter_scroll_normal));
            }
            //绘制每个字母
            float xPos = (getWidth() - paint.measureText(letters[i])) / 2;
            canvas.drawText(letters[i], xPos, singleHight * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters == null || letters.length == 0) {
            return false;
        }
        boolean isRet = false;
        // The touched row is y / (height / (length + 1)), as in onDraw, clamped to 0 .. length - 1.
        // Example: height 540 with 26 letters gives 20 px rows, so y = 105 selects index 5.
        int singleHight = getHeight() / (letters.length + 1);
        //触屏Y坐标
        int i = (int) (event.getY() / singleHight);
        if (i <= 0) {
            i = 0;
        } else if (i >= letters.length) {
            i = letters.length - 1;
        }
        if (i < letters.length) {
            String letter = letters[i];
            switch (event.getAction()) {
                // DOWN, MOVE and every action other than UP and CANCEL land here. During a drag the listener
                // is called on every event, even when the letter is the same.
                default:
                    if (i > -1 && i < letters.length) {
                        // 显示当前字符
                        if (hintView != null) {
                            hintView.setVisibility(View.VISIBLE);
                            hintView.setText(letter);
                        }
                        //便于获得当前选中的类型
                        if (listener != null) {
                            listener.onLetterSelected(letter);
                        }
                        selectedIndex = i;
                    }
                    break;
                // Cancel only hides the hint; selectedIndex keeps the last touched row.
                case MotionEvent.ACTION_CANCEL:
                    if (hintView != null) {
                        hintView.setVisibility(View.GONE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    AnalyticsTracker.getInstance().sendEvent("联系人首页", "查找联系人-点击",
                            "联系人页 - All：右侧 - 任一快捷锚点 & 群组详情页：右侧 - 任一快捷锚点");
                    setBackgroundColor(Color.TRANSPARENT);
                    if (hintView != null) {
                        hintView.setVisibility(View.GONE);
                    }
                    break;
            }
            invalidate();
            // Returning true for every touch, including the first DOWN, makes Android deliver the
            // rest of the gesture to this view.
            isRet = true;
        }
        return isRet;
    }

    public void setChooseLetter(String letter) {
        if (!highlightLetter.equals(letter)) {
            highlightLetter = letter;
            invalidate();
        }
    }

    public void setData(ArrayList<IndexEntry> indexes) {
        // The first and last entries get 4096. Every other entry's weight is shifted left by 3,
        // then gains 1 if i is odd, 1 more if i & 3 is 3, and 1 more if i & 7 is 7. Example with a
        // starting weight of 0: i = 7 gives 3, i = 3 gives 2, i = 5 gives 1 and i = 6 gives 0.
        int N = indexes.size();
        for (int i = 0; i < N; i++) {
            IndexEntry ii = indexes.get(i);
            if (i == 0 || i == N - 1) {
                ii.weight = 4096;
                continue;
            }
            ii.weight = ii.weight << 3;
            if ((i & 1) == 1) {
                ii.weight++;
                if ((i & 3) == 3) {
                    ii.weight++;
                    if ((i & 7) == 7) ii.weight++;
                }
            }
        }
        // The TreeSet drops entries that compare equal, so data.size(), and therefore the new
        // array, can be smaller than indexes.size().
        Set<IndexEntry> data = new TreeSet(ORDER_COMPARATOR);
        data.addAll(indexes);
        letters = new String[data.size()];

        int p = 0;
        // Marks each input entry whose letter appears among the kept entries; p reaches
        // data.size() only on the last element, so the whole set is visited.
        for (IndexEntry ie : data) {
            for (IndexEntry ii : indexes) {
                if (ii.letter.equals(ie.letter)) {
                    ii.matched = true;
                }
            }
            p += 1;
            if (p == data.size()) break;
        }

        p = 0;
        // Copies the marked letters in their original input order and stops once the new array is
        // full.
        for (int i = 0; i < indexes.size(); i++) {
            if (indexes.get(i).matched) {
                letters[p] = indexes.get(i).letter;
                p += 1;
                if (p == data.size()) break;
            }
        }
    }


    public static class IndexEntry {
        private String letter;
        private int weight;
        private int position;
        private boolean matched;

        public IndexEntry(String letter, int weight, int position, boolean isMatched) {
            this.letter = letter;
            this.weight = weight;
            this.position = position;
            this.matched = isMatched;
        }
    }

    //TextView显示字母
    public void setTextViewDialog(TextView hint) {
        hintView = hint;
    }

    //设置回调接口
    public interface OnLetterSelectedListener {
        void onLetterSelected(String s);
    }

    /**
     * Registers the listener that onTouchEvent calls with each touched letter; a later call
     * replaces it.
     */
    public void setUpdateListView(OnLetterSelectedListener listener) {
        this.listener = listener;
    }

}
