/*
 * Mutable summary of missed calls: count, caller number, name, time and avatar.
 */
package net.bravidor;

import android.graphics.Bitmap;

public class MissedCallInfo {
    int count;
    String number;
    String name;
    long timestamp;

    /** Contact's avatar */
    Bitmap avatar;
}
