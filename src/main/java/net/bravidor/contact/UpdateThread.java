/*
 * Runs on its own thread to request a Bluetooth headset profile proxy; the proxy arrives later
 * through ProfileListener, which stores it in DualSimSettings.
 */
package net.bravidor.contact;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import net.bravidor.util.AppHelper;

final class UpdateThread extends Thread
{
    public void run()
    {
        // Any exception is swallowed, so the thread ends quietly.
        try
        {
            // Needs Honeycomb or later; the shared pendingFlag is set before requesting, so later
            // runs skip the request while it stays true.
            if (AppHelper.isHoneycombOrLater() && !DualSimSettings.pendingFlag)
            {
                DualSimSettings.pendingFlag = true;
                // BluetoothManager supplies the adapter on Jelly Bean MR2 and later,
                // getDefaultAdapter before that; with no adapter nothing is requested.
                BluetoothAdapter mAdapter;

                // Get system Bluetooth service and local adapter
                if (AppHelper.isJellyBeanMr2OrLater()) mAdapter = ((BluetoothManager) AppHelper.getContext().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                else                                   mAdapter = BluetoothAdapter.getDefaultAdapter();

                // Get headset profile proxy
                if (mAdapter != null)
                    mAdapter.getProfileProxy(AppHelper.getContext(), new ProfileListener(this), BluetoothProfile.HEADSET);
            }
        } catch (Exception ignored) {}
    }
}
