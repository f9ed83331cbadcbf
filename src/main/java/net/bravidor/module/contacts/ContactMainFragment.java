/*
 * Hosts the contacts screen: a search box, two tabs (all contacts and groups) and a container
 * where a ContactFragment or GroupFragment is shown. onCreateView binds the views, builds the
 * tabs, and subscribes to settings and blacklist changes. Tab selection swaps the visible child
 * fragment by hiding one and showing or adding the other, then either refreshes that tab's list or
 * re-runs the current search on it. Every keystroke in the search box goes through refreshSearch,
 * which either resets the search state and refreshes or applies the text to the current tab.
 * currentTab, the two search flags and the per-tab keywords are shared by these paths and decide
 * which list is refreshed or searched.
 */
package net.bravidor.module.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import net.bravidor.blacklist.BlackListListener;
import net.bravidor.module.contacts.contact.ContactFragment;
import net.bravidor.module.contacts.group.GroupFragment;
import net.bravidor.XPhoneActivity;
import net.bravidor.module.setting.contactfilter.ContactFilterActivity;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.callrecorder.DisplayUtil;
import net.bravidor.util.AppHelper;
import com.dalneno.common.util.LogUtil;

import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.PrefKey;
import java.util.Observable;
import java.util.Observer;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.contact.MainController;
import net.bravidor.contact.ContactActions;
import net.bravidor.calllog.GroupLoader;

public class ContactMainFragment extends Fragment implements PopupMenu.OnMenuItemClickListener, BlackListListener, Observer {

    /**
     * 0 means the all-contacts tab and 1 the groups tab; refreshList, applySearch and the hint
     * updates branch on it.
     */
    private int currentTab = 0;
    /**
     * Both flags are set and cleared together in refreshSearch; selectTab only refreshes when both
     * are false.
     */
    private boolean searchActive = false;
    private boolean searchStarted = false;
    /**
     * Last keyword actually applied to each tab's list, so selectTab can skip searching a tab that
     * already shows the current text.
     */
    private String contactKeyword = "";
    private String groupKeyword = "";

    private PopupMenu addMenu;
    private PopupMenu optionMenu;
    private ContactFragment contactFragment;
    private GroupFragment groupFragment;

    private FragmentManager fragmentManager;
    /**
     * Tags under which the child fragments are added, later used by resetTabs to find them again.
     */
    private String contactTag = "contact_all";
    private String groupTag = "contact_group";
    private String[] tabTitles;
    private String searchText;

    @BindView(R.id.main_header_layout)
    LinearLayout header_layout;
    @BindView(R.id.contacts_menu_add)
    ImageView mContactAddImageView;
    @BindView(R.id.contacts_menu_option)
    ImageView mOptionMenuImageView;
    @BindView(R.id.search_inputcontent)
    EditText mSearchContent;
    @BindView(R.id.tabs)
    TabLayout mTabLayout;

    @BindView(R.id.contact_title_bg)
    View titleBgView;
    @BindView(R.id.title_shadow)
    View title_shadow;

    @BindView(R.id.container)
    View fragment_container;

