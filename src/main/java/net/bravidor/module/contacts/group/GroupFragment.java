/*
 * Hosts the contacts group screen and switches one RecyclerView between two adapters: GroupAdpter
 * for the full group list and GroupSearchAdpter for keyword results with section headers.
 * onActivityCreated builds both adapters and asks the presenter either to load groups or to
 * search; the presenter answers through showGroupList or showGroups. The section decoration and
 * its data observer exist only while search results are shown, and switching back to the group
 * list removes them.
 */
package net.bravidor.module.contacts.group;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;
import java.util.Map;

import net.bravidor.base.BaseFragment;
import net.bravidor.module.contacts.contact.library.SingleColumnSectionDecoration;
import net.bravidor.module.contacts.contact.library.SwipeMenu;
import net.bravidor.module.contacts.contact.library.SwipeMenuCreator;
import net.bravidor.module.contacts.contact.library.SwipeMenuItem;
import net.bravidor.module.contacts.contact.library.SwipeMenuRecyclerView;
import net.bravidor.callrecorder.DisplayUtil;

import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.SwipeAction;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.SearchResult;
import net.bravidor.util.SettingKey;
import net.bravidor.contact.ContactActions;

public class GroupFragment extends BaseFragment<GroupPresenter> implements GroupView {

    @BindView(R.id.empty_content_group)
    LinearLayout mEmptyContent;
    @BindView(R.id.group_list)
    RecyclerView mGroupList;

    private GroupAdpter groupAdapter;
    private GroupSearchAdpter searchAdapter;
    private String keyword;
    /**
     * Null whenever the plain group list is showing; showGroups creates it and showGroupList
     * removes it.
     */
    SingleColumnSectionDecoration sectionDecoration;

    /**
     * Clears the decoration's cached sections whenever the search adapter's data changes as a
     * whole, so headers are worked out again for the new rows.
     */
    RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            sectionDecoration.clearCache();
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group;
    }

    /**
     * Takes effect only if set before onActivityCreated, where a non-empty keyword starts a search
     * instead of a full load.
     */
    public void setSearchKeyword(String keyword) {
        this.keyword = keyword;
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Only rows of view type 1 get swipe items. Each side takes the action chosen in the
            // settings, shown with its icon as a 72dp square button on the main background colour.
            if (viewType == 1) {
                SwipeAction leftSwipeAction = AppSettings.getContactsSwipeLeft();
                SwipeAction rightSwipeAction = AppSettings.getContactsSwipeRight();

                Drawable left_button_image = AppSettings.getSwipeIcon(leftSwipeAction);
                Drawable right_button_image = AppSettings.getSwipeIcon(rightSwipeAction);
                int colorValue = ResourceCache.getCachedInt(R.color.main_color_background);
                // The action id is the enum ordinal, so the menu item is tied to the action by its
                // position in SwipeAction.
                SwipeMenuItem leftItem = new SwipeMenuItem(getContext()).setBackgroundColor(colorValue).setIcon(left_button_image).
                    setWidth(DisplayUtil.dpToPx(72.0F)).setHeight(DisplayUtil.dpToPx(72.0F)).setActionId(leftSwipeAction.ordinal());
                leftMenu.addMenuItem(leftItem);

                SwipeMenuItem rightItem = new SwipeMenuItem(getContext()).setBackgroundColor(colorValue).setIcon(right_button_image).
                    setWidth(DisplayUtil.dpToPx(72.0F)).setHeight(DisplayUtil.dpToPx(72.0F)).setActionId(rightSwipeAction.ordinal());
                rightMenu.addMenuItem(rightItem);
            }
        }
    };

    @Override
    public void showGroups(Map<ContactGroup, List<SearchResult>> result, String keyword) {
        // The decoration is built and the observer registered only once per switch into search
        // mode, so repeated searches do not stack decorations.
        if (null == sectionDecoration) {
            sectionDecoration = new SingleColumnSectionDecoration(searchAdapter);
            mGroupList.addItemDecoration(sectionDecoration);
            searchAdapter.registerAdapterDataObserver(dataObserver);
        }

        mGroupList.removeAllViewsInLayout();
        ((SwipeMenuRecyclerView) mGroupList).setSwipeMenuCreator(swipeMenuCreator);
        mGroupList.setAdapter(searchAdapter);
        // Scrolls to the top only when results exist, so new results start from their first row.
        if (result != null && result.size() != 0) {
            mGroupList.scrollToPosition(0);
        }
        searchAdapter.setData(result, keyword);

    }

    @Override
    public void showGroupList(SettingKey<ContactGroup> groups) {
        // An empty collection shows the empty-state view and leaves the adapters and the
        // decoration as they were.
        if (groups.size() == 0) {
            Log.d("group empty", "show");
            showEmpty();
        } else {
            Log.d("group normal", "show");
            showList();
            mGroupList.removeAllViewsInLayout();
            // Leaving search mode removes the decoration and the observer together, so the
            // observer does not keep clearing a decoration that is no longer in use. Setting the
            // field to null lets showGroups recreate both later.
            if (sectionDecoration != null) {
                mGroupList.removeItemDecoration(sectionDecoration);
                sectionDecoration = null;
                searchAdapter.unregisterAdapterDataObserver(dataObserver);
            }

            mGroupList.setAdapter(groupAdapter);
            ((SwipeMenuRecyclerView) mGroupList).setSwipeMenuCreator(swipeMenuCreator);
            groupAdapter.setGroups(groups);
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new GroupPresenter(getContext(), this);
        presenter.init();
    }

    @Override
    public void applyEmptyStyle() {
        ((TextView) mEmptyContent.findViewById(R.id.empty_text)).setTextColor(ResourceCache.getCachedInt(R.color.empty_text));
        ((ImageView) mEmptyContent.findViewById(R.id.empty_icon)).getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.empty_text),
            PorterDuff.Mode.SRC_IN);
    }

    public GroupPresenter getGroupList() {
        return presenter;
    }

    public GroupPresenter getGroupAdapter() {
        return presenter;
    }

    /**
     * Tapping the empty-state view starts group creation.
     */
    @OnClick(R.id.empty_content_group)
    void emptyProcess(){
        ContactActions.createGroup(getContext());
    }

    public void showEmpty() {
        System.out.println("GroupFragment showEmpty");
        mGroupList.setVisibility(View.GONE);
        mEmptyContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void refresh() {
        // Both adapters are refreshed because either one may be attached to the list.
        groupAdapter.notifyDataSetChanged();
        searchAdapter.notifyDataSetChanged();
    }

    void showList() {
        mGroupList.setVisibility(View.VISIBLE);
        mEmptyContent.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset so the first showGroups call creates and attaches a fresh decoration for this
        // view.
        sectionDecoration = null;
        // Both adapters are created here, so showGroups, showGroupList and refresh rely on this
        // having run.
        groupAdapter = new GroupAdpter(getContext());
        searchAdapter = new GroupSearchAdpter(getContext());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mGroupList.setLayoutManager(linearLayoutManager);
        mGroupList.setHasFixedSize(true);
        if (TextUtils.isEmpty(keyword)) {
            presenter.loadGroups();
        } else {
            presenter.search(keyword);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
