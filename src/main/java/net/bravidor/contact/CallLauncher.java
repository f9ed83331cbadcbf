/*
 * Places a call for a chosen SIM slot on a multi-SIM phone by building an outgoing-call intent
 * whose extras select the slot. check reads the selected slot from ContactActions, optionally
 * swaps SIM1 and SIM2, and then fills the intent according to the CallMode stored in
 * DualSimSettings. Some modes send a broadcast instead and drop the intent. callViaTelephony is a
 * side path for USSD codes on pre-Lollipop devices: it reaches the system phone service through
 * reflection. Results that later calls reuse live in static ContactActions fields: the cached
 * service proxy, the vendor flags detected once, the cached subscription ids and the cached
 * resolver result.
 */
package net.bravidor.contact;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

import net.bravidor.XPhoneApp;
import net.bravidor.util.AppHelper;
import net.bravidor.util.DialerHelper;
import net.bravidor.util.FileCheck;
import net.bravidor.util.ScreenInfo;
import net.bravidor.util.reflect.Reflection;

/**
 * Stateless apart from the static ContactActions fields it reads and writes, so repeated calls
 * share detection results and caches.
 */
public class CallLauncher implements FileCheck {
    /**
     * Gets the binder registered as "phone" through the hidden ServiceManager.getService, turns it
     * into a proxy with the nested Stub's asInterface, and invokes callExt(String, int) on it.
     * Returns true only when callExt was invoked without throwing. The proxy is cached in
     * ContactActions.pendingTarget, so the reflective lookup runs only while that field is null.
     */
    public static boolean callViaTelephony(String number, int sim) {
        boolean result = false;

        // The lookup runs only when no proxy is cached; a failed lookup leaves the field null, so
        // the next call tries again.
        if (ContactActions.pendingTarget == null) {
            try {
                Class clsServiceManager = Class.forName("android.os.ServiceManager");
                Method methodGetService = clsServiceManager.getMethod("getService", String.class);
                Object iBinder = methodGetService.invoke(null, "phone");

                Class clsPhoneStub = null;
                // The Stub class is found by scanning the nested classes of ITelephony for the
                // simple name "Stub"; if none matches, pendingTarget stays null and the method
                // ends up returning false.
                Class[] cls = Class.forName("com.android.internal.telephony.ITelephony").getDeclaredClasses();
                int clsLen = cls.length;
                for (int i = 0; i < clsLen; i++) {
                    if (cls[i].getSimpleName().equals("Stub")) {
                        clsPhoneStub = cls[i];
                        break;
                    }
                }

                if (clsPhoneStub != null) {
                    Method methodAsInterface = clsPhoneStub.getDeclaredMethod("asInterface", Class.forName("android.os.IBinder"));
                    ContactActions.pendingTarget = methodAsInterface.invoke(null, iBinder);
                }
            } catch (Exception ignore) {
                // Any reflection failure, such as a missing class or denied access, returns false
                // without attempting a call.
                return result;
            }
        }

        // Every '#' is replaced with its URI-encoded form before dialing; for example "*100#"
        // becomes "*100%23".
        String encNumber = number.replaceAll("#", Uri.encode("#"));
        if (ContactActions.pendingTarget != null) {
            try {
                // callExt is looked up on the runtime class of the cached proxy; if that method is
                // absent, the exception is swallowed and result stays false.
                Method methodCall = ContactActions.pendingTarget.getClass().getMethod("callExt", String.class, int.class);
                methodCall.invoke(ContactActions.pendingTarget, encNumber, sim);
                result = true;
            } catch (Exception ignore) {
            }
        }

        return result;
    }

