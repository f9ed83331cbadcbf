/*
 * Keeps the app-wide multi-SIM settings in static fields: per-slot color, name, enabled flag,
 * custom icons and operator numbers, plus display and call modes and two lists that tie a number
 * or mask to a SIM slot. loadSettings fills these fields from SharedPreferences, and saveSettings
 * writes them back under the same keys. The setters notify AppSettings or ChangeNotifier only when
 * the value really changes. findSimForNumber checks the contact list first and then the mask list,
 * and each check needs its own preference; matchPhoneMask scores the masks. migrateSettings sets
 * the slot indexes and the active flag from the stored dbVersion and the call history.
 */
package net.bravidor.contact;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

import net.bravidor.calllog.CallLogManager;
import net.bravidor.util.AppHelper;
import net.bravidor.util.BitmapUtils;
import net.bravidor.util.ChangeNotifier;
import net.bravidor.util.DateUtils;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.T9Matcher;

import bravidor.xphonefree.R;

/**
 * All members are static, so every caller reads and changes one shared set of values.
 */
public class DualSimSettings {

	/**
	 * Zero means no check is recorded. It is set by setLastCheckTime and read by
	 * isRecentlyChecked.
	 */
	private static long lastCheckTime;
	/**
	 * Last known operator numbers, saved to preferences. The getSimNOperator methods prefer the
	 * live CallLogManager value and fall back to these.
	 */
	private static String sim1Operator;
	private static String sim2Operator;
	private static String sim3Operator;
	/**
	 * isAttached only tests this for null; getEffectiveDisplayMode depends on it.
	 */
	static Object owner;
	/**
	 * Pairs of (slot, mask). setMaskEntries replaces the list as a whole, and loadSettings refills
	 * it from indexed keys.
	 */
	private static ArrayList<Pair<SimSlot, String>> maskEntries = new ArrayList<>();
	/**
	 * Kept sorted by entryComparator through setContactEntries; lookups scan it from the end.
	 */
	private static ArrayList<Pair<SimSlot, String>> contactEntries = new ArrayList<>();

	private static FaceColor sim1Color = FaceColor.BLUE, sim2Color = FaceColor.PINK, sim3Color = FaceColor.GREEN;
	private static String sim1Name = "", sim2Name = "", sim3Name = "";
	/**
	 * A sim2Index of 5 is written only by migrateSettings on pre-Lollipop devices, and getSimIndex
	 * undoes it later. dbVersion 17 marks that the migration finished.
	 */
	private static int sim1Index = 0, sim2Index = 1, sim3Index = 2, dbVersion = 0;
	private static boolean sim1Enabled = true, sim2Enabled = true, sim3Enabled = false, dualSimActive = false,
		simIdReadEnabled = false, visualPrefsEnabled = false;
	static boolean pendingFlag;
	/**
	 * Changed through setSimId, which notifies ChangeNotifier rather than AppSettings.
	 */
	private static long simId = 0;

	private static Bitmap sim1CustomIcon = null, sim2CustomIcon = null, sim3CustomIcon = null, sim1SmallIcon = null, sim2SmallIcon = null, sim3SmallIcon = null;
	/**
	 * displayModeBluetooth overrides displayMode only when attached and not DONT_CHANGE; see
	 * getEffectiveDisplayMode.
	 */
	private static SimPolicy displayMode = SimPolicy.TEACHING, displayModeBluetooth = SimPolicy.DONT_CHANGE;
	private static CallMode callMode = CallMode.AUTOMATIC;
	//Constants
	private static final Pattern separatorPattern = Pattern.compile("[/,;.-]");
	/**
	 * Public constant string table with 15 entries; its first twelve match autoSlotExtraNames.
	 * This class never reads it.
	 */
	public final static String[] slotExtraNames = {"frp1dqgurlg1skrqh1GldolqjPrgh", "frp1dqgurlg1skrqh1h{wud1vorw", "skrqhbw|sh",
		"vlpLg", "vlpqxp", "vlpVorw", "vxevfulswlrq", "Vxevfulswlrq", "skrqhblg", "olqnLG", "skrqh", "vorw",
		"h{wudbdvxvbgldobxvhbgxdovlp", "vorwblg", "vxevfulswlrqblg"};

	/**
	 * 14 entries. The first twelve are the same as slotExtraNames; only the last ones differ.
	 */
	public final static String[] autoSlotExtraNames = {"frp1dqgurlg1skrqh1GldolqjPrgh", "frp1dqgurlg1skrqh1h{wud1vorw", "skrqhbw|sh",
		"vlpLg", "vlpqxp", "vlpVorw", "vxevfulswlrq", "Vxevfulswlrq", "skrqhblg", "olqnLG", "skrqh", "vorw",
		"vorwblg", "OdvwSkrqhLg"};
	
	/**
	 * setContactEntries uses it to sort the contact list before storing it.
	 */
	public static final Comparator<Pair<SimSlot, String>> entryComparator = new ContactMatchComparator();

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public static ArrayList<Pair<SimSlot, String>> getContactEntries() {
		return contactEntries;
	}

