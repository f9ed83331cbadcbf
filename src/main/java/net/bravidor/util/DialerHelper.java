/*
 * Starts calls, texts, emails and contact views through intents, and catches special dial strings
 * before they become calls. call cleans the number with T9Matcher and lets handleSpecialNumber
 * take IMEI or MEID requests and secret codes. callInternal then tries, in order, an emergency
 * hand-off to another dialer, an optional interceptor, a privileged call and a plain call. Static
 * fields cache the privileged-call permission result and the phone type for the life of the
 * process, and the interceptor is shared by all callers.
 */
package net.bravidor.util;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

/**
 * This is a helper class for handling some specific cases
 */
public final class DialerHelper {
    /**
     * Consulted by callInternal before any call intent is built. When its check returns true, the
     * call counts as handled.
     */
    private static FileCheck callInterceptor;
    /**
     * Result of the one-time CALL_PRIVILEGED permission check. It stays true until callInternal
     * first runs.
     */
    private static boolean privilegedCallAllowed = true;
    private static boolean secretCodeEnabled = false;
    /**
     * Makes callInternal check the permission only on its first run.
     */
    private static boolean permissionCheckPending = true;
    /**
     * Phone type from TelephonyManager. It is -1 until *#06# is first handled.
     */
    private static int cachedPhoneType = -1;

