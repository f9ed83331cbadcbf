/*
 * Turns feedback-submission results into user messages on the handler's thread. Message code 0
 * shows a success toast and closes the feedback activity, code 1 shows an error toast and leaves
 * it open, and any other code does nothing extra before the base handling.
 */
package net.bravidor.settings.ui;

import android.os.Handler;
import android.os.Message;

import net.bravidor.ui.ToastUtils;

import bravidor.xphonefree.R;

class FeedbackHandler extends Handler {

    final FeedbackActivity activity;

    FeedbackHandler(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                ToastUtils.show(activity.context, R.string.feedback_submit_succ);
                activity.finish();
                break;
            case 1:
                ToastUtils.show(activity.context, R.string.feedback_submit_error);
                break;
            default:
        }
        super.handleMessage(msg);
    }
}