    @Override
    public boolean check(Context context, String value, boolean forNotification) {
        // Runs before the early return, so it happens even when no call is placed.
        DualSimSettings.setLastCheckTime(false);

        // SIM_SELECT and null both mean no slot was picked, so there is nothing to dial.
        if (!DualSimSettings.isDualSimActive() || ContactActions.selectedSim == null || ContactActions.selectedSim == SimSlot.SIM_SELECT) {
            return false;
        }

        SimSlot sim = ContactActions.selectedSim;
        // With the swap preference on, SIM1 and SIM2 exchange roles and SIM3 is never swapped; for
        // example, selected SIM1 dials on SIM2.
        if (AppSettings.isEnabled(PrefKey.DUAL_SIM_SWAP) && ContactActions.selectedSim != SimSlot.SIM3) {
            if (ContactActions.selectedSim == SimSlot.SIM1) {
                sim = SimSlot.SIM2;
            } else {
                sim = SimSlot.SIM1;
            }
        }

        Uri uri;
        // A null value yields a URI with the first scheme and an empty number. Any other value
        // yields a URI with the second scheme and the value as the number.
        if (value == null) {
            uri = Uri.fromParts(AppHelper.shiftChars("yrlfhpdlo", false), "", null);
        } else {
            uri = Uri.fromParts(AppHelper.shiftChars("who", false), value, null);
        }

        Intent intent;
        // Every literal action and extra key in this method is passed through AppHelper.shiftChars
        // with false before use.
        intent = new Intent(AppHelper.shiftChars("dqgurlg1lqwhqw1dfwlrq1FDOO", false));
        // setFlags replaces any existing flags, so this is the base set that the later addFlags
        // only extends.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Default slot number taken from settings; most modes overwrite it below with their own
        // numbering.
        int telephonyId = DualSimSettings.getSimIndex(sim);
        CallMode callMode = DualSimSettings.getCallMode();
        // A missing stored mode falls back to AUTOMATIC.
        if (callMode == null) {
            callMode = CallMode.AUTOMATIC;
        }

        switch (callMode) {
            case COMMON_01:
            case COMMON_12:
            case COMMON_ID:
            case COMMON_ID_EXT:
            case COMMON_DB: {
                // Номер слота для каждого из общих режимов
                switch (callMode) {
                    // COMMON_01 numbers slots from zero (SIM1→0, SIM2→1, SIM3→2), while COMMON_12
                    // numbers them from one (SIM1→1, SIM2→2, SIM3→3).
                    case COMMON_01:
                        if (sim == SimSlot.SIM2) {
                            telephonyId = 1;
                        } else if (sim == SimSlot.SIM3) {
                            telephonyId = 2;
                        } else {
                            telephonyId = 0;
                        }
                        break;
                    case COMMON_12:
                        if (sim == SimSlot.SIM2) {
                            telephonyId = 2;
                        } else if (sim == SimSlot.SIM3) {
                            telephonyId = 3;
                        } else {
                            telephonyId = 1;
                        }
                        break;
                    case COMMON_ID:
                    case COMMON_ID_EXT:
                        telephonyId = DualSimSettings.getSimIndex(sim);
                        break;
                    // The stored operator value must be a decimal integer, because
                    // Integer.parseInt here is not guarded and would throw out of check. A null
                    // value falls back to getSimIndex.
                    case COMMON_DB: {
                        String opCodeMs;
                        if (sim == SimSlot.SIM2) {
                            opCodeMs = DualSimSettings.getSim2Operator();
                        } else if (sim == SimSlot.SIM3) {
                            opCodeMs = DualSimSettings.getSim3Operator();
                        } else {
                            opCodeMs = DualSimSettings.getSim1Operator();
                        }
                        if (opCodeMs != null) {
                            telephonyId = Integer.parseInt(opCodeMs);
                        } else {
                            telephonyId = DualSimSettings.getSimIndex(sim);
                        }
                        break;
                    }
                    default:
                        break;
                }

                // Before Lollipop and for one manufacturer, USSD codes go through
                // callViaTelephony. If that succeeds, the method returns without starting an
                // activity; otherwise the normal intent is used.
                if (!AppHelper.isLollipopOrLater() && TextUtils.equals(AppHelper.getManufacturer(), "kwf")) {
                    if (DialerHelper.isUssdCode(value) && callViaTelephony(value, telephonyId)) {
                        return true;
                    }
                }

                intent.setData(uri);
                // All five common modes share this extra set. Only telephonyId and the per-slot
                // values differ between them.
                intent.putExtra(AppHelper.shiftChars("frp1dqgurlg1skrqh1irufh1vorw", false), true);
                intent.putExtra(AppHelper.shiftChars("ZLOObFKRRVHbVLP", false), false);
                intent.putExtra(AppHelper.shiftChars("lvbywbfdoo", false), false);
                intent.putExtra(AppHelper.shiftChars("lvbvlsbfdoo", false), false);
                intent.putExtra(AppHelper.shiftChars("odxqfkbiurpbgldohu", false), true);
                intent.putExtra(AppHelper.shiftChars("iurpGldohu", false), true);
                // This slot flag is added only for SIM2 in the common modes.
                if (sim == SimSlot.SIM2) {
                    intent.putExtra(AppHelper.shiftChars("dqgurlg1skrqh1h{wud1vorw5", false), true);
                }
                // Every key in slotExtraNames receives the same slot number, so whichever key the
                // dialer reads sees the chosen slot.
                for (final String name : DualSimSettings.slotExtraNames) {
                    intent.putExtra(AppHelper.shiftChars(name, false), telephonyId);
                }
                if (callMode == CallMode.COMMON_ID_EXT) {
                    intent.putExtra(AppHelper.shiftChars("vlpVorwbH{w", false), telephonyId);
                }
                // COMMON_ID_EXT stores an integer constant (one for SIM1, another for SIM2 and
                // SIM3). The other common modes store a shifted string that differs for each of
                // the three slots.
                if (callMode == CallMode.COMMON_ID_EXT) {
                    intent.putExtra(AppHelper.shiftChars("qhwprgh", false), sim == SimSlot.SIM1 ? 43035243 : 38840939);
                } else {
                    intent.putExtra(AppHelper.shiftChars("qhwprgh", false), AppHelper.shiftChars(sim == SimSlot.SIM1 ? "qhww|sh4" : sim == SimSlot.SIM2 ? "qhww|sh5" : "qhww|sh6", false));
                }

                // The Bundle carries a Point at the screen centre, for example (540, 960) on a
                // 1080×1920 display; before Honeycomb MR2 it is attached empty.
                final Bundle mode = new Bundle();
                if (AppHelper.isHoneycombMr2OrLater()) {
                    mode.putParcelable(AppHelper.shiftChars("wrxfkSrlqw", false), new Point(ScreenInfo.getDisplayWidth() / 2, ScreenInfo.getDisplayHeight() / 2));
                }
                intent.putExtra(AppHelper.shiftChars("dqgurlg1whohfrp1h{wud1RXWJRLQJbFDOObH[WUDV", false), mode);
                break;
            }
            case AUTOMATIC: {
                // Detection runs once per process, guarded by ContactActions.initialized. Its
                // results stay in static fields that the rest of this case reads on every call.
                if (!ContactActions.initialized) {
                    // Однократное определение производителя и класса констант SIM
                    final String buildDisplay = AppHelper.getBuildDisplay();
                    final String manufacturer = AppHelper.getManufacturer();
                    // When the build display string starts with the shifted prefix, every vendor
                    // flag below is forced to false regardless of manufacturer.
                    ContactActions.buildPrefixMatch = buildDisplay.startsWith(AppHelper.shiftChars("fpb", false));
                    ContactActions.telephonyVendor = !ContactActions.buildPrefixMatch && TextUtils.equals(manufacturer, "kwf");
                    ContactActions.noSlotExtVendor = !ContactActions.buildPrefixMatch && TextUtils.equals(manufacturer, "vdpvxqj");
                    ContactActions.subExtraVendor = !ContactActions.buildPrefixMatch && TextUtils.equals(manufacturer, "ojh");
                    ContactActions.multiSlotExtrasVendor = !ContactActions.buildPrefixMatch && TextUtils.equals(manufacturer, "dvxv");
                    ContactActions.stringExtraVendor = !ContactActions.buildPrefixMatch && TextUtils.equals(manufacturer, "kxdzhl");

                    // Two candidate class names are tried in order. The first one that exists and
                    // is an enum is kept in pendingClass, otherwise pendingClass ends as null.
                    final String[] names = new String[]{
                            AppHelper.shiftChars("frp1dqgurlg1lqwhuqdo1whohskrq|1SkrqhFrqvwdqwv'VlpLg", false),
                            AppHelper.shiftChars("frp1dqgurlg1lqwhuqdo1whohskrq|1ULOFrqvwdqwv'VlpFdugLG", false)
                    };
                    final int namesSz = names.length;
                    for (int i = 0; i < namesSz; i++) {
                        ContactActions.pendingClass = Reflection.findClass(names[i]);
                        if (ContactActions.pendingClass != null && ContactActions.pendingClass.isEnum()) {
                            break;
                        } else {
                            ContactActions.pendingClass = null;
                        }
                    }

                    // Marked done even when no class was found, so detection is not repeated.
                    ContactActions.initialized = true;
                }

                // Same USSD shortcut as in the common modes, keyed on the vendor flag detected
                // above.
                if (!AppHelper.isLollipopOrLater() && ContactActions.telephonyVendor) {
                    if (DialerHelper.isUssdCode(value) && callViaTelephony(value, telephonyId)) {
                        return true;
                    }
                }

                intent.setData(uri);

                // -1 means no active subscription was matched to the slot.
                long subId = -1;

                // Поиск subId для выбранного слота
                if (SubscriptionHelper.hasMultipleSubscriptions()) {
                    // Only when the list is non-null, telephonyId is reset to a zero-based slot
                    // index. The first active subscription whose slot index equals it is then
                    // taken; for example, SIM2 matches the subscription reporting slot 1.
                    final long[] subIds = SubscriptionHelper.getActiveSubIds();
                    if (subIds != null) {
                        if (sim == SimSlot.SIM2) {
                            telephonyId = 1;
                        } else if (sim == SimSlot.SIM3) {
                            telephonyId = 2;
                        } else {
                            telephonyId = 0;
                        }
                        final int sz = subIds.length;
                        for (int i = 0; i < sz; i++) {
                            if (telephonyId == SubscriptionHelper.getSlotIndex(subIds[i])) {
                                subId = subIds[i];
                                break;
                            }
                        }
                    }
                    // When a subscription is found, the default data subscription is moved to it.
                    // On the first run (flag false), the previous data subscription and the
                    // mobile-data state are stored in settings first.
                    if (subId >= 0) {
                        boolean simIdRead = DualSimSettings.isSimIdReadEnabled();
                        boolean dataEnabled = SubscriptionHelper.isDataEnabled();

                        // Первичный запуск метода
                        if (!simIdRead) {
                            // Запоминаем SIM для передачи данных, выбранную в настройках ОС
                            long originalDataId = SubscriptionHelper.getDefaultDataSubId();
                            DualSimSettings.setSimId(originalDataId);
                            // Запоминаем состояние интернета
                            DualSimSettings.setVisualPrefsEnabled(dataEnabled);
                        }
                        // Делаем требуемую SIM основной для передачи данных
                        SubscriptionHelper.setDefaultDataSubId(subId);
                        // Если переключение удалось и мобильный интернет был активен, отключаем его
                        if (SubscriptionHelper.getDefaultDataSubId() == subId) {
                            if (dataEnabled) {
                                SubscriptionHelper.setDataEnabled(false);
                            }
                            // The flag becomes true only when the switch is confirmed by reading
                            // the default back. A failed switch clears it, so the next call saves
                            // the original values again.
                            DualSimSettings.setSimIdReadEnabled(true);
                        } else {
                            DualSimSettings.setSimIdReadEnabled(false);
                        }
                    }
                }

                // From Marshmallow on, the slot is chosen by attaching a PhoneAccountHandle from
                // TelecomManager.
                if (AppHelper.isMarshmallowOrLater()) {
                    final TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                    final List<PhoneAccountHandle> phoneAccountHandleList = telecomManager.getCallCapablePhoneAccounts();
                    boolean success = false;
                    if (subId != -1) {
                        // Handles are matched by comparing their id string to the decimal
                        // subscription id; for example, subId 3 matches a handle whose getId() is
                        // "3".
                        final String requestedId = String.valueOf(subId);
                        final int sz = phoneAccountHandleList.size();
                        for (int i = 0; i < sz; i++) {
                            final PhoneAccountHandle handle = phoneAccountHandleList.get(i);
                            if (requestedId.equals(handle.getId())) {
                                intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle);
                                success = true;
                                break;
                            }
                        }
                    }
                    if (!success && telecomManager != null) {
                        // Fallback by position: telephonyId is used as an index into the
                        // call-capable accounts, and only when it lies inside the list bounds.
                        if (telephonyId >= 0 && telephonyId < phoneAccountHandleList.size()) {
                            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandleList.get(telephonyId));
                        }
                    }
                } else if (ServiceHolder.available && PhoneReflection.supported) {
                    // Before Marshmallow, the same match is done reflectively on the list from
                    // ServiceHolder, using the class, id accessor and component accessor held in
                    // PhoneReflection.
                    final List subscriptionInfoList = ServiceHolder.getSubscriptions();
                    if (subscriptionInfoList != null) {
                        boolean success = false;
                        if (subId != -1) {
                            final String requestedId = String.valueOf(subId);
                            for (Object subscriptionInfo : subscriptionInfoList) {
                                if (subscriptionInfo != null && subscriptionInfo instanceof Parcelable) {
                                    final Parcelable parcelable = (Parcelable) subscriptionInfo;
                                    // An entry qualifies only if its class is the expected one,
                                    // its id equals the subscription id and its component class
                                    // name equals the expected service interface name.
                                    if (parcelable.getClass().equals(PhoneReflection.phoneClass) &&
                                            TextUtils.equals(requestedId, (String) PhoneReflection.idMethod.invoke(parcelable)) &&
                                            TextUtils.equals(((ComponentName) PhoneReflection.compatNameMethod.invoke(parcelable)).getClassName(), PhoneReflection.serviceInterfaceName)) {
                                        intent.putExtra(AppHelper.shiftChars("dqgurlg1whohfrp1h{wud1SKRQHbDFFRXQWbKDQGOH", false), parcelable);
                                        success = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // Index fallback like the Marshmallow branch; the entry's id is not
                        // compared here, only its class and component name.
                        if (!success && telephonyId >= 0 && telephonyId < subscriptionInfoList.size()) {
                            final Parcelable parcelable = (Parcelable) subscriptionInfoList.get(telephonyId);
                            if (parcelable.getClass().equals(PhoneReflection.phoneClass) &&
                                    TextUtils.equals(((ComponentName) PhoneReflection.compatNameMethod.invoke(parcelable)).getClassName(), PhoneReflection.serviceInterfaceName)) {
                                // The break below leaves the whole switch, so the slot extras,
                                // vendor extras and resolver check that follow are skipped and the
                                // intent goes straight to being started.
                                intent.putExtra(AppHelper.shiftChars("dqgurlg1whohfrp1h{wud1SKRQHbDFFRXQWbKDQGOH", false), parcelable);
                                // Аккаунт найден по индексу: остальные параметры не добавляются
                                break;
                            }
                        }
                    }
                }

                {
                    // Every key in autoSlotExtraNames receives the zero-based or settings-based
                    // slot number left in telephonyId.
                    final String[] names = DualSimSettings.autoSlotExtraNames;
                    final int sz = names.length;
                    for (int i = 0; i < sz; i++) {
                        intent.putExtra(AppHelper.shiftChars(names[i], false), telephonyId);
                    }
                }

                // Дополнительные параметры
                intent.putExtra(AppHelper.shiftChars("vlpqxp", false), sim == SimSlot.SIM1 ? 1 : sim == SimSlot.SIM2 ? 2 : 3);
                // Vendors flagged noSlotExtVendor do not get this extra.
                if (!ContactActions.noSlotExtVendor) {
                    intent.putExtra(AppHelper.shiftChars("vlpVorwbH{w", false), telephonyId);
                }
                // Специальные параметры для определённых производителей
                if (ContactActions.telephonyVendor) {
                    // This extra uses getSimIndex(sim) rather than the possibly reset telephonyId.
                    intent.putExtra(AppHelper.shiftChars("skrqhbw|sh", false), DualSimSettings.getSimIndex(sim));
                    if (subId >= 0 && AppHelper.isLollipopOrLater()) {
                        // On Lollipop and later, a found subscription id is added as a long under
                        // two keys.
                        intent.putExtra(AppHelper.shiftChars("vxevfulswlrq", false), subId); // long-sub-id
                        intent.putExtra("Subscription", subId); // long-sub-id
                    }
                }
                // Специальные параметры для каждого сима
                intent.putExtra(AppHelper.shiftChars("qhwprgh", false), ContactActions.simCodes[sim == SimSlot.SIM1 ? 0 : sim == SimSlot.SIM2 ? 1 : 2]);
                intent.putExtra(AppHelper.shiftChars("odxqfkbiurpbgldohu", false), true);
                intent.putExtra(AppHelper.shiftChars("iurpGldohu", false), true);
                intent.putExtra(AppHelper.shiftChars("lvbvlsbfdoo", false), false);
                intent.putExtra(AppHelper.shiftChars("lvbywbfdoo", false), false);
                intent.putExtra(AppHelper.shiftChars("ZLOObFKRRVHbVLP", false), false);

                intent.putExtra(AppHelper.shiftChars("frp1dqgurlg1skrqh1irufh1vorw", false), true);
                intent.putExtra(AppHelper.shiftChars("QRWbQHHGbVLPFDUGbVHOHFWLRQ", false), true);

                // SIM3 gets its own slot flag. SIM1 and SIM2 both get the other flag and are the
                // only slots that receive the vendor extras below.
                if (sim == SimSlot.SIM3) {
                    intent.putExtra(AppHelper.shiftChars("dqgurlg1skrqh1h{wud1vorw6", false), true);
                } else {
                    intent.putExtra(AppHelper.shiftChars("dqgurlg1skrqh1h{wud1vorw5", false), true);

                    if (ContactActions.subExtraVendor) {
                        intent.putExtra(AppHelper.shiftChars("vxeZlwkrxwFrvwVdyh", false), true);
                    }

                    if (ContactActions.multiSlotExtrasVendor) {
                        // For this vendor the slot is passed as 1, 2 or 3, and SIM2 also gets a
                        // flag plus the slot number under a second key.
                        intent.putExtra(AppHelper.shiftChars("frp1shndoo1skrqh1h{wud1GVGVbFDOObSROLF\\", false), sim == SimSlot.SIM1 ? 1 : sim == SimSlot.SIM2 ? 2 : 3);

                        if (sim == SimSlot.SIM2) {
                            intent.putExtra(AppHelper.shiftChars("frp1shndoo1skrqh1h{wud1GVGVbFDOObIURPbVORWb5", false), true);
                            intent.putExtra(AppHelper.shiftChars("h{wudbdvxvbgldobxvhbgxdovlp", false), telephonyId);
                        }
                    } else if (ContactActions.stringExtraVendor) {
                        // This vendor receives the value as the string "true", not as a boolean.
                        intent.putExtra(AppHelper.shiftChars("Eoxhwrrwk", false), "true");
                    }
                }

                final Bundle mode = new Bundle();
                if (AppHelper.isHoneycombMr2OrLater()) {
                    mode.putParcelable(AppHelper.shiftChars("wrxfkSrlqw", false), new Point(ScreenInfo.getDisplayWidth() / 2, ScreenInfo.getDisplayHeight() / 2));
                }
                intent.putExtra(AppHelper.shiftChars("dqgurlg1whohfrp1h{wud1RXWJRLQJbFDOObH[WUDV", false), mode);

                // Проверка, есть ли обработчик для intent; если нет — рассылаем широковещательный запрос
                if (ContactActions.cachedResult == null || ContactActions.cachedResult) {
                    List<ResolveInfo> apps = null;
                    try {
                        // The query uses the application context; an exception counts the same as
                        // finding no handler.
                        apps = AppHelper.getContext().getPackageManager().queryIntentActivities(intent, 0);
                    } catch (Exception ignore) {
                    }
                    if (apps != null && !apps.isEmpty()) {
                        ContactActions.cachedResult = false;
                    } else {
                        // The broadcast carries the number, or the shifted scheme string when
                        // value is null, along with telephonyId. The intent is still started
                        // afterwards, because it stays non-null.
                        final Intent broadcastIntent = new Intent(AppHelper.shiftChars("rxwbjrlqjbfdoobwrbskrqhbdss", false));
                        broadcastIntent.putExtra(AppHelper.shiftChars("qxpehu", false), value == null ? AppHelper.shiftChars("yrlfhpdlo", false) : value);
                        broadcastIntent.putExtra(AppHelper.shiftChars("vlpLg", false), telephonyId);
                        broadcastIntent.putExtra(AppHelper.shiftChars("odxqfkbiurpbgldohu", false), true);
                        broadcastIntent.putExtra(AppHelper.shiftChars("lvbvlsbfdoo", false), false);
                        broadcastIntent.putExtra(AppHelper.shiftChars("lvbywbfdoo", false), false);
                        try {
                            AppHelper.getContext().sendBroadcast(broadcastIntent);
                            // True records that the broadcast went out; a throwing sendBroadcast
                            // records false.
                            ContactActions.cachedResult = true;
                        } catch (Exception ignore) {
                            ContactActions.cachedResult = false;
                        }
                    }
                }
                break;
            }
            // COMMON_DB2 passes the operator value as an unparsed String under every slot key, and
            // it may be null.
            case COMMON_DB2: {
                String opCodeMs;
                if (sim == SimSlot.SIM2) {
                    opCodeMs = DualSimSettings.getSim2Operator();
                } else if (sim == SimSlot.SIM3) {
                    opCodeMs = DualSimSettings.getSim3Operator();
                } else {
                    opCodeMs = DualSimSettings.getSim1Operator();
                }

                intent.setData(uri);
                for (final String name : DualSimSettings.slotExtraNames) {
                    intent.putExtra(AppHelper.shiftChars(name, false), opCodeMs);
                }
                intent.putExtra(AppHelper.shiftChars("qhwprgh", false), AppHelper.shiftChars(sim == SimSlot.SIM1 ? "qhww|sh4" : sim == SimSlot.SIM2 ? "qhww|sh5" : "qhww|sh6", false));
                break;
            }
            case LG: {
                // Zero-based slot index: SIM1→0, SIM2→1, SIM3→2. It is handed to
                // XPhoneApp.selectSimSlot before the intent extras are set.
                int device = 0;
                if (sim == SimSlot.SIM2) {
                    device = 1;
                } else if (sim == SimSlot.SIM3) {
                    device = 2;
                }

                XPhoneApp.selectSimSlot(device);

                intent.setData(uri);
                intent.putExtra(AppHelper.shiftChars("vxevfulswlrq", false), device);
                intent.putExtra(AppHelper.shiftChars("h{wudbdvxvbgldobxvhbgxdovlp", false), device);
                break;
            }
            case HUAWEI: {
                intent.setData(uri);
                // Same zero-based numbering; after the extra is added, replaceExtras swaps in a
                // fresh Bundle holding the same entries.
                telephonyId = sim == SimSlot.SIM2 ? 1 : sim == SimSlot.SIM3 ? 2 : 0;
                intent.putExtra(AppHelper.shiftChars("vxevfulswlrq", false), telephonyId);
                // Заменяем экстра их копией
                final Bundle oldBundle = intent.getExtras();
                final Bundle newBundle = new Bundle();
                newBundle.putAll(oldBundle);
                intent.replaceExtras(newBundle);
                break;
            }
            case MOTOROLA:
                intent.setData(uri);
                // SIM1 gets one value, while SIM2 and SIM3 share the other.
                intent.putExtra(AppHelper.shiftChars("skrqh", false), AppHelper.shiftChars(sim == SimSlot.SIM1 ? "FGPD" : "JVP", false));
                break;
            case LENOVO:
                // LENOVO replaces the call intent with a broadcast. Setting intent to null
                // afterwards means no activity is started.
                intent = new Intent(AppHelper.shiftChars("rxwbjrlqjbfdoobwrbskrqhbdss", false));
                intent.putExtra(AppHelper.shiftChars("qxpehu", false), value == null ? AppHelper.shiftChars("yrlfhpdlo", false) : value);
                intent.putExtra(AppHelper.shiftChars("vlpLg", false), telephonyId);
                intent.putExtra(AppHelper.shiftChars("odxqfkbiurpbgldohu", false), true);
                intent.putExtra(AppHelper.shiftChars("lvbvlsbfdoo", false), false);
                intent.putExtra(AppHelper.shiftChars("lvbywbfdoo", false), false);
                AppHelper.getContext().sendBroadcast(intent);
                intent = null;
                break;
            case LENOVO2:
                // Same broadcast as LENOVO but without the three flag extras; telephonyId is still
                // the getSimIndex default.
                intent = new Intent(AppHelper.shiftChars("rxwbjrlqjbfdoobwrbskrqhbdss", false));
                intent.putExtra(AppHelper.shiftChars("qxpehu", false), value == null ? AppHelper.shiftChars("yrlfhpdlo", false) : value);
                intent.putExtra(AppHelper.shiftChars("vlpLg", false), telephonyId);
                AppHelper.getContext().sendBroadcast(intent);
                intent = null;
                break;
            case LOLLIPOP: {
                // Попытка получения ID для каждой SIM карты отдельно
                if (ContactActions.lastIdA == -1) {
                    try {
                        final Class clsSubscriptionManager = Class.forName(AppHelper.shiftChars("dqgurlg1whohskrq|1VxevfulswlrqPdqdjhu", false));
                        if (clsSubscriptionManager != null) {
                            final Method methodSubId = clsSubscriptionManager.getDeclaredMethod(AppHelper.shiftChars("jhwVxeLg", false), int.class);
                            if (methodSubId != null) {
                                Object subIds;
                                subIds = methodSubId.invoke(null, 0);
                                if (subIds != null && subIds instanceof long[]) {
                                    // Only the first id in each returned array is kept; an empty
                                    // array leaves the cached value unchanged.
                                    final long[] ids = (long[]) subIds;
                                    if (ids.length > 0) {
                                        ContactActions.lastIdA = ids[0];
                                    }
                                }
                                subIds = methodSubId.invoke(null, 1);
                                if (subIds != null && subIds instanceof long[]) {
                                    final long[] ids = (long[]) subIds;
                                    if (ids.length > 0) {
                                        ContactActions.lastIdB = ids[0];
                                    }
                                }
                                subIds = methodSubId.invoke(null, 2);
                                if (subIds != null && subIds instanceof long[]) {
                                    final long[] ids = (long[]) subIds;
                                    if (ids.length > 0) {
                                        ContactActions.lastIdC = ids[0];
                                    }
                                }
                            }
                        }
                    } catch (final Exception ignored) {
                    }
                }
                long subId;
                {
                    long tempId;
                    if (sim == SimSlot.SIM3) {
                        tempId = ContactActions.lastIdC;
                    } else if (sim == SimSlot.SIM2) {
                        tempId = ContactActions.lastIdB;
                    } else {
                        tempId = ContactActions.lastIdA;
                    }
                    // When no id is cached for the slot, the zero-based slot index (0, 1 or 2) is
                    // used as the id.
                    if (tempId == -1) {
                        if (sim == SimSlot.SIM2) {
                            tempId = 1;
                        } else if (sim == SimSlot.SIM3) {
                            tempId = 2;
                        } else {
                            tempId = 0;
                        }
                    }
                    subId = tempId;
                }

                if (subId != -1) {
                    intent.setData(uri);
                    final String[] names = DualSimSettings.slotExtraNames;
                    final int sz = names.length;
                    for (int i = 0; i < sz; i++) {
                        // The subscription id is written as a long under every slot key, unlike
                        // the int values the common modes use.
                        intent.putExtra(AppHelper.shiftChars(names[i], false), subId);
                    }
                }

                intent.putExtra(AppHelper.shiftChars("frp1dqgurlg1skrqh1irufh1vorw", false), true);
                intent.putExtra(AppHelper.shiftChars("ZLOObFKRRVHbVLP", false), false);
                intent.putExtra(AppHelper.shiftChars("lvbywbfdoo", false), false);
                intent.putExtra(AppHelper.shiftChars("lvbvlsbfdoo", false), false);
                intent.putExtra(AppHelper.shiftChars("odxqfkbiurpbgldohu", false), true);
                intent.putExtra(AppHelper.shiftChars("iurpGldohu", false), true);
                if (sim == SimSlot.SIM2) {
                    intent.putExtra(AppHelper.shiftChars("dqgurlg1skrqh1h{wud1vorw5", false), true);
                }
                // Also a long here, and SIM1 and the other slots receive the same two integer
                // constants used by COMMON_ID_EXT.
                intent.putExtra(AppHelper.shiftChars("vlpVorwbH{w", false), subId);
                intent.putExtra(AppHelper.shiftChars("qhwprgh", false), sim == SimSlot.SIM1 ? 43035243 : 38840939);

                final Bundle mode = new Bundle();
                if (AppHelper.isHoneycombMr2OrLater()) {
                    mode.putParcelable(AppHelper.shiftChars("wrxfkSrlqw", false), new Point(ScreenInfo.getDisplayWidth() / 2, ScreenInfo.getDisplayHeight() / 2));
                }
                // Same centre-point Bundle as in the other modes.
                intent.putExtra(AppHelper.shiftChars("dqgurlg1whohfrp1h{wud1RXWJRLQJbFDOObH[WUDV", false), mode);
                break;
            }
            default:
                break;
        }

        // Если OK, то реализуем переход
        if (intent != null) {
            // For notifications NEW_TASK is added again. Only intents that survived the switch
            // reach this point, since the broadcast modes set intent to null.
            if (forNotification) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Notification launches use the application context; otherwise the caller's context
            // starts the activity.
            AppHelper.startActivitySafe(forNotification ? AppHelper.getContext() : context, intent);
        }
        // Reached on every path past the early return, including broadcast-only modes.
        return true;
    }
}
