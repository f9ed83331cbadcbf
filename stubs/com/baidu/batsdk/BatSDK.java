// Stand-in for the Baidu crash reporting SDK, which no registry serves: it lets the app run and reports nothing.
package com.baidu.batsdk;

import android.content.Context;

public class BatSDK {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
