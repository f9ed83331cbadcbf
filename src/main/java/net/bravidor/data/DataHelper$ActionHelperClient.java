/*
 * Routes a dial request to a chosen SIM slot when dual-SIM handling is active. handleDial reads
 * the selected SIM and call mode from shared static state in DataHelper and DataDualSIM. It then
 * builds an outgoing call intent whose data and extras depend on the mode, and a few modes send a
 * broadcast and start nothing. Static fields in DataHelper cache one-time probes so later calls
 * skip them: device flags, an enum class, per-slot subscription ids, the reflected telephony
 * object and whether the broadcast fallback is needed. dialViaTelephony is a side path that places
 * the call directly through reflection, falling back to the intent when it fails.
 */
package net.bravidor.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

import net.bravidor.XPhoneApp;
import net.bravidor.engine.ActionHelper;
import net.bravidor.engine.ActionHelper$ActionClient;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.Screen;
import net.bravidor.engine.reflection.ReflectionHelper;

import static net.bravidor.data.DataDualSIM$SIM.SIM1;
import static net.bravidor.data.DataDualSIM$SIM.SIM2;
import static net.bravidor.data.DataDualSIM$SIM.SIM3;
import static net.bravidor.data.DataDualSIM$SIM.SIM_SELECT;

/**
 * Holds no state of its own; every cached value lives in static fields of DataHelper and
 * DataDualSIM, so results of earlier calls shape later ones.
 */
