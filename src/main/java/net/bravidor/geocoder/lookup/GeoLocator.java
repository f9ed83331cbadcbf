package net.bravidor.geocoder.lookup;

import com.dalneno.common.task.TaskCallback;

import net.bravidor.XPhoneApp;
import net.bravidor.analytics.DeviceUtil;
import net.bravidor.common.device.Language;
import net.bravidor.common.device.SystemInfo;
import net.bravidor.contact.MainController;
import net.bravidor.geocoder.bean.GeoInfo;
import net.bravidor.geocoder.storage.GeoInfoStore;
import net.bravidor.geocoder.task.GeoLocationTask;
import net.bravidor.util.AppHelper;

/**
 * Finds where a phone number belongs. A location already known is returned at once; otherwise a
 * lookup is started once per number, and the callback hears of its result after it is stored.
 */
public class GeoLocator {

    /**
     * @param simSlot the SIM whose country the number is read in, or -1 for the default one
     * @return the known location, or null while it is being looked up
     */
    public static GeoInfo getGeoInfo(String phone, int simSlot, final TaskCallback callback) {
        final GeoInfoStore store = MainController.getGeocoder();
        if (store == null || phone == null || phone.length() == 0)
            return null;
        String region = SystemInfo.getSimOperator(simSlot);
        String language = Language.getCurrentLanguage();
        String type = DeviceUtil.isNetworkAvailable(AppHelper.getContext()) ? "online" : "offline";
        GeoInfo known = store.find(phone, language, type, region);
        // A number that the server did not answer has the offline place, stored as online_error.
        if (known == null && type.equals("online"))
            known = store.find(phone, language, "online_error", region);
        if (known != null || store.checkUnit(phone, language, type, region))
            return known;
        GeoLocationTask task = new GeoLocationTask(region, phone);
        task.setCallback(new TaskCallback() {
            @Override
            public void onSuccess(Object result) {
                store.save((GeoInfo) result);
                if (callback != null)
                    callback.onSuccess(result);
            }

            @Override
            public void onFailed(Exception e) {
                if (callback != null)
                    callback.onFailed(e);
            }
        });
        XPhoneApp.getInstance().getTaskManager().addTask(task);
        return null;
    }

    public static GeoInfo lookup(String phone, int simSlot, TaskCallback callback) {
        return getGeoInfo(phone, simSlot, callback);
    }

    /** As above; the result that the callback hears of carries the list row that asked. */
    public static GeoInfo lookup(String phone, int simSlot, final TaskCallback callback, final int listPosition) {
        return getGeoInfo(phone, simSlot, new TaskCallback() {
            @Override
            public void onSuccess(Object result) {
                ((GeoInfo) result).setShowListPostion(listPosition);
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(Exception e) {
                callback.onFailed(e);
            }
        });
    }
}