	/**
	 * Returns how many mask characters a prefix of s matched, or 0 for no match; the number may be
	 * longer than the mask. Non-dial characters in the mask are skipped but still counted, so
	 * "+4912345" against "+49 #" gives 5. A number shorter than the mask's dial characters gives
	 * 0. The mask "+(49/43)#" is retried as "+49#" and then "+43#".
	 */
	public static int matchPhoneMask(String s, String mask, boolean greedy) {
		int res = 0, i;
		// A part in parentheses holds alternatives separated by "/,;.-"; each one is tried in turn
		int p1 = mask.indexOf('('), p2 = mask.indexOf(')');
		// Only the first '(' and the first ')' are used. If ')' comes before '(', neither branch
		// runs and the result is 0.
		if ((p1 == -1) || (p2 == -1)) {
			// No alternatives: compare the number with the mask char by char, skipping non-dial chars of the mask
			int j, l1 = s.length(), l2 = mask.length();
			char ch;
			// i walks the number and j walks the mask; both move forward together after each
			// matching character.
			for (i = 0, j = 0; i < l1 && j < l2; i++, j++) {
				// Moves j past any mask character that is not a dial character, so spaces or
				// letters in the mask do not have to appear in the number.
				do {
					ch = mask.charAt(j);
					if (ch == '#' || "+1234567890*#PpWw,;".indexOf(ch) != -1) {
						break;
					}
				} while (++j < l2);
				// The mask ran out while skipping, so the rest of the number is ignored.
				if (j == l2) {
					break;
				}
				ch = s.charAt(i);
				if (ch == mask.charAt(j) // match by char
					|| ((mask.charAt(j) == '#') && ((ch >= '0' && ch <= '9') || ch == '*') // match any symbol (0-9,*) by char '#'
					)) {
					continue;
				} else {
					break;
				}
			}
			// Whole mask consumed: the match length is the mask length
			if (j == l2 && i != 0) {
				// The i != 0 test stops a mask made only of non-dial characters from matching: its
				// skip loop ends with i still 0.
				res = l2;
			}
		} else if (p1 <= p2) {
			// The text between the parentheses, for example "49/43" from "+(49/43)#".
			String seq = mask.substring(p1 + 1, p2);
			// The -1 limit keeps empty alternatives, so "(49/)" also tries the mask with nothing
			// where the group was.
			String[] args = separatorPattern.split(seq, -1);
			for (i = 0; i < args.length; i++) {
				// The recursive call rebuilds the mask with one alternative; later parenthesized
				// groups are expanded at the next level.
				res = matchPhoneMask(s, mask.substring(0, p1) + args[i] +
					mask.substring(p2 + 1, mask.length()), true);
				// The first alternative that matches wins, even if a later one would match more
				// characters.
				if (res != 0) {
					return res;
				}
			}
		}
		return res;
	}

	/**
	 * Maps a slot to its stored index. SIM1 and SIM2 have their own index, and any other slot uses
	 * sim3Index. On Lollipop or later, the pre-Lollipop layout (1, 5, 2) set by migrateSettings is
	 * reset to 0, 1, 2 before the lookup.
	 */
	public static int getSimIndex(SimSlot sim) {
		if (sim2Index == 5 && AppHelper.isLollipopOrLater()) {
			sim1Index = 0;
			sim2Index = 1;
			sim3Index = 2;
		}
		return (sim == SimSlot.SIM1) ? sim1Index : (sim == SimSlot.SIM2) ? sim2Index : sim3Index;
	}

	/**
	 * A contact association takes priority. Masks are tried only if no contact matched, and each
	 * step is skipped when its preference is off. Returns null when neither gives a slot.
	 */
	public static SimSlot findSimForNumber(String number) {
		SimSlot sim = null;
		if (AppSettings.isEnabled(PrefKey.DUAL_SIM_USE_ASSOC_CONTACTS)) {
			sim = findContactSim(number);
		}
		if (sim == null && AppSettings.isEnabled(PrefKey.DUAL_SIM_USE_ASSOC_MASKS)) {
			Pair<SimSlot, String> entry = findMaskEntry(number);
			sim = (entry == null) ? null : entry.first;
		}
		return sim;
	}

