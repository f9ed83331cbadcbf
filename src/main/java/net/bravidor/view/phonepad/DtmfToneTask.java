/*
 * Plays one short DTMF tone per key press on a background task, using a single ToneGenerator
 * shared by all instances. doInBackground runs playTone, and the result step does nothing.
 */
package net.bravidor.view.phonepad;

import android.media.AudioManager;
import android.media.ToneGenerator;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.DtmfVolume;
import net.bravidor.util.ResultTask;

/**
 * Used to play sound feedback when user touches dial pad keys
 */
class DtmfToneTask extends ResultTask {
    private static DtmfVolume toneMode;
    private static ToneGenerator toneGenerator;
    private int toneCode;

    /**
     * @param taskId   Task id
     * @param toneCode DTMF tone code from 0..9 and for # = 11, * = 10
     */
    public DtmfToneTask(int taskId, int toneCode) {
        super(taskId, false);
        this.toneCode = toneCode;
    }

    protected Void playTone() {
        try {
            // The generator is created lazily and rebuilt, with the old one released, when the
            // DTMF strength setting changes; a volume change alone does not rebuild it.
            if (toneGenerator == null || toneMode != AppSettings.getDtmfStrength()) {
                toneMode = AppSettings.getDtmfStrength();
                if (toneGenerator != null) {
                    toneGenerator.release();
                }
                toneGenerator = new ToneGenerator(AudioManager.STREAM_RING, AppSettings.getDtmfVolume());
            }
            // The previous tone is stopped so rapid presses do not overlap; each tone lasts 150
            // ms, and any failure is swallowed.
            toneGenerator.stopTone();
            toneGenerator.startTone(toneCode, 150);
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    protected void onResult(Object result) {
        onPostExecute((Void) result);
    }

    protected void onPostExecute(Void result) {
    }

    @Override
    protected Object doInBackground() {
        return playTone();
    }
}