public class DataHelper$ActionHelperClient implements ActionHelper$ActionClient {
    /**
     * Returns true whenever dual-SIM is active and a fixed SIM is selected. This holds even when
     * no intent is started (the broadcast-only modes) or the mode matches no case. A false result
     * leaves the dial to the caller. With forceNewTask set, the intent is started from the
     * application context instead of the given one.
     */
    @Override
    public boolean handleDial(Context context, String number, boolean forceNewTask) {
        boolean handled;
        // The timer is reset before the routing check, so it happens even when the method returns
        // false.
        DataDualSIM.setCallTimer(false);
        // A null selection or SIM_SELECT means no fixed slot was chosen, so the method returns
        // false and does nothing more.
        if (DataDualSIM.isDualSimActive() && DataHelper.selectedSim != null && DataHelper.selectedSim != SIM_SELECT) {
            DataDualSIM$SIM sim;
            String scheme;
            // With swap enabled, SIM1 and SIM2 trade places while SIM3 stays as is; for example, a
            // selected SIM1 dials on SIM2.
            if (Settings.isEnabled(Settings$Flag.DUAL_SIM_SWAP)) {
                if (DataHelper.selectedSim == SIM3) {
                    sim = DataHelper.selectedSim;
                } else {
                    sim = DataHelper.selectedSim == SIM1 ? SIM2 : SIM1;
                }
            } else {
                sim = DataHelper.selectedSim;
            }
            // A null number picks one decoded scheme and an empty scheme-specific part; otherwise
            // a second scheme carries the number itself.
            if (number == null) {
                scheme = AppHelper.decode("yrlfhpdlo", false);
            } else {
                scheme = AppHelper.decode("who", false);
            }
            Uri target = Uri.fromParts(scheme, number != null ? number : "", null);

            Intent result = new Intent(AppHelper.decode("dqgurlg1lqwhqw1dfwlrq1FDOO", false));
            // setFlags replaces any flags with NEW_TASK; the forceNewTask branch at the end only
            // adds the same flag again.
            result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This stored slot is the default value; most modes overwrite it, but the two
            // broadcast-only modes and the early telephony call in AUTOMATIC use it unchanged.
            int simIndexVal = DataDualSIM.getSimSlot(sim);
            DataDualSIM$CallMode mode = DataDualSIM.getCallMode();
            // A missing call mode is treated as AUTOMATIC.
            if (mode == null) {
                mode = DataDualSIM$CallMode.AUTOMATIC;
            }

            // Each case either fills result with data and extras, or sends a broadcast and sets
            // result to null so nothing is started afterwards.
            switch (mode) {
                case COMMON_01:
                case COMMON_12:
                case COMMON_ID:
                case COMMON_ID_EXT:
                case COMMON_DB:
                    // The nested switch picks the slot value per variant: COMMON_01 maps
                    // SIM1/SIM2/SIM3 to 0/1/2, COMMON_12 maps them to 1/2/3, both ID variants use
                    // the stored slot, and COMMON_DB parses a stored per-SIM string.
                    switch (mode) {
                        case COMMON_01:
                            if (sim == SIM2) {
                                simIndexVal = 1;
                            } else if (sim == SIM3) {
                                simIndexVal = 2;
                            } else {
                                simIndexVal = 0;
                            }
                            break;
                        case COMMON_12:
                            if (sim == SIM2) {
                                simIndexVal = 2;
                            } else if (sim == SIM3) {
                                simIndexVal = 3;
                            } else {
                                simIndexVal = 1;
                            }
                            break;
                        case COMMON_ID:
                        case COMMON_ID_EXT:
                            simIndexVal = DataDualSIM.getSimSlot(sim);
                            break;
                        case COMMON_DB:
                            String calldb = null;
                            if (sim == SIM2) {
                                calldb = DataDualSIM.getSim2CallModeDb();
                            } else if (sim == SIM3) {
                                calldb = DataDualSIM.getSim3CallModeDb();
                            } else {
                                calldb = DataDualSIM.getSim1CallModeDb();
                            }
                            if (calldb != null) {
                                // Text that is not an integer makes parseInt throw
                                // NumberFormatException, which is not caught here and leaves
                                // handleDial.
                                simIndexVal = Integer.parseInt(calldb);
                            } else {
                                simIndexVal = DataDualSIM.getSimSlot(sim);
                            }
                            break;
                        default:
                            break;
                    }

                    // The direct telephony call is tried only on older platforms, for one brand,
                    // and for numbers isUssdCode accepts; if it returns false, the intent path
                    // below is used instead.
                    if (!AppHelper.isNewPlatform() && TextUtils.equals(AppHelper.getBrand(), "kwf") &&
                            ActionHelper.isUssdCode(number) && dialViaTelephony(number, simIndexVal)) {
                        return true;
                    }

                    result.setData(target);
                    // The same flag extras are repeated in the LOLLIPOP branch; every key is
                    // decoded at runtime.
                    result.putExtra(AppHelper.decode("frp1dqgurlg1skrqh1irufh1vorw", false), true);
                    result.putExtra(AppHelper.decode("ZLOObFKRRVHbVLP", false), false);
                    result.putExtra(AppHelper.decode("lvbywbfdoo", false), false);
                    result.putExtra(AppHelper.decode("lvbvlsbfdoo", false), false);
                    result.putExtra(AppHelper.decode("odxqfkbiurpbgldohu", false), true);
                    result.putExtra(AppHelper.decode("iurpGldohu", false), true);
                    if (sim == SIM2) {
                        result.putExtra(AppHelper.decode("dqgurlg1skrqh1h{wud1vorw5", false), true);
                    }
                    // Every key in encodedKeysPrimary gets the same int slot value, so any of
                    // these names carries a consistent slot.
                    for (String key : DataDualSIM.encodedKeysPrimary) {
                        result.putExtra(AppHelper.decode(key, false), simIndexVal);
                    }
                    if (mode == DataDualSIM$CallMode.COMMON_ID_EXT) {
                        result.putExtra(AppHelper.decode("vlpVorwbH{w", false), simIndexVal);
                    }
                    // The same key holds an int for COMMON_ID_EXT and a String chosen per SIM for
                    // the other variants, so its type depends on the mode.
                    if (mode == DataDualSIM$CallMode.COMMON_ID_EXT) {
                        result.putExtra(AppHelper.decode("qhwprgh", false), sim == SIM1 ? 43035243 : 38840939);
                    } else {
                        result.putExtra(AppHelper.decode("qhwprgh", false),
                                AppHelper.decode(sim == SIM1 ? "qhww|sh4" : sim == SIM2 ? "qhww|sh5" : "qhww|sh6", false));
                    }
                    Bundle bundleExt = new Bundle();
                    // The bundle carries a Point at the screen centre; for example, a 1080x1920
                    // screen gives (540, 960).
                    bundleExt.putParcelable(AppHelper.decode("wrxfkSrlqw", false), new Point(Screen.getWidth() / 2, Screen.getHeight() / 2));
                    result.putExtra(AppHelper.decode("dqgurlg1whohfrp1h{wud1RXWJRLQJbFDOObH[WUDV", false), bundleExt);
                    break;
                case AUTOMATIC:
                    // This probe runs once per process, and subscriptionChecked stops it from
                    // repeating. If pendingSimChoice is true, the five brand flags below are all
                    // false.
                    if (!DataHelper.subscriptionChecked) {
                        String manufacturer = AppHelper.getManufacturer();
                        String brand = AppHelper.getBrand();
                        DataHelper.pendingSimChoice = manufacturer.startsWith(AppHelper.decode("fpb", false));
                        DataHelper.pendingCallSim = !DataHelper.pendingSimChoice && TextUtils.equals(brand, "kwf");
                        DataHelper.pendingSmsSim = !DataHelper.pendingSimChoice && TextUtils.equals(brand, "vdpvxqj");
                        DataHelper.pendingEmailSim = !DataHelper.pendingSimChoice && TextUtils.equals(brand, "ojh");
                        DataHelper.simDialogShown = !DataHelper.pendingSimChoice && TextUtils.equals(brand, "dvxv");
                        DataHelper.simSelectionActive = !DataHelper.pendingSimChoice && TextUtils.equals(brand, "kxdzhl");
                        String[] subscriptions = new String[]{
                                "frp1dqgurlg1lqwhuqdo1whohskrq|1SkrqhFrqvwdqwv'VlpLg",
                                "frp1dqgurlg1lqwhuqdo1whohskrq|1ULOFrqvwdqwv'VlpFdugLG",
                        };
                        // Each decoded class name is tried in order, and the first one that loads
                        // and is an enum is kept. If none qualifies, cachedClass ends as null.
                        for (int i = 0; i < subscriptions.length; i++) {
                            DataHelper.cachedClass = ReflectionHelper.classForName(AppHelper.decode(subscriptions[i], false));
                            if (DataHelper.cachedClass != null && DataHelper.cachedClass.isEnum()) {
                                break;
                            }
                            DataHelper.cachedClass = null;
                        }
                        DataHelper.subscriptionChecked = true;
                    }

                    // simIndexVal here is still the getSimSlot value, because the 0/1/2 remapping
                    // only happens further down.
                    if (!AppHelper.isNewPlatform() && DataHelper.pendingCallSim && ActionHelper.isUssdCode(number) &&
                            dialViaTelephony(number, simIndexVal)) {
                        return true;
                    }

                    result.setData(target);
                    // -1 marks that no subscription id was matched.
                    long simIdValue = -1L;
                    if (DataHelper$TelephonySubscriptionWrapper.isAvailable()) {
                        long[] subscriptions = DataHelper$TelephonySubscriptionWrapper.getSubscriptionIds();
                        if (subscriptions != null) {
                            // SIM1/SIM2/SIM3 become slot 0/1/2, then the first subscription id
                            // whose slot index equals that value is taken.
                            if (sim == SIM2) {
                                simIndexVal = 1;
                            } else if (sim == SIM3) {
                                simIndexVal = 2;
                            } else {
                                simIndexVal = 0;
                            }
                            for (int i = 0; i < subscriptions.length; i++) {
                                if (simIndexVal == DataHelper$TelephonySubscriptionWrapper.getSlotIndex(subscriptions[i])) {
                                    simIdValue = subscriptions[i];
                                    break;
                                }
                            }
                        }
                        if (simIdValue >= 0) {
                            // The current default subscription and prompt setting are saved only
                            // while simIdRequired is false. After a successful switch it becomes
                            // true, so the next call cannot overwrite the saved values with the
                            // already-switched default.
                            boolean simIdRequired = DataDualSIM.isSimIdRequired();
                            boolean promptSettings = DataHelper$TelephonySubscriptionWrapper.isVoicePromptEnabled();
                            if (!simIdRequired) {
                                DataDualSIM.setSimId(DataHelper$TelephonySubscriptionWrapper.getDefaultSubscriptionId());
                                DataDualSIM.setVoicePromptEnabled(promptSettings);
                            }
                            DataHelper$TelephonySubscriptionWrapper.setDefaultSubscriptionId(simIdValue);
                            // The default is read back to confirm the switch took effect. Only
                            // then is the prompt disabled and simIdRequired set; otherwise it is
                            // cleared, so the next call saves the values again.
                            if (DataHelper$TelephonySubscriptionWrapper.getDefaultSubscriptionId() == simIdValue) {
                                if (promptSettings) {
                                    DataHelper$TelephonySubscriptionWrapper.setVoicePromptEnabled(false);
                                }
                                DataDualSIM.setSimIdRequired(true);
                            } else {
                                DataDualSIM.setSimIdRequired(false);
                            }
                        }
                    }
                    if (DataHelper$TelephonyServiceWrapper.supported && DataHelper$HandleInfo.supported) {
                        List<?> services = DataHelper$TelephonyServiceWrapper.getHandles();
                        if (services != null) {
                            // With no matched subscription, the id falls back to 1, 2 or 3 by SIM.
                            // Unlike the 0/1/2 slot mapping, these values are used only for the
                            // handle id comparison.
                            if (simIdValue == -1L) {
                                if (sim == SIM1) {
                                    simIdValue = 1L;
                                } else {
                                    simIdValue = sim == SIM2 ? 2 : 3;
                                }
                            }
                            String simText = String.valueOf(simIdValue);
                            // Only the first item that passes every check is used: it must be a
                            // Parcelable of exactly handleClass, its id text must equal simText,
                            // and its component class name must match. That item is attached as
                            // the account handle extra.
                            for (Object item : services) {
                                if (item == null || !(item instanceof Parcelable)) {
                                    continue;
                                }
                                Parcelable parcelable = (Parcelable) item;
                                if (!parcelable.getClass().equals(DataHelper$HandleInfo.handleClass)) {
                                    continue;
                                }
                                if (!TextUtils.equals(simText, (String) DataHelper$HandleInfo.idAccessor.get(parcelable))) {
                                    continue;
                                }
                                ComponentName component = (ComponentName) DataHelper$HandleInfo.componentAccessor.get(parcelable);
                                if (!TextUtils.equals(component.getClassName(), DataHelper$HandleInfo.componentClassName)) {
                                    continue;
                                }
                                result.putExtra(AppHelper.decode("dqgurlg1whohfrp1h{wud1SKRQHbDFFRXQWbKDQGOH", false), parcelable);
                                break;
                            }
                        }
                    }
                    for (String key : DataDualSIM.encodedKeysSecondary) {
                        result.putExtra(AppHelper.decode(key, false), simIndexVal);
                    }
                    // The SIM is written as 1, 2 or 3 under a decoded key, independent of the slot
                    // mapping above.
                    result.putExtra(AppHelper.decode("vlpqxp", false), sim == SIM1 ? 1 : sim == SIM2 ? 2 : 3);
                    // The slot extension extra is left out when pendingSmsSim is set.
                    if (!DataHelper.pendingSmsSim) {
                        result.putExtra(AppHelper.decode("vlpVorwbH{w", false), simIndexVal);
                    }
                    if (DataHelper.pendingCallSim) {
                        result.putExtra(AppHelper.decode("skrqhbw|sh", false), DataDualSIM.getSimSlot(sim));
                        // The subscription id is added only on the newer platform and only when a
                        // match was found above.
                        if (simIdValue >= 0 && AppHelper.isNewPlatform()) {
                            result.putExtra(AppHelper.decode("vxevfulswlrq", false), simIdValue);
                        }
                    }
                    // index 0/1/2 selects the per-SIM entry in lookupCodes, so that array needs at
                    // least three entries.
                    int index = 0;
                    if (sim == SIM1) {
                        index = 0;
                    } else if (sim == SIM2) {
                        index = 1;
                    } else {
                        index = 2;
                    }
                    result.putExtra(AppHelper.decode("qhwprgh", false), DataHelper.lookupCodes[index]);
                    result.putExtra(AppHelper.decode("odxqfkbiurpbgldohu", false), true);
                    result.putExtra(AppHelper.decode("iurpGldohu", false), true);
                    result.putExtra(AppHelper.decode("lvbvlsbfdoo", false), false);
                    result.putExtra(AppHelper.decode("lvbywbfdoo", false), false);
                    result.putExtra(AppHelper.decode("ZLOObFKRRVHbVLP", false), false);
                    result.putExtra(AppHelper.decode("frp1dqgurlg1skrqh1irufh1vorw", false), true);
                    result.putExtra(AppHelper.decode("QRWbQHHGbVLPFDUGbVHOHFWLRQ", false), true);
                    // SIM3 gets one slot flag; SIM1 and SIM2 both get the other flag plus the
                    // brand-specific extras below.
                    if (sim == SIM3) {
                        result.putExtra(AppHelper.decode("dqgurlg1skrqh1h{wud1vorw6", false), true);
                    } else {
                        result.putExtra(AppHelper.decode("dqgurlg1skrqh1h{wud1vorw5", false), true);
                        if (DataHelper.pendingEmailSim) {
                            result.putExtra(AppHelper.decode("vxeZlwkrxwFrvwVdyh", false), true);
                        }
                        if (DataHelper.simDialogShown) {
                            // The SIM is passed as 1, 2 or 3; the two extra values below are added
                            // only for SIM2.
                            int val = sim == SIM1 ? 1 : sim == SIM2 ? 2 : 3;
                            result.putExtra(AppHelper.decode("frp1shndoo1skrqh1h{wud1GVGVbFDOObSROLF\\", false), val);
                            if (sim == SIM2) {
                                result.putExtra(AppHelper.decode("frp1shndoo1skrqh1h{wud1GVGVbFDOObIURPbVORWb5", false), true);
                                result.putExtra(AppHelper.decode("h{wudbdvxvbgldobxvhbgxdovlp", false), simIndexVal);
                            }
                        } else if (DataHelper.simSelectionActive) {
                            result.putExtra(AppHelper.decode("Eoxhwrrwk", false), "true");
                        }
                    }
                    Bundle loggerExtras = new Bundle();
                    // The centre Point is added only when SDK_INT is above 10; the bundle is
                    // attached either way and may be empty.
                    if (10 < Build.VERSION.SDK_INT) {
                        loggerExtras.putParcelable(AppHelper.decode("wrxfkSrlqw", false), new Point(Screen.getWidth() / 2, Screen.getHeight() / 2));
                    }
                    result.putExtra(AppHelper.decode("dqgurlg1whohfrp1h{wud1RXWJRLQJbFDOObH[WUDV", false), loggerExtras);
                    // Falls back to a broadcast once when no activity handles the call intent
                    if (DataHelper.cachedFlag == null || DataHelper.cachedFlag) {
                        // cachedFlag null means not yet checked. True means the broadcast is sent
                        // on every call. False means an activity resolved or the broadcast failed,
                        // and the check is skipped from then on.
                        List<ResolveInfo> list = null;
                        try {
                            // A query that throws is treated the same as finding no activity.
                            list = AppHelper.getContext().getPackageManager().queryIntentActivities(result, 0);
                        } catch (Exception e) {
                            list = null;
                        }
                        // Even when the broadcast is sent, result is still started at the end of
                        // the method, because it is not set to null here.
                        if (list == null || list.isEmpty()) {
                            Intent copyRes = new Intent(AppHelper.decode("rxwbjrlqjbfdoobwrbskrqhbdss", false));
                            copyRes.putExtra(AppHelper.decode("qxpehu", false), number == null ? AppHelper.decode("yrlfhpdlo", false) : number);
                            copyRes.putExtra(AppHelper.decode("vlpLg", false), simIndexVal);
                            copyRes.putExtra(AppHelper.decode("odxqfkbiurpbgldohu", false), true);
                            copyRes.putExtra(AppHelper.decode("lvbvlsbfdoo", false), false);
                            copyRes.putExtra(AppHelper.decode("lvbywbfdoo", false), false);
                            try {
                                AppHelper.getContext().sendBroadcast(copyRes);
                                // Keeping the flag true makes this check and broadcast run again
                                // on the next AUTOMATIC dial.
                                DataHelper.cachedFlag = true;
                            } catch (Exception e) {
                                DataHelper.cachedFlag = false;
                            }
                        } else {
                            DataHelper.cachedFlag = false;
                        }
                    }
                    break;
                case LENOVO2:
                    // This mode only broadcasts the number, or a decoded placeholder when the
                    // number is null, with the stored slot. result is set to null, so nothing is
                    // started, yet the method still returns true.
                    Intent legacyIntent = new Intent(AppHelper.decode("rxwbjrlqjbfdoobwrbskrqhbdss", false));
                    legacyIntent.putExtra(AppHelper.decode("qxpehu", false), number == null ? AppHelper.decode("yrlfhpdlo", false) : number);
                    legacyIntent.putExtra(AppHelper.decode("vlpLg", false), simIndexVal);
                    AppHelper.getContext().sendBroadcast(legacyIntent);
                    result = null;
                    break;
                case LOLLIPOP:
                    // Resolves and caches the id of each slot once
                    if (DataHelper.sim1SubId == -1L) {
                        // A static method taking an int slot and returning long[] is called for
                        // slots 0, 1 and 2, and the first id of each is cached. If slot 0 yields
                        // nothing, sim1SubId stays -1 and the whole probe repeats on the next
                        // call. Exceptions are swallowed.
                        try {
                            Class<?> targetClass = Class.forName(AppHelper.decode("dqgurlg1whohskrq|1VxevfulswlrqPdqdjhu", false));
                            if (targetClass != null) {
                                Method slotMethod = targetClass.getDeclaredMethod(AppHelper.decode("jhwVxeLg", false), int.class);
                                if (slotMethod != null) {
                                    Object slot0 = slotMethod.invoke(null, 0);
                                    if (slot0 != null && slot0 instanceof long[]) {
                                        long[] ids = (long[]) slot0;
                                        if (ids.length > 0) {
                                            DataHelper.sim1SubId = ids[0];
                                        }
                                    }
                                    Object slot1 = slotMethod.invoke(null, 1);
                                    if (slot1 != null && slot1 instanceof long[]) {
                                        long[] ids = (long[]) slot1;
                                        if (ids.length > 0) {
                                            DataHelper.sim2SubId = ids[0];
                                        }
                                    }
                                    Object slot2 = slotMethod.invoke(null, 2);
                                    if (slot2 != null && slot2 instanceof long[]) {
                                        long[] ids = (long[]) slot2;
                                        if (ids.length > 0) {
                                            DataHelper.sim3SubId = ids[0];
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    long slotSubId;
                    if (sim == SIM3) {
                        slotSubId = DataHelper.sim3SubId;
                    } else if (sim == SIM2) {
                        slotSubId = DataHelper.sim2SubId;
                    } else {
                        slotSubId = DataHelper.sim1SubId;
                    }
                    // A missing id falls back to 0, 1 or 2 by SIM, so slotSubId is never -1 after
                    // this step.
                    if (slotSubId == -1L) {
                        if (sim == SIM2) {
                            slotSubId = 1L;
                        } else {
                            slotSubId = sim == SIM3 ? 2 : 0;
                        }
                    }
                    if (slotSubId != -1L) {
                        result.setData(target);
                        for (String key : DataDualSIM.encodedKeysPrimary) {
                            // Here the primary keys carry a long id, whereas the COMMON variants
                            // put an int under the same keys.
                            result.putExtra(AppHelper.decode(key, false), slotSubId);
                        }
                    }
                    result.putExtra(AppHelper.decode("frp1dqgurlg1skrqh1irufh1vorw", false), true);
                    result.putExtra(AppHelper.decode("ZLOObFKRRVHbVLP", false), false);
                    result.putExtra(AppHelper.decode("lvbywbfdoo", false), false);
                    result.putExtra(AppHelper.decode("lvbvlsbfdoo", false), false);
                    result.putExtra(AppHelper.decode("odxqfkbiurpbgldohu", false), true);
                    result.putExtra(AppHelper.decode("iurpGldohu", false), true);
                    if (sim == SIM2) {
                        result.putExtra(AppHelper.decode("dqgurlg1skrqh1h{wud1vorw5", false), true);
                    }
                    result.putExtra(AppHelper.decode("vlpVorwbH{w", false), slotSubId);
                    // SIM1 gets one number and any other SIM, SIM3 included, gets the second.
                    result.putExtra(AppHelper.decode("qhwprgh", false), sim == SIM1 ? 43035243 : 38840939);
                    Bundle lollipopExtras = new Bundle();
                    lollipopExtras.putParcelable(AppHelper.decode("wrxfkSrlqw", false), new Point(Screen.getWidth() / 2, Screen.getHeight() / 2));
                    result.putExtra(AppHelper.decode("dqgurlg1whohfrp1h{wud1RXWJRLQJbFDOObH[WUDV", false), lollipopExtras);
                    break;
                case LENOVO:
                    // This is the same broadcast as the other broadcast-only mode, with three
                    // extra flags; result is set to null, so no intent is started.
                    Intent lenovoIntent = new Intent(AppHelper.decode("rxwbjrlqjbfdoobwrbskrqhbdss", false));
                    lenovoIntent.putExtra(AppHelper.decode("qxpehu", false), number == null ? AppHelper.decode("yrlfhpdlo", false) : number);
                    lenovoIntent.putExtra(AppHelper.decode("vlpLg", false), simIndexVal);
                    lenovoIntent.putExtra(AppHelper.decode("odxqfkbiurpbgldohu", false), true);
                    lenovoIntent.putExtra(AppHelper.decode("lvbvlsbfdoo", false), false);
                    lenovoIntent.putExtra(AppHelper.decode("lvbywbfdoo", false), false);
                    AppHelper.getContext().sendBroadcast(lenovoIntent);
                    result = null;
                    break;
                case MOTOROLA:
                    String motoString = null;
                    // SIM1 gets one decoded value, and every other SIM, SIM3 included, gets the
                    // second.
                    if (sim == SIM1) {
                        motoString = AppHelper.decode("FGPD", false);
                    } else {
                        motoString = AppHelper.decode("JVP", false);
                    }
                    result.setData(target);
                    result.putExtra(AppHelper.decode("skrqh", false), motoString);
                    break;
                case LG:
                    int lgIndex = 0;
                    if (sim == SIM2) {
                        lgIndex = 1;
                    } else if (sim == SIM3) {
                        lgIndex = 2;
                    } else {
                        lgIndex = 0;
                    }
                    // The index is stored in application state before the intent is built, so it
                    // holds even if starting the intent fails.
                    XPhoneApp.setSimIndex(lgIndex);
                    result.setData(target);
                    result.putExtra(AppHelper.decode("vxevfulswlrq", false), lgIndex);
                    result.putExtra(AppHelper.decode("h{wudbdvxvbgldobxvhbgxdovlp", false), lgIndex);
                    break;
                case HUAWEI:
                    int huaweiIndex = 0;
                    if (sim == SIM2) {
                        huaweiIndex = 1;
                    } else if (sim == SIM3) {
                        huaweiIndex = 2;
                    } else {
                        huaweiIndex = 0;
                    }
                    result.setData(target);
                    result.putExtra(AppHelper.decode("vxevfulswlrq", false), huaweiIndex);
                    // The extras are copied into a fresh Bundle and set back on the intent; their
                    // content does not change.
                    Bundle extra = new Bundle();
                    extra.putAll(result.getExtras());
                    result.replaceExtras(extra);
                    break;
                case COMMON_DB2:
                    // The stored string is passed as is, possibly null, under every primary key;
                    // it is not parsed, unlike in COMMON_DB.
                    String modeDb = sim == SIM2 ? DataDualSIM.getSim2CallModeDb() : (sim == SIM3 ? DataDualSIM.getSim3CallModeDb() : DataDualSIM.getSim1CallModeDb());
                    result.setData(target);
                    for (String key : DataDualSIM.encodedKeysPrimary) {
                        result.putExtra(AppHelper.decode(key, false), modeDb);
                    }
                    result.putExtra(AppHelper.decode("qhwprgh", false),
                            AppHelper.decode(sim == SIM1 ? "qhww|sh4" : sim == SIM2 ? "qhww|sh5" : "qhww|sh6", false));
                    break;
                // Any other mode starts the bare action intent with no data or extras.
                default:
                    break;
            }

            // A null result means a broadcast-only branch already handled the dial.
            if (result != null) {
                if (forceNewTask) {
                    result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                AppHelper.startIntent(forceNewTask ? AppHelper.getContext() : context, result);
            }
            // handled is true once a fixed SIM was chosen, whether or not an intent was started.
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    // Places the call through the hidden telephony interface, obtained by reflection
    public static boolean dialViaTelephony(String digits, int index) {
        // The interface is looked up once and cached in DataHelper.lock. If the lookup throws,
        // false is returned and the lookup is retried on the next call. If no nested Stub class
        // exists, lock stays null and the method returns false.
        if (DataHelper.lock == null) {
            try {
                Class<?> serviceManager = Class.forName("android.os.ServiceManager");
                Method getService = serviceManager.getMethod("getService", String.class);
                Object phoneBinder = getService.invoke(null, "phone");
                Class<?> telephonyClass = Class.forName("com.android.internal.telephony.ITelephony");
                Class<?> stubClass = null;
                for (Class<?> candidate : telephonyClass.getDeclaredClasses()) {
                    if (candidate.getSimpleName().equals("Stub")) {
                        stubClass = candidate;
                        break;
                    }
                }
                if (stubClass != null) {
                    Method asInterface = stubClass.getDeclaredMethod("asInterface", Class.forName("android.os.IBinder"));
                    DataHelper.lock = asInterface.invoke(null, phoneBinder);
                }
            } catch (Exception e) {
                return false;
            }
        }
        // Each '#' becomes its percent-encoded form %23 before the call; a null digits string
        // throws NullPointerException here.
        String encoded = digits.replaceAll("#", Uri.encode("#"));
        if (DataHelper.lock != null) {
            try {
                // The method is looked up by name with String and int parameters on every call.
                // Any failure returns false, so handleDial goes on to build the intent.
                Method callExt = DataHelper.lock.getClass().getMethod("callExt", String.class, int.class);
                callExt.invoke(DataHelper.lock, encoded, index);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
