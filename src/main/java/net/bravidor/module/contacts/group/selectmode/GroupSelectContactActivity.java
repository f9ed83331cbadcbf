/*
 * Runs a screen where the user picks contacts, using search and a letter index, and adds them to
 * the group named by the groupId extra. initData creates the presenter and asks it for contacts,
 * and initViews builds the themed views, the adapter and the listeners. The presenter reports back
 * through showContacts, onSearchResult, onContactsAdded and setSelectAllChecked. Typing switches
 * between full-list mode, which shows the letter index, and search mode, which hides it and
 * ignores results for any text other than the current one. The letter listener and the scroll
 * listener share scrollTarget and needsScroll to bring a chosen section's first row to the top,
 * sometimes over two scroll passes.
 */
package net.bravidor.module.contacts.group.selectmode;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.bravidor.base.BaseActivity;
import net.bravidor.module.contacts.contact.library.LetterIndexView;
import net.bravidor.module.contacts.contact.library.SingleColumnSectionDecoration;
import net.bravidor.analytics.AnalyticsTracker;

import bravidor.xphonefree.R;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.Contact;
import net.bravidor.util.T9Matcher;
import net.bravidor.util.SearchResult;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.contact.MainController;

/**
 * Screen for picking contacts to add to the group whose id arrives in the "groupId" intent extra.
 */
public class GroupSelectContactActivity extends BaseActivity<SelectContactPresenter> implements SelectContactView {

    @BindView(R.id.count_info)
    TextView                    mCountInfo;      // 计数
    @BindView(R.id.empty_content)
    LinearLayout                mEmptyContent;  //空视图
    @BindView(R.id.select_contact_list)
    RecyclerView                mSelectContactList; //联系人选择列表
    @BindView(R.id.search_inputcontent)
    EditText                    mSearchContent; // 搜索输入框
    @BindView(R.id.section_sidebar)
    LetterIndexView mLetterIndex;  // 字母栏
    @BindView(R.id.select_all)
    ImageView mSelectAll;
    /**
     * Current select-all state. selectAll re-derives it from mSelectAll's tag before toggling.
     */
    private boolean                     allSelected = false;

    @BindView(R.id.header)
    LinearLayout header_layout;
    /**
     * Holds -1 when the intent has no groupId extra; addContactsToGroup does nothing in that case.
     */
    private long                        groupId;

    /**
     * Adapter position the letter index last asked to bring to the top, read again by the scroll
     * listener while needsScroll is set.
     */
    private int                         scrollTarget;
    /**
     * Set when the target lay below the visible rows, so the jump leaves it near the bottom and
     * the next scroll callback must finish moving it to the top.
     */
    private boolean                     needsScroll;

    private SelectContactAdpter adapter;

    /**
     * Tag values on mSelectAll as selectAll writes them: stateOff marks the box as shown checked,
     * and stateOn marks it as unchecked.
     */
    private final int stateOff = 0;
    private final int stateOn = 1;

