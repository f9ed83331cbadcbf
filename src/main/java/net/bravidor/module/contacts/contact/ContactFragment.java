/*
 * Contact screen view showing grouped contacts, favorites or flat search results in a 4-column
 * grid, with a letter sidebar, section headers and swipe menus. The presenter pushes data through
 * the ContactView methods, which switch between the list, the sidebar and the empty panel and hand
 * the data to the adapter. Only setupRecyclerView creates the adapter, layout manager and
 * decoration that those methods, initPresenter and the scroll code all read. Sidebar taps and
 * jumpToInitialLetter go through scrollToTarget, which may leave a pending alignment that the
 * scroll listener finishes. onStop and onResume send the list back to the top after the whole app
 * has been in the background.
 */
package net.bravidor.module.contacts.contact;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.bravidor.XPhoneApp;
import net.bravidor.base.BaseFragment;
import net.bravidor.model.FavoriteEntry;
import net.bravidor.callrecorder.DisplayUtil;
import net.bravidor.engine.data.DataStore;
import net.bravidor.module.contacts.contact.library.LetterIndexView;
import net.bravidor.module.contacts.contact.library.SectionDecoration;
import net.bravidor.module.contacts.contact.library.SwipeMenu;
import net.bravidor.module.contacts.contact.library.SwipeMenuCreator;
import net.bravidor.module.contacts.contact.library.SwipeMenuItem;
import net.bravidor.module.contacts.contact.library.SwipeMenuRecyclerView;

import bravidor.xphonefree.R;

import net.bravidor.util.ScreenInfo;
import net.bravidor.contact.AppSettings;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.Contact;
import net.bravidor.util.T9Matcher;
import net.bravidor.util.SearchResult;
import net.bravidor.calllog.ContactRepository;

/**
 * Shows contacts as a 4-column grid with section headers, a letter sidebar and swipe actions.
 */