	/**
	 * The first block runs only when dual SIM is inactive, the user has not chosen it, and either
	 * the data is old or this is the first initialization. Call history turns dual SIM on and
	 * clears the first-init flag. Cached calls alone clear the flag but leave dual SIM off.
	 */
	public static void migrateSettings() {
		if (!dualSimActive && !AppSettings.isEnabled(PrefKey.DUAL_SIM_USER) &&
			(dbVersion < 17 || AppSettings.isEnabled(PrefKey.DUAL_SIM_FIRST_INITIALIZATION))) {
			if (CallLogManager.hasHistory()) {
				setDualSimActive(true);
				AppSettings.setPrefEnabled(PrefKey.DUAL_SIM_FIRST_INITIALIZATION, false);
			} else if (CallLogManager.getInstance().hasCachedCalls()) {
				AppSettings.setPrefEnabled(PrefKey.DUAL_SIM_FIRST_INITIALIZATION, false);
			}
		}

		// dbVersion is raised to 17 only when the sort column is found in AppSettings.encodedStrings.
		// Otherwise this reset of call mode and indexes repeats on every call.
		if (dbVersion < 17) {
			callMode = CallMode.AUTOMATIC;
			sim1Index = 0;
			sim2Index = 1;
			sim3Index = 2;
			// Needs an active dual SIM and a non-empty sort column; otherwise dbVersion stays
			// below 17.
			if (dualSimActive && !TextUtils.isEmpty(CallLogManager.getSortColumn())) {
				int i = 0;
				String scs = CallLogManager.getSortColumn();
				// The stored column is compared after AppHelper.shiftChars, because encodedStrings holds
				// entries in that form.
				scs = AppHelper.shiftChars(scs, true);
				for (i = 0; i < AppSettings.encodedStrings.length; i++) {
					if (TextUtils.equals(AppSettings.encodedStrings[i], scs)) {
						break;
					}
				}
				// Not found: -1, so dbVersion is left unchanged.
				if (i == AppSettings.encodedStrings.length) {
					i = -1;
				}
				// A match at position 3 on pre-Lollipop sets the layout 1, 5, 2, which getSimIndex
				// recognizes by sim2Index == 5.
				if (i == 3 && !AppHelper.isLollipopOrLater()) {
					sim1Index = 1;
					sim2Index = 5;
					sim3Index = 2;
				}
				if (i != -1) {
					dbVersion = 17;
					AppSettings.notifyChanged(Category.FLAGS);
				}
			}
		}
	}

	/**
	 * Notifies only when the ID changes, so setting the same value twice sends nothing.
	 */
	public static void setSimId(long simId) {
		if (DualSimSettings.simId != simId) {
			DualSimSettings.simId = simId;
			ChangeNotifier.notifyChange();
		}
	}

	/**
	 * Each key must match the one read in loadSettings. Enums are stored as ordinals, so
	 * reordering FaceColor, CallMode, SimPolicy or SimSlot changes what saved values mean.
	 */
	public static void saveSettings(SharedPreferences.Editor editor) {
		editor.putInt("s_d_s1", sim1Color.ordinal());
		editor.putInt("s_d_s2", sim2Color.ordinal());
		editor.putInt("s_d_s3", sim3Color.ordinal());

		editor.putString("s_ds_sn1", sim1Name);
		editor.putString("s_ds_sn2", sim2Name);
		editor.putString("s_ds_sn3", sim3Name);

		editor.putBoolean("s_ds_sb1", sim1Enabled);
		editor.putBoolean("s_ds_sb2", sim2Enabled);
		editor.putBoolean("s_ds_sb3", sim3Enabled);

		editor.putBoolean("s_sid_r", simIdReadEnabled);
		editor.putBoolean("s_vp_e", visualPrefsEnabled);
		editor.putLong("s_sid", simId);
		editor.putBoolean("s_ds_act", dualSimActive);
		editor.putInt("s_dds_ccm3", callMode.ordinal());
		editor.putInt("s_dds_cm_so", sim1Index);
		editor.putInt("s_dds_cm_st", sim2Index);
		editor.putInt("s_dds_cm_s3", sim3Index);
		editor.putInt("s_dds_db", dbVersion);

		// Operator numbers are refreshed from CallLogManager before writing when it has them;
		// otherwise the last known value is written again.
		if (CallLogManager.hasPrimaryNumber()) {
			sim1Operator = CallLogManager.getLatestNumber();
		}
		if (CallLogManager.hasSecondaryNumber()) {
			sim2Operator = CallLogManager.getPreviousNumber();
		}
		if (CallLogManager.hasTertiaryNumber()) {
			sim3Operator = CallLogManager.getOlderNumber();
		}

		editor.putString("s_dds_cm_sodb_s", sim1Operator);
		editor.putString("s_dds_cm_stdb_s", sim2Operator);
		editor.putString("s_dds_cm_stdb_s3", sim3Operator);

		editor.putInt("s_ds_mode", displayMode.ordinal());
		editor.putInt("s_ds_mode_bt", displayModeBluetooth.ordinal());
		// Entries go under keys suffixed 0, 1, 2 and so on, because loadSettings reads until the
		// first missing index.
		for (int i = 0; i < maskEntries.size(); i++) {
			editor.putString("s_ds_m_v." + i, maskEntries.get(i).second);
			editor.putInt("s_ds_m_n." + i, maskEntries.get(i).first.ordinal());
		}
		for (int i = 0; i < contactEntries.size(); i++) {
			editor.putString("s_ds_c_v." + i, contactEntries.get(i).second);
			editor.putInt("s_ds_c_n." + i, contactEntries.get(i).first.ordinal());
		}
	}

