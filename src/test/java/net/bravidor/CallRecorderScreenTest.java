package net.bravidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import net.bravidor.callrecorder.CallRecord;
import net.bravidor.callrecorder.CallRecordList;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.MainController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import bravidor.xphonefree.R;

/** The call recorder screen lists the saved recordings; its swipe menu deletes one. */
@RunWith(RobolectricTestRunner.class)
public class CallRecorderScreenTest {

    /** Writes an AMR file of the given number of 20 ms frames of 32 bytes each. */
    private static File record(String name, int frames) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), AppSettings.APP_INFO[0] + "/callRecorder");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("#!AMR\n".getBytes());
            byte[] frame = new byte[32];
            frame[0] = 0x3C;
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        }
        return file;
    }

    /** The list of recordings is static, so what a test leaves in it is taken out for the next. */
    @After
    public void forgetRecordings() {
        CallRecordList.records.clear();
    }

    @Test
    public void listsRecordingsAndDeletesOne() throws IOException {
        File kept = record("5550100-0-1700000000000.amr", 100);
        record("5550101-1-1700000100000.amr", 10);
        PrefsCallRecorderActivity activity = Robolectric.buildActivity(PrefsCallRecorderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getListView().getCount());
        CallRecord shown = (CallRecord) activity.getListView().getItemAtPosition(0);
        assertEquals("5550100", shown.number);
        assertEquals(2, shown.duration);
        new RecorderItemMenuListener(activity).onMenuItemClick(0, null, 1);
        assertFalse(kept.exists());
        assertEquals(0, CallRecordList.records.size());
        assertEquals(View.VISIBLE, activity.getEmptyView().getVisibility());
    }

    /** A recording that the player cannot open is not shown as playing, and a second tap leaves it stopped. */
    @Test
    public void aRecordingThatCannotBePlayedStaysStopped() throws IOException {
        record("5550102-1-1700000300000.amr", 100);
        PrefsCallRecorderActivity activity = Robolectric.buildActivity(PrefsCallRecorderActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View play = activity.getListView().getChildAt(0).findViewById(R.id.iv_play);
        play.performClick();
        assertFalse(CallRecordList.records.get(0).playing);
        play.performClick();
        assertFalse(CallRecordList.records.get(0).playing);
    }

    /** A contact's name may hold a dash: the type and time are the last two parts of the file name. */
    @Test
    public void listsTheSavedRecordingOfANameWithADash() throws IOException {
        File saved = record("Anne-Marie-0-1700000200000.amr", 100);
        MainController.getCallRecorder().onFileSaved(saved.getAbsolutePath());
        PrefsCallRecorderActivity activity = Robolectric.buildActivity(PrefsCallRecorderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getListView().getCount());
        CallRecord shown = (CallRecord) activity.getListView().getItemAtPosition(0);
        assertEquals("Anne-Marie", shown.number);
        assertEquals("0", shown.type);
    }
}