public class ContactFragment extends BaseFragment<ContactPresenter> implements ContactView {
    @BindView(R.id.contact_list)
    SwipeMenuRecyclerView mContactListView;
    @BindView(R.id.section_sidebar)
    LetterIndexView mLetterIndex;
    @BindView(R.id.empty_content_contact)
    LinearLayout mEmptyContent;
    /**
     * Created in setupRecyclerView; the display methods, the span lookup and the scroll listener
     * all read it.
     */
    private ContactAdpter adapter;
    private SwipeMenuCreator swipeMenuCreator;
    private GridLayoutManager layoutManager;
    /**
     * Cleared in onStop only when the app process is not in the foreground; onResume scrolls to
     * the top if it is false, then sets it back.
     */
    private boolean isInForeground = true;
    /**
     * Set by scrollToTarget when the target lies below the visible rows; onScrolled clears it and
     * aligns the target once it is laid out.
     */
    private boolean scrollPending;
    private int targetPosition;
    /**
     * Draws section headers across 4 columns; its header height is subtracted when aligning a
     * scroll target, and its cache is cleared on every full data change.
     */
    SectionDecoration sectionDecoration;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact;
    }

    /**
     * Both items are 88dp wide, converted to pixels for the context, and carry the ordinal of the
     * configured left or right swipe setting as their action id.
     */
    public SwipeMenuCreator createSwipeMenuCreator(final Context context) {
        return new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int sectionID) {
                // section types 0 and 2 get no swipe menu
                if (sectionID == 0 || sectionID == 2)
                    return;
                Drawable left = AppSettings.getSwipeIcon(AppSettings.getContactsSwipeLeft());
                Drawable right = AppSettings.getSwipeIcon(AppSettings.getContactsSwipeRight());
                int cl = ResourceCache.getCachedInt(R.color.main_color_background);
                SwipeMenuItem itemLeft = new SwipeMenuItem(context).setBackgroundColor(cl).setIcon(left).setWidth(DisplayUtil.dpToPx(context, 88.0F)).setTitleColor(Color.WHITE).setActionId(AppSettings.getContactsSwipeLeft().ordinal());
                leftMenu.addMenuItem(itemLeft);

                SwipeMenuItem itemRight = new SwipeMenuItem(context).setBackgroundColor(cl).setIcon(right).setWidth(DisplayUtil.dpToPx(context, 88.0F)).setTitleColor(Color.WHITE).setActionId(AppSettings.getContactsSwipeRight().ordinal());
                rightMenu.addMenuItem(itemRight);

            }
        };
    }

    /**
     * The view check makes calls after the views are released do nothing; search results are flat,
     * so the letter sidebar is hidden.
     */
    public void showContacts(ArrayList<SearchResult> contacts, String searchText) {
        if (mContactListView != null) {
            mContactListView.invalidate();
            //搜索结果不为空时列表往上滚
            if (contacts != null && contacts.size() > 0) {
                mContactListView.scrollToPosition(0);
            }
            //列表可见
            mEmptyContent.setVisibility(View.GONE);
            mContactListView.setVisibility(View.VISIBLE);
            adapter.setSearchResults(contacts, searchText);
            //设置竖着的字母索引栏不可见
            mLetterIndex.setVisibility(View.GONE);
        }
    }

    @Override
    public void showGroupedContacts(List<Contact> contacts) {
        // An empty list only switches to the empty panel and leaves the adapter's previous
        // contents in place.
        if (contacts.size() == 0) {
            showEmptyState();
        } else {
            mEmptyContent.setVisibility(View.GONE);
            mContactListView.setVisibility(View.VISIBLE);
            mLetterIndex.setVisibility(View.VISIBLE);

            adapter.setContacts(contacts);
            // Read after setContacts so the sidebar's letters and counts match the new sections.
            mLetterIndex.setLetterData(adapter.getSectionIndex(), adapter.getSectionCounts());
        }
    }

    @Override
    public void showContactSet(TreeSet<SearchResult> contacts, String searchText) {
        // Copies the set in its iteration order; a null set becomes an empty list, which
        // showContacts shows without scrolling to the top.
        ArrayList<SearchResult> entries = new ArrayList<>();
        if (contacts != null) {
            for (SearchResult item : contacts) {
                entries.add(item);
            }
        }

        showContacts(entries, searchText);
    }


    @Override
    protected void initPresenter() {
        // 创建 presenter，并绑定到当前视图
        presenter = new ContactPresenter(getActivity().getApplicationContext(), this);
        presenter.init(); // 初始化 presenter
        presenter.bindAdapter(adapter);
        presenter.start();
    }


    @Override
    public void showContactGroups(List<FavoriteEntry> favorites) {
        mEmptyContent.setVisibility(View.GONE);
        mContactListView.setVisibility(View.VISIBLE);
        mLetterIndex.setVisibility(View.VISIBLE);

        // Unlike showGroupedContacts, this path has no empty check and always shows the list and
        // sidebar.
        adapter.setFavorites(favorites);
        mLetterIndex.setLetterData(adapter.getSectionIndex(), adapter.getSectionCounts());
    }

    @Override
    public void setupRecyclerView() {
        ScreenInfo.init(getContext());

        //GridLayoutManager(Context, spanCount)构造函数需要一个列表项个数spanCount，用来指定列表每一行的列表项个数

        layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 4);
        //setSpanSizeLookup用来判断每一个列表项的跨度，类型为 1 的条目占满一行（全部4列）
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1; // 默认每个Item占一格
                // View type 1 fills the whole row of 4 columns; every other type takes one cell.
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 1:
                        spanSize = 4;
                        break;
                }
                return spanSize;
            }
        });

        //设定布局管理器
        mContactListView.setLayoutManager(layoutManager);

        swipeMenuCreator = createSwipeMenuCreator(getContext());
        mContactListView.setSwipeMenuCreator(swipeMenuCreator);

        // The span lookup above refers to adapter, which is safe because it only runs during
        // layout after setAdapter.
        adapter = new ContactAdpter(getContext(), 0);
        //设置“头”标题，总的来说，就是利用ItemDecorator来装饰RecyclerView
        // create the desired ItemDecoration and add it to the RecyclerView
        sectionDecoration = new SectionDecoration(adapter, 4);
        mContactListView.addItemDecoration(sectionDecoration);

        //设置 Adapter
        mContactListView.setAdapter(adapter);

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full data change can move every section, so cached headers are dropped before
                // the next draw.
                sectionDecoration.clearCache();
            }
        });

        //避免不必要的重新布局
        mContactListView.setHasFixedSize(true);

        //mContactListView滚动监听
        mContactListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // only in display mode 2 does the letter index follow the list
                if (adapter.getDisplayMode() != 2) return;

                int position = layoutManager.findFirstVisibleItemPosition();
                if (position < (adapter.getItemCount())) {
                    String chooseSectionStr = "☆";
                    // 这里要判断星型图标
                    if (adapter.getItemViewType(position) == 0 || adapter.getItemViewType(position) == 2) {
                        chooseSectionStr = "☆";
                    } else {
                        //这里判断favorites的个数，有favorites时再多算一格
                        int fc = adapter.getFavoriteCount();
                        // Favorites take fc entries plus one extra slot, so with 3 favorites the
                        // shift is 4 and position 10 reads the section name of entry 6.
                        fc = (fc == 0) ? 0 : (fc + 1);

                        chooseSectionStr = adapter.getSectionName(position - fc);
                    }
                    //这里判断标题是否为空
                    if (!TextUtils.isEmpty(chooseSectionStr)) {
                        if ("☆".equals(chooseSectionStr)) {
                            mLetterIndex.setChooseLetter(chooseSectionStr);
                        }
                        else {
                            // The sidebar shows the T9Matcher index key of the section name rather
                            // than the name itself.
                            String choosenLetter = "" + T9Matcher.getIndexKey(chooseSectionStr);
                            mLetterIndex.setChooseLetter(choosenLetter);
                        }
                    }

                    //第一步：判断是否还有待完成的定位滚动
                    if (scrollPending) {
                        //第二步：取消标记，然后把目标条目滚到标题下方
                        scrollPending = false;
                        // need auto-scroll!
                        int start = targetPosition - layoutManager.findFirstVisibleItemPosition();
                        // make sure item exist in current layout(visable)
                        if (0 <= start && start < mContactListView.getChildCount()) {
                            int top = mContactListView.getChildAt(start).getTop();
                            int topOffset = sectionDecoration.getHeaderView(mContactListView, targetPosition).getHeight();
                            // Moves the target's top to just below its header; top 300 and header
                            // 48 give scrollBy 252.
                            mContactListView.scrollBy(0, top - topOffset);
                        }
                    }
                }
            }

        });
        //即可实现快速拉动侧边栏，列表同步滚动。
        mLetterIndex.setUpdateListView(new LetterIndexView.OnLetterSelectedListener() {
            @Override
            public void onLetterSelected(String lastLetter) {
                mLetterIndex.setChooseLetter(lastLetter);
                // The letter is highlighted at once, before the list reaches the matching section.
                targetPosition = adapter.getPositionForSection(lastLetter);
                scrollToTarget();
            }
        });
    }

    @Override
    public void showEmptyState() {
        mContactListView.setVisibility(View.GONE);
        mLetterIndex.setVisibility(View.GONE);
        mEmptyContent.setVisibility(View.VISIBLE);
    }

    //刷新界面
    @Override
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();

    }


    //跳到第一个字母那儿
    @Override
    public void jumpToInitialLetter() {
        // Uses the first entry's section name, turned into its index key, as the letter to jump
        // to; an empty name leaves the list where it is.
        String sectionName = adapter.getSectionName(0);
        if (!TextUtils.isEmpty(sectionName)) {
            String initialLetter = String.valueOf(T9Matcher.getIndexKey(sectionName));
            targetPosition = adapter.getPositionForSection(initialLetter);
            scrollToTarget();
        }
    }

    private void scrollToTarget() {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // 有收藏联系人时，目标位置要加一格
        List<FavoriteEntry> favs = DataStore.getFavorites();
        if (favs != null && favs.size() != 0) {
            // One extra slot is added when favorites exist, ahead of the contact sections.
            targetPosition ++;
        }
        // A target at or above the first visible row is brought to the top by scrollToPosition
        // alone.
        if (targetPosition <= first) {
            mContactListView.scrollToPosition(targetPosition);
        } else if (targetPosition <= last) {
            // A visible target is aligned under its header: its top minus the header height, with
            // getChildAt indexed relative to first.
            int sectionDecorationHeight = sectionDecoration.getHeaderView(mContactListView, targetPosition).getHeight();
            int targetViewMarginTop = mContactListView.getChildAt(targetPosition - first).getTop();
            mContactListView.scrollBy(0, targetViewMarginTop - sectionDecorationHeight);
        } else {
            // finished in onScrolled once the target is laid out
            mContactListView.scrollToPosition(targetPosition);
            scrollPending = true;
        }
    }

    @Override
    public void scrollToTop() {
        mContactListView.scrollToPosition(0);
    }

    public ContactPresenter getContactList() {
        return presenter;
    }


    public boolean isAppInForeground() {
        // The app counts as in the foreground only if a running process named like the package has
        // IMPORTANCE_FOREGROUND; a null process list counts as background.
        ActivityManager activityManager = (ActivityManager) XPhoneApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = XPhoneApp.getInstance().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Only a return from the background resets the scroll; coming back from another screen of
        // the app keeps the position.
        if (!isInForeground) {
            mContactListView.scrollToPosition(0);
        }
        isInForeground = true;
    }
    @Override
    public void onStop() {
        super.onStop();

        // Stopping while the app process is still in the foreground, such as when another of its
        // activities covers this one, leaves the flag set.
        if (!isAppInForeground()) {
            isInForeground = false;
        }
    }
}
