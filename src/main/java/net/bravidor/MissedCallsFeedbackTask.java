/*
 * Checks in the background whether MissedCallNotifier reports missed calls. If it does,
 * handleFeedbackCheck picks one of three reactions: clear the missed state when the service is
 * bound, launch the call log app when permission is missing or the feedback setting is on,
 * otherwise show dialog 57.
 */
package net.bravidor;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.PrefKey;
import net.bravidor.util.ResultTask;

class MissedCallsFeedbackTask extends ResultTask {
    final XPhoneActivity activity;

    MissedCallsFeedbackTask(XPhoneActivity activity, boolean handleError) {
        super(handleError);
        this.activity = activity;
    }

    protected Boolean checkFeedbackNeeded() {
        return MissedCallNotifier.hasMissedCalls();
    }

    protected void handleFeedbackCheck(Boolean feedbackRequested) {
        // False means no missed calls were reported, and nothing happens.
        if (feedbackRequested.booleanValue()) {
            if (MissedCallNotifier.isServiceBound()) {
                MissedCallNotifier.clearMissed();
            } else if (!MissedCallNotifier.hasPermission() || AppSettings.isEnabled(PrefKey.MISSED_CALLS_USER_FEEDBACK)) {
                this.activity.launchCallLogApp();
            } else {
                this.activity.showDialog(57);
            }
        }
    }

    protected void onResult(Object result) {
        handleFeedbackCheck((Boolean) result);
    }

    protected Object doInBackground() {
        return checkFeedbackNeeded();
    }
}
