/*
 * Shows call history, speed-dial entries or T9 search results in one swipe-menu list, using a mode
 * value to decide which adapter and section decoration are attached. Typed, pasted or pad input
 * goes into dial_input, which is bound to the shared SearchInput. Its TextWatcher strips
 * characters that are not allowed, restores the caret and calls updateFilter. updateFilter either
 * asks the presenter to filter (call log and search) or filters the speed-dial adapter itself. The
 * presenter answers through showCallLogs and showT9Result: showT9Result switches to search mode,
 * and showCallLogs returns to call-log mode once the search text is empty. initViews creates the
 * adapters, the layout manager and t9View that most methods dereference, and onDestroyView undoes
 * its registrations.
 */
package net.bravidor.module.calllogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

import net.bravidor.base.BaseFragment;
import net.bravidor.PrefsCallRecorderActivity;
import net.bravidor.core.CallEventBus;
import net.bravidor.engine.stats.EventLogger;
import net.bravidor.module.assistant.model.AdData;
import net.bravidor.module.calllogs.t9.T9Input;
import net.bravidor.module.calllogs.t9.T9View;
import net.bravidor.module.contacts.contact.library.SingleColumnSectionDecoration;
import net.bravidor.module.contacts.contact.library.SwipeMenuCreator;
import net.bravidor.module.contacts.contact.library.SwipeMenuRecyclerView;
import net.bravidor.XPhoneActivity;
import net.bravidor.util.AppHelper;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.callrecorder.DisplayUtil;
import net.bravidor.utils.SearchInput;
import net.bravidor.ui.ToastUtils;

import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.Category;
import java.util.Observable;
import java.util.Observer;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.T9Matcher;
import net.bravidor.util.SearchResult;
import net.bravidor.calllog.CallLogManager;
import net.bravidor.contact.HistoryGroup;
import net.bravidor.contact.MainController;
import net.bravidor.contact.ContactActions;

/**
 * Acting as T9Input lets t9View write into the field and ask for the mode and cursor position. As
 * Observer it receives AppSettings changes, and as CalllogsView it receives presenter results.
 */