    private static void showImei(Context context) {
        // Shows the device id in a dialog. handlePhoneCode calls this for GSM phones.
        String imei = AppHelper.getTelephonyManager().getDeviceId();

        new AlertDialog.Builder(context)
                .setTitle("IMEI")
                .setMessage(imei)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void setCallInterceptor(FileCheck interceptor) {
        callInterceptor = interceptor;
    }

    /**
     * Returns whether a dial activity was started. Any exception along the way gives false.
     */
    public static boolean dialWithOtherDialer(Context context, String number) {
        boolean success = false;

        try {
            // Use another dialer
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> apps = packageManager.queryIntentActivities(dialIntent, PackageManager.MATCH_DEFAULT_ONLY);
            String self = AppHelper.getPackageName2();
            ResolveInfo app = null;
            String pkg = null;

            // Select other dialers not us
            for (ResolveInfo candidate : apps) {
                // Takes the first system app whose package does not start with this app's package
                // name. When none qualifies, app and pkg keep the last entry scanned, and that
                // activity is used. An empty list leaves app null.
                app = candidate;
                pkg = app.activityInfo.packageName;
                boolean isSystemApp = (app.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                if (isSystemApp && !pkg.startsWith(self)) {
                    break;
                }
            }

            if (app != null) {
                // The intent is rebuilt with an explicit component so that the chosen activity
                // receives it directly.
                dialIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                dialIntent.setComponent(new ComponentName(pkg, app.activityInfo.name));
                success = AppHelper.startActivitySafe(context, dialIntent);
            }
        } catch (Exception e) {
        }

        return success;
    }

    /**
     * Uses the same selection as dialWithOtherDialer, applied to the viewers of the contact's
     * lookup URI built from its id and lookup key.
     */
    public static boolean viewContact(Context context, Contact contact) {
        boolean success = false;

        try {
            // Use another view
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.getLookupUri(contact.getId(), contact.getLookupKey()));
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> apps = packageManager.queryIntentActivities(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
            String self = AppHelper.getPackageName2();
            ResolveInfo app = null;
            String pkg = null;

            // Select other view activity not us
            for (ResolveInfo candidate : apps) {
                app = candidate;
                pkg = app.activityInfo.packageName;
                boolean isSystemApp = (app.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                if (isSystemApp && !pkg.startsWith(self)) {
                    break;
                }
            }

            if (app != null) {
                viewIntent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.getLookupUri(contact.getId(), contact.getLookupKey()));
                viewIntent.setComponent(new ComponentName(pkg, app.activityInfo.name));
                success = AppHelper.startActivitySafe(context, viewIntent);
            }
        } catch (Exception e) {
        }

        return success;
    }

    public static boolean isUssdCode(final String number) {
        // Example: "*100#" passes. "*#" fails the length test, and null returns false.
        if (null != number && number.length() > 2 && number.startsWith("*")
                && number.endsWith("#")) {
            return true;
        }
        return false;
    }

    private static void showMeid(Context context) {
        String meid = AppHelper.getTelephonyManager().getDeviceId();

        new AlertDialog.Builder(context)
                .setTitle("MEID")
                .setMessage(meid)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Expects a non-null number, because handleSpecialNumber tests for emptiness first. A
     * USSD-shaped code goes to an external dialer as ACTION_DIAL, which only fills in the number.
     */
    static boolean dialUssd(Context context, final String number) {
        // Support call: *100#

        if (number.length() > 2 && number.startsWith("*") && number.endsWith("#")) {
            // Let another dialer handle the code
            return DialerHelper.dialWithOtherDialer(context, number);
        }

        return false;
    }

    public static boolean call(final Context context, final String pPhoneNumber,
                               final boolean pTryAll) {
        boolean success = false;

        // An empty number reaches callInternal as null, which dials voicemail.
        if (TextUtils.isEmpty(pPhoneNumber)) {
            success = DialerHelper.callInternal(context, null, pTryAll);
        } else {
            final String number = T9Matcher.extractDialNumber(pPhoneNumber);
            // USSD is not checked here, so a string such as "*100#" is placed as an ordinary call.
            // When a special code is handled, the result stays false.
            if (!DialerHelper.handleSpecialNumber(context, number, false)) {
                success = DialerHelper.callInternal(context, number, pTryAll);
            }
        }

        return success;
    }

    public static boolean sendSms(final Context context, final String pPhoneNumber) {
        if (!TextUtils.isEmpty(pPhoneNumber)) {
            final String number = T9Matcher.extractDialNumber(pPhoneNumber);

            // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK. Returns
            // false for an empty number or when nothing starts.
            final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (AppHelper.startActivitySafe(AppHelper.getContext(), intent)) {
                return true;
            }
        }
        return false;
    }

    private static boolean callInternal(final Context context, final String pPhoneNumber,
                                        final boolean pTryAll) {
        // The permission is checked once per process, and later calls reuse the cached answer.
        if (permissionCheckPending) {
            permissionCheckPending = false;
            final int permission = AppHelper.getContext().checkCallingOrSelfPermission("android.permission.CALL_PRIVILEGED");
            privilegedCallAllowed = permission != PackageManager.PERMISSION_DENIED;
        }

        // Without the privileged permission, emergency numbers are handed to another dialer. If
        // that hand-off fails, the flow continues to the interceptor.
        if (!TextUtils.isEmpty(pPhoneNumber) && !privilegedCallAllowed
                && PhoneNumberUtils.isEmergencyNumber(pPhoneNumber)
                && DialerHelper.dialWithOtherDialer(context, pPhoneNumber)) {
            return true;
        }
        if (callInterceptor != null) {
            if (callInterceptor.check(context, pPhoneNumber, pTryAll)) {
                return true;
            }
        }

        final Uri num = pPhoneNumber == null ? Uri.fromParts("voicemail", "", null) : Uri.fromParts("tel", pPhoneNumber, null);
        final String act = privilegedCallAllowed ? "android.intent.action.CALL_PRIVILEGED" : Intent.ACTION_CALL;
        Intent intent = new Intent(act, num);

        // The privileged attempt starts from the application context with NEW_TASK. If it fails, a
        // fresh ACTION_CALL intent without that flag is tried next.
        if (privilegedCallAllowed) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (AppHelper.startActivitySafe(AppHelper.getContext(), intent)) {
                return true;
            }
            intent = new Intent(Intent.ACTION_CALL, num);
        }

        // With pTryAll the call starts from the application context, which needs NEW_TASK.
        // Otherwise the caller's context is used as it is.
        if (pTryAll) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return AppHelper.startActivitySafe(pTryAll ? AppHelper.getContext() : context, intent);
    }

    public static boolean sendEmail(final Context context, final String address) {
        if (!TextUtils.isEmpty(address)) {
            // Opens a mail composer through a mailto: URI. Returns false for an empty address or
            // when nothing starts.
            final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (AppHelper.startActivitySafe(AppHelper.getContext(), intent)) {
                return true;
            }
        }
        return false;
    }

    private static boolean handlePhoneCode(Context context, final String pPhoneNumber) {
        // Only "*#06#" is handled. GSM phones get the IMEI dialog and CDMA phones the MEID dialog.
        // Other phone types return false, so the string moves on to the secret-code check.
        if (pPhoneNumber.equals("*#06#")) {
            if (cachedPhoneType == -1) {
                cachedPhoneType = AppHelper.getTelephonyManager().getPhoneType();
            }
            if (cachedPhoneType == TelephonyManager.PHONE_TYPE_GSM) {
                DialerHelper.showImei(context);
                return true;
            } else if (cachedPhoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                DialerHelper.showMeid(context);
                return true;
            }
        }
        return false;
    }

    private static boolean sendSecretCode(Context context, final String pPhoneNumber) {
        // Broadcast the secret code found between '*#*#' and '#*#*'
        final int len = pPhoneNumber.length();
        if (len > 8 && pPhoneNumber.startsWith("*#*#") && pPhoneNumber.endsWith("#*#*")) {
            final String secret = pPhoneNumber.substring(4, len - 4);
            context.sendBroadcast(new Intent("android.provider.Telephony.SECRET_CODE",
                    Uri.parse("android_secret_code://" + secret)));
            return true;
        }
        return false;
    }

    public static boolean handleSpecialNumber(Context activity, final String pPhoneNumber,
                                              final boolean pCheckUSSD) {
        // Runs the phone-info code check, then the secret-code check, then USSD only when
        // pCheckUSSD is set. The first handler that accepts the string stops the rest. Null or
        // empty input is never treated as special.
        return !TextUtils.isEmpty(pPhoneNumber)
                && (DialerHelper.handlePhoneCode(activity, pPhoneNumber)
                || DialerHelper.sendSecretCode(activity, pPhoneNumber)
                || (pCheckUSSD && DialerHelper.dialUssd(activity, pPhoneNumber)));
    }
}