	/**
	 * Every value falls back to a default or to the current field when its key is missing. Stored
	 * ordinals must lie inside the current enum's range, because they index values() directly.
	 */
	public static void loadSettings(SharedPreferences p) {
		sim1Color = FaceColor.values()[p.getInt("s_d_s1", FaceColor.BLUE.ordinal())];
		sim2Color = FaceColor.values()[p.getInt("s_d_s2", FaceColor.PINK.ordinal())];
		sim3Color = FaceColor.values()[p.getInt("s_d_s3", FaceColor.GREEN.ordinal())];

		sim1Name = p.getString("s_ds_sn1", AppHelper.getString(R.string.prefs_dual_sim_sim1));
		sim2Name = p.getString("s_ds_sn2", AppHelper.getString(R.string.prefs_dual_sim_sim2));
		sim3Name = p.getString("s_ds_sn3", AppHelper.getString(R.string.prefs_dual_sim_sim3));

		sim1Enabled = p.getBoolean("s_ds_sb1", true);
		sim2Enabled = p.getBoolean("s_ds_sb2", true);
		sim3Enabled = p.getBoolean("s_ds_sb3", false);

		// A saved NONE color becomes the slot's default color with the slot disabled; the enabled
		// flag read just above is overridden.
		if (sim1Color == FaceColor.NONE) {
			sim1Color = FaceColor.BLUE;
			sim1Enabled = false;
		}
		if (sim2Color == FaceColor.NONE) {
			sim2Color = FaceColor.PINK;
			sim2Enabled = false;
		}
		if (sim3Color == FaceColor.NONE) {
			sim3Color = FaceColor.GREEN;
			sim3Enabled = false;
		}

		simIdReadEnabled = p.getBoolean("s_sid_r", false);
		visualPrefsEnabled = p.getBoolean("s_vp_e", false);
		simId = p.getLong("s_sid", 0L);
		// Passes sim3Enabled, as setSim3Enabled does, so CallLogManager follows whether a third
		// slot is in use.
		CallLogManager.setDualSimMode(sim3Enabled);
		// These defaults are the current field values, so a missing key leaves the value in memory
		// unchanged.
		dualSimActive = p.getBoolean("s_ds_act", dualSimActive);
		callMode = CallMode.values()[p.getInt("s_dds_ccm3", callMode.ordinal())];
		sim1Index = p.getInt("s_dds_cm_so", sim1Index);
		sim2Index = p.getInt("s_dds_cm_st", sim2Index);
		sim3Index = p.getInt("s_dds_cm_s3", sim3Index);
		dbVersion = p.getInt("s_dds_db", dbVersion);
		sim1Operator = p.getString("s_dds_cm_sodb_s", sim1Operator);
		sim2Operator = p.getString("s_dds_cm_stdb_s", sim2Operator);
		sim3Operator = p.getString("s_dds_cm_stdb_s3", sim3Operator);
		displayMode = SimPolicy.values()[p.getInt("s_ds_mode", SimPolicy.TEACHING.ordinal())];
		// _AUTO and _MANUAL are not kept as the display mode; they fall back to TEACHING.
		if (displayMode == SimPolicy._AUTO || displayMode == SimPolicy._MANUAL) {
			displayMode = SimPolicy.TEACHING;
		}
		displayModeBluetooth = SimPolicy.values()[p.getInt("s_ds_mode_bt", SimPolicy.DONT_CHANGE.ordinal())];

		// Reads until the first index with no value. The list is cleared only once entry 0 exists,
		// so with nothing saved the list in memory is kept.
		for (int i = 0; ; i++) {
			String s = p.getString("s_ds_m_v." + i, null);
			if (s == null) {
				break;
			}
			// A missing slot key falls back to ordinal 0.
			Integer n = p.getInt("s_ds_m_n." + i, 0);
			if (i == 0) {
				maskEntries.clear();
			}
			maskEntries.add(Pair.create(SimSlot.values()[n], s));
		}

		for (int i = 0; ; i++) {
			String s = p.getString("s_ds_c_v." + i, null);
			if (s == null) {
				break;
			}
			Integer n = p.getInt("s_ds_c_n." + i, 0);
			if (i == 0) {
				contactEntries.clear();
			}
			contactEntries.add(Pair.create(SimSlot.values()[n], s));
		}
		// Once dual SIM is active, the user flag is set, which stops the first block of
		// migrateSettings from running again.
		if (dualSimActive && !AppSettings.isEnabled(PrefKey.DUAL_SIM_USER)) {
			AppSettings.setPrefEnabled(PrefKey.DUAL_SIM_USER, true);
		}
		// Each load starts a new UpdateThread.
		startBackgroundUpdate();
	}

	/**
	 * A null number does nothing. Otherwise the last entry whose number matches the given one by
	 * suffix is removed. A non-null sim then adds a new pair, so a null sim only removes.
	 */
	public static void updateContactEntry(String number, SimSlot sim) {
		if (number != null) {
			String n1 = T9Matcher.extractDialNumber(number);
			// The work happens on a shallow copy, so the stored list changes only through
			// setContactEntries.
			ArrayList<Pair<SimSlot, String>> newEntries = (ArrayList<Pair<SimSlot, String>>)contactEntries.clone();
			for (int i = newEntries.size() - 1; i >= 0; i--) {
				String n2 = T9Matcher.extractDialNumber(newEntries.get(i).second);
				if (T9Matcher.matchesSuffix(n1, n2)) {
					newEntries.remove(i);
					break;
				}
			}
			if (sim != null) {
				newEntries.add(new Pair(sim, number));
			}
			setContactEntries(newEntries);
		}
	}

	/**
	 * Stores the caller's list itself; lists with equal contents count as no change and send no
	 * notification.
	 */
	public static void setMaskEntries(ArrayList<Pair<SimSlot, String>> maskEntries) {
		if (DualSimSettings.maskEntries.equals(maskEntries) == false) {
			DualSimSettings.maskEntries = maskEntries;
			AppSettings.notifyChanged(Category.PHONEPAD);
		}
	}

