/*
 * Builds a GeoInfo for one phone number and region code and passes it to handleCallback. When the
 * network is up, it posts both values to the phone-info endpoint and wraps the response. Otherwise
 * it resolves the location on the device through ContactActions.geocodeLocation and tags the
 * result offline. Every path, including the failure path, stamps the phone, region code, current
 * language and a millisecond time marker before the callback.
 */
package net.bravidor.geocoder.task;

import com.dalneno.common.task.TaskStatus;

import net.bravidor.analytics.LevelLogger;
import net.bravidor.analytics.DeviceUtil;
import net.bravidor.common.api.ApiClient;
import net.bravidor.common.device.Language;
import net.bravidor.common.signing.RequestBuilder;
import net.bravidor.contact.ContactActions;
import net.bravidor.geocoder.bean.GeoInfo;
import net.bravidor.util.AppHelper;

public class GeoLocationTask extends TaskStatus {

    private static final String TAG = GeoLocationTask.class.getSimpleName();

    private final String mCountryCode;

    private final String mPhone;

    /**
     * Both values are stored exactly as given; neither is checked for null or empty here.
     */
    public GeoLocationTask(String code, String phone) {
        mCountryCode = code;
        mPhone = phone;
    }

    @Override
    protected void execute() {

        LevelLogger.debug(TAG, "geo location regison code " + mCountryCode);

        GeoInfo info;
        try {

            if (DeviceUtil.isNetworkAvailable(AppHelper.getContext())) {
                ApiClient mClient = new ApiClient();

                RequestBuilder mGeoRequest = new RequestBuilder("http://pp.service.example/api/phone/info");

                // Parameters are added first, build() is called next, and the request is sent only
                // after build().
                mGeoRequest.addParam("regioncode", mCountryCode);
                mGeoRequest.addParam("phone", mPhone);

                mGeoRequest.build();

                String result = mClient.request(mGeoRequest);

                info = new GeoInfo(result);

                info.setLanguage(Language.getCurrentLanguage());

            } else {
                info = new GeoInfo();
                info.setGeoLocation(ContactActions.geocodeLocation(mPhone, mCountryCode));
                info.setType("offline");

                LevelLogger.debug(TAG, "geo location language " + Language.getCurrentLanguage());
                info.setLanguage(Language.getCurrentLanguage());
            }
            // These fields are set after either branch, so online and offline results carry the
            // same phone, region and time marker. The marker is System.currentTimeMillis() as a
            // decimal string, for example "1700000000000".
            info.setPhone(mPhone);
            info.setRegionCode(mCountryCode);
            info.setTimeMarker(String.valueOf(System.currentTimeMillis()));
            handleCallback(info);

        } catch (Exception e) {
            LevelLogger.error(TAG, "Execute online GeoLocation Task failure " + e.getMessage());
            info = new GeoInfo();
            info.setGeoLocation(ContactActions.geocodeLocation(mPhone, mCountryCode));
            info.setType("online_error");
            info.setLanguage(Language.getCurrentLanguage());
            info.setPhone(mPhone);
            info.setRegionCode(mCountryCode);
            info.setTimeMarker(String.valueOf(System.currentTimeMillis()));
            handleCallback(info);

        }
    }
}
