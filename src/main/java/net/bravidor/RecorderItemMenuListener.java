/*
 * Acts on a tapped swipe-menu item of a call recording, with i as the list row and i2 as the item
 * index laid out by CallRecorderMenuCreator. Index 1 deletes the recording, 3 shares its file, and
 * the spacer indices do nothing. It always returns false.
 */
package net.bravidor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import bravidor.xphonefree.R;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import net.bravidor.callrecorder.CallRecord;
import net.bravidor.callrecorder.CallRecorder;
import net.bravidor.callrecorder.CallRecordList;

class RecorderItemMenuListener implements SwipeMenuListView.OnMenuItemClickListener {
    final PrefsCallRecorderActivity activity;

    RecorderItemMenuListener(PrefsCallRecorderActivity prefsCallRecorderActivity) {
        this.activity = prefsCallRecorderActivity;
    }

    @Override
    public boolean onMenuItemClick(int i, SwipeMenu menu, int i2) {
        CallRecord record = (CallRecord) this.activity.listView.getItemAtPosition(i);
        Intent intent;
        switch (i2) {
            case 1:
                // Any audio still playing is released before the file and its list entry are
                // removed.
                if (this.activity.recorderAdapter.mediaPlayer != null && this.activity.recorderAdapter.mediaPlayer.isPlaying()) {
                    this.activity.releasePlayer();
                }
                CallRecorder.deleteFile(record.file);
                // The list row i is also used as the index into CallRecordList.records, so the
                // list view and records must stay in the same order.
                CallRecordList.records.remove(i);
                // With no records left, the empty view replaces the list; otherwise playingIndex
                // resets to -1, because rows after the removed one have shifted, and the adapter
                // redraws.
                if (CallRecordList.records.size() == 0) {
                    this.activity.emptyView.setVisibility(View.VISIBLE);
                    this.activity.listView.setVisibility(View.GONE);
                } else {
                    this.activity.recorderAdapter.playingIndex = -1;
                    this.activity.recorderAdapter.notifyDataSetChanged();
                }
                Toast.makeText(this.activity, R.string.delete_successful, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                break;
            case 3:
                // Shares the recording through a chooser as an application/octet-stream SEND, with
                // the file passed as a file URI in EXTRA_STREAM.
                intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setType("application/octet-stream");
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(record.file));
                this.activity.startActivity(Intent.createChooser(intent, this.activity.getString(R.string.share_email)));
                break;
        }
        return false;
    }
}
