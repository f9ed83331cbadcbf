/*
 * Call-recorder settings screen: a checkbox that mirrors whether TelService is running, and a
 * swipe-menu list of recording files. onCreate sets a ScreenView, calls super, then initViews,
 * which runs its steps in a fixed order. Icons load before views bind and the menu creator is
 * made, recordings load before the adapter wraps CallRecordList.records, and listeners come last
 * once views and adapter exist. onRestart re-applies font settings and reloads files, and
 * onDestroy stops playback and resets the adapter's playing state.
 */
package net.bravidor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.io.File;

import net.bravidor.callrecorder.CallRecordAdapter;
import net.bravidor.callrecorder.DisplayUtil;
import net.bravidor.callrecorder.TelService;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.MainController;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.ThemeSettings;
import net.bravidor.view.ScreenType;
import net.bravidor.view.ScreenView;

import bravidor.xphonefree.R;

public class PrefsCallRecorderActivity extends net.bravidor.BaseActivity.ThemedActivity {
    private ScreenView recorderView;
    CallRecordAdapter recorderAdapter;
    private RelativeLayout enableLayout;
    RelativeLayout emptyView;
    SwipeMenuListView listView;
    private TextView enableTextView;
    private TextView descTextView;
    private CheckBox isOpenCheckBox;
    /**
     * Set from the running state of TelService, not from a stored preference.
     */
    boolean serviceEnabled = false;
    /**
     * Loaded in initViews before bindViews creates the swipe menu creator.
     */
    Bitmap deleteIcon;
    Bitmap shareIcon;

    private void initViews() {
        loadIcons();
        bindViews();
        loadRecordings();
        setupAdapter();
        setupListeners();
    }

    private void loadIcons() {
        deleteIcon = ResourceCache.getBitmap(R.mipmap.delete);
        shareIcon = ResourceCache.getBitmap(R.mipmap.share);
    }

    private void bindViews() {
        isOpenCheckBox = (CheckBox) findViewById(R.id.cb_main_isOpen);
        emptyView = (RelativeLayout) findViewById(R.id.rl_call_recorder_empty);
        listView = (SwipeMenuListView) findViewById(R.id.lv_call_recorder_list);
        enableTextView = (TextView) findViewById(R.id.tv_call_recorder_open);
        descTextView = (TextView) findViewById(R.id.tv_call_recorder_desc);
        enableLayout = (RelativeLayout) findViewById(R.id.rl_call_recorder_enable);
        updateColors();
        updateTypefaces();
        syncServiceState();
        SwipeMenuCreator menuCreator = createMenuCreator();
        listView.setMenuCreator(menuCreator);
        listView.setSwipeDirection(-1);
    }

    @SuppressWarnings("deprecation")
    private void updateColors() {
        // Transparent themes get white title text; other themes use the call-recorder color
        // resource.
        if (ThemeResources.isTransparent()) {
            enableTextView.setTextColor(Color.WHITE);
        } else {
            enableTextView.setTextColor(getResources().getColor(R.color.call_recorder_font_large));
        }
    }

    private void updateTypefaces() {
        float titleSizePx = ThemeSettings.getFontSize(TextStyle.LIST_TITLE);
        float descSizePx = ThemeSettings.getFontSize(TextStyle.LIST_VALUE);
        boolean isTitleBold = ThemeSettings.isBold(TextStyle.LIST_TITLE);
        boolean isTitleUnderline = ThemeSettings.isUnderlined(TextStyle.LIST_TITLE);
        float density = getResources().getDisplayMetrics().density;
        // Theme font sizes are in pixels, but setTextSize(float) takes scaled units, so they are
        // divided by density. For example, 42 px at density 3.0 becomes 14.
        enableTextView.setTextSize(titleSizePx / density);
        descTextView.setTextSize(descSizePx / density);
        enableTextView.getPaint().setFakeBoldText(isTitleBold);
        if (isTitleUnderline) {
            // Underlining is done by wrapping the title in an HTML u tag.
            enableTextView.setText(Html.fromHtml("<u>" + getString(R.string.enable_call_recording) + "</u>"));
        } else {
            enableTextView.setText(getString(R.string.enable_call_recording));
        }
    }

    private void syncServiceState() {
        serviceEnabled = DisplayUtil.isServiceRunning(this, TelService.class.getName());
        isOpenCheckBox.setChecked(serviceEnabled);
    }

    private void loadRecordings() {
        // The directory is external storage / APP_INFO[0] / callRecorder, and it is created if
        // missing before being listed.
        String dirPath = String.format("%s/%s/%s", Environment.getExternalStorageDirectory(),
                AppSettings.APP_INFO[0], "callRecorder");
        File dir = new File(dirPath);
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File[] files = dir.listFiles();
        // Runs before setupAdapter in initViews, and again in onRestart, so the list reflects the
        // files on disk.
        MainController.getCallRecorder().refresh(files, this);
    }

    private void setupAdapter() {
        // The adapter wraps the static records list directly, so changes to that list show after
        // notifyDataSetChanged.
        recorderAdapter = new CallRecordAdapter(net.bravidor.callrecorder.CallRecordList.records, this);
        listView.setAdapter(recorderAdapter);
    }

    private void setupListeners() {
        isOpenCheckBox.setOnCheckedChangeListener(new RecorderSwitchListener(this));
        listView.setOnMenuItemClickListener(new RecorderItemMenuListener(this));
    }

    /**
     * Needs a non-null player. The field is cleared after release so the adapter does not touch a
     * released player.
     */
    final void releasePlayer() {
        recorderAdapter.mediaPlayer.stop();
        recorderAdapter.mediaPlayer.release();
        recorderAdapter.mediaPlayer = null;
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    public RelativeLayout getEmptyView() {
        return emptyView;
    }

    public SwipeMenuListView getListView() {
        return listView;
    }

    private SwipeMenuCreator createMenuCreator() {
        return new CallRecorderMenuCreator(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        recorderView = new ScreenView(this, ScreenType.CAll_RECORDER);
        setContentView(recorderView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recorderAdapter.stopPlayback();
        // playingIndex is -1 when nothing plays, and the bounds check also covers a records list
        // that has shrunk.
        if (recorderAdapter.playingIndex >= 0 && recorderAdapter.playingIndex < net.bravidor.callrecorder.CallRecordList.records.size()) {
            net.bravidor.callrecorder.CallRecordList.records.get(recorderAdapter.playingIndex).playing = false;
        }
        // Resetting tap count and index makes the next visit start with no active row.
        recorderAdapter.tapCount = 0;
        recorderAdapter.playingIndex = -1;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-applies fonts and reloads files so setting changes and new recordings appear on
        // return; the adapter check covers a missing adapter.
        updateTypefaces();
        loadRecordings();
        if (recorderAdapter != null) {
            recorderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Window insets are re-applied on every resume.
        applyWindowInsets();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
