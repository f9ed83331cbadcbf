/*
 * Records phone calls into AMR files under external storage, driven by two event sources:
 * call-state changes arriving in onCallStateChanged and the recorder button's on/off toggles
 * arriving in onRecordingChanged. Call states decide when the button is shown or hidden and when a
 * call is over. Toggles start and stop a MediaRecorder through CallRecorder, and recordState
 * remembers whether the last start found the microphone occupied. When a recording stops or the
 * call goes idle, the recorder is released, the RecordingListener receives filePath, and
 * notifyRecordingSaved reads the file's duration for a toast and notification. The static
 * recorderButton, defaultFileName and pendingNumber are shared by every instance.
 */
package net.bravidor.callrecorder;

import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.MainController;

import bravidor.xphonefree.R;

public class RecordingPhoneStateListener extends PhoneStateListener implements
        RecordStateListener {
    private Context context;
    private RecordingListener listener;
    private CallRecorder helper;
    /**
     * Call-state events are ignored until setEnabled(true) is called.
     */
    private boolean enabled = false;
    /**
     * Counts off-hook events since the last idle state; reset to 0 on idle.
     */
    private int callCount = 0;
    /**
     * Set on the first off-hook of a call and cleared on idle; only a call that reached off-hook
     * runs the end-of-call save branch.
     */
    private boolean inCall = false;
    /**
     * Armed together with inCall; the end-of-call branch clears it only when filePath is
     * non-empty.
     */
    private boolean needSave = false;
    /**
     * Set while ringing and cleared on idle; selects the "-0-" file name and keeps the button from
     * being shown a second time on off-hook.
     */
    private boolean incoming = false;
    /**
     * Mirrors the last toggle from the button; cleared when a call ends.
     */
    private boolean recording = false;
    private MediaRecorder recorder;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private static RecorderButton recorderButton;
    private long startTime;
    // result of helper.startRecording; 2 means the microphone is occupied
    private int recordState = 1;
    /**
     * Absolute path of the latest recording; emptied after an end-of-call save, so empty means no
     * file is pending.
     */
    private String filePath = "";
    /**
     * Name prefix used for outgoing-call recordings instead of the contact name.
     */
    public static String defaultFileName = "";
    /**
     * Passed as the contact name when recording starts; reset to empty at the end of a saved call.
     */
    public static String pendingNumber = "";

    /**
     * The button is stored in a static field, so the most recently constructed listener's button
     * is the one every instance blinks, shows and hides.
     */
    public RecordingPhoneStateListener(TelService context, RecorderButton recorderButton,
            NotificationCompat.Builder notificationBuilder) {
        this.context = context;
        this.notificationBuilder = notificationBuilder;
        RecordingPhoneStateListener.recorderButton = recorderButton;
        recorderButton.setListener(this);
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        helper = new CallRecorder(context);
        setListener(MainController.getCallRecorder());
    }

    /**
     * Reads the saved file's duration; timeSpan stays -1 when reading throws, so both a failed
     * read and a zero length take the microphone-occupied branch. Nothing happens without a
     * notification builder.
     */
    private void notifyRecordingSaved() {
        if (notificationBuilder != null) {

            long timeSpan = -1;
            String text = "";
            try {
                timeSpan = CallRecorder.readDuration(new File(filePath));
                text = CallRecorder.formatDuration((int) timeSpan);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (timeSpan > 0) {

                Toast.makeText(context, R.string.recorder_successful,
                        Toast.LENGTH_SHORT).show();
                notificationBuilder.setContentTitle(context
                        .getString(R.string.recorder_open));
                notificationBuilder.setContentText(context.getString(
                        R.string.recorder_duration, text));
                notificationBuilder.setTicker(context.getString(R.string.recorder_duration, text));
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setWhen(System.currentTimeMillis());
                // Uses the same notification id 1 as the recording-in-progress notification, so
                // the saved notice replaces it.
                notificationManager.cancel(1);
                notificationManager.notify(1, notificationBuilder.build());
            } else {
                Toast.makeText(context, R.string.mic_occupy,
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Null-safe wrapper so callers can release unconditionally, even when no recorder was created
     * or it was already cleared.
     */
    private void releaseRecorder(MediaRecorder recorder) {
        if (recorder != null) {
            helper.stopRecording(recorder);
        }
    }

    /**
     * Builds <external storage>/<APP_INFO[0]>/callRecorder/ and a file named
     * <contact>-0-<startTime>.amr for incoming calls or <defaultFileName>-1-<startTime>.amr for
     * outgoing ones. For example, an incoming call from Ann started at 12345 ms gives
     * Ann-0-12345.amr. Any exception is only printed, leaving recordState and filePath as they
     * were.
     */
    private void startRecording(String contactName) {

        recorder = new MediaRecorder();
        try {

            String record_name;
            String dir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/"
                    + AppSettings.APP_INFO[0]
                    + "/" + "callRecorder";
            File folder = new File(dir);
            if (!folder.exists()) {
               try{
                   folder.mkdirs();
               }catch(Exception e){
                   e.printStackTrace();
               }
            }
            startTime = System.currentTimeMillis();
            // An empty contact name is replaced by the unknown-contact string; for outgoing calls
            // the name is not used.
            if (TextUtils.isEmpty(contactName)){
                contactName = context.getString(R.string.calls_unknown_contact);
            }
            if (incoming) {
                record_name = contactName + "-0-" + startTime + ".amr";
            } else {
                record_name = defaultFileName + "-1-" + startTime
                        + ".amr";
            }
            File file = new File(folder, record_name);
            filePath = file.getAbsolutePath();
            // recordState decides both the toast shown right after starting and whether the stop
            // path saves anything.
            recordState = helper.startRecording(file, recorder);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting with the microphone occupied releases the recorder at once and skips the
     * notification and blinking. Stopping after such a start only repeats the occupied toast.
     * Otherwise stopping releases the recorder, hands filePath to the listener, posts the saved
     * notice and stops the blink.
     */
    @Override
    public void onRecordingChanged(Boolean isRecording) {
        recording = isRecording;
        if (isRecording) {
            startRecording(pendingNumber);
            if (recordState == 2) {
                Toast.makeText(context, R.string.mic_occupy,
                        Toast.LENGTH_SHORT).show();

                releaseRecorder(recorder);
                recorder = null;
            } else {
                Toast.makeText(context, R.string.recording_for_you,
                        Toast.LENGTH_SHORT).show();
                if (notificationBuilder != null) {
                    notificationBuilder.setContentTitle(context
                            .getString(R.string.recorder_open));
                    notificationBuilder.setContentText(context
                            .getString(R.string.recording));
                    notificationBuilder.setTicker(context
                            .getString(R.string.recording));
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setWhen(System.currentTimeMillis());
                    notificationManager.cancel(1);
                    notificationManager.notify(1, notificationBuilder.build());
                }
                recorderButton.startBlink();
            }
        } else {
            if (recordState == 2) {
                Toast.makeText(context, R.string.mic_occupy,
                        Toast.LENGTH_SHORT).show();
            } else {
                releaseRecorder(recorder);
                recorder = null;
                if (listener != null) {
                    listener.onFileSaved(filePath);
                }
                notifyRecordingSaved();
                recorderButton.stopBlink();
            }
        }
    }

    public void setListener(RecordingListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Ringing marks the call incoming and shows the button. Off-hook arms inCall and needSave once
     * per call and shows the button only for outgoing calls. Idle releases any recorder, reports
     * the path and resets the per-call flags.
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        if (!enabled) {
            return;
        }
        switch (state) {
        case TelephonyManager.CALL_STATE_RINGING:
            incoming = true;
            if (recorderButton != null) {
                recorderButton.show();
            }
            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
            callCount++;
            if (!inCall) {
                inCall = true;
                needSave = true;
            }
            if (recorderButton != null && !incoming) {
                recorderButton.show();
            }
            break;
        case TelephonyManager.CALL_STATE_IDLE:
            // Handles an incoming call whose recording was switched on while it rang but that
            // never went off-hook: that file is finished and announced here.
            if (incoming && recording && !inCall) {
                releaseRecorder(recorder);
                recorder = null;
                notifyRecordingSaved();
                recording = false;
            }
            // Runs on every idle event, including one with no call, so the listener can receive an
            // empty or already reported path.
            releaseRecorder(recorder);
            recorder = null;
            if (listener != null) {
                listener.onFileSaved(filePath);
            }
            if (inCall) {
                releaseRecorder(recorder);
                recorder = null;
                inCall = false;
                if (!TextUtils.isEmpty(filePath) && needSave) {
                    // The saved notice is posted only when the last start did not find the
                    // microphone occupied and recording is still switched on.
                    if (recordState == 1
                            && recording) {
                        notifyRecordingSaved();
                    }
                    needSave = false;
                    filePath = "";
                    pendingNumber = "";
                }
                recording = false;
                if (recorderButton != null) {
                    recorderButton.hide();
                }
            }
            if (recorderButton != null && incoming) {
                recorderButton.hide();
            }
            // Reset last so the incoming check above still sees the state of the call that just
            // ended.
            incoming = false;
            callCount = 0;
            break;
        }
    }
}
