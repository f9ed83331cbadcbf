/*
 * Starts or stops TelService as the recorder switch is toggled, mirrors the state in the
 * activity's serviceEnabled flag, and saves it under recorder_is_open.
 */
package net.bravidor;

import android.content.Intent;
import android.widget.CompoundButton;

import net.bravidor.callrecorder.TelService;
import net.bravidor.analytics.PrefsHelper;

class RecorderSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final PrefsCallRecorderActivity activity;
    Intent serviceIntent;

    RecorderSwitchListener(PrefsCallRecorderActivity prefsCallRecorderActivity) {
        this.activity = prefsCallRecorderActivity;
        // One intent is built up front and reused for both start and stop, so both calls address
        // the same service component.
        this.serviceIntent = new Intent(this.activity, TelService.class);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.activity.startService(this.serviceIntent);
            this.activity.serviceEnabled = true;
        } else {
            this.activity.stopService(this.serviceIntent);
            this.activity.serviceEnabled = false;
        }
        PrefsHelper.putBoolean(this.activity, "recorder_is_open", isChecked);
    }
}
