package net.bravidor.view.phonepad;

import com.dalneno.common.task.TaskCallback;

import net.bravidor.analytics.LevelLogger;

/**
 * Receives a number's location looked up for the phone pad list. The rows take the location
 * only while they are built, so a result refreshes the list.
 */
class GeoInfoCallback implements TaskCallback {
    final PhonepadListView list;

    GeoInfoCallback(PhonepadListView list) {
        this.list = list;
    }

    @Override
    public void onSuccess(Object result) {
        list.requestRefresh();
    }

    @Override
    public void onFailed(Exception e) {
        LevelLogger.error("PhoneList", "geo lookup failed: " + e);
    }
}
