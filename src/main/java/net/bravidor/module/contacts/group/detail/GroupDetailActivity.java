/*
 * Shows the members of one contact group in a swipeable, letter-indexed list and offers group
 * actions from a title bar. initData looks the group up by the "groupId" extra; when it is found,
 * initData builds the presenter, registers it as a blacklist listener and asks it to load the
 * group. The presenter answers through showContacts, which fills the title, count, adapter and
 * side index. A group-loader observer asks the presenter to reload on every reported change. The
 * letter index and a scroll listener share targetPosition and pendingScroll to bring a chosen
 * section to the top of the list.
 */
package net.bravidor.module.contacts.group.detail;

import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.base.BaseActivity;
import net.bravidor.callrecorder.DisplayUtil;
import net.bravidor.module.contacts.contact.ContactAdpter;
import net.bravidor.module.contacts.contact.library.LetterIndexView;
import net.bravidor.module.contacts.contact.library.SingleColumnSectionDecoration;
import net.bravidor.module.contacts.contact.library.SwipeMenu;
import net.bravidor.module.contacts.contact.library.SwipeMenuCreator;
import net.bravidor.module.contacts.contact.library.SwipeMenuItem;
import net.bravidor.module.contacts.contact.library.SwipeMenuRecyclerView;
import net.bravidor.module.contacts.group.selectmode.GroupActionSelectContactActivity;
import net.bravidor.module.contacts.group.selectmode.GroupSelectContactActivity;
import net.bravidor.analytics.AnalyticsTracker;

import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.Contact;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.T9Matcher;
import net.bravidor.contact.MainController;
import net.bravidor.calllog.ChangeResult;
import net.bravidor.calllog.GroupLoader;
import net.bravidor.calllog.UriObserver;
import net.bravidor.contact.ContactActions;

public class GroupDetailActivity extends BaseActivity<GroupDetailPresenter> implements PopupMenu.OnMenuItemClickListener, GroupDetailView {
    //显示联系人列表View
    @BindView(R.id.group_contact_list)
    SwipeMenuRecyclerView mGroupContactList;
    //设置
    @BindView(R.id.action_option)
    ImageView mOptionImageView;
    //字母索引栏
    @BindView(R.id.section_sidebar)
    LetterIndexView mLetterIndex;
    //回退按钮
    @BindView(R.id.action_back)
    ImageView mActionBack;
    //添加联系人进入群组按钮
    @BindView(R.id.action_add_contact)
    ImageView mActionAdd;
    //标题
    @BindView(R.id.title)
    TextView mTitle;
    //数量
    @BindView(R.id.count)
    TextView mCount;

    @BindView(R.id.title_layout)
    RelativeLayout title_layout;

    private PopupMenu popupMenu;
    private boolean pendingScroll;//是否有待滚动事件
    private int targetPosition;//目标位置
    /**
     * Stays null when the intent's id matches no group, and then no presenter is created either.
     */
    private ContactGroup group;
    private ContactAdpter adapter;
    //存储联系人
    List<Contact> contacts = new ArrayList<>();

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Items of view type 0 get no swipe items on either side.
            if (viewType == 0) {
                return;
            }
            //增加item左侧滑动
            Drawable leftIcon = AppSettings.getSwipeIcon(AppSettings.getContactsSwipeLeft());
            Drawable rightIcon = AppSettings.getSwipeIcon(AppSettings.getContactsSwipeRight());
            int backgroundColor = ResourceCache.getCachedInt(R.color.main_color_background);
            // Each item's action id is the ordinal of the configured swipe setting, so a tapped
            // item can be mapped back to that setting; both sides share the background colour and
            // an 88 dp width.
            SwipeMenuItem leftItem = new SwipeMenuItem(GroupDetailActivity.this)
                    .setBackgroundColor(backgroundColor)
                    .setIcon(leftIcon)
                    .setWidth(DisplayUtil.dpToPx(GroupDetailActivity.this, 88.0F))
                    .setHeight(-1)
                    .setActionId(AppSettings.getContactsSwipeLeft().ordinal());

            leftMenu.addMenuItem(leftItem);

