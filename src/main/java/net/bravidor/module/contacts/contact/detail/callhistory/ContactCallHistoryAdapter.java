/*
 * setCallLogs stores the entries and refreshes the list. onCreateViewHolder inflates a row, and
 * MainViewHolder.bind fills it from the entry at its position and attaches the tap and long-press
 * listeners. A long press saves selectedPosition and builds callMenu. callMenuListener then reads
 * callMenu to either confirm and delete entries, or pass the action on to ContactActions. A
 * Handler shares mediaPlayer, playing, seeking and recorderHolder with the rest of the class, and
 * refreshes the recording progress text and bar from the player.
 */
package net.bravidor.module.contacts.contact.detail.callhistory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

import net.bravidor.settings.FontSizes;
import net.bravidor.callrecorder.CallRecord;
import net.bravidor.callrecorder.CallRecorder;
import net.bravidor.utils.ActionMenu;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.util.DateUtils;
import net.bravidor.widget.swipe.SwipeSupport;

import bravidor.xphonefree.R;

import net.bravidor.util.DateFormatStyle;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.SimSlot;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.engine.stats.EventLogger;
import net.bravidor.util.Contact;
import net.bravidor.calllog.CallLogManager;
import net.bravidor.util.CallEntry;
import net.bravidor.contact.HistoryGroup;
import net.bravidor.contact.ContactActions;

/**
 * Adapter for the call history list on a contact's detail page. Each row shows one CallEntry from
 * callLogs by position. Tapping a row dials its number; a long press opens an action menu.
 */
public class ContactCallHistoryAdapter extends RecyclerView.Adapter<ContactCallHistoryAdapter.MainViewHolder> {

    /**
     * Playback controls for one recording. The progress handler reads these views, and it divides
     * by recording.duration.
     */
    class RecorderHolder {
        @BindView(R.id.play_btn)
        ImageView play_btn;
        @BindView(R.id.play_btn_mask)
        ImageView play_btn_mask;
        @BindView(R.id.play_delete)
        ImageView delete_btn;
        @BindView(R.id.play_delete_mask)
        ImageView delete_btn_mask;
        @BindView(R.id.play_progress)
        SeekBar progress_bar;
        @BindView(R.id.progress_text)
        TextView progress_text;
        @BindView(R.id.time_text)
        TextView time_text;
        @BindView(R.id.sep_line)
        View line;

        CallRecord recording;
    }

