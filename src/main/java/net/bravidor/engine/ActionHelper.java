package net.bravidor.engine;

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

import java.util.Iterator;
import java.util.List;

public final class ActionHelper {
    public interface ActionClient {
        boolean handleDial(Context context, String number, boolean newTask);
    }

    private static ActionClient client = null;
    private static boolean callPrivileged = true;
    private static boolean privilegeChecked = true;
    private static boolean enabled = false;
    private static int phoneType = -1;


    public static void setActionClient(ActionClient client) {
        ActionHelper.client = client;
    }

    /**
     * Handle a dial code, or otherwise place a call to the specified number
     * (to voicemail when the number is empty)
     *
     * @param context
     * @param number
     * @param newTask true starts the call from the application context in a new task
     * @return true when a call was started
     */
    public static boolean callNumber(Context context, String number, boolean newTask) {
        boolean rv = false;

        if (TextUtils.isEmpty(number)) {
            rv = placeCall( context, null, newTask);
        } else {
            number = ContactsHelper.toDialNumber(number);
            if (!handleDialCode(context, number, false)) {
                rv = placeCall( context, number, newTask );
            }
        }

        return rv;
    }

    private static boolean placeCall(Context context, String number, boolean newTask) {
        boolean rv = false;

        // check whether we have CALL_PRIVILEGED permission
        if (privilegeChecked) {
            privilegeChecked = false;
            if (AppHelper.getContext().checkCallingOrSelfPermission("android.permission.CALL_PRIVILEGED") == PackageManager.PERMISSION_DENIED) {
                callPrivileged = false;
            }
        }

        // without CALL_PRIVILEGED, emergency numbers go through the dialer
        if (!TextUtils.isEmpty(number) && !callPrivileged && PhoneNumberUtils.isEmergencyNumber(number)) {
            if (dialTelephone(context, number)) {
                return true;
            }
        }

        // Let the registered client handle the call first.
        if (client != null) {
            if (client.handleDial(context, number, newTask)) {
                return true;
            }
        }

        // change to a privileged CALL when available
        Uri u = (number == null) ? Uri.fromParts("voicemail", "", null): Uri.fromParts("tel", number, null);
        Intent intent = new Intent(callPrivileged ? "android.intent.action.CALL_PRIVILEGED" : Intent.ACTION_CALL, u);

        if (callPrivileged) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (AppHelper.startActivity(AppHelper.getContext(), intent)) {
                return true;
            }

            // fall back to a plain CALL intent
            intent = new Intent(Intent.ACTION_CALL, u);
        }

        if ( newTask ) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        rv = AppHelper.startActivity(newTask ? AppHelper.getContext() : context, intent);

        return rv;
    }

    /**
     * Start a send sms activity to the specified number
     *
     * @param context
     * @param number
     * @return true when successful
     */
    public static boolean sendSms(Context context, String number) {
        boolean success = false;
        if (!TextUtils.isEmpty(number)) {
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", ContactsHelper.toDialNumber(number), null));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            success = AppHelper.startActivity(AppHelper.getContext(), i);
        }
        return success;
    }

    public static boolean sendEmail(Context context, String address) {
        boolean success = false;
        if (!TextUtils.isEmpty(address)) {
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            success = AppHelper.startActivity(AppHelper.getContext(), i);
        }
        return success;
    }

    public static boolean viewContact(Context context, Contact contact) {
        boolean success = false;
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.getLookupUri(contact.getId(), contact.getLookupKey()));

            List<ResolveInfo> appList = context.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            ResolveInfo info = null;
            String actName = null;

            // Stop at the first system app that does not belong to our own application
            String ownPackage = AppHelper.getPackageName();
            for (Iterator<ResolveInfo> iter = appList.iterator(); iter.hasNext();) {
                info = iter.next();
                actName = info.activityInfo.packageName;

                if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    if (!actName.startsWith(ownPackage)) {
                        break;
                    }
                }
            }
            if (info == null) {
                return false;
            }

            i = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.getLookupUri(contact.getId(), contact.getLookupKey()));
            i.setComponent(new ComponentName(actName, info.activityInfo.name));
            success = AppHelper.startActivity(context, i);
        } catch (Exception ex) {
        }
        return success;
    }

    /**
     * Bring up phone dialer and dial the number
     * @param context context
     * @param phone phone number to show in the dialer
     * @return true if the request was processed successfully, false otherwise
     */
    public static boolean dialTelephone(Context context, String phone) {
        boolean success = false;
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
            List<ResolveInfo> appList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            ResolveInfo info = null;
            String actName = null;

            // Stop at the first system app that does not belong to our own application
            String ownPackage = AppHelper.getPackageName();
            for (Iterator<ResolveInfo> iter = appList.iterator(); iter.hasNext();) {
                info = iter.next();
                actName = info.activityInfo.packageName;

                if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    if (!actName.startsWith(ownPackage)) {
                        break;
                    }
                }
            }

            // If we find one, dial it
            if (info != null) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                intent.setComponent(new ComponentName(actName, info.activityInfo.name));
                success = AppHelper.startActivity(context, intent);
            }
        } catch (Exception ex) {

        }
        return success;
    }
    
    public static boolean isUssdCode(String code){
        return code != null && code.length() > 2 && code.startsWith("*") && code.endsWith("#");
    }

    // *XXX# codes are passed on to the dialer.
    static boolean handleStarCode(Context context, String dialCode) {
        if (dialCode.length() > 2 && dialCode.startsWith("*") && dialCode.endsWith("#")) {
            return dialTelephone(context, dialCode);
        }
        return false;
    }

    /**
     * Handle special char sequence *#*#XXXX#*#* code by broadcasting it as a secret code.
     */
    private static boolean handleSecretCode(Context context, String dialCode) {
        int len = dialCode.length();
        boolean handled = false;

        if (len > 8 && dialCode.startsWith("*#*#") && dialCode.endsWith("#*#*")) {
            Intent intent = new Intent("android.provider.Telephony.SECRET_CODE",
                    Uri.parse("android_secret_code://" + dialCode.substring(4, len - 4)));
            context.sendBroadcast(intent);
            handled = true;
        }

        return handled;
    }

    /**
     * Handle *#06# code
     */
    private static boolean handleImeiCode(Context context, String dialCode) {
        boolean handled = false;
        if (dialCode.equals("*#06#")) {
            if (phoneType == -1)
                phoneType = AppHelper.getTelephonyManager().getPhoneType();

            if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                showImei(context);
                handled = true;
            } else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                showMeid(context);
                handled = true;
            }
        }
        return handled;
    }

    private static void showMeid(Context context) {
        String meid = AppHelper.getTelephonyManager().getDeviceId();
        new AlertDialog.Builder(context).setTitle("MEID").setMessage(meid).setPositiveButton("OK", null).show();
    }

    private static void showImei(Context context) {
        String imei = AppHelper.getTelephonyManager().getDeviceId();
        new AlertDialog.Builder(context).setTitle("IMEI").setMessage(imei).setPositiveButton("OK", null).show();
    }

    public static boolean handleDialCode(Context context, String dialCode, boolean allowStarCode) {
        if (TextUtils.isEmpty(dialCode)) {
            return false;
        }
        return (handleImeiCode(context, dialCode) ||
                handleSecretCode(context, dialCode) ||
                (allowStarCode && handleStarCode(context, dialCode)));
    }
}
