/*
 * Vibrates the device for a set duration on a background task, sharing one system Vibrator across
 * instances; DialPadView keeps one instance and sets the duration before each start.
 */
package net.bravidor.view.phonepad;

import android.content.Context;
import android.os.Vibrator;

import net.bravidor.util.AppHelper;
import net.bravidor.util.ResultTask;

/**
 * Used to vibrate device when user touches dial pad keys
 */
class VibrateTask extends ResultTask {
    private static Vibrator sharedVibrator;
    /**
     * Default duration in milliseconds; playKeyFeedback overwrites it from settings before each
     * start.
     */
    private long vibrationMillis = 25;

    public VibrateTask(int taskId) {
        super(taskId, false);
    }

    protected Void vibrate() {
        try {
            if (sharedVibrator == null) {
                // Looked up once from the application context and then reused; any failure,
                // including a null service, is swallowed by the catch.
                sharedVibrator = (Vibrator) AppHelper.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
            sharedVibrator.vibrate(vibrationMillis);
        } catch (Exception ignored) {
        }
        return null;
    }

    public void setVibrationMillis(long vibrationMillis) {
        this.vibrationMillis = vibrationMillis;
    }

    @Override
    protected void onResult(Object result) {
        onPostExecute((Void) result);
    }

    protected void onPostExecute(Void result) {
    }

    @Override
    protected Object doInBackground() {
        return vibrate();
    }
}