    /**
     * Returns true only when the view is an EditText and the touch lies outside its window bounds;
     * edges count as outside, so with left 0 and width 100, x = 100 returns true. The cursor
     * toggled is always mSearchContent, whatever view was passed.
     */
    public boolean isTouchOutside(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                mSearchContent.setCursorVisible(true);
                return false;
            } else {
                mSearchContent.setCursorVisible(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Registered with the activity in onCreateView; on each ACTION_DOWN, when the fragment is
     * attached and has a view, it hides the keyboard if the focused EditText was touched outside.
     */
    private XPhoneActivity.TouchListener touchListener = new XPhoneActivity.TouchListener() {
        @Override
        public void onTouch(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN && isAdded() && getView() != null) {
                View v = getActivity().getCurrentFocus();
                if (isTouchOutside(v, ev)) {
                    InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (im != null) {
                        // v cannot be null here because isTouchOutside returns true only for a
                        // non-null EditText.
                        im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
    };

    /**
     * A null fragment makes this a silent no-op. The first switch to a fragment adds it to the
     * container under the tag; later switches only hide and show, so its state is kept.
     */
    private void switchFragment(String tag, Fragment from, Fragment to) {
        if (from == null || to == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!to.isAdded()) {
            transaction.hide(from).add(R.id.container, to, tag).show(to).commit();
        } else {
            transaction.hide(from).show(to).commit();
        }
    }

    /**
     * Creates fresh child fragments on every view creation. The first tab is added already
     * selected, but the tab listener is installed afterwards in initTabListener, so this selection
     * does not run selectTab and no child fragment is added here.
     */
    private void initViews() {
        tabTitles = new String[] {getContext().getString(R.string.contacts_all), getContext().getString(R.string.contacts_group)};

        if (fragmentManager == null) {
            fragmentManager = getActivity().getSupportFragmentManager();
        }
        contactFragment = new ContactFragment();
        groupFragment = new GroupFragment();
        mTabLayout.setSelectedTabIndicatorColor(ResourceCache.getCachedInt(R.color.main_color_selected));
        View contactTabView = getActivity().getLayoutInflater().inflate(R.layout.title_tab_item, null);
        ((TextView)contactTabView.findViewById(android.R.id.text1)).setTextColor(ThemeResources.getTabTextColor());
        ImageView contactTabBgIv = (ImageView) contactTabView.findViewById(R.id.tab_bg_img);
        // Only the contact tab gets its background image up front because it starts selected; the
        // group tab receives one when first selected.
        contactTabBgIv.setImageDrawable(ThemeResources.getDrawable(R.drawable.top_tab_selector_bg));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(contactTabView).setText(tabTitles[0]), true);

        View groupTabView = getActivity().getLayoutInflater().inflate(R.layout.title_tab_item, null);
        ((TextView) groupTabView.findViewById(android.R.id.text1)).setTextColor(ThemeResources.getTabTextColor());
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(groupTabView).setText(tabTitles[1]));

        titleBgView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.contact_bg_s5));
        title_shadow.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.shadow));
        // Shadow height is stored in dp and converted to pixels for the current display.
        title_shadow.getLayoutParams().height = DisplayUtil.dpToPx(getContext(), ResourceCache.getDimen(R.integer.shadow_size));
    }

    /**
     * The selected tab receives the themed background image and the unselected one has it cleared,
     * so at most one tab shows it.
     */
    private void initTabListener() {
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab.getPosition());
                ImageView tabBg = (ImageView) tab.getCustomView().findViewById(R.id.tab_bg_img);
                tabBg.setImageDrawable(ThemeResources.getDrawable(R.drawable.top_tab_selector_bg));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ImageView tabBg = (ImageView) tab.getCustomView().findViewById(R.id.tab_bg_img);
                tabBg.setImageDrawable(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public ContactFragment getContactFragment() {
        return contactFragment;
    }

    /**
     * Without a search the tab's list is refreshed. With a search, the text is applied only if
     * that tab's stored keyword differs: after searching "ann" on contacts, switching to groups
     * with groupKeyword "" applies "ann" there, while switching back finds contactKeyword equal
     * and skips.
     */
    public void selectTab(int position) {
        currentTab = position;
        if (!searchActive && !searchStarted) {
            refreshList("");
        } else {
            if (!TextUtils.isEmpty(searchText) && !contactKeyword.equals(searchText) && currentTab == 0) {
                applySearch(searchText);
            }
            if (!TextUtils.isEmpty(searchText) && !groupKeyword.equals(searchText) && currentTab == 1) {
                applySearch(searchText);
            }
        }

        if (currentTab == 0) {
            updateContactHint();
        } else {
            updateGroupHint();
        }

        // Any position other than 1 is treated as the contacts tab.
        switch (position) {
            case 0:
                AnalyticsTracker.getInstance().sendEvent("联系人首页", "查看所有联系人-点击", "联系人页：顶部 - ALL");
                switchFragment(contactTag, groupFragment, contactFragment);
                break;
            case 1:
                AnalyticsTracker.getInstance().sendEvent("联系人首页", "查看所有群组-点击", "联系人页：顶部 - GROUP");
                switchFragment(groupTag, contactFragment, groupFragment);
                break;
            default:
                switchFragment(contactTag, groupFragment, contactFragment);
        }
    }

    /**
     * Any settings notification re-runs refreshSearch, which either re-applies the current search
     * or refreshes the list.
     */
    @Override
    public void update(Observable observable, Object data) {
        Enum<?> value = (Enum<?>) data;
        refreshSearch("");
    }
    /**
     * With empty text, the shared search text is cleared, flags and both keywords are reset, and
     * the list is refreshed with the given tag; otherwise the text is applied to the current tab
     * only.
     */
    public void refreshSearch(String tag) {
        if (TextUtils.isEmpty(searchText)) {
            clearSearchState();
            searchActive = false;
            searchStarted = false;
            contactKeyword = "";
            groupKeyword = "";
            mSearchContent.setCursorVisible(false);
            refreshList(tag);
        } else {
            searchActive = true;
            searchStarted = true;
            mSearchContent.setCursorVisible(true);
            applySearch(searchText);
        }
    }

    @OnClick(R.id.contacts_menu_add)
    void addMenuClick() {
        AnalyticsTracker.getInstance().sendEvent("联系人首页", "添加联系人/群组-点击", "联系人页：顶部 - 添加");
        InputMethodManager im = (InputMethodManager) mSearchContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        addMenu = new PopupMenu(getContext(), mContactAddImageView);
        addMenu.inflate(R.menu.contacts_add_menu);
        addMenu.setOnMenuItemClickListener(this);
        addMenu.show();
    }

    /**
     * Detaches both child fragments found by tag in a single transaction, then routes through
     * selectTab(0) so the contact list is refreshed or searched and shown again.
     */
    public void resetTabs() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(contactTag);
        if (fragment != null) {
            LogUtil.debug("ContactMainFragment", "init remove "+contactTag);
            transaction.detach(fragment);
        }
        fragment = fragmentManager.findFragmentByTag(groupTag);
        if (fragment != null) {
            LogUtil.debug("ContactMainFragment", "init remove "+groupTag);
            transaction.detach(fragment);
        }
        transaction.commit();

        selectTab(0);
        currentTab = 0;
    }

    /**
     * Visible-contact count cached here, in refreshList and in onResume; updateContactHint uses it
     * when hidden contacts are excluded from search.
     */
    private int contactCount = 0;
    /**
     * Refreshes only the list of the current tab, and only when its fragment and list exist.
     */
    public void refreshList(String tag) {
        contactCount = ContactRepository.getVisibleContacts().size();

        if (currentTab == 0) {
            if (contactFragment != null) {
                updateContactHint();
                if (contactFragment.getContactList() != null) {
                    contactFragment.getContactList().refresh();

                    // Launch handling runs only when the caller's tag contains "LaunchContacts",
                    // after the refresh.
                    if (!TextUtils.isEmpty(tag) && tag.contains("LaunchContacts")) {
                        if (contactFragment != null) {
                            contactFragment.getContactList().handleLaunch();
                        }
                    }
                }
            }
        } else {
            if (groupFragment != null) {
                updateGroupHint();
                if (groupFragment.getGroupList() != null) {
                    groupFragment.getGroupList().refresh();
                }
            }
        }
    }

    public void clearSearchState() {
        MainController.getContactList().setSearchText("");
    }

    /**
     * The keyword is recorded only when a list actually ran the search. If the group list is not
     * built yet, the keyword is handed to GroupFragment and groupKeyword stays unchanged, so a
     * later selectTab applies it again.
     */
    public void applySearch(String keyword) {
        if (currentTab == 0) {
            if (contactFragment != null && contactFragment.getContactList() != null) {
                contactFragment.getContactList().search(keyword);
                contactKeyword = keyword;
            }
        } else {
            if (groupFragment != null) {
                if (groupFragment.getGroupList() != null) {
                    groupFragment.getGroupList().search(keyword);
                    groupKeyword = keyword;
                } else {
                    groupFragment.setSearchKeyword(keyword);
                }
            }
        }
    }

    /**
     * The count shown depends on the setting: every contact when hidden contacts are searched,
     * otherwise the cached visible count, which is 0 until refreshList or onResume sets it.
     */
    void updateContactHint() {
        if (AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_IN_HIDED_CONTACTS)) {
            int contactCount = ContactRepository.getAllContacts().size();
            mSearchContent.setHint(String.format(getString(R.string.hintsearch), contactCount));
        } else {
            mSearchContent.setHint(String.format(getActivity().getString(R.string.hintsearch), contactCount));
        }
    }

    void updateGroupHint() {
        int groupCount = GroupLoader.getGroups(false, true, false, false, false).size();
        mSearchContent.setHint(String.format(getActivity().getString(R.string.hintsearch1), groupCount));
    }

    /**
     * Assumes both child fragments exist, which initViews ensures once the view has been created.
     */
    @Override
    public void onBlackListChange() {
        if (contactFragment.getContactList() != null) {
            contactFragment.getContactList().refreshBlackList();
        }
        if (groupFragment.getGroupAdapter() != null) {
            groupFragment.getGroupAdapter().refreshBlackList();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.contacts_option_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The touch listener is registered before binding, so it relies on isAdded and getView
        // checks until views exist.
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        ((XPhoneActivity) getActivity()).addTouchListener(touchListener);

        // Must run before any bound field is used below.
        ButterKnife.bind(this, view);
        mSearchContent.setCursorVisible(false);
        if (AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_IN_HIDED_CONTACTS)) {
            int contactCount = ContactRepository.getAllContacts().size();
            mSearchContent.setHint(String.format(getString(R.string.hintsearch), contactCount));
        } else {
            int contactCount = ContactRepository.getVisibleContacts().size();
            mSearchContent.setHint(String.format(getString(R.string.hintsearch), contactCount));
        }
        mSearchContent.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.search_shape_corner));
        mSearchContent.setTextColor(ResourceCache.getCachedInt(R.color.search_text_color));
        mSearchContent.setHintTextColor(ResourceCache.getCachedInt(R.color.search_hint_text_color));
        initViews();
        initTabListener();

        setHasOptionsMenu(true);

        // Paired with the removals in onDestroy.
        AppSettings.subscribe(this);
        MainController.getBlacklist().addListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainController.getBlacklist().removeListener(this);
        AppSettings.unsubscribe(this);
    }

    /**
     * Returns false for every item. Clearing the search text in the add cases fires
     * onSearchCotentChanged, which resets the search before the matching tab is selected.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_contact:
                AnalyticsTracker.getInstance().sendEvent("联系人首页", "添加联系人-点击", "联系人页：顶部 - 添加 - 添加为新联系人");
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                AppHelper.startActivitySafe(getContext(), intent);
                mSearchContent.setText("");
                mSearchContent.setCursorVisible(false);
                updateContactHint();
                mTabLayout.getTabAt(0).select();
                break;

            case R.id.add_group:
                AnalyticsTracker.getInstance().sendEvent("联系人首页", "添加群组-点击", "联系人页：顶部 - 添加 - 添加新分组");
                ContactActions.createGroup(getContext());
                mSearchContent.setText("");
                mSearchContent.setCursorVisible(false);
                updateGroupHint();
                mTabLayout.getTabAt(1).select();
                break;

            case R.id.display_setting:
                AnalyticsTracker.getInstance().sendEvent("联系人首页", "系统设置-点击", "联系人页：顶部 - 更多菜单 - 显示设置");
                ContactActions.openSettings(getActivity(), 8);
                break;

            case R.id.more_system_settings:
                AnalyticsTracker.getInstance().sendEvent("联系人首页", "系统设置-点击", "联系人页：顶部 - 更多菜单 - 更多菜单设置");
                ContactActions.openSettings(getActivity(), 0);
                break;

            case R.id.show_only_has_phone:
                AnalyticsTracker.getInstance().sendEvent("联系人首页", "系统设置-点击", "联系人页：顶部 - 更多菜单 - 联系人筛选");
                Intent filterIntent = new Intent(getContext(), ContactFilterActivity.class);
                getActivity().startActivity(filterIntent);
                break;
        }
        return false;
    }

    /**
     * Action-bar items go through the same handler as the popup menus.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return onMenuItemClick(item);
    }

    /**
     * Recounts visible contacts on each resume so the hint reflects changes made while the screen
     * was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        contactCount = ContactRepository.getVisibleContacts().size();

        if (currentTab == 0) {
            updateContactHint();
        } else {
            updateGroupHint();
        }
    }

    /**
     * Reads the whole field rather than the callback's arguments, then reruns refreshSearch on
     * every change.
     */
    @OnTextChanged(value = R.id.search_inputcontent, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onSearchCotentChanged(CharSequence s, int start, int before, int count) {
        searchText = mSearchContent.getText().toString();
        refreshSearch("");
    }

    /**
     * Tapping the box explicitly requests the soft keyboard for it.
     */
    @OnClick(R.id.search_inputcontent)
    void onclickSearch() {
        AnalyticsTracker.getInstance().sendEvent("联系人首页", "搜索-点击", "联系人页：顶部 - 搜索框");
        InputMethodManager im = (InputMethodManager) mSearchContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(mSearchContent, 0);
    }

    /**
     * A new popup is built on each click; item clicks come back to onMenuItemClick.
     */
    @OnClick(R.id.contacts_menu_option)
    public void optionMenuClick() {
        AnalyticsTracker.getInstance().sendEvent("联系人首页", "呼出更多菜单-点击", "联系人页：顶部 - 「更多」按钮");
        optionMenu = new PopupMenu(getContext(), mOptionMenuImageView);
        optionMenu.inflate(R.menu.contacts_option_menu);
        optionMenu.setOnMenuItemClickListener(this);
        optionMenu.show();
    }
}
