/*
 * Builds one tappable cell per SwipeMenuItem, each a vertical LinearLayout holding an optional
 * icon and an optional title, and reports taps on those cells to a listener. createMenu clears the
 * old cells and gives the new ones ids 0, 1, 2 and so on in menu order. One shared click handler
 * reads the tapped cell's id as the button index. It forwards the tap only when a listener and a
 * SwipeLayout are both set and that layout reports its menu open.
 */
package net.bravidor.module.contacts.contact.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SwipeMenuView extends LinearLayout{
    
    /**
     * Set apart from createMenu and passed to the listener unchanged, as the second argument.
     */
    private int swipePosition;
    private SwipeLayout swipeLayout;
    public void setSwipePosition(int swipePosition) {
        this.swipePosition = swipePosition;
    }
    
    private List<SwipeMenuItem> menus;
    private OnMenuClickListener menuClickListener;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    private ImageView createIconView(SwipeMenuItem item){
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(item.getIcon());
        return iv;
    }
    
    private TextView createTextView(SwipeMenuItem item){
        TextView tv = new TextView(getContext());
        tv.setText(item.getTitle());
        tv.setGravity(Gravity.CENTER);
        int size = item.getTitleSize();
        // A size of zero or less keeps the TextView's default text size.
        if(size > 0) tv.setTextSize(size);
        tv.setTextColor(item.getTitleColor());
        return tv;
    }

    public void createMenu(SwipeMenu menu, int position) {
        removeAllViews();
        // Kept so the shared click handler can report the position this menu was built for.
        this.position = position;
        menus = menu.getMenuItems();
        // Each cell's id is its index in the menu list, so the third item gets id 2, and that id
        // is the index the listener receives.
        int id = 0;
        for(SwipeMenuItem item : menus){
            addMenuItem(item, id++);
        }
    }
    
    private void addMenuItem(SwipeMenuItem item, int id){
        // The cell's width and height come straight from the item.
        LayoutParams params = new LayoutParams(item.getWidth(), item.getHeight());
        LinearLayout parent = new LinearLayout(getContext());
        parent.setId(id);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setLayoutParams(params);
        ViewBackgrounds.setBackground(parent, item.getBackground());
        // All cells share one listener, and v.getId() tells them apart.
        parent.setOnClickListener(clickListener);
        addView(parent);
        
        // An item with no icon and an empty title still gets an empty cell with its background.
        if(item.getIcon() != null){
            parent.addView(createIconView(item));
        }
        if(!TextUtils.isEmpty(item.getTitle())){
            parent.addView(createTextView(item));
        }
    }

    public void setSwipeLayout(SwipeLayout swipeLayout) {
        this.swipeLayout = swipeLayout;
    }

    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Told of a tap on a button: the button's index in the menu, and the position given to
     * createMenu.
     */
    public interface OnMenuClickListener {
        void onMenuItemClick(SwipeLayout layout, int swipePosition, int index, int position);
    }

    public List<SwipeMenuItem> getMenus() {
        return menus;
    }
    
    private int position;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap made while the menu is closed, or before both setters have run, is ignored.
            if(menuClickListener != null && swipeLayout != null && swipeLayout.isMenuOpen()) {
                menuClickListener.onMenuItemClick(swipeLayout, swipePosition, v.getId(), position);
            }
        }
    }; 

}