	public static void setCallMode(CallMode callMode) {
		if (DualSimSettings.callMode != callMode) {
			DualSimSettings.callMode = callMode;
			AppSettings.notifyChanged(Category.PHONEPAD);
		}
	}

	/**
	 * A null bitmap is ignored. For SIM1 to SIM3 it switches the slot to its CUSTOM color,
	 * replaces and saves the full icon, recycles the old small icon, and stores a scaled small
	 * copy.
	 */
	public static void setSimIcon(SimSlot sim, Bitmap bm) {
		if (bm != null) {
			switch (sim) {
				case SIM1:
					sim1Color = FaceColor.CUSTOM1;
					BitmapUtils.recycle(sim1CustomIcon);
					sim1CustomIcon = bm;
					BitmapUtils.saveBitmap(bm, Bitmap.CompressFormat.PNG, 100, "s_dds_s1_s");
					BitmapUtils.recycle(sim1SmallIcon);
					break;
				case SIM2:
					sim2Color = FaceColor.CUSTOM2;
					BitmapUtils.recycle(sim2CustomIcon);
					sim2CustomIcon = bm;
					BitmapUtils.saveBitmap(bm, Bitmap.CompressFormat.PNG, 100, "s_dds_s2_s");
					BitmapUtils.recycle(sim2SmallIcon);
					break;
				case SIM3:
					sim3Color = FaceColor.CUSTOM3;
					BitmapUtils.recycle(sim3CustomIcon);
					sim3CustomIcon = bm;
					BitmapUtils.saveBitmap(bm, Bitmap.CompressFormat.PNG, 100, "s_dds_s3_s");
					BitmapUtils.recycle(sim3SmallIcon);
					break;
				default:
					break;
			}

			int w = ResourceCache.getWidth(R.drawable.list_icon_sim_gray),
				h = ResourceCache.getHeight(R.drawable.list_icon_sim_gray);
			// Fits the icon into the gray list icon's bounds and keeps its aspect ratio, using
			// integer division. With 48x48 bounds, a 100x200 image gives w = 24, h = 48, and a
			// 200x100 image gives w = 48, h = 24. A square image keeps both values.
			if (bm.getWidth() < bm.getHeight()) {
				w = w * bm.getWidth() / bm.getHeight();
			}
			if (bm.getWidth() >= bm.getHeight()) {
				h = h * bm.getHeight() / bm.getWidth();
			}
			bm = BitmapUtils.scaleBitmap(bm, w, h, true);
			switch (sim) {
				case SIM1:
					sim1SmallIcon = bm;
					BitmapUtils.saveBitmap(bm, Bitmap.CompressFormat.PNG, 100, "s_dds_s1_m");
					break;
				case SIM2:
					sim2SmallIcon = bm;
					BitmapUtils.saveBitmap(bm, Bitmap.CompressFormat.PNG, 100, "s_dds_s2_m");
					break;
				case SIM3:
					sim3SmallIcon = bm;
					BitmapUtils.saveBitmap(bm, Bitmap.CompressFormat.PNG, 100, "s_dds_s3_m");
					break;
				default:
					break;
			}
			AppSettings.notifyChanged(Category.PHONEPAD);
		}
	}

	public static void setSim1Color(FaceColor color) {
		if (sim1Color != color) {
			sim1Color = color;
			AppSettings.notifyChanged(Category.PHONEPAD);
		}
	}

	public static void setDisplayModeBluetooth(SimPolicy displayMode) {
		if (displayModeBluetooth != displayMode) {
			displayModeBluetooth = displayMode;
			AppSettings.notifyChanged(Category.OTHER);
		}
	}

	/**
	 * true clears the time to 0; false records the current time.
	 */
	public static void setLastCheckTime(boolean value) {
		lastCheckTime = value ? 0 : DateUtils.now();
	}

	/**
	 * SIM_SELECT gets the chooser icon. Any slot other than SIM1 or SIM2 uses SIM3's color.
	 */
	public static Bitmap getSimBitmap(SimSlot sim) {
		if (sim == SimSlot.SIM_SELECT) {
			return ResourceCache.getBitmap(R.drawable.swipe_action_call_choose);
		}
		FaceColor c = sim == SimSlot.SIM1 ? DualSimSettings.getSim1Color() :
			(sim == SimSlot.SIM2 ? DualSimSettings.getSim2Color() : DualSimSettings.getSim3Color());
		return DualSimSettings.getSimLargeIcon(c);
	}

	/**
	 * Returns null when no contact entry matches.
	 */
	public static SimSlot findContactSim(String number) {
		int i = findContactIndex(number);
		return i == -1 ? null : contactEntries.get(i).first;
	}

	/**
	 * Starts a new thread on every call; nothing here prevents two from running at once.
	 */
	@TargetApi(18)
	public static void startBackgroundUpdate() {
		new UpdateThread().start();
	}

