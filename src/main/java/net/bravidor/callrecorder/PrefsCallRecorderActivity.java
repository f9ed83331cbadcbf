/*
 * Shows the saved call recordings and lets the user turn the recording service on or off. onCreate
 * runs init, which loads the swipe-menu icons, binds and themes the views, shows either the empty
 * layout or the list depending on RecorderManager's recordings, attaches a CallListAdapter over
 * those recordings, and then wires the listeners. Swiping a row reveals delete and share buttons:
 * delete removes the file and the list entry in place, and share sends the file through a chooser.
 * The adapter's media player, playing position and progress are shared state that deletion and
 * onDestroy reset.
 */
package net.bravidor.callrecorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalneno.common.prefs.PrefsUtil;

import net.bravidor.base.BaseActivity;
import net.bravidor.engine.ResourceUtils;
import net.bravidor.engine.theme.ResourceHelper;

import bravidor.xphonefree.R;

public class PrefsCallRecorderActivity extends BaseActivity {

    private RelativeLayout emptyLayout;
    private SwipeMenuListView callList;
    private TextView openTitleView;
    private TextView descView;
    private RelativeLayout enableLayout;
    private CheckBox recordSwitch;
    private CallListAdapter callAdapter;
    private Bitmap deleteIcon, shareIcon;
    private Context appContext;

