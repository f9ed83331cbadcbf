/*
 * Receives Bluetooth profile callbacks and keeps the connected headset proxy in the static
 * DualSimSettings.owner, clearing it on disconnect.
 */
package net.bravidor.contact;

import android.bluetooth.BluetoothProfile;

class ProfileListener implements BluetoothProfile.ServiceListener
{
    final UpdateThread thread;

    ProfileListener(UpdateThread thread)
    {
        this.thread = thread;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile p)
    {
        // Other profiles are ignored, so owner changes only for HEADSET.
        if (profile == BluetoothProfile.HEADSET) DualSimSettings.owner = p;
    }

    @Override
    public void onServiceDisconnected(int profile)
    {
        if (profile == BluetoothProfile.HEADSET) DualSimSettings.owner = null;
    }
}