    /**
     * Row holder that also serves as a SwipeSupport item, offering recorderLayout as its swipe
     * view.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder implements SwipeSupport.SwipeItem {
        @BindView(R.id.contact_calllog_type)
        ImageView type;
        @BindView(R.id.contact_calllog_dur)
        TextView duration;
        @BindView(R.id.contact_calllog_time)
        TextView time;
        @BindView(R.id.contact_calllog_num)
        TextView number;
        @BindView(R.id.contact_calllog_sim)
        ImageView sim;
        @BindView(R.id.contact_calllog_recorder)
        ImageView recorder;
        @BindView(R.id.recorder_layout)
        LinearLayout recorderLayout;
        @BindView(R.id.first_header)
        View first_header;
        @BindView(R.id.sep_line)
        View line;

        /**
         * The parameter is the inflated row root from onCreateViewHolder. It becomes itemView and
         * is also the view searched for every bound id, so all of them must be inside
         * contact_call_item.
         */
        public MainViewHolder(ViewGroup parent) {
            super(parent);
            ButterKnife.bind(this, parent);

            // These colors and the header drawable are applied once per holder, not per bind, so
            // they reflect the theme values cached when the holder was built.
            parent.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));
            first_header.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.details_decor));
            line.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_line));
        }

        @Override
        public View getSwipeView() {
            return recorderLayout;
        }

        /**
         * Sets every view again on each call, because a recycled holder still shows the previous
         * row. position indexes callLogs directly, so it must be below getItemCount.
         */
        public void bind(final int position) {
            final CallEntry record = callLogs.get(position);
            // Registers this holder against its position in the tracker before the views change.
            selectionTracker.track(this, position);

            // 第一条记录添加顶部阴影
            if (0 == position) {
                // The else branch matters: a holder recycled from row 0 would otherwise keep the
                // header visible on a later row.
                first_header.setVisibility(View.VISIBLE);
            } else {
                first_header.setVisibility(View.GONE);
            }
            // 设置 fontSize
            time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getPrimarySize());
            number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getSecondarySize());
            duration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getSecondarySize());

            // 主题
            duration.setTextColor(ResourceCache.getCachedInt(R.color.list_right_text));
            number.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));

            // 时间
            time.setText(DateUtils.formatDate(record.getDate(), DateFormatStyle.MEDIUM));
            // 号码
            number.setText(TextUtils.isEmpty(record.getPhone()) ?
                    context.getString(R.string.unknown_number) : record.getDisplayName());
            // 相关主题
            if (ResourceCache.getCachedInt(R.color.text_shadow_color) != 0x00000000) {
                // The shadow is applied only when the cached shadow color is not fully
                // transparent. Otherwise the views keep whatever shadow they already have.
                time.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));
                number.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));
                duration.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));
            }
            int type_res_id = R.drawable.list_call_receive;
            // INCOMING_TYPE falls through into default, so incoming and unknown types both get the
            // received icon and the main text color. Outgoing and voicemail share the outgoing
            // icon. Missed picks list_call_miss and the missed-call text color.
            switch (record.getType()) {
                case CallLog.Calls.INCOMING_TYPE:
                    time.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
                default:
                    type_res_id = R.drawable.list_call_receive;
                    time.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                case CallLog.Calls.VOICEMAIL_TYPE:
                    type_res_id = R.drawable.list_call_outgoing;
                    time.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    type_res_id = R.drawable.list_call_miss;
                    time.setTextColor(ResourceCache.getCachedInt(R.color.miss_call_text_color));
                    break;
            }
            Bitmap icon = ResourceCache.getBitmap(type_res_id);
            type.setImageBitmap(icon);
            // 双卡
            Bitmap sim_icon = null;
            // A SIM icon is shown only when dual SIM is active, the entry's name matches a SIM
            // number, and that SIM has a color and is enabled. In every other case null is set,
            // which clears an icon left over from a recycled row.
            if (DualSimSettings.isDualSimActive()) {
                boolean is_sim1 = DualSimSettings.matchesSim1Number(record.getName());
                boolean is_sim2 = DualSimSettings.matchesSim2Number(record.getName());
                boolean is_sim3 = DualSimSettings.matchesSim3Number(record.getName());
                // Matches are tested in the order SIM1, SIM2, SIM3, so a name matching several
                // SIMs takes the first. info is used only as a non-null check.
                Object info = is_sim1 ? DualSimSettings.getSim1Color() : (is_sim2 ? DualSimSettings.getSim2Color() : (is_sim3 ? DualSimSettings.getSim3Color() : null));
                // A non-null info means one of the match flags is true. The final fallback to
                // isSim3Enabled is therefore reached only for a SIM3 match.
                if (info != null && (is_sim1 ? DualSimSettings.isSim1Enabled() : (is_sim2 ? DualSimSettings.isSim2Enabled() : DualSimSettings.isSim3Enabled()))) {
                    sim_icon = DualSimSettings.getSimSmallIcon(is_sim1 ? SimSlot.SIM1 : (is_sim2 ? SimSlot.SIM2 : SimSlot.SIM3));
                }
            }
            sim.setImageBitmap(sim_icon);

            // 未接来电不显示时长
            if (record.getType() == CallLog.Calls.MISSED_TYPE) {
                // A missed call shows the missed label whatever its duration. Otherwise a duration
                // of zero or less shows not connected, so an outgoing call with duration 0 gets
                // that text, and any positive value is formatted.
                duration.setText(context.getString(R.string.calls_missed));
            } else if (record.getDuration() <= 0) {
                duration.setText(context.getString(R.string.not_connected));
            } else {
                duration.setText(DateUtils.formatDuration(record.getDuration()));
            }

            // The listeners are replaced on every bind so they capture this row's record and
            // position. A tap dials the record's phone number and logs an event.
            itemView.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.getInstance().sendEvent("联系人详情页", "拨号-点击", "联系人详情页 - call history：任一通话历史");
                    ContactActions.callNumber(context, record.getPhone(), false, null);
                    EventLogger.log(context, 100005);
                }
            });
            itemView.findViewById(R.id.content_layout).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AnalyticsTracker.getInstance().sendEvent("联系人详情页", "呼出更多菜单-长按", "联系人详情页 - call history：任一通话历史");
                    // The position captured at bind time is kept for callMenuListener's delete
                    // branch. Returning true consumes the long press, so no tap is fired after it.
                    selectedPosition = position;
                    showCallMenu(record);
                    return true;
                }
            });

            // The recorder icon is hidden on every row of this list.
            recorder.setVisibility(View.GONE);
        }
    }

    private Context context;
    private CallRecorder recorderManager;
    private LayoutInflater inflater;

    private ArrayList<CallEntry> callLogs;
    /**
     * Maps bound holders to positions. Its count is lowered after a confirmed delete.
     */
    SwipeSupport.PositionTracker<MainViewHolder> selectionTracker = new SwipeSupport.PositionTracker<>();
    private MediaPlayer mediaPlayer;
    /**
     * Written by showCallMenu and read by callMenuListener, which uses it to turn the clicked item
     * index into an action and a target.
     */
    private ActionMenu callMenu = null;
    private boolean playing = false;
    private boolean seeking = false;
    private RecorderHolder recorderHolder;

    /**
     * Stays -1 until a row is long-pressed.
     */
    private int selectedPosition = -1;

    public ContactCallHistoryAdapter(Context context) {
        this.context = context;
        recorderManager = new CallRecorder(this.context);
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * callMenu is rebuilt and stored before the dialog opens, because the item listener reads it
     * later. The title uses the linked contact's name in the configured display style if there is
     * one. Failing that it uses the phone number, or the unknown contact text when the phone is
     * empty.
     */
    private void showCallMenu(CallEntry record) {
        callMenu = ActionMenu.create(record, context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Contact contact = record.getContacts();
        String title = contact != null ? contact.getDisplayName(AppSettings.getContactsDisplayName()) :
                (TextUtils.isEmpty(record.getPhone()) ?
                        context.getString(R.string.calls_unknown_contact) : record.getPhone());
        builder.setTitle(title);
        builder.setItems(callMenu.getItems(), callMenuListener);
        builder.show();
    }

    @Override
    public MainViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.contact_call_item, parent, false);
        return new MainViewHolder(root);
    }

    /**
     * Stops and releases the player and then clears the field, so a second call finds null and
     * does nothing.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, and redraws every row. Passing null gives
     * an empty list through getItemCount.
     */
    public void setCallLogs(final ArrayList<CallEntry> callLogs) {
        this.callLogs = callLogs;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return callLogs == null ? 0 : callLogs.size();
    }

    /**
     * Handles the item chosen in showCallMenu's dialog.
     */
    private DialogInterface.OnClickListener callMenuListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Does nothing if no menu has been built. action is the value ActionMenu returns for
            // the item index which.
            if (callMenu != null) {
                final int action = callMenu.getAction(which);
                // 删除
                if (action == 12) {
                    // The target is captured once, so the confirm and cancel handlers act on the
                    // same entry even if callMenu is replaced meanwhile.
                    final Object target = (CallEntry) callMenu.getTarget();
                    if (target instanceof HistoryGroup) {
                        AnalyticsTracker.getInstance().sendEvent("通话历史页", "删除通话记录-点击", "通话历史页：任一通话历史 - 更多菜单 - 删除该条通话历史");
                    } else if (target instanceof CallEntry) {
                        AnalyticsTracker.getInstance().sendEvent("联系人详情页", "删除通话记录-点击", "联系人详情页 - call history：任一通话历史 - 更多菜单 - 删除该条通话记录");
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.dialog_call_delete)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(R.string.message_call_delete)
                            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dlg, int which) {
                                    if (target instanceof HistoryGroup) {
                                        AnalyticsTracker.getInstance().sendEvent("通话历史页", "删除通话记录-点击", "通话历史页：任一通话历史 - 更多菜单 - 删除该条通话历史 - 确定");
                                    } else if (target instanceof CallEntry) {
                                        AnalyticsTracker.getInstance().sendEvent("联系人详情页", "删除通话记录-点击", "联系人详情页 - call history：任一通话历史 - 更多菜单 - 删除该条通话记录 - 确定");
                                    }
                                    // A group is deleted as its own set, and a single entry is
                                    // wrapped in a one-element set, so both go through
                                    // deleteCalls.
                                    if (target != null && target instanceof HistoryGroup) {
                                        CallLogManager.deleteCalls(((HistoryGroup) target).toSet());
                                    } else if (target != null && target instanceof CallEntry) {
                                        Set<CallEntry> records = new HashSet<>();
                                        records.add((CallEntry) target);
                                        CallLogManager.deleteCalls(records);
                                    }

                                    // Runs after deletion. The tracker count drops by one when it
                                    // is above the long-pressed position, so a count of 5 with
                                    // selectedPosition 2 becomes 4.
                                    if (selectionTracker.count > selectedPosition) {
                                        selectionTracker.count--;
                                    }
                                }
                            })
                            .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (target instanceof HistoryGroup) {
                                        AnalyticsTracker.getInstance().sendEvent("通话历史页", "删除通话记录-点击", "通话历史页：任一通话历史 - 更多菜单 - 删除该条通话历史 - 取消");
                                    } else if (target instanceof CallEntry) {
                                        AnalyticsTracker.getInstance().sendEvent("联系人详情页", "删除通话记录-点击", "联系人详情页 - call history：任一通话历史 - 更多菜单 - 删除该条通话记录 - 取消 - call history：任一通话历史 - 更多菜单 - 删除该条通话记录");
                                    }
                                }
                            });
                    builder.show();
                }
                // Action 1 is passed straight to ContactActions with the menu's entry and then
                // logged. Any action other than 12 and 1 is ignored here.
                if (action == 1) {
                    ContactActions.performAction(action, (CallEntry) callMenu.getTarget(), context);
                    EventLogger.log(context, 100006);
                }
            }
        }
    };

    /**
     * progressHandler cancels this timer once no recorder holder is set.
     */
    Timer progressTimer;

    /**
     * Each message updates progress only while a player exists, playing is true and seeking is
     * false, so a seek in progress is not overwritten.
     */
    Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (recorderHolder != null) {
                try {
                    if (mediaPlayer != null && playing && !seeking) {
                        // The bar value is position / recording.duration * 300. With position
                        // 15000 and duration 60000 that is 0.25 * 300 = 75. The text gets position
                        // / 1000 whole seconds, here 15, formatted by CallRecorder.
                        float position = mediaPlayer.getCurrentPosition();
                        // progress scaled to 300 steps
                        int progress = (int) (position / recorderHolder.recording.duration * 300);
                        recorderHolder.progress_text.setText(CallRecorder.formatDuration((int) (position / 1000)));
                        recorderHolder.progress_bar.setProgress(progress);
                    }
                } catch (Exception ex) {
                    // On any exception the text resets to 0s and the bar to 0, and the player
                    // reference is dropped. Later messages then skip the update until a new player
                    // is assigned.
                    recorderHolder.progress_text.setText("0s");
                    recorderHolder.progress_bar.setProgress(0);
                    mediaPlayer = null;
                }
            } else {
                // With no holder there is nothing to update, so the timer is cancelled and the
                // ticks stop.
                progressTimer.cancel();
            }
        }
    };
}