            //增加item右侧滑动
            SwipeMenuItem rightItem = new SwipeMenuItem(GroupDetailActivity.this)
                    .setBackgroundColor(backgroundColor)
                    .setIcon(rightIcon)
                    .setWidth(DisplayUtil.dpToPx(GroupDetailActivity.this, 88.0F))
                    .setHeight(-1)
                    .setActionId(AppSettings.getContactsSwipeRight().ordinal());
            rightMenu.addMenuItem(rightItem);
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.contacts_group_detail;
    }

    @Override
    protected void initData() {
       // A missing extra falls back to id 0; if no group is found, contacts stays empty and
       // nothing is loaded.
       group= GroupLoader.getGroupById(getIntent().getLongExtra("groupId",0));
        if (group!=null){
            // This first copy lets showOption choose its menu before the presenter's first
            // showContacts arrives.
            contacts.addAll(group.getContacts());
            presenter = new GroupDetailPresenter(this, getSupportLoaderManager(), this);
            // Paired with the removal in onDestroy.
            MainController.getBlacklist().addListener(presenter);
            presenter.init();
            presenter.loadGroup(group);
        }

    }

    @Override
    public void startActionActivity(int actionType) {
        Intent intent = new Intent(this, GroupActionSelectContactActivity.class);
        intent.putExtra("groupId", group.getId());
        intent.putExtra("action", actionType);
        startActivity(intent);
    }

    @Override
    public void showContacts(List<Contact> contacts, String groupName) {
        // The presenter's list replaces the first copy, so later option menus are chosen from this
        // list.
        this.contacts = contacts;
        mTitle.setText(groupName);
        mCount.setText("(" + contacts.size() + ")");
        // adapter is created in initViews, so this call needs initViews to have run first.
        adapter.setContactsWithGroup(contacts, groupName);
        // The side index is rebuilt from the adapter after every update so its letters match the
        // new sections.
        mLetterIndex.setLetterData(adapter.getSectionIndex(), adapter.getSectionCounts());
    }

    //添加联系人到群组
    @OnClick(R.id.action_add_contact)
    void addContactToGroup() {
        AnalyticsTracker.getInstance().sendEvent("群组详情页", "编辑群组-点击", "群组详情页：顶部 - 添加联系人");
        // The analytics event is sent before this check, so it is counted even when there is no
        // group.
        if (group == null) {
            return;
        }
        Intent intent = new Intent(GroupDetailActivity.this, GroupSelectContactActivity.class);
        intent.putExtra("groupId", group.getId());
        startActivity(intent);
    }


    //返回按钮
    @OnClick(R.id.action_back)
    void back() {
        onBackPressed();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    /**
     * Hears the group loader on the main thread once it has loaded a change of the groups or of
     * their members.
     */
    private UriObserver groupObserver = new UriObserver() {
        @Override
        protected void onChanged(Uri uri) {
        }

        @Override
        protected void onChangedWithData(Uri uri, ChangeResult changes) {
            if (group != null) {
                // Every change the loader reports reloads this group, whatever the uri.
                presenter.reloadGroup(group);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the removal in onDestroy.
        GroupLoader.getInstance().addListener(groupObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GroupLoader.getInstance().removeListener(groupObserver);
        // presenter was added as a blacklist listener in initData.
        MainController.getBlacklist().removeListener(presenter);
    }

    @OnClick(R.id.action_option)
    void showOption() {
        AnalyticsTracker.getInstance().sendEvent("群组详情页", "呼出更多菜单-点击", "群组详情页：顶部 - 「更多」按钮");
        // A new menu is built on each tap, so the choice of menu follows the current contact
        // count.
        popupMenu = new PopupMenu(this, mOptionImageView);
        // An empty group gets group_option_menu2 instead of the full group_option_menu.
        if (contacts.size() == 0) {
            popupMenu.inflate(R.menu.group_option_menu2);
        } else {
            popupMenu.inflate(R.menu.group_option_menu);
        }
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (group == null) {
            return false;
        }
        List<Contact> sendContacts = new ArrayList<>();
        sendContacts.addAll(group.getContacts());
        if (group == null) {
            return false;
        }
        switch (id) {
            case R.id.more_set_ringtong:
                AnalyticsTracker.getInstance().sendEvent("群组详情页", "设置铃声-点击", "群组详情页：顶部 - 更多菜单 - 设置铃声");
                // The action codes passed to performAction are interpreted by the presenter.
                presenter.performAction(20);
                break;
            case R.id.more_send_sms:
                AnalyticsTracker.getInstance().sendEvent("群组详情页", "发送短信-点击", "群组详情页：顶部 - 更多菜单 - 发送短信");
                presenter.performAction(1);
                break;
            case R.id.more_send_email:
                AnalyticsTracker.getInstance().sendEvent("群组详情页", "发送邮件-点击", "群组详情页：顶部 - 更多菜单 - 发送电子邮件");
                presenter.performAction(21);
                break;
            case R.id.more_rename_group:
                AnalyticsTracker.getInstance().sendEvent("群组详情页", "编辑群组-点击", "群组详情页：顶部 - 更多菜单 - 重命名群组");
                ContactActions.renameGroup(GroupDetailActivity.this, group);
                break;
            case R.id.more_remove_group:
                AnalyticsTracker.getInstance().sendEvent("群组详情页", "删除群组-点击", "群组详情页：顶部 - 更多菜单 - 删除群组");
                ContactActions.deleteGroup(GroupDetailActivity.this,group);
                break;
        }

        // Returning false reports the item as not consumed, even after an action has run.
        return false;
    }

    @Override
    public void initViews() {
        title_layout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.title_bg_s5));
        rootView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.main_bg_s5));
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置布局管理器和MenuCreator
        mGroupContactList.setLayoutManager(linearLayoutManager);

        mGroupContactList.setSwipeMenuCreator(swipeMenuCreator);
        // The adapter must exist before the decoration, which is built from it.
        adapter = new ContactAdpter(this, 1);
        //增加分隔符
        final SingleColumnSectionDecoration decoration = new SingleColumnSectionDecoration(adapter);

        mGroupContactList.addItemDecoration(decoration);

        mGroupContactList.setAdapter(adapter);
        // Whenever the adapter reports a full change, the decoration's cache is cleared so it does
        // not draw from stale data.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.clearCache();
            }
        });
        mGroupContactList.setHasFixedSize(true);

        //给加载的RecyclerView添加滚动监听，当滚动的时候，获取到当前item的位置，并且设置他的索引，使得拖动或者滚动的时候都会显示索引的高亮
        mGroupContactList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Index highlighting and the pending correction run only in display mode 2.
                if (adapter.getDisplayMode() != 2) {
                    return;
                }
                final int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int nCount = adapter.getSectionNames().size();
                // Positions at or beyond the number of section names have no section to look up,
                // so the listener stops here.
                if (firstVisibleItemPosition >= nCount) {
                    return;
                }
                final String sectionName = adapter.getSectionName(firstVisibleItemPosition);
                if (!TextUtils.isEmpty(sectionName)) {
                    // The highlighted letter is the key T9Matcher derives from the section name,
                    // turned into a String.
                    String chooseLetter = "" + T9Matcher.getIndexKey(sectionName);
                    mLetterIndex.setChooseLetter(chooseLetter);
                }

                //为解决点击索引条目，联系人列表无法滚动到此联系人列表上，因为锁定列表，在滚动停止时，移动到锁定位置
                if (pendingScroll) {
                    // The flag is cleared first so the correction is applied by one scroll
                    // callback only.
                    pendingScroll = false;
                    // Example: target 40 brought into view with first visible 32 gives n = 8, and
                    // the list scrolls by that child's top so row 40 lands at the top.
                    int n = targetPosition - linearLayoutManager.findFirstVisibleItemPosition();
                    if (n >= 0 && n < mGroupContactList.getChildCount()) {
                        int top = mGroupContactList.getChildAt(n).getTop();
                        mGroupContactList.scrollBy(0, top);
                    }
                }
            }
        });

        mLetterIndex.setUpdateListView(new LetterIndexView.OnLetterSelectedListener() {
            @Override
            public void onLetterSelected(String letter) {
                mLetterIndex.setChooseLetter(letter);
                //根据字母查询出该item在列表中的位置并移动到这个item
                targetPosition = adapter.getPositionForSection(letter);
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                //直接将此联系人列表移动到顶部
                if (targetPosition <= firstVisibleItemPosition) {
                    // scrollToPosition aligns a row above the visible range with the top edge,
                    // which is already where it should be.
                    mGroupContactList.scrollToPosition(targetPosition);
                }
                //当前如果有联系人显示在列表中,则跳转直接显示在后面
                else if (targetPosition <= lastVisibleItemPosition) {
                    // Example: first visible 10, last 18, target 14 takes child 4; scrolling by
                    // its top offset moves row 14 to the top.
                    int top = mGroupContactList.getChildAt(targetPosition - firstVisibleItemPosition).getTop();
                    mGroupContactList.scrollBy(0, top);
                }
                //如果当前列表的最大联系人区域不具备显示当前联系人时，首先需要将锁定联系人移动到焦点，在根据布局文件中的末尾布局，方框锁定到列表顶部
                else {
                    //先移动，再锁定
                    mGroupContactList.scrollToPosition(targetPosition);
                    // scrollToPosition only brings a lower row into view at the bottom edge, so
                    // the next onScrolled must move it to the top.
                    pendingScroll = true;
                }
            }
        });
    }
}