public class CalllogsFragment extends BaseFragment<CalllogsPresenter> implements
        PopupMenu.OnMenuItemClickListener,
        Observer,
        CallEventBus.CallEventListener, CalllogsView, T9Input {

    @BindView(R.id.calllogs_list)
    SwipeMenuRecyclerView mList;
    @BindView(R.id.calllogs_title)
    TabLayout mTabLayout;
    @BindView(R.id.calllogs_title_bg)
    ImageView mTitleBg;
    @BindView(R.id.menu_btn)
    ImageView mMenuBtn;
    @BindView(R.id.empty_layout)
    View empty_layout;
    @BindView(R.id.calllogs_input_layout)
    RelativeLayout input_layout;
    @BindView(R.id.dial_input)
    EditText dial_input;
    @BindView(R.id.delete_btn)
    ImageView delete_btn;
    @BindView(R.id.title_shadow)
    View title_shadow;

    /**
     * These values are also passed to t9View.setShowType, so the pad knows which list it drives.
     */
    private static final int MODE_CALL_LOG = 0;
    private static final int MODE_SPEED_DIAL = 1;
    private static final int MODE_SEARCH = 2;
    /**
     * Chooses the adapter on mList, where updateFilter sends text, and whether the tabs may
     * reappear; it is only changed in showCallLogs, showT9Result, showSpeedDial and showCallLog.
     */
    private int mode = MODE_CALL_LOG;

    CalllogAdapter callLogAdapter;
    SpeedDialAdapter speedDialAdapter;
    SearchAdapter searchAdapter;

    /**
     * speedDialDecoration is rebuilt on every showSpeedDial, and searchDecoration is built once on
     * the first T9 result; both stay null until then.
     */
    private SingleColumnSectionDecoration speedDialDecoration;
    private SingleColumnSectionDecoration searchDecoration;

    private LinearLayoutManager layoutManager;
    private SwipeMenuCreator swipeMenuCreator;
    T9View t9View;
    PopupMenu popupMenu;

    /**
     * Hands a pending alignment from scrollToListPosition to the scroll listener set in initViews,
     * which clears the flag on the next scroll-state change.
     */
    boolean scrollPending = false;
    int targetPosition = 0;

    /**
     * Brings position to the top of the list. For example, with items 5 to 12 visible and position
     * 8, child 3 is found and the list scrolls by its top offset; with position 0 the list first
     * jumps, then aligns once scrolling settles.
     */
    private void scrollToListPosition(int position) {
        targetPosition = position;
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // 目标项在可见范围之前
        if (position <= firstVisibleItem) {
            mList.scrollToPosition(position);
            scrollPending = true;
        }
        // 目标项在可见范围内，直接滚动到顶部
        else if (position <= lastVisibleItem) {
            // Assumes attached children start at firstVisibleItem, so the child index is the
            // offset from it.
            View visibleView = mList.getChildAt(position - firstVisibleItem);
            int top = visibleView.getTop();
            mList.scrollBy(0, top);
        }
        // 目标项在可见范围之后，先跳转，滚动结束后再校正到顶部
        else {
            mList.scrollToPosition(position);
            scrollPending = true;
        }
    }

    /**
     * In call-log and search modes the presenter reads the search text itself, so the argument
     * matters only for speed dial, where it is first reduced by extractDialNumber.
     */
    private void updateFilter(String filter) {
        if (mode == MODE_CALL_LOG || mode == MODE_SEARCH) {
            presenter.filterT9Contacts();
        }
        if (mode == MODE_SPEED_DIAL) {
            speedDialAdapter.filter(T9Matcher.extractDialNumber(filter));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calllogs;
    }

    /**
     * Shared by the options menu and the popup. Paste is disabled when the clipboard has no text.
     * Speed-dial mode hides the clear and speed-dial entries, other modes hide the call-log entry,
     * and the recorder entry is always hidden.
     */
    public void setupMenu(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.calllog_menu, menu);

        ClipboardManager cm = (ClipboardManager) getContext().getSystemService("clipboard");
        if (TextUtils.isEmpty(cm.getText())) {
            menu.findItem(R.id.menu_paste).setEnabled(false);
        }
        if (mode == MODE_SPEED_DIAL) {
            menu.findItem(R.id.menu_clear_calls).setVisible(false);
            menu.findItem(R.id.menu_speed_dial).setVisible(false);
        } else {
            menu.findItem(R.id.menu_call_log).setVisible(false);
        }
        menu.findItem(R.id.menu_call_record).setVisible(false);
    }

    @Override
    public void update(Observable observable, Object data) {
        Enum<?> enumValue = (Enum<?>) data;
        if (enumValue == Category.PHONEPAD) {
            t9View.requestLayout();
        }
        if (speedDialDecoration != null) {
            speedDialDecoration.clearCache();
        }
        if (mode == MODE_SPEED_DIAL) {
            speedDialAdapter.notifyDataSetChanged();
        } else if (mode == MODE_CALL_LOG) {
            callLogAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setSearchText(String input) {
        input = T9Matcher.mapToCandidate(input, true, null);
        dial_input.setText(input);
        if (input.length() > 0) {
            mTabLayout.setVisibility(View.INVISIBLE);
            input_layout.setVisibility(View.VISIBLE);
            mMenuBtn.setVisibility(View.INVISIBLE);
        }
        dial_input.requestFocus();
        dial_input.setSelection(dial_input.getText().length());
    }

    @Override
    public void onInputChanged(String text, int length) {
        if (text.length() > 0) {
            mTabLayout.setVisibility(View.INVISIBLE);
            input_layout.setVisibility(View.VISIBLE);
            mMenuBtn.setVisibility(View.INVISIBLE);
        } else {
            input_layout.setVisibility(View.INVISIBLE);
            mMenuBtn.setVisibility(View.VISIBLE);
            if (mode != MODE_SPEED_DIAL) {
                mTabLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showCallLogs(List<HistoryGroup> listData) {
        if (mode == MODE_SEARCH) {
            if (TextUtils.isEmpty(SearchInput.getInstance().getText())) {
                mList.removeItemDecoration(searchDecoration);
                mList.setAdapter(callLogAdapter);
                mode = MODE_CALL_LOG;
            } else {
                presenter.filterT9Contacts();
            }
        }

        if (mode == MODE_CALL_LOG) {
            // Null and empty lists both show the empty layout.
            if (listData != null && listData.size() > 0) {
                empty_layout.setVisibility(View.INVISIBLE);
                mList.setVisibility(View.VISIBLE);
            } else {
                empty_layout.setVisibility(View.VISIBLE);
                mList.setVisibility(View.INVISIBLE);
            }
        }
        if (mode == MODE_SPEED_DIAL) {
            speedDialAdapter.notifyDataSetChanged();
        }
        // The adapter always receives the data, even in other modes, so a later switch back to
        // call log shows current rows.
        callLogAdapter.setCalllogs(listData);
    }

    @Override
    public void showT9Result(Set<Pair<SearchResult, HistoryGroup>> entries, Set<SearchResult> contactEntries) {
        // Results arriving after the fragment is detached are dropped.
        if (getContext() != null) {
            if (searchAdapter == null) {
                searchAdapter = new SearchAdapter(getContext());
            }
            if (searchDecoration == null) {
                searchDecoration = new SingleColumnSectionDecoration(searchAdapter);
            }
            // The decoration is added only when entering search mode, so repeated results do not
            // stack it.
            if (mode != MODE_SEARCH) {
                mList.addItemDecoration(searchDecoration);
                mList.setAdapter(searchAdapter);
                mode = MODE_SEARCH;
                empty_layout.setVisibility(View.INVISIBLE);
                mList.setVisibility(View.VISIBLE);
            }
            searchAdapter.setData(entries, contactEntries);
        }
    }

    /**
     * Does nothing before initViews has created t9View. Showing the pad keeps the input row only
     * if the shared text is non-empty, and hiding it always restores the menu button. The host's
     * shadow is shown exactly when the pad is hidden; the cast assumes the host is XPhoneActivity.
     */
    public void setT9Visible(final boolean visible) {
        if (t9View != null) {
            if (visible) {
                t9View.setVisibility(View.VISIBLE);
                if (SearchInput.getInstance().getText().length() > 0) {
                    mTabLayout.setVisibility(View.INVISIBLE);
                    mMenuBtn.setVisibility(View.INVISIBLE);
                    input_layout.setVisibility(View.VISIBLE);
                }
            } else {
                t9View.setVisibility(View.INVISIBLE);
                input_layout.setVisibility(View.INVISIBLE);
                mMenuBtn.setVisibility(View.VISIBLE);
                if (mode != MODE_SPEED_DIAL) {
                    mTabLayout.setVisibility(View.VISIBLE);
                }
            }
            ((XPhoneActivity) getActivity()).setShadowVisible(visible ? false : true);
        }
    }

    @Override
    protected void initPresenter() {
        // The presenter is registered on the blacklist below so changes reach it; onDestroyView
        // removes it.
        presenter = new CalllogsPresenter(getContext(), getLoaderManager(), this);
        presenter.init();

        MainController.getBlacklist().addListener(presenter);
    }

    @Override
    public void showAds(List<AdData> list) {
        // Ads go only to the call-log adapter as assistant cards.
        callLogAdapter.setAssistantCards(list);
    }

    @Override
    public void initViews() {
        // Binding first makes dial_input the shared SearchInput text before any watcher or pad
        // writes to it.
        SearchInput.getInstance().bindEditText(dial_input);
        // Subscribing routes settings changes to update; onDestroyView unsubscribes.
        AppSettings.subscribe(this);
        setHasOptionsMenu(true);

        empty_layout.setBackgroundColor(ResourceCache.getCachedInt(R.color.empty_bg));
        ((TextView) empty_layout.findViewById(R.id.empty_text)).setTextColor(ResourceCache.getCachedInt(R.color.empty_text));
        ((ImageView) empty_layout.findViewById(R.id.empty_icon)).getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.empty_text), PorterDuff.Mode.SRC_IN);

        title_shadow.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.shadow));
        // The shadow size resource is in dp and is converted to pixels here.
        title_shadow.getLayoutParams().height = DisplayUtil.dpToPx(getContext(), ResourceCache.getDimen(R.integer.shadow_size));
        mTitleBg.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.title_bg_s5));

        mTabLayout.setSelectedTabIndicatorColor(ResourceCache.getCachedInt(R.color.main_color_selected));

        View tab1 = getActivity().getLayoutInflater().inflate(R.layout.title_tab_item, null);
        ((TextView) tab1.findViewById(android.R.id.text1)).setTextColor(ThemeResources.getTabTextColor());
        // The first tab gets its selected background immediately, because the listener below only
        // handles later selection changes.
        ImageView imageView = ((ImageView) tab1.findViewById(R.id.tab_bg_img));
        imageView.setImageDrawable(ThemeResources.getDrawable(R.drawable.top_tab_selector_bg));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(tab1).setText(R.string.call_logs_all), true);

        View tab2 = getActivity().getLayoutInflater().inflate(R.layout.title_tab_item, null);
        ((TextView) tab2.findViewById(android.R.id.text1)).setTextColor(ThemeResources.getTabTextColor());
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(tab2).setText(R.string.call_logs_miss));
        // The listener is set after both tabs are added, so selecting the first tab above does not
        // call showAllCalls.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the all-calls tab and any other position is missed calls; both
                // also scroll the list back to the top.
                if (tab.getPosition() == 0) {
                    AnalyticsTracker.getInstance().sendEvent("通话历史页",
                            "查看通话历史-点击",
                            "通话历史页：顶部 - ALL");
                    showAllCalls();
                } else {
                    AnalyticsTracker.getInstance().sendEvent("通话历史页",
                            "查看通话历史-点击",
                            "通话历史页：顶部 - MISS");
                    showMissedCalls();
                }
                ImageView imageView = ((ImageView) tab.getCustomView().findViewById(R.id.tab_bg_img));
                imageView.setImageDrawable(ThemeResources.getDrawable(R.drawable.top_tab_selector_bg));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((ImageView) tab.getCustomView().findViewById(R.id.tab_bg_img)).setImageDrawable(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        callLogAdapter = new CalllogAdapter(getActivity());
        speedDialAdapter = new SpeedDialAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getContext());
        mList.setLayoutManager(layoutManager);
        swipeMenuCreator = AppSettings.createSwipeMenuCreator(getContext());
        mList.setSwipeMenuCreator(swipeMenuCreator);
        // Finishes the jumps started by scrollToListPosition. If the target is among the attached
        // children, its top offset is scrolled away; otherwise the pending flag is simply cleared.
        // For example, a target of 0 with first visible 0 gives distance 0 and aligns child 0.
        mList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrollPending) {
                    scrollPending = false;
                    // 当前可见项与目标项的距离
                    int distance = targetPosition - layoutManager.findFirstVisibleItemPosition();
                    if (distance >= 0 && distance < mList.getChildCount()) {
                        View visibleView = mList.getChildAt(distance);
                        int top = visibleView.getTop();
                        mList.scrollBy(0, top);
                    }
                }
            }
        });
        mList.setAdapter(callLogAdapter);

        // The pad is created here and pinned to the bottom of the root, which must be a
        // RelativeLayout for the cast below.
        t9View = new T9View(getContext());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout) rootView).addView(t9View, rlp);
        // The pad writes through the T9Input methods of this fragment.
        t9View.setT9EditText(this);
        t9View.setShowType(MODE_CALL_LOG);

        // 当焦点在EditText时，禁止弹出系统输入框
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            dial_input.setInputType(InputType.TYPE_NULL);
        } else {
            // 当获得焦点时，不弹出系统输入框
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // The method name depends on API level, and any reflection failure falls back to
            // making the field unfocusable, so the system keyboard still stays away.
            try {
                String methodName = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    methodName = "setShowSoftInputOnFocus";
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    methodName = "setSoftInputShownOnFocus";
                }
                if (methodName != null) {
                    Method setShowSoftInputOnFocus = EditText.class.getMethod(methodName, boolean.class);
                    setShowSoftInputOnFocus.setAccessible(true);
                    setShowSoftInputOnFocus.invoke(dial_input, false);
                }
            } catch (Exception ex) {
                dial_input.setFocusable(false);
            }
        }
        // Keeps dial_input limited to phone characters and restores the caret by counting dial
        // characters from the end, because normalizing the text can shift offsets.
        dial_input.addTextChangedListener(new TextWatcher() {
            // 修改前的文本
            String mString = "";
            // 修改前光标之后的号码字符个数
            int pos;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Turns the caret into an index within the extracted number by subtracting the
                // non-dial characters before it, then counts the dial characters after that index.
                // mString and pos change only when the old text is non-empty.
                if (s.length() > 0) {
                    pos = dial_input.getSelectionEnd();
                    mString = String.valueOf(s);
                    int rpos = pos;
                    for (int i = 0; i < pos; i++) {
                        char c = mString.charAt(i);
                        if (!T9Matcher.isDialChar(c)) {
                            rpos--;
                        }
                    }
                    pos = rpos;
                    s = T9Matcher.extractDialNumber(mString);
                    rpos = 0;
                    for (int i = s.length() - 1; i >= pos; i--) {
                        char c = s.charAt(i);
                        if (T9Matcher.isDialChar(c)) {
                            rpos++;
                        }
                    }
                    pos = rpos;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String text = s.toString();
                    if (text.length() > 0) {
                        StringBuilder sb = new StringBuilder();
                        int cp = dial_input.getSelectionStart();
                        // 如果mString为空，说明原有输入框中没有字符，此时的改变是用户新的输入
                        int count = TextUtils.isEmpty(mString) ? text.length() : cp;
                        char ch;
                        // Keeps only digits, spaces and the listed dialing symbols. In speed dial
                        // the loop stops after three kept characters, so typing 1234 yields 123.
                        for (int i = 0; i < text.length(); i++) {
                            ch = text.charAt(i);
                            if ((ch >= '0' && ch <= '9') || ch == ' ' || ch == '+' || ch == '-' || ch == '('
                                    || ch == ')' || ch == '#' || ch == '*'
                                    || ch == ',' || ch == ';'
                                    || ch == 'p' || ch == 'P'
                                    || ch == 'w' || ch == 'W') {
                                sb.append(ch);
                            } else {
                                count--;
                            }
                            if (mode == MODE_SPEED_DIAL && sb.length() >= 3) {
                                break;
                            }
                        }
                        // When nothing allowed remains, the header is restored and the field is
                        // cleared; that setText re-enters this watcher with empty text, which
                        // reaches the empty branch below and filters.
                        if (sb.length() <= 0) {
                            input_layout.setVisibility(View.INVISIBLE);
                            mMenuBtn.setVisibility(View.VISIBLE);
                            if (mode != MODE_SPEED_DIAL) {
                                mTabLayout.setVisibility(View.VISIBLE);
                            }
                            dial_input.setText("");
                            return;
                        }
                        // When normalizing changes nothing, the text is left as is and only the
                        // caret moves to the end, so no further watcher pass is triggered.
                        String input = T9Matcher.extractDialNumber(sb.toString());
                        input = T9Matcher.mapToCandidate(input, true, null);
                        if (input.equals(text)) {
                            dial_input.setSelection(dial_input.getText().length());
                            updateFilter(input);
                        } else {
                            if (input.length() <= 0) {
                                dial_input.setText("");
                                updateFilter(input);
                            } else {
                                // 按光标之后的号码字符个数恢复光标位置
                                int newCp = input.length();
                                for (int i = input.length() - 1; i >= 0; i--) {
                                    char c = input.charAt(i);
                                    if (T9Matcher.isDialChar(c)) {
                                        if (pos-- == 0) {
                                            newCp = i + 1;
                                            break;
                                        } else {
                                            newCp = i;
                                        }
                                    }
                                }
                                if (newCp > input.length()) {
                                    newCp = input.length();
                                } else if (newCp < 0) {
                                    newCp = 0;
                                }
                                // setText re-enters this watcher, so the caret is set after it,
                                // once the new text is in place.
                                dial_input.setText(input);
                                dial_input.setSelection(newCp);
                                updateFilter(input);
                            }
                        }
                    } else {
                        // Empty text restores the header and still filters, so the list returns to
                        // its unfiltered content.
                        input_layout.setVisibility(View.INVISIBLE);
                        mMenuBtn.setVisibility(View.VISIBLE);
                        if (mode != MODE_SPEED_DIAL) {
                            mTabLayout.setVisibility(View.VISIBLE);
                        }
                        updateFilter(text);
                    }
                }
            }
        });
        // Any touch on the list hides the pad and refreshes the host's dialpad tab. Returning
        // false lets the list still scroll and swipe.
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (getActivity() != null) {
                    if (isT9Visible()) {
                        setT9Visible(false);
                    }
                    ((XPhoneActivity) getActivity()).updateDialpadTab();
                }
                return false;
            }
        });
        // Registered last; onDestroyView unregisters it.
        CallEventBus.getInstance().register(this);
    }

    public boolean isT9Visible() {
        return t9View.getVisibility() == View.VISIBLE;
    }

    public void showAllCalls() {
        // The presenter refilters, and the rows come back through showCallLogs.
        presenter.setFilterMiss(false);
        scrollToListPosition(0);
    }

    public void showMissedCalls() {
        presenter.setFilterMiss(true);
        scrollToListPosition(0);
    }

    public void refreshContacts() {
        presenter.refreshCalllogContact();
    }

    public void showSpeedDial() {
        // The text is cleared before mode changes, so the watcher's empty-text pass still runs
        // under the previous mode.
        SearchInput.getInstance().setInput("");
        dial_input.setText("");
        mode = MODE_SPEED_DIAL;
        speedDialAdapter.filter("");
        mList.removeItemDecoration(speedDialDecoration);
        mList.removeItemDecoration(searchDecoration);
        // A new decoration replaces the removed one, so at most one speed-dial decoration is
        // attached.
        speedDialDecoration = new SingleColumnSectionDecoration(speedDialAdapter);
        mList.addItemDecoration(speedDialDecoration);
        mList.setAdapter(speedDialAdapter);
        mList.setVisibility(View.VISIBLE);
        empty_layout.setVisibility(View.INVISIBLE);
        mTabLayout.setVisibility(View.INVISIBLE);
        t9View.setShowType(MODE_SPEED_DIAL);
        scrollToListPosition(0);
    }

    public void showCallLog() {
        SearchInput.getInstance().setInput("");
        dial_input.setText("");
        mode = MODE_CALL_LOG;
        mList.removeItemDecoration(speedDialDecoration);
        mList.removeItemDecoration(searchDecoration);
        mList.setAdapter(callLogAdapter);
        mTabLayout.setVisibility(View.VISIBLE);
        // The empty state follows the adapter's current count, because no new data is requested
        // here.
        if (callLogAdapter.getItemCount() <= 0) {
            mList.setVisibility(View.INVISIBLE);
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            mList.setVisibility(View.VISIBLE);
            empty_layout.setVisibility(View.INVISIBLE);
        }
        t9View.setShowType(MODE_CALL_LOG);
        scrollToListPosition(0);
    }

    @Override
    public int getMode() {
        return mode;
    }

    /**
     * The first press only opens the pad, and a press while it is open dials. In speed dial the
     * shared text is cleared only when dialSpeedDial reports success; other modes dial through the
     * presenter.
     */
    public void onDialClick() {
        EventLogger.log(getContext(), 100001);
        if (!isT9Visible()) {
            setT9Visible(true);
            AnalyticsTracker.getInstance().sendEvent("通话历史页",
                    "拨号-点击",
                    "通话历史页：拨号面板 - 「展开拨号面板」按钮");
        } else {
            AnalyticsTracker.getInstance().sendEvent("通话历史页",
                    "拨号-点击",
                    "通话历史页：拨号面板 - 「拨号」按钮");
            if (mode == MODE_SPEED_DIAL) {
                String number = SearchInput.getInstance().getText();
                if (number.length() != 0) {
                    if (CallEventBus.getInstance().dialSpeedDial(number)) {
                        SearchInput.getInstance().setInput("");
                        setSearchText("");
                    }
                }
            } else {
                presenter.makeCall(false);
            }
        }
    }

    @Override
    public int getCursorPosition() {
        return dial_input.getSelectionStart();
    }

    @Override
    public void refreshSpeedDial() {
        // Re-filters with the raw shared text, and only while speed dial is shown.
        if (mode == MODE_SPEED_DIAL) {
            speedDialAdapter.filter(SearchInput.getInstance().getText());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setupMenu(menu);
    }

    @OnClick(R.id.delete_btn)
    public void onDeleteT9Click() {
        AnalyticsTracker.getInstance().sendEvent("通话历史页",
                "拨号-点击",
                "通话历史页：输入/黏贴号码 - 删除");
        Editable text = dial_input.getText();
        int start = dial_input.getSelectionStart();
        int end = dial_input.getSelectionEnd();
        if (text.length() > 0) {
            if (end > start) {
                text.delete(start, end);
            } else if (end == start) {
                if (start > 0) {
                    text.delete(start - 1, start);
                }
            }
        }
    }

    @OnLongClick(R.id.delete_btn)
    public boolean onDeleteT9LongClick() {
        dial_input.setText("");
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CallEventBus.getInstance().unregister(this);
        MainController.getBlacklist().removeListener(presenter);
        AppSettings.unsubscribe(this);
        t9View.release(true);
        presenter.destroy();
    }

    @OnClick(R.id.menu_btn)
    public void onMenuClick() {
        AnalyticsTracker.getInstance().sendEvent("通话历史页",
                "呼出更多菜单-点击",
                "通话历史页：顶部 - 「更多」按钮");
        popupMenu = new PopupMenu(getContext(), mMenuBtn);
        setupMenu(popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(CalllogsFragment.this);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_call_record: {
                AnalyticsTracker.getInstance().sendEvent("通话历史页",
                        "查看通话录音-点击",
                        "通话历史页：顶部 - 更多菜单 - 通话录音");
                Intent intent = new Intent(getActivity(), PrefsCallRecorderActivity.class);
                AppHelper.startActivitySafe(getActivity(), intent);
                break;
            }
            case R.id.menu_paste: {
                AnalyticsTracker.getInstance().sendEvent("通话历史页",
                        "黏贴-点击",
                        "通话历史页：顶部 - 更多菜单 - 黏贴");
                // Filters with the same allowed set as the watcher, which then normalizes the
                // result. A clipboard with no allowed characters leaves the field empty.
                android.content.ClipboardManager cm = (android.content.ClipboardManager) getContext().getSystemService("clipboard");
                CharSequence input = cm.getText();
                if (!TextUtils.isEmpty(input)) {
                    input = input + "";
                    StringBuilder sb = new StringBuilder();
                    char ch;
                    for (int i = 0; i < input.length(); i++) {
                        ch = input.charAt(i);
                        if ((ch >= '0' && ch <= '9') || ch == ' ' || ch == '+' || ch == '-' || ch == '('
                                || ch == ')' || ch == '#' || ch == '*'
                                || ch == ',' || ch == ';'
                                || ch == 'p' || ch == 'P'
                                || ch == 'w' || ch == 'W') {
                            sb.append(ch);
                        }
                    }
                    dial_input.setText(sb.toString());
                    setT9Visible(true);
                    dial_input.setSelection(dial_input.getEditableText().length());
                    ((XPhoneActivity) getActivity()).updateDialpadTab();
                }
                break;
            }

            case R.id.menu_clear_calls: {
                AnalyticsTracker.getInstance().sendEvent("通话历史页",
                        "删除通话记录-点击",
                        "通话历史页：顶部 - 更多菜单 - 清空通话历史");
                // Clearing is offered only when the cached log is non-empty, and only after
                // confirmation in the dialog.
                if (CallLogManager.getCache().size() <= 0) {
                    ToastUtils.show(getContext(), R.string.calllog_empty_clear);
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.clear_call_log_title)
                            .setMessage(R.string.clear_call_log)
                            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AnalyticsTracker.getInstance().sendEvent("通话历史页",
                                            "删除通话记录-点击",
                                            "通话历史页：顶部 - 更多菜单 - 清空通话历史 - 确定");
                                    // The adapter is emptied only when some rows were deleted.
                                    if (CallLogManager.clearCallLog() > 0) {
                                        callLogAdapter.setCalllogs(null);
                                        ToastUtils.show(getContext(), R.string.calllog_clear_finish);
                                    } else {
                                        ToastUtils.show(getContext(), R.string.calllog_clear_finish);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AnalyticsTracker.getInstance().sendEvent("通话历史页",
                                            "删除通话记录-点击",
                                            "通话历史页：顶部 - 更多菜单 - 清空通话历史 - 取消");
                                }
                            })
                            .show();
                }
                break;
            }
            case R.id.menu_speed_dial: {
                AnalyticsTracker.getInstance().sendEvent("通话历史页",
                        "拨号-点击",
                        "通话历史页：顶部 - 更多菜单 - 快速拨号");
                // The mode is switched before the pad is shown, so setT9Visible leaves the tabs
                // hidden.
                showSpeedDial();
                setT9Visible(true);
                ((XPhoneActivity) getActivity()).updateDialpadTab();
                break;
            }
            case R.id.menu_call_log: {
                AnalyticsTracker.getInstance().sendEvent("快速拨号页",
                        "查看通话历史-点击",
                        "通话历史页：顶部 - 更多菜单 - 通话记录");
                showCallLog();
                setT9Visible(true);
                ((XPhoneActivity) getActivity()).updateDialpadTab();
                break;
            }
            case R.id.menu_settings: {
                AnalyticsTracker.getInstance().sendEvent("通话历史页",
                        "系统设置-点击",
                        "通话历史页：顶部 - 更多菜单 - 更多设置");
                ContactActions.openSettings(getContext(), 0);
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return onMenuItemClick(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the popup from staying open while the fragment is paused.
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume so a theme change made elsewhere appears on return.
        mTitleBg.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.title_bg_s5));
    }
}
