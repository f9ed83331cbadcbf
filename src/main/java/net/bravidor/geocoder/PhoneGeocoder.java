/*
 * Turns a parsed phone number into a localized place name. A static block picks a geo data
 * directory once, when the class loads. The lazily created singleton opens a GeoDatabase in that
 * directory. getCountry routes each number by type: fixed and mobile numbers try the database
 * first, other known types go straight to region matching, and unknown types yield an empty
 * string. When the database returns nothing, the result falls back to the display name of the
 * number's region, so callers get either a name or an empty string.
 */
package net.bravidor.geocoder;

import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import net.bravidor.util.AppHelper;
import net.bravidor.geocoder.data.GeoDatabase;
import net.bravidor.geocoder.lookup.AssetCopier;

public class PhoneGeocoder {
    private static PhoneGeocoder instance = null;
    /**
     * Set once by the static block: "<external files dir>/geo" when external storage is mounted
     * and that dir exists, otherwise "<internal files dir>/geo", or an empty string when the
     * chosen dir is null or has an empty path.
     */
    private static String geoDataDir;
    private final PhoneNumberUtil regionMatcher;
    private GeoDatabase geoDatabase = null;

    static {
        // Runs at class load and reads AppHelper's context, so that context must be available
        // before anything touches this class.
        if (AssetCopier.isExternalStorageMounted()) {
            File baseDir = AppHelper.getContext().getExternalFilesDir(null);
            if (baseDir != null) {
                if (!TextUtils.isEmpty(baseDir.toString())) {
                    geoDataDir = baseDir.toString() + "/geo";
                } else {
                    geoDataDir = "";
                }
            } else {
                // External storage is mounted but there is no app dir on it, so this falls back to
                // internal storage, the same as the unmounted branch.
                baseDir = AppHelper.getContext().getFilesDir();
                if (baseDir != null) {
                    if (!TextUtils.isEmpty(baseDir.getPath())) {
                        geoDataDir = baseDir.getPath() + "/geo";
                    } else {
                        geoDataDir = "";
                    }
                } else {
                    geoDataDir = "";
                }
            }
        } else {
            File baseDir = AppHelper.getContext().getFilesDir();
            if (baseDir != null) {
                if (!TextUtils.isEmpty(baseDir.getPath())) {
                    geoDataDir = baseDir.getPath() + "/geo";
                } else {
                    geoDataDir = "";
                }
            } else {
                geoDataDir = "";
            }
        }
    }

    /**
     * Package-private; getInstance is the path that passes in the computed geoDataDir.
     */
    PhoneGeocoder(String geodirectory) {
        this.regionMatcher = PhoneNumberUtil.getInstance();
        this.geoDatabase = new GeoDatabase(geodirectory);
    }

    private String getRegionName(String regionCode, Locale locale) {
        // Returns "" for null, for "ZZ" (libphonenumber's unknown region) and for "001"
        // (non-geographic numbers). Any other code gives the country name in the given locale,
        // e.g. "DE" with an English locale gives "Germany".
        return regionCode != null && !regionCode.equals("ZZ") ? !regionCode.equals("001") ? (new Locale("", regionCode)).getDisplayCountry(locale) : "" : "";
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls return
     * that same instance.
     */
    public static synchronized PhoneGeocoder getInstance() {
        if (instance == null) {
            instance = new PhoneGeocoder(geoDataDir);
        }
        return instance;
    }

    private boolean isFixedOrMobile(PhoneNumberType phoneNumberType) {
        return phoneNumberType == PhoneNumberType.FIXED_LINE || phoneNumberType == PhoneNumberType.MOBILE || phoneNumberType == PhoneNumberType.FIXED_LINE_OR_MOBILE;
    }

    private String getCountryByRegion(PhoneNumber phoneNumber, Locale locale) {
        String result;
        List<String> regionCodes = this.regionMatcher.getRegionCodesForCountryCode(phoneNumber.getCountryCode());
        // A country code owned by one region, such as +49, maps straight to that region; shared
        // codes such as +1 need the per-region validity check below.
        if (regionCodes.size() == 1) {
            result = this.getRegionName(regionCodes.get(0), locale);
        } else {
            // Stays "ZZ" when the number is valid for none of the regions, which getRegionName
            // turns into "".
            String mainCountry = "ZZ";

            // a number valid for more than one region has no single country
            for (String matchedCountry : regionCodes) {
                if (this.regionMatcher.isValidNumberForRegion(phoneNumber, matchedCountry)) {
                    if (!mainCountry.equals("ZZ")) {
                        return "";
                    }

                    mainCountry = matchedCountry;
                }
            }

            result = this.getRegionName(mainCountry, locale);
        }

        return result;
    }

    public String getCountry(PhoneNumber phoneNumber, Locale locale) {
        PhoneNumberType phoneNumberType = this.regionMatcher.getNumberType(phoneNumber);
        // UNKNOWN yields "". FIXED_LINE, MOBILE and FIXED_LINE_OR_MOBILE try the geo database, and
        // all other types use region matching.
        return phoneNumberType == PhoneNumberType.UNKNOWN ? "" : (!this.isFixedOrMobile(phoneNumberType) ? this.getCountryByRegion(phoneNumber, locale) : this.getCountryByGeoData(phoneNumber, locale));
    }

    public String getCountryByGeoData(PhoneNumber phoneNumber, Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Passes the locale's language and country with an empty third argument; an empty result
        // falls back to region matching.
        String result = this.geoDatabase.lookup(phoneNumber, language, "", country);
        return result.length() <= 0 ? this.getCountryByRegion(phoneNumber, locale) : result;
    }
}