    /**
     * Mirrors whether TelService is running: it is set from the service check in initSwitch and
     * updated on each toggle of the switch.
     */
    boolean recording = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_recorder;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        init();
    }

    /**
     * Order matters here. bindViews must run before refreshEmptyState and setupAdapter because
     * those use emptyLayout and callList, and the icons must be loaded before the list builds any
     * swipe menu from them.
     */
    private void init() {
        loadIcons();
        bindViews();
        refreshEmptyState();
        setupAdapter();
        setListeners();
    }

    /**
     * load icons
     */
    private void loadIcons() {
        deleteIcon = ResourceUtils.getBitmap(R.mipmap.delete);
        shareIcon = ResourceUtils.getBitmap(R.mipmap.share);
    }

    /**
     * bindViews
     */
    private void bindViews() {
        findViewById(R.id.common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(com.facebook.ads.R.id.title)).setText(R.string.pro_call_recorder);

        recordSwitch = (CheckBox) findViewById(R.id.cb_main_isOpen);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_call_recorder_empty);
        callList = (SwipeMenuListView) findViewById(R.id.lv_call_recorder_list);
        openTitleView = (TextView) findViewById(R.id.tv_call_recorder_open);
        descView = (TextView) findViewById(R.id.tv_call_recorder_desc);

        enableLayout = (RelativeLayout) findViewById(R.id.rl_call_recorder_enable);
        openTitleView.setTextColor(ResourceHelper.getColor(R.color.list_main_text));
        descView.setTextColor(ResourceHelper.getColor(R.color.list_second_text));
        applyTheme();
        initOpenText();
        initSwitch();

        // create a MenuCreator
        SwipeMenuCreator creator = createMenuCreator();

        callList.setMenuCreator(creator);

        callList.setSwipeDirection(-1);
    }

    /**
     * Each menu gets five items: a 16dp spacer, the 32dp delete icon, a 16dp spacer, the 32dp
     * share icon and a 16dp spacer. Spacers count as items, so delete sits at index 1 and share at
     * index 3, which are the indexes the click listener switches on. Adding, removing or
     * reordering any item breaks that mapping.
     */
    private SwipeMenuCreator createMenuCreator() {
        return new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // New drawables are built from the shared bitmaps on every call, so each row's
                // menu gets its own drawable and its own colour filter. Both icons are scaled by
                // the theme's icon scale.
                Drawable deleteDrawable = new BitmapDrawable(getResources(), ImageUtils.scaleBitmap(deleteIcon, ResourceHelper.getInstance().getIconScale()));
                Drawable shareDrawable = new BitmapDrawable(getResources(), ImageUtils.scaleBitmap(shareIcon, ResourceHelper.getInstance().getIconScale()));

                // SRC_IN keeps the icon's alpha shape and replaces its colours with the theme icon
                // colour.
                deleteDrawable.setColorFilter(ResourceHelper.getColor(R.color.main_color_icon), PorterDuff.Mode.SRC_IN);
                shareDrawable.setColorFilter(ResourceHelper.getColor(R.color.main_color_icon), PorterDuff.Mode.SRC_IN);

                SwipeMenuItem space = new SwipeMenuItem(getApplicationContext());
                space.setWidth(ImageUtils.dpToPx(PrefsCallRecorderActivity.this, 16.0F));
                menu.addMenuItem(space);

                // create "delete" item
                SwipeMenuItem item3 = new SwipeMenuItem(getApplicationContext());
                item3.setWidth(ImageUtils.dpToPx(PrefsCallRecorderActivity.this, 32.0F));
                item3.setIcon(deleteDrawable);
                menu.addMenuItem(item3);

                SwipeMenuItem space1 = new SwipeMenuItem(getApplicationContext());
                space1.setWidth(ImageUtils.dpToPx(PrefsCallRecorderActivity.this, 16.0F));
                menu.addMenuItem(space1);

                // create "share" item
                SwipeMenuItem item4 = new SwipeMenuItem(getApplicationContext());
                item4.setWidth(ImageUtils.dpToPx(PrefsCallRecorderActivity.this, 32.0F));
                item4.setIcon(shareDrawable);
                menu.addMenuItem(item4);

                SwipeMenuItem space2 = new SwipeMenuItem(getApplicationContext());
                space2.setWidth(ImageUtils.dpToPx(PrefsCallRecorderActivity.this, 16.0F));
                menu.addMenuItem(space2);
            }
        };
    }

    /**
     * Replaces the checkbox button with tinted checked and unchecked images, then sets the initial
     * state. Because setListeners runs after this, the setChecked call here does not start or stop
     * the service or write the preference.
     */
    private void initSwitch() {
        StateListDrawable checkStates = new StateListDrawable();
        checkStates.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(R.drawable.checked_box));
        // The negated attribute matches every state that is not checked, so this entry covers the
        // unchecked case.
        checkStates.addState(new int[]{-android.R.attr.state_checked}, getResources().getDrawable(R.drawable.unchecked_box));
        checkStates.setColorFilter(ResourceHelper.getColor(R.color.main_color_normal2), PorterDuff.Mode.SRC_IN);

        recordSwitch.setButtonDrawable(checkStates);
        // The initial state comes from whether the service is actually running, not from the
        // stored "recorder_is_open" value.
        recording = ImageUtils.isServiceRunning(this, TelService.class.getName());
        recordSwitch.setChecked(recording);
    }

    /**
     * apply the background view theme
     */
    private void applyTheme() {
        findViewById(R.id.black_list_title).setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.title_bg_s5));
        rootView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.main_bg_s5));
        openTitleView.setTextColor(ResourceHelper.getColor(R.color.list_main_text));
        findViewById(R.id.sep_line).setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.list_line_s5));
        findViewById(R.id.rl_call_recorder_enable).setBackgroundColor(ResourceHelper.getColor(R.color.list_item_bg));
    }

    /**
     * initOpenText
     */
    private void initOpenText() {
        openTitleView.getPaint().setFakeBoldText(false);
        openTitleView.setText(getString(R.string.enable_call_recording));
    }

    /**
     * refresh emptyStatus
     */
    private void refreshEmptyState() {
        // Calls reload first so that the check uses the manager's current list. A null or empty
        // list shows the empty layout and hides the list with INVISIBLE, whereas deleting the last
        // item uses GONE.
        RecorderManager manager = RecorderManager.getInstance(context);
        manager.reload();
        if (manager.getRecordings() == null || manager.getRecordings().size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            callList.setVisibility(View.INVISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
            callList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setupAdapter
     */
    private void setupAdapter() {
        // The delete handler removes entries through getRecordings() and then only calls
        // notifyDataSetChanged, so the adapter and the manager are expected to share this list.
        callAdapter = new CallListAdapter(RecorderManager.getInstance(context).getRecordings(), this);
        callList.setAdapter(callAdapter);
    }

    /**
     * setListeners
     */
    private void setListeners() {
        recordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // The intent is built once per listener and reused for both starting and stopping
            // TelService.
            Intent serviceIntent = new Intent(PrefsCallRecorderActivity.this, TelService.class);
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                if (isChecked) {
                    startService(serviceIntent);
                    recording = true;
                } else {
                    stopService(serviceIntent);
                    recording = false;
                }

                // Runs on every toggle and stores the new checked value, whichever branch was
                // taken.
                PrefsUtil.putBoolean(PrefsCallRecorderActivity.this, "recorder_is_open", isChecked);
            }
        });

        callList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // info is final so the dialog callback can still reach it after this method
                // returns.
                final RecordingInfo info = (RecordingInfo) callList.getItemAtPosition(position);
                // index is the menu item index: 1 is delete and 3 is share. A tap on a spacer (0,
                // 2 or 4) does nothing and only closes the menu.
                switch (index) {
                    case 1:
                        // appContext holds the activity set in onCreate, because the dialog needs
                        // an activity context.
                        AlertDialog.Builder delBuilder = new AlertDialog.Builder(appContext);
                        delBuilder.setTitle(R.string.dialog_call_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.dialog_call_delete)
                                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // stop current play audio.
                                        if (callAdapter.mediaPlayer != null && callAdapter.mediaPlayer.isPlaying()) {
                                            stopPlayback();
                                        }

                                        // then delete list item data.
                                        TimeFormatter.deleteFile(info.file);
                                        // The list position is used directly as the index into the
                                        // recordings, so list rows and entries must stay one to
                                        // one.
                                        RecorderManager.getInstance(context).getRecordings().remove(position);

                                        // After the last entry is removed, the list is hidden and
                                        // the adapter is not notified. Otherwise the list is
                                        // redrawn.
                                        if (RecorderManager.getInstance(context).getRecordings().size() == 0) {
                                            emptyLayout.setVisibility(View.VISIBLE);
                                            callList.setVisibility(View.GONE);
                                        } else {
                                            // Removal shifts the indexes of every later row, so an
                                            // old playing position could point at the wrong
                                            // recording. It is therefore cleared before redrawing.
                                            callAdapter.playingPosition = -1;
                                            callAdapter.notifyDataSetChanged();
                                        }
                                        Toast.makeText(PrefsCallRecorderActivity.this, R.string.delete_successful, Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        delBuilder.show();
                        break;
                    // Shares the recording as a file Uri through a chooser, titled with the
                    // share_email string.
                    case 3:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The generic binary type lets any app that accepts arbitrary streams
                        // appear in the chooser.
                        intent.setType("application/octet-stream");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(info.file));
                        startActivity(Intent.createChooser(intent, getString(R.string.share_email)));
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }

    /**
     * Nulls the adapter's player after releasing it so the null check in the delete handler sees
     * no player. It must only be called while mediaPlayer is non-null.
     */
    private void stopPlayback() {
        callAdapter.mediaPlayer.stop();
        callAdapter.mediaPlayer.release();
        callAdapter.mediaPlayer = null;
    }

    /**
     * Releases the adapter's player and resets its progress and position. The playing flag lives
     * on the RecordingInfo held by RecorderManager, so it is cleared on that object too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        callAdapter.releasePlayer();
        // The bounds check skips a playing position that no longer fits the list, for example
        // after entries were deleted.
        if (callAdapter.playingPosition >= 0
                && callAdapter.playingPosition < RecorderManager.getInstance(context).getRecordings().size()) {
            ((RecordingInfo) RecorderManager.getInstance(context).getRecordings().get(callAdapter.playingPosition)).playing = false;
        }
        callAdapter.progress = 0;
        callAdapter.playingPosition = -1;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initOpenText();
        refreshEmptyState();
        if (callAdapter != null) {
            callAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshOnResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
