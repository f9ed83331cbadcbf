/*
 * Lists the members of one contact group with a letter index and lets the user pick contacts, then
 * confirm an action on the group. initData reads groupId and action from the intent, creates the
 * presenter, sorts the group's contacts by name and passes them to the presenter. showContacts,
 * the view callback, fills the adapter and the letter index. The adapter is given the count text
 * and the select-all box in initViews, so it exists only after initViews has run. The letter index
 * and the scroll listener share targetPosition and needsScroll to finish jumps to sections below
 * the screen.
 */
package net.bravidor.module.contacts.group.selectmode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.bravidor.base.BaseActivity;
import net.bravidor.module.contacts.contact.library.LetterIndexView;
import net.bravidor.module.contacts.contact.library.SingleColumnSectionDecoration;

import bravidor.xphonefree.R;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.Contact;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.T9Matcher;
import net.bravidor.contact.ContactListFilter;
import net.bravidor.calllog.GroupLoader;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.contact.MainController;

public class GroupActionSelectContactActivity extends BaseActivity<SelectContactPresenter> implements SelectContactView {
    @BindView(R.id.select_contact_list)
    RecyclerView mSelectContactList;
    @BindView(R.id.section_sidebar)
    LetterIndexView mLetterIndex;
    @BindView(R.id.empty_content)
    LinearLayout mEmptyContent;
    @BindView(R.id.select_all)
    ImageView mSelectAll;
    @BindView(R.id.count_info)
    TextView mCountInfo;
    @BindView(R.id.count)
    TextView mCount;
    @BindView(R.id.action_back)
    ImageView mActionBack;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.header)
    RelativeLayout title_layout;
    /**
     * -1 means no group was passed; addContactsToGroup then does nothing.
     */
    private long groupId;
    private SelectContactAdpter adapter;
    /**
     * Adapter position of the section last chosen in the letter index; needsScroll is set when
     * that position lay below the visible items, so the next onScrolled can align it to the top.
     */
    private int targetPosition;
    private boolean needsScroll;
    /**
     * Passed to adapter.openSelectDialog once contacts are added; -1 when the extra is missing.
     */
    private int action;
    /**
     * Mirrors the select-all box; selectAll replaces it with the box's tag whenever a tag is set.
     */
    private boolean allSelected = false;

    @Override
    protected void initData() {
        Intent i = getIntent();
        // Both extras default to -1. If either one is missing, nothing is loaded and the title and
        // count keep their layout values.
        groupId = i.getLongExtra("groupId", -1);
        action = i.getIntExtra("action", -1);
        presenter = new SelectContactPresenter(this, this);
        presenter.init();
        if (groupId != -1 && action != -1) {
            ContactGroup group = GroupLoader.getGroupById(groupId);
            List<Contact> contacts = new ArrayList<>();
            // Sorting below acts on this new list, not on the collection the group returned.
            contacts.addAll(group.getContacts());
            mTitle.setText(group.getDisplayName());
            // Shows the group size, for example "(12)" for twelve members.
            mCount.setText("(" + contacts.size() + ")");
            Collections.sort(contacts, ContactListFilter.nameComparator);
            presenter.loadContacts(contacts);
        }
    }

    @Override
    public void onContactsAdded(long contactid) {
        adapter.openSelectDialog(action);
    }

    @Override
    public void showContacts(List<Contact> contacts) {
        if (contacts.size() == 0) {
            showEmptyView();
        } else {
            mEmptyContent.setVisibility(View.GONE);
            mSelectContactList.setVisibility(View.VISIBLE);
            mLetterIndex.setVisibility(View.VISIBLE);
            adapter.setContacts(contacts);
            // Section titles and counts are read after setContacts, so the index matches the new
            // list.
            mLetterIndex.setLetterData(adapter.getSectionIndexTitles(), adapter.getSectionCounts());
        }
    }

    @Override
    public void setSelectAllChecked(boolean selectAll) {
        adapter.selectAll(selectAll);
    }

    @OnClick(R.id.confirm_id)
    void addContactsToGroup() {
        if (groupId != -1) {
            presenter.addContactsToGroup(groupId);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.group_detail_select_contact;
    }

    @OnClick(R.id.action_back)
    void back() {
        onBackPressed();
    }

    @Override
    public void initViews() {
        title_layout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.title_bg_s5));
        rootView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.main_bg_s5));
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        mSelectContactList.setLayoutManager(manager);
        adapter = new SelectContactAdpter(this);
        adapter.setCountView(mCountInfo);
        adapter.setSelectAllBox(mSelectAll);
        final SingleColumnSectionDecoration decoration = new SingleColumnSectionDecoration(adapter);
        mSelectContactList.addItemDecoration(decoration);
        mSelectContactList.setAdapter(adapter);

        findViewById(R.id.footer).setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.bottom_tab_bg_s5));
        ImageView confirm = (ImageView) findViewById(R.id.confirm);
        Drawable dw = ThemeResources.getDrawable(R.drawable.select_comfirm);
        // SRC_IN keeps the icon's shape and paints it in the theme's bottom-bar text color; the
        // count text and select-all box below use the same color.
        dw.setColorFilter(ResourceCache.getCachedInt(R.color.select_bottom_text), PorterDuff.Mode.SRC_IN);
        confirm.setImageDrawable(dw);

        mCountInfo.setTextColor(ResourceCache.getCachedInt(R.color.select_bottom_text));
        Drawable ud = ThemeResources.getDrawable(R.drawable.unchecked_box);
        ud.setColorFilter(ResourceCache.getCachedInt(R.color.select_bottom_text), PorterDuff.Mode.SRC_IN);
        mSelectAll.setImageDrawable(ud);

        // The decoration caches section data, and clearing it on onChanged keeps the headers in
        // step after full data-set changes; only onChanged is overridden here.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.clearCache();
            }
        });
        mSelectContactList.setHasFixedSize(true);
        mSelectContactList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The index is highlighted only while the adapter's view mode is 2.
                if (adapter.getViewMode() == 2) {
                    final int firstPosition = manager.findFirstVisibleItemPosition();
                    if (firstPosition < adapter.getSectionLabels().size()) {
                        String key = adapter.getSectionLabel(firstPosition);
                        if (!TextUtils.isEmpty(key)) {
                            // the star section is shown in the index as it is
                            if ("\u2606".equals(key)) {
                                mLetterIndex.setChooseLetter(key);
                            } else {
                                // Other labels are mapped through T9Matcher.getIndexKey to the
                                // letter the index shows.
                                String keyPY = "" + T9Matcher.getIndexKey(key);
                                mLetterIndex.setChooseLetter(keyPY);
                            }
                        }
                        // finish a jump to a section that was below the visible items
                        if (needsScroll) {
                            needsScroll = false;
                            // n is the target's index among the laid-out children. For example,
                            // with target 40 and first visible item 37, n is 3, and scrolling by
                            // that child's top moves it to the top of the list.
                            final int n = targetPosition - manager.findFirstVisibleItemPosition();
                            if (0 <= n && n < mSelectContactList.getChildCount()) {
                                final int top = mSelectContactList.getChildAt(n).getTop();
                                mSelectContactList.scrollBy(0, top);
                            }
                        }
                    }
                }
            }
        });
        mLetterIndex.setUpdateListView(new LetterIndexView.OnLetterSelectedListener() {
            @Override
            public void onLetterSelected(String letter) {
                mLetterIndex.setChooseLetter(letter);
                targetPosition = adapter.indexOfSectionKey(letter);

                final int firstPosition = manager.findFirstVisibleItemPosition();
                final int lastPosition = manager.findLastVisibleItemPosition();
                // An item at or above the first visible one is placed at the top by
                // scrollToPosition.
                if (targetPosition <= firstPosition) {
                    mSelectContactList.scrollToPosition(targetPosition);
                } else if (targetPosition <= lastPosition) {
                    // The target is already on screen, so its child index is its offset from the
                    // first visible item. For example, with first item 10 and target 14, child 4
                    // is used, and scrolling by its top lifts it to the top.
                    final int top = mSelectContactList.getChildAt(targetPosition - firstPosition).getTop();
                    mSelectContactList.scrollBy(0, top);
                } else {
                    // For an item below the screen, scrollToPosition only brings it into view at
                    // the bottom, so needsScroll lets the following onScrolled pass scroll it up
                    // to the top.
                    mSelectContactList.scrollToPosition(targetPosition);
                    needsScroll = true;
                }
            }
        });
    }

    @Override
    public void showEmptyView() {

    }

    /**
     * For request code 20, an OK result with a picked URI sets it as the ringtone of the contacts
     * picked here, which the select dialog put in the contact list's selection, and closes. A null
     * URI closes without changes, and a cancelled result keeps the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri != null) {
                    // The selection is read from MainController's shared contact list, not from
                    // this screen's adapter. A null selection skips setRingtone but still closes
                    // the screen.
                    Set<Contact> contacts = MainController.getContactList().getSelectedContacts();
                    if (contacts != null) {
                        ContactRepository.setRingtone(contacts, uri);
                    }
                    finish();
                } else {
                    finish();
                }

            }
        }
    }

    @OnClick(R.id.check_id)
    void selectAll() {
        // The box is also handed to the adapter, so its tag is checked before the field. Before
        // any tag is set, allSelected keeps its current value, which starts as false.
        if (mSelectAll.getTag() != null) {
            if (mSelectAll.getTag().equals(true)) {
                allSelected = true;
            } else {
                allSelected = false;
            }
        }

        // Toggles the state: a selected box becomes unchecked with tag false, and otherwise it
        // becomes checked with tag true, each tinted like the other bottom-bar icons.
        if (allSelected) {
            Drawable dwd = ThemeResources.getDrawable(R.drawable.unchecked_box);
            dwd.setColorFilter(ResourceCache.getCachedInt(R.color.select_bottom_text), PorterDuff.Mode.SRC_IN);
            mSelectAll.setImageDrawable(dwd);
            mSelectAll.setTag(false);
            allSelected = false;
        } else {
            Drawable dd = ThemeResources.getDrawable(R.drawable.checked_box);
            dd.setColorFilter(ResourceCache.getCachedInt(R.color.select_bottom_text), PorterDuff.Mode.SRC_IN);
            mSelectAll.setImageDrawable(dd);
            mSelectAll.setTag(true);
            allSelected = true;
        }
        // The presenter receives the new state; the adapter's selection changes through
        // setSelectAllChecked.
        presenter.selectAll(allSelected);
    }
}