	/**
	 * The equality check uses the caller's unsorted list. The list is then sorted in place before
	 * it is stored.
	 */
	private static void setContactEntries(ArrayList<Pair<SimSlot, String>> contactEntries) {
		if (DualSimSettings.contactEntries.equals(contactEntries) == false) {
			Collections.sort(contactEntries, entryComparator);
			DualSimSettings.contactEntries = contactEntries;
			AppSettings.notifyChanged(Category.PHONEPAD);
		}
	}

	public static void setSim2Color(FaceColor color) {
		if (sim2Color != color) {
			sim2Color = color;
			AppSettings.notifyChanged(Category.PHONEPAD);
		}
	}

	public static void setDisplayMode(SimPolicy displayMode) {
		if (DualSimSettings.displayMode != displayMode) {
			DualSimSettings.displayMode = displayMode;
			AppSettings.notifyChanged(Category.PHONEPAD);
		}
	}

	/**
	 * Reports FLAGS rather than PHONEPAD, as the migration in migrateSettings does.
	 */
	public static void setDualSimActive(boolean dualSimActive) {
		if (DualSimSettings.dualSimActive != dualSimActive) {
			DualSimSettings.dualSimActive = dualSimActive;
			AppSettings.notifyChanged(Category.FLAGS);
		}
	}