    /**
     * Hides the keyboard on entry and reads the group id. It then creates the presenter with this
     * activity for both arguments and has it initialise before loading contacts.
     */
    @Override
    protected void initData() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //获取群组ID
        groupId = getIntent().getLongExtra("groupId",-1);
        //创建SelectContactPresenter
        presenter = new SelectContactPresenter(this,this);
        presenter.init();
        presenter.loadContacts();
    }


    /**
     * Logs the confirm event, marks the given contact id selected in the adapter and closes the
     * screen.
     */
    @Override
    public void onContactsAdded(long cid) {
        AnalyticsTracker.getInstance().sendEvent("群组操作页","联系人多选-点击","群组操作页：底部 - 确定");
        adapter.selectById(cid);
        finish();
    }

    /**
     * Applies search results only if filterString still equals the search box text, so results for
     * older keystrokes are dropped. For example, results for "ab" that arrive after the user typed
     * "abc" change nothing. In search mode the list is shown and the letter index hidden, and the
     * list jumps to the first row only when there are results.
     */
    public void updateContactList(ArrayList<SearchResult> filter_contact_list, String filterString) {
        if (mSearchContent.getText().toString().equals(filterString)){
            mSelectContactList.invalidate();
            mEmptyContent.setVisibility(View.GONE);
            mSelectContactList.setVisibility(View.VISIBLE);
            adapter.showSearchResults(filter_contact_list,filterString);
            if(filter_contact_list!=null && filter_contact_list.size()!=0)
                mSelectContactList.scrollToPosition(0);
            mLetterIndex.setVisibility(View.GONE);
        }
    }

    //加载数据
    @Override
    public void showContacts(List<Contact> list) {
        // The list is assumed non-null. An empty list goes to showEmptyView, which currently leaves
        // the views as they are.
        if (list.size()==0){
            showEmptyView();
        }else{
            // This branch leaves search mode's layout by showing the index again. setLetterData
            // reads the section titles and counts from the adapter, so setContacts must run first.
            mEmptyContent.setVisibility(View.GONE);
            mSelectContactList.setVisibility(View.VISIBLE);
            mLetterIndex.setVisibility(View.VISIBLE);
            adapter.setContacts(list);
            mLetterIndex.setLetterData(adapter.getSectionIndexTitles(),adapter.getSectionCounts());
        }
    }

    //对联系人数据进行过滤
    @Override
    public void onSearchResult(final TreeSet<SearchResult> filter_contact_list,String filterString) {
        // Copies the set into a list in the TreeSet's sort order. A null set becomes an empty
        // list, which still goes through updateContactList.
        ArrayList<SearchResult> filterList = new ArrayList<>();
        if (filter_contact_list!=null){
            for (SearchResult ce:filter_contact_list){
                filterList.add(ce);
            }
        }
        updateContactList(filterList,filterString);
    }

    /**
     * Passes the select-all decision to the adapter rows; the mSelectAll icon is not changed here.
     */
    @Override
    public void setSelectAllChecked(boolean isAll) {
        adapter.selectAll(isAll);
    }


    //检查是否在搜索输入框内
    public boolean handleSearchTouch(View view,MotionEvent event){
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // window bounds. dispatchTouchEvent uses that result to hide the keyboard.
        if (view==null || !(view instanceof EditText)){
            return false;
        }
        int[] location = {0,0};
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left+view.getWidth();
        int down = top + view.getHeight();
        // Bounds are exclusive. For example, a view at (20,100) sized 300x50 spans x 20..320 and y
        // 100..150; a tap at (200,400) is outside, so the cursor hides and true is returned.
        if (event.getX()>left && event.getX() < right && event.getY()>top && event.getY()<down){
            mSearchContent.setCursorVisible(true);
            return false;
        }else{
            mSearchContent.setCursorVisible(false);
            return true;
        }
    }

    //批量添加联系人到群组
    @OnClick(R.id.confirm_id)
    void addContactsToGroup(){
        // Without a groupId extra the value is -1, and the confirm button does nothing.
        if (groupId != -1){
            presenter.addContactsToGroup(groupId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.group_select_contact;
    }

    /**
     * Themes the header, search box, footer and icons, builds the list with its adapter and
     * section headers, and installs the scroll and letter listeners.
     */
    @Override
    public void initViews() {
        //设置主题
        header_layout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.title_bg_s5));
        mSearchContent.setCursorVisible(false);
        // The hint shows the total contact count through the hintsearch format string;
        // onSearchCotentChanged restores the same hint when the box empties.
        int mCount = ContactRepository.getContacts().size();
        mSearchContent.setHint(String.format(getString(R.string.hintsearch),mCount));
        mSearchContent.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.search_shape_corner));
        mSearchContent.setTextColor(ResourceCache.getCachedInt(R.color.search_text_color));
        mSearchContent.setHintTextColor(ResourceCache.getCachedInt(R.color.search_hint_text_color));

        //创建列表管理器
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        //给RecyclerView设置LayoutManager
        mSelectContactList.setLayoutManager(manager);
        //创建联系人适配器，显示联系人
        adapter = new SelectContactAdpter(this);
        // The adapter updates the count text and the select-all icon itself, so it needs both
        // views before any data arrives.
        adapter.setCountView(mCountInfo);
        adapter.setSelectAllBox(mSelectAll);
        //创建SectionDecoration，也就是分组lable
        SingleColumnSectionDecoration decoration = new SingleColumnSectionDecoration(adapter);
        //给RecyclerView添加ItemDecoration
        mSelectContactList.addItemDecoration(decoration);
        mSelectContactList.setAdapter(adapter);

        //为框架布局和底板以及相应控件设置皮肤
        rootView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.main_bg_s5));
        findViewById(R.id.footer).setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.bottom_tab_bg_s5));
        ImageView confirmImageView = (ImageView)findViewById(R.id.confirm);
        Drawable mComfirmIcon = ThemeResources.getDrawable(R.drawable.select_comfirm);
        // SRC_IN keeps the icon's shape and paints it entirely in the footer text colour;
        // selectAll tints the checkbox icons the same way.
        mComfirmIcon.setColorFilter(ResourceCache.getCachedInt(R.color.select_bottom_text),PorterDuff.Mode.SRC_IN);
        confirmImageView.setImageDrawable(mComfirmIcon);
        mCountInfo.setTextColor(ResourceCache.getCachedInt(R.color.select_bottom_text));
        Drawable mUncheckedBox = ThemeResources.getDrawable(R.drawable.unchecked_box);
        mUncheckedBox.setColorFilter(ResourceCache.getCachedInt(R.color.select_bottom_text),PorterDuff.Mode.SRC_IN);
        mSelectAll.setImageDrawable(mUncheckedBox);

        // Any notifyDataSetChanged on the adapter makes the presenter reload the contacts.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver(){

            @Override
            public void onChanged() {
                presenter.loadContacts();
            }
        });

        mSelectContactList.setHasFixedSize(true);
        mSelectContactList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Sections are tracked only when the adapter's view mode is 2; in any other mode
                // the listener does nothing.
                if (adapter.getViewMode()==2){
                    int begin=manager.findFirstVisibleItemPosition();
                    // Guards getSectionLabel against a first visible position beyond the end of
                    // the label list.
                    if (begin<adapter.getSectionLabels().size()){
                        String currentLabel = adapter.getSectionLabel(begin);
                        if (!TextUtils.isEmpty(currentLabel)){
                            // The index highlight follows the label of the first visible row,
                            // keyed by T9Matcher.getIndexKey.
                            String firstLetter = "" + T9Matcher.getIndexKey(currentLabel);//项目首字母
                            mLetterIndex.setChooseLetter(firstLetter);
                        }
                        //当需要滚动到目标项目时
                        if (needsScroll) {
                            // The flag is cleared first so the correction runs once per letter
                            // selection. For example, with rows 10-20 visible, choosing row 25
                            // jumps so it sits near the bottom; if the first visible row is then
                            // 15, n is 10 and the list scrolls by child 10's top.
                            needsScroll = false;
                            //滚动到top
                            int n = scrollTarget - manager.findFirstVisibleItemPosition();
                            // If n falls outside the attached children, the row is left where it
                            // is.
                            if (n >= 0 && n < mSelectContactList.getChildCount()) {
                                int top = mSelectContactList.getChildAt(n).getTop();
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
                // This is the first row of the letter's section, and the branches below compare it
                // with the visible range.
                scrollTarget = adapter.indexOfSectionKey(letter);
                int first = manager.findFirstVisibleItemPosition();//获取第一个可见的itemPosition
                int last = manager.findLastVisibleItemPosition();//获取最后一个可见的itemPosition

                //智能滚动：
                // - ① 如果目标项 在第一项之前，跳转到目标项，并将目标项置顶；
                // - ② 如果目标项在当前列表中，滚动目标项到top；
                // - ③ 如果目标项在最后项之后，跳转到目标项，等待目标项置顶
                if (scrollTarget <= first) {
                    //跳转到指定项目
                    mSelectContactList.scrollToPosition(scrollTarget);
                } else if (scrollTarget <= last) {
                    //滚动到指定项目到top
                    int n = scrollTarget - first;
                    // first < target <= last, so n indexes an attached child. Scrolling by its top
                    // offset moves it to the top.
                    int top = mSelectContactList.getChildAt(n).getTop();
                    mSelectContactList.scrollBy(0, top);
                } else {
                    //跳转到指定项目等待滚动到top
                    mSelectContactList.scrollToPosition(scrollTarget);
                    // The scroll listener reads this flag on its next onScrolled call in view mode
                    // 2, then scrolls by the row's top offset.
                    needsScroll = true;
                }
            }
        });



    }

    @Override
    public void showEmptyView() {

    }

    /**
     * On ACTION_DOWN, hides the keyboard when the tap lands outside the focused EditText, then
     * dispatches normally, so that check never consumes the touch. Other actions go to the window
     * first and fall back to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (ev.getAction()==MotionEvent.ACTION_DOWN){
            View view = getCurrentFocus();
            if(handleSearchTouch(view,ev)){
                // view is non-null here because handleSearchTouch returns false for null.
                InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                if (imm != null){
                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
            }
            ret = super.dispatchTouchEvent(ev);
        }else{
            ret = getWindow().superDispatchTouchEvent(ev)||onTouchEvent(ev);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A click only logs an analytics event; the cursor is handled by the touch and text paths.
     */
    @OnClick(R.id.search_inputcontent)
    void onclickSearch(){
        AnalyticsTracker.getInstance().sendEvent("群组操作页","搜索-点击","群组操作页：顶部 - 搜索框");
    }

    //全选
    @OnClick(R.id.check_id)
    void selectAll(){
        // Toggles select-all, using the tag written on the previous click to decide the state.
        // Trace: with tag null and allSelected false, it shows the checked icon, sets tag stateOff
        // and calls presenter.selectAll(true). On the next click, tag stateOff makes allSelected
        // true, so it shows the unchecked icon, sets tag stateOn and calls selectAll(false).
        AnalyticsTracker.getInstance().sendEvent("群组操作页","联系人多选-点击","群组操作页：底部 - 全选/取消全选");
        if (mSelectAll.getTag()!=null){
            if (mSelectAll.getTag().equals(stateOff)){
                allSelected = true;
            }else{
                allSelected = false;
            }
        }
        if (!allSelected){
            Drawable mCheckedBox = ThemeResources.getDrawable(R.drawable.checked_box);
            mCheckedBox.setColorFilter(ResourceCache.getCachedInt(R.color.select_bottom_text),PorterDuff.Mode.SRC_IN);
            mSelectAll.setImageDrawable(mCheckedBox);
            mSelectAll.setTag(stateOff);
            allSelected = true;
        }else{
            Drawable mUncheckedBox = ThemeResources.getDrawable(R.drawable.unchecked_box);
            mUncheckedBox.setColorFilter(ResourceCache.getCachedInt(R.color.select_bottom_text),PorterDuff.Mode.SRC_IN);
            mSelectAll.setImageDrawable(mUncheckedBox);
            mSelectAll.setTag(stateOn);
            allSelected = false;
        }
        // Sent after the icon changes, carrying the state the icon now shows.
        presenter.selectAll(allSelected);
    }

    /**
     * Reads the whole box text rather than the callback arguments. Empty text leaves search mode:
     * it clears the shared search text in MainController, hides the cursor, restores the count
     * hint and reloads the full list. Otherwise the presenter searches for the text, and the
     * result is applied only while the box still holds that text.
     */
    @OnTextChanged(value = R.id.search_inputcontent,callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onSearchCotentChanged(CharSequence text,int start,int before,int count){
        String mKey = mSearchContent.getText().toString();
        if (mKey.length() == 0){
            MainController.getContactList().setSearchText("");
            mSearchContent.setCursorVisible(false);
            int mCount = ContactRepository.getContacts().size();
            mSearchContent.setHint(String.format(getString(R.string.hintsearch),mCount));
            presenter.loadContacts();
        }else{
            mSearchContent.setCursorVisible(true);
            presenter.search(mKey);
        }
    }
}
