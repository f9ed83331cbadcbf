/*
 * Turns activity lifecycle events into DataManager state changes; onAppEvent acts only when the
 * current activity is XPhoneActivity or ChooseContactActivity. Stop and resume work as a pair: on
 * stop, handleStop decides whether the next resume should restore a screen, and on resume that
 * restore is either done or skipped once, after which the flag is armed again.
 */
package net.bravidor.data;

import android.app.Activity;

import net.bravidor.ChooseContactActivity;
import net.bravidor.XPhoneActivity;
import net.bravidor.engine.H;
import net.bravidor.engine.H$ActivityListener;
import net.bravidor.engine.H$ActivityListener$AppEvent;

final class DataManager$DataActivityListener implements H$ActivityListener {

    @Override
    public void onAppEvent(H$ActivityListener$AppEvent appEvent) {
        final Activity activity = H.getActivity();
        if (activity instanceof XPhoneActivity) {
            switch (appEvent) {
                case ON_CREATE:
                    // ON_CREATE and ON_NEW_INTENT arm restoring, so the following resume picks the
                    // screen from the intent.
                    DataManager.notifyUpdate(DataManager$UpdateType.INITIALIZE, null);
                    DataManager.setRestoreOnStart(true);
                    break;
                case ON_SEARCH_REQUESTED:
                    DataManager.setState(DataManager$State.CONTACTS);
                    DataManager.getContacts().setMode(DataContacts$Mode.NORMAL, false);
                    break;
                case ON_NEW_INTENT:
                    DataManager.setRestoreOnStart(true);
                    break;
                // Starting from UNKNOWN lets handleStop tell a stop with no recorded cause from
                // one the app caused.
                case ON_RESUME:
                    DataManager.setStopCause(DataManager$StopCause.UNKNOWN);
                    DataManager.setActivityState(DataManager$AState.MAIN);

                    // A false restoreOnStart skips handleResume for this one resume and is set
                    // back to true, so only the resume right after an external activity keeps the
                    // current screen.
                    if (DataManager.restoreOnStart) {
                        DataManager.handleResume();
                    } else {
                        DataManager.setRestoreOnStart(true);
                    }
                    // Cleared only after handleResume, which reads activityStopped to tell a
                    // return from a stop apart from other resumes.
                    DataManager.activityStopped = false;
                    break;
                case ON_STOP:
                    //Mark that we are stopped
                    DataManager.activityStopped = true;

                    //Handle Stop
                    DataManager.handleStop();
                    break;
            }
        } else if (activity instanceof ChooseContactActivity) {
            switch (appEvent) {
                case ON_SEARCH_REQUESTED:
                    DataManager.getContacts().setMode(DataContacts$Mode.NORMAL, false);
                    break;
                case ON_STOP:
                    //Close ChooseContact activity
                    activity.finish();
                    break;
            }
        }
    }

    @Override
    public void setHidden(boolean isHidden) {
        DataManager.setHidden(isHidden);
    }

}