	/**
	 * Scans from the end and returns the last entry that matches by suffix. An empty or null
	 * number gives -1.
	 */
	public static int findContactIndex(String number) {
		String n1 = T9Matcher.extractDialNumber(number);
		if (!TextUtils.isEmpty(number)) {
			for (int i = contactEntries.size() - 1; i >= 0; i--) {
				String n2 = T9Matcher.extractDialNumber(contactEntries.get(i).second);
				if (T9Matcher.matchesSuffix(n1, n2)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Custom small icons are loaded once from the files that setSimIcon writes and then kept in
	 * memory. NONE uses the gray icon, as GRAYSCALE does. If no resource is chosen, the result is
	 * null.
	 */
	public static Bitmap getSimSmallIcon(SimSlot sim) {
		FaceColor c = (sim == SimSlot.SIM1) ? DualSimSettings.getSim1Color() :
			(sim == SimSlot.SIM2 ? DualSimSettings.getSim2Color() : DualSimSettings.getSim3Color());
		int ic = 0;
		switch (c) {
			case NONE:
			case GRAYSCALE:
				ic = R.drawable.list_icon_sim_gray;
				break;
			case BLUE:
				ic = R.drawable.list_icon_sim_blue;
				break;
			case GREEN:
				ic = R.drawable.list_icon_sim_green;
				break;
			case PINK:
				ic = R.drawable.list_icon_sim_pink;
				break;
			case ORANGE:
				ic = R.drawable.list_icon_sim_orange;
				break;
			case YELLOW:
				ic = R.drawable.list_icon_sim_yellow;
				break;
			case CYAN:
				ic = R.drawable.list_icon_sim_cyan;
				break;
			case RED:
				ic = R.drawable.list_icon_sim_red;
				break;
			case CUSTOM1:
				if (sim1SmallIcon == null) {
					sim1SmallIcon = BitmapUtils.decodeFile(AppHelper.getContext().getFileStreamPath("s_dds_s1_m").getPath());
				}
				return sim1SmallIcon;
			case CUSTOM2:
				if (sim2SmallIcon == null) {
					sim2SmallIcon = BitmapUtils.decodeFile(AppHelper.getContext().getFileStreamPath("s_dds_s2_m").getPath());
				}
				return sim2SmallIcon;
			case CUSTOM3:
				if (sim3SmallIcon == null) {
					sim3SmallIcon = BitmapUtils.decodeFile(AppHelper.getContext().getFileStreamPath("s_dds_s3_m").getPath());
				}
				return sim3SmallIcon;
		}

		return (ic != 0) ? ResourceCache.getBitmap(ic) : null;
	}

	/**
	 * Live call-log value first, then the saved value.
	 */
	public static String getSim1Operator() {
		return CallLogManager.hasPrimaryNumber() ? CallLogManager.getLatestNumber() : sim1Operator;
	}

	/**
	 * SIM slots return the user's name for that slot; the other policies handled here map to
	 * string resources.
	 */
	public static String getDisplayModeName(SimPolicy displayMode) {
		int idx = 0;
		switch (displayMode) {
			case DONT_CHANGE:
				idx = R.string.prefs_dual_sim_mode_dont_change;
				break;
			case SYSTEM:
				idx = R.string.prefs_dual_sim_mode_system;
				break;
			case MANUALLY:
				idx = R.string.prefs_dual_sim_mode_manual;
				break;
			case TEACHING:
				idx = R.string.prefs_dual_sim_mode_learning;
				break;
			case SIM1:
				return sim1Name;
			case SIM2:
				return sim2Name;
			case SIM3:
				return sim3Name;
		}
		return AppHelper.getString(idx);
	}

	public static void setSim3Color(FaceColor color) {
		if (sim3Color != color) {
			sim3Color = color;
			AppSettings.notifyChanged(Category.PHONEPAD);
		}
	}

	public static void setSim1Enabled(boolean sim1Enabled) {
		if (DualSimSettings.sim1Enabled != sim1Enabled) {
			DualSimSettings.sim1Enabled = sim1Enabled;
			AppSettings.notifyChanged(Category.PHONEPAD);
		}
	}

	/**
	 * A null color returns the chooser icon. Custom icons are loaded once from their files and
	 * then kept in memory.
	 */
	public static Bitmap getSimLargeIcon(FaceColor color) {
		int resId = 0;
		if (color == null) {
			resId = R.drawable.swipe_action_call_choose;
		} else {
			switch (color) {
				case NONE:
				case GRAYSCALE:
					resId = R.drawable.swipe_action_call_gray;
					break;
				case BLUE:
					resId = R.drawable.swipe_action_call_blue;
					break;
				case GREEN:
					resId = R.drawable.swipe_action_call_green;
					break;
				case PINK:
					resId = R.drawable.swipe_action_call_pink;
					break;
				case ORANGE:
					resId = R.drawable.swipe_action_call_orange;
					break;
				case YELLOW:
					resId = R.drawable.swipe_action_call_yellow;
					break;
				case CYAN:
					resId = R.drawable.swipe_action_call_cyan;
					break;
				case RED:
					resId = R.drawable.swipe_action_call_red;
					break;
				case CUSTOM1:
					if (sim1CustomIcon == null) {
						sim1CustomIcon = BitmapUtils.decodeFile(AppHelper.getContext().getFileStreamPath("s_dds_s1_s").getPath());
					}
					return sim1CustomIcon;
				case CUSTOM2:
					if (sim2CustomIcon == null) {
						sim2CustomIcon = BitmapUtils.decodeFile(AppHelper.getContext().getFileStreamPath("s_dds_s2_s").getPath());
					}
					return sim2CustomIcon;
				case CUSTOM3:
					if (sim3CustomIcon == null) {
						sim3CustomIcon = BitmapUtils.decodeFile(AppHelper.getContext().getFileStreamPath("s_dds_s3_s").getPath());
					}
					return sim3CustomIcon;
			}
		}
		return (resId != 0) ? ResourceCache.getBitmap(resId) : null;
	}

	/**
	 * Scans from the end and keeps an entry only when it is strictly longer than the best so far.
	 * The longest match wins, and on a tie the later entry in the list wins. Empty input returns
	 * null.
	 */
	public static Pair<SimSlot, String> findMaskEntry(String number) {
		if (!TextUtils.isEmpty(number)) {
			int maxLength = 0;
			int index = -1;
			for (int i = maskEntries.size() - 1; i >= 0; i--) {
				int l = matchPhoneMask(number, maskEntries.get(i).second, false);
				if (l > maxLength) {
					maxLength = l;
					index = i;
				}
			}
			return index == -1 ? null : maskEntries.get(index);
		}
		return null;
	}

	/**
	 * Live call-log value first, then the saved value.
	 */
	public static String getSim2Operator() {
		return CallLogManager.hasSecondaryNumber() ? CallLogManager.getPreviousNumber() : sim2Operator;
	}

	public static void setSim2Enabled(boolean sim2Enabled) {
		if (DualSimSettings.sim2Enabled != sim2Enabled) {
			DualSimSettings.sim2Enabled = sim2Enabled;
			AppSettings.notifyChanged(Category.PHONEPAD);
		}
	}

	/**
	 * Live call-log value first, then the saved value.
	 */
	public static String getSim3Operator() {
		return CallLogManager.hasTertiaryNumber() ? CallLogManager.getOlderNumber() : sim3Operator;
	}

	public static void setSim1Name(String sim1Name) {
		if (TextUtils.equals(DualSimSettings.sim1Name, sim1Name) == false) {
			DualSimSettings.sim1Name = sim1Name;
			AppSettings.notifyChanged(Category.PHONEPAD);
		}
	}

	/**
	 * Also tells CallLogManager, so its mode stays in step with the flag, as it does at load time.
	 */
	public static void setSim3Enabled(boolean sim3Enabled) {
		if (DualSimSettings.sim3Enabled != sim3Enabled) {
			DualSimSettings.sim3Enabled = sim3Enabled;
			CallLogManager.setDualSimMode(DualSimSettings.sim3Enabled);
			AppSettings.notifyChanged(Category.PHONEPAD);
		}
	}

	public static CallMode getCallMode() {
		return callMode;
	}

	public static void setSim2Name(String sim2Name) {
		if (TextUtils.equals(DualSimSettings.sim2Name, sim2Name) == false) {
			DualSimSettings.sim2Name = sim2Name;
			AppSettings.notifyChanged(Category.PHONEPAD);
		}
	}

	/**
	 * Notifies ChangeNotifier, not AppSettings.
	 */
	public static void setSimIdReadEnabled(boolean simIdReadEnabled) {
		if (DualSimSettings.simIdReadEnabled != simIdReadEnabled) {
			DualSimSettings.simIdReadEnabled = simIdReadEnabled;
			ChangeNotifier.notifyChange();
		}
	}

	/**
	 * The Bluetooth mode is used only when isAttached and it is not DONT_CHANGE; otherwise
	 * displayMode is returned.
	 */
	public static SimPolicy getEffectiveDisplayMode() {
		SimPolicy p = displayMode;
		if (isAttached() && DualSimSettings.getDisplayModeBluetooth() != SimPolicy.DONT_CHANGE) {
			p = DualSimSettings.getDisplayModeBluetooth();
		}
		return p;
	}

	public static void setSim3Name(String sim3Name) {
		if (TextUtils.equals(DualSimSettings.sim3Name, sim3Name) == false) {
			DualSimSettings.sim3Name = sim3Name;
			AppSettings.notifyChanged(Category.PHONEPAD);
		}
	}

	public static void setVisualPrefsEnabled(boolean visualPrefsEnabled) {
		if (DualSimSettings.visualPrefsEnabled != visualPrefsEnabled) {
			DualSimSettings.visualPrefsEnabled = visualPrefsEnabled;
			ChangeNotifier.notifyChange();
		}
	}

	public static SimPolicy getDisplayModeBluetooth() {
		return displayModeBluetooth;
	}

	/**
	 * With a third slot, the swap mode chooses which call-log number stands for SIM1; SWAP_231 and
	 * SWAP_321 use the tertiary number. With two slots, the inverse and swap flags each flip the
	 * choice, so with both on SIM1 maps back to the primary number.
	 */
	public static boolean matchesSim1Number(String number) {
		if (sim3Enabled) {
			switch (AppSettings.getSwapMode()) {
				case SWAP_231:
				case SWAP_321:
					return CallLogManager.isTertiaryNumber(number);
				case SWAP_213:
				case SWAP_312:
					return CallLogManager.isSecondaryNumber(number);
				default:
					return CallLogManager.isPrimaryNumber(number);
			}
		} else {
			if (AppSettings.isEnabled(PrefKey.DUAL_SIM_HISTORY_INVERSE)) {
				return AppSettings.isEnabled(PrefKey.DUAL_SIM_SWAP) ? CallLogManager.isPrimaryNumber(number) : CallLogManager.isSecondaryNumber(number);
			} else {
				return AppSettings.isEnabled(PrefKey.DUAL_SIM_SWAP) ? CallLogManager.isSecondaryNumber(number) : CallLogManager.isPrimaryNumber(number);
			}
		}
	}

	public static boolean isAttached() {
		return DualSimSettings.owner != null;
	}

	/**
	 * Mirrors matchesSim1Number: SWAP_213 and SWAP_231 map SIM2 to the primary number. With two
	 * slots, the swap and inverse flags cancel each other out.
	 */
	public static boolean matchesSim2Number(String number) {
		if (sim3Enabled) {
			switch (AppSettings.getSwapMode()) {
				case SWAP_213:
				case SWAP_231:
					return CallLogManager.isPrimaryNumber(number);
				case SWAP_312:
				case SWAP_132:
					return CallLogManager.isTertiaryNumber(number);
				default:
					return CallLogManager.isSecondaryNumber(number);
			}
		} else {
			if (AppSettings.isEnabled(PrefKey.DUAL_SIM_HISTORY_INVERSE)) {
				return AppSettings.isEnabled(PrefKey.DUAL_SIM_SWAP) ? CallLogManager.isSecondaryNumber(number) : CallLogManager.isPrimaryNumber(number);
			} else {
				return AppSettings.isEnabled(PrefKey.DUAL_SIM_SWAP) ? CallLogManager.isPrimaryNumber(number) : CallLogManager.isSecondaryNumber(number);
			}
		}
	}

	/**
	 * True only if a time is recorded and less than 5000 units of DateUtils.now() have passed
	 * since it.
	 */
	public static boolean isRecentlyChecked() {
		return lastCheckTime != 0 && DateUtils.now() - lastCheckTime < 5000;
	}

	/**
	 * Does not check sim3Enabled; only the swap mode decides which number stands for SIM3.
	 */
	public static boolean matchesSim3Number(String number) {
		switch (AppSettings.getSwapMode()) {
			case SWAP_312:
			case SWAP_321:
				return CallLogManager.isPrimaryNumber(number);
			case SWAP_231:
			case SWAP_132:
				return CallLogManager.isSecondaryNumber(number);
			default:
				return CallLogManager.isTertiaryNumber(number);
		}
	}

	public static boolean isDualSimActive() {
		return dualSimActive;
	}

	/**
	 * Returns the same flag as isDualSimActive.
	 */
	public static boolean isDualSimUsed() {
		return dualSimActive;
	}

	public static FaceColor getSim1Color() {
		return sim1Color;
	}

	public static FaceColor getSim2Color() {
		return sim2Color;
	}

	public static FaceColor getSim3Color() {
		return sim3Color;
	}

	public static String getSim1Name() {
		return sim1Name;
	}

	public static String getSim2Name() {
		return sim2Name;
	}

	public static String getSim3Name() {
		return sim3Name;
	}

	public static SimPolicy getDisplayMode() {
		return displayMode;
	}

	public static boolean isSim1Enabled() {
		return sim1Enabled;
	}

	public static boolean isSim2Enabled() {
		return sim2Enabled;
	}

	public static boolean isSim3Enabled() {
		return sim3Enabled;
	}

	public static boolean isSimIdReadEnabled() {
		return simIdReadEnabled;
	}

	public static long getSimId() {
		return simId;
	}

	public static boolean isVisualPrefsEnabled() {
		return visualPrefsEnabled;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public static ArrayList<Pair<SimSlot, String>> getMaskEntries() {
		return maskEntries;
	}

}
