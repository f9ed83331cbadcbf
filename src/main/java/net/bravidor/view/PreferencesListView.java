/*
 * Builds, paints and handles touches for a custom-drawn settings list whose rows depend on the
 * ScreenType given at construction. buildItems turns the current settings into BaseListItem rows
 * and measures each one through buildItemContent. The same method supplies the title, description
 * and icon that drawItem paints, and each row records the index of its section header so that
 * drawOverlay can pin that header at the top. A touch first reaches onItemAction, which stores
 * pressedPosition and a touchMode taken from where the row was hit. A later onToggle or
 * onItemTouch passes that state to performItemAction, which flips a preference, opens a numbered
 * dialog on the host activity, or starts another screen. Rows are rebuilt from settings on size
 * changes and through setData and reloadData.
 */
package net.bravidor.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import net.bravidor.ContactListType;
import net.bravidor.MissedCallNotifier;
import net.bravidor.PreferencesApplicationActivity;
import net.bravidor.PreferencesBackupActivity;
import net.bravidor.PreferencesContactsActivity;
import net.bravidor.PreferencesDualSIMActivity;
import net.bravidor.PreferencesDualSIMContactsActivity;
import net.bravidor.PreferencesDualSIMMasksActivity;
import net.bravidor.PreferencesFavoritesActivity;
import net.bravidor.PreferencesGeneralActivity;
import net.bravidor.PreferencesPhoneActivity;
import net.bravidor.PreferencesPhoneFormatActivity;
import net.bravidor.PreferencesPluginShortcutsActivity;
import net.bravidor.PreferencesThemesActivity;
import net.bravidor.PrefsBlackListActivity;
import net.bravidor.XPhoneApp;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.analytics.DeviceUtil;
import net.bravidor.ui.DialpadUtils;
import net.bravidor.blacklist.BlackListCallHistoryActivity;
import net.bravidor.blacklist.BlackListEntry;
import net.bravidor.common.device.SystemInfo;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.ContactFieldType;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.HistoryGroup;
import net.bravidor.contact.MainController;
import net.bravidor.contact.PrefKey;
import net.bravidor.contact.SimSlot;
import net.bravidor.contact.TextStyle;
import net.bravidor.contact.TouchAction;
import net.bravidor.prefs.PrefsFontsActivity;
import net.bravidor.settings.ui.FeedbackActivity;
import net.bravidor.util.ActionPanel;
import net.bravidor.util.AppHelper;
import net.bravidor.util.BackupManager;
import net.bravidor.util.BaseListView;
import net.bravidor.util.CallEntry;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.DataKind;
import net.bravidor.util.DateUtils;
import net.bravidor.util.FontSize;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.BaseListItem;
import net.bravidor.util.OtherTheme;
import net.bravidor.util.PhoneDisplayMode;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.T9Matcher;
import net.bravidor.util.ThemeCategory;
import net.bravidor.util.ThemePackage;
import net.bravidor.util.ThemeResources;
import net.bravidor.view.phonepad.PhonepadListView;

import bravidor.xphonefree.R;

/**
 * Apart from the constructor, only reloadData and setData are public without being overrides, so
 * outside code drives the list through those two and through the callbacks the base list invokes.
 */
public final class PreferencesListView extends BaseListView implements LifecycleListener {
	/**
	 * Overlay panel added as a child view. It is laid out over the pressed row, sent back by
	 * clearPendingItem, and recognised by identity (currentPanel == floatingItem) when drawItem
	 * paints the pressed copy of a row.
	 */
	private ActionPanel floatingItem;
	/**
	 * Shared scratch rectangle reused by measureItemWithIndex, buildItems and drawOverlay. Each
	 * use overwrites it, so no value in it survives from one call to the next.
	 */
	private Rect itemRect = new Rect();
	/**
	 * Row index recorded by onItemAction and read by performItemAction; -1 means no row is held,
	 * and clearPendingItem resets it to -1.
	 */
	private int pressedPosition = -1;
	/**
	 * Index of the header that drawOverlay pins at the top, chosen in onLayoutChanged; -1 means
	 * nothing is pinned. buildItems resets it because a rebuilt list has new indices.
	 */
	private int selectedPosition = -1;
	/**
	 * Part of the pressed row the touch hit: ITEM for the body, CHECKBOX or ICON_RIGHT for the
	 * right edge, PALETTE for a swatch of the applied theme. buildItems sets it to null.
	 */
	private RowAccessory touchMode = RowAccessory.ITEM;
	/**
	 * Minimum row height and width of the square icon column, read from AppSettings at the start
	 * of every buildItems.
	 */
	private int itemHeight;
	/**
	 * Height of one line in the LIST_TITLE style, measured from the text X in buildItems.
	 */
	private int titleHeight;
	/**
	 * Height of one LIST_VALUE line, measured like titleHeight. Both serve as fixed line heights
	 * in the header fallback of measureItemWithIndex and in the theme row height formulas.
	 */
	private int valueHeight;
	
	/**
	 * Selects the set of rows buildItems creates. APPLICATION and PLUGIN_SHORTCUTS also shift text
	 * right by half a medium spacing, and THEME uses the preview image height for the icon column
	 * and the vertical centre.
	 */
	private ScreenType listType = ScreenType.APPLICATION;
	
	/**
	 * Swatch index hit in the applied theme's palette grid, set by onItemAction when touchMode
	 * becomes PALETTE and reset to -1 by buildItems.
	 */
	private int paletteIndex;
	
	/**
	 * Installed themes for the THEME screen, with the default theme inserted at index 0. Rows
	 * store their index into this list, so it must stay as built until those rows are drawn or
	 * touched.
	 */
	ArrayList<ThemePackage> themes;
	/**
	 * Filtered copy of the offered themes without the installed ones. THEMES_OTHER rows hold
	 * indices into this copy, not into the activity's source list.
	 */
	ArrayList<OtherTheme> otherThemes;

	/**
	 * Creates only the overlay panel; no rows exist until onSizeChanged calls buildItems with a
	 * real width.
	 */
	public PreferencesListView(Context context, ScreenType type) {
		super(context);
		listType = type;
		floatingItem = new ActionPanel(this, context);
		addView(floatingItem);
		// The panel starts invisible and is not yet tied to any row.
		floatingItem.setVisibility(View.INVISIBLE);
	}
	/**
	 * Measures a row that has no list index. The dialpad offset is taken off the width first, so
	 * the text area ends where drawItem's right edge starts (b.right minus getDialpadOffset).
	 */
	private int measureItem(int width, SettingsItem type) {
		return measureItemWithIndex(width - DialpadUtils.getDialpadOffset(), type, 0);
	}
	/**
	 * Returns a row height for the content buildItemContent yields: wrapped title height plus
	 * wrapped description height plus half a medium spacing plus two base spacings, never less
	 * than itemHeight. index selects the entry for list-backed rows (blocked numbers, dual-SIM
	 * masks and contacts, phone formats), and other types ignore it.
	 */
	private int measureItemWithIndex(int width, SettingsItem type, int index) {
		int result = 0;		
		Pair<Pair<String, String>, Pair<ContactFieldType, Bitmap>> descr = buildItemContent(type, index);
		// Null content comes only from HEADER and PANEL. They get a height built from the one-line
		// title and value heights instead of measured text.
		if (descr == null) {
			result = Math.max(itemHeight, CanvasHelper.baseSpacing * 2 + titleHeight + valueHeight + CanvasHelper.mediumSpacing / 2);
		} else {
			String title1 = descr.first.first;
			String title2 = descr.first.second;
			ContactFieldType icon1 = descr.second.first;
			Bitmap icon2 = descr.second.second;
			int textOffset = 0;
			// Rows with either kind of icon reserve a square column as wide as itemHeight,
			// matching textLeft = b.left + iconSize in drawItem. Rows without an icon just indent
			// by largeSpacing.
			if(icon2 != null || icon1 != null){
				textOffset = itemHeight +
					(listType == ScreenType.APPLICATION || listType == ScreenType.PLUGIN_SHORTCUTS ? 
						CanvasHelper.mediumSpacing / 2 : 0);
			}else{
				textOffset = CanvasHelper.largeSpacing;
			}
			// Checkbox rows reserve the checkbox width on the right and others keep largeSpacing.
			// For example, with width 720, no icon, largeSpacing 32 and no checkbox, text runs
			// from x 32 to 688.
			int rightOffset = hasCheckbox(type) ? ResourceCache.getWidth(R.drawable.list_checkbox_1) : CanvasHelper.largeSpacing;
			// Clamping to textOffset keeps the rectangle from turning inside out when the row is
			// narrower than its two margins.
			int textWidth = Math.max(textOffset, width - rightOffset);
			itemRect.set(textOffset, 0, textWidth, itemHeight);
			// measureTextBounds narrows itemRect to the wrapped text, so the rectangle is set
			// again before the description is measured.
			CanvasHelper.measureTextBounds(title1, itemRect, TextStyle.LIST_TITLE, 32);
			int title1Height = itemRect.height();
			itemRect.set(textOffset, 0, textWidth, itemHeight);
			CanvasHelper.measureTextBounds(title2, itemRect, TextStyle.LIST_VALUE, 32);
			int title2Height = itemRect.height();
			// Example: a 40 px title, a 60 px description, mediumSpacing 16 and baseSpacing 12
			// give 40 + 60 + 8 + 24 = 132. That value is used whenever it exceeds itemHeight.
			result = Math.max(itemHeight, title1Height + title2Height + CanvasHelper.mediumSpacing / 2 + CanvasHelper.baseSpacing * 2);
		}
		return result;
	}
	/**
	 * Theme rows are at least as tall as the preview image, or as tall as a text stack of one
	 * title and three value lines with their spacings. Only the theme that is currently applied
	 * grows further, by one swatch height per line of palettes. Every THEMES_OTHER row passes null
	 * and never gets that extra area.
	 */
	private int measureThemeItem(int width, SettingsItem type, ThemePackage theme) {
		int height = Math.max(ResourceCache.getHeight(R.drawable.theme_preview),
				CanvasHelper.baseSpacing * 2 + CanvasHelper.mediumSpacing * 3 / 2 + titleHeight + valueHeight * 3);
		if (theme == ThemeResources.getCurrentTheme()) {
			int paletteWidth = ResourceCache.getWidth(R.drawable.theme_palette_main);
			int paletteHeight = ResourceCache.getHeight(R.drawable.theme_palette_main);
			// Ceiling division of the palette count by the swatches that fit on one line. Example:
			// width 720 and swatch width 100 fit 7 per line, so 10 palettes need (10 + 6) / 7 = 2
			// lines.
			int paletteLines = (theme.getPaletteCount() + (width / paletteWidth) - 1) / (width / paletteWidth);
			height += paletteLines * paletteHeight;
		}
		return height;
	}
	
	/**
	 * Single content source for both measuring and drawing. For a row type and list index it
	 * returns ((title, description), (contact-field icon, bitmap icon)). Cases fill literal
	 * strings or string resource ids, and the ids are resolved after the switch, where a non-zero
	 * id replaces any literal in the same slot. HEADER and PANEL return null, and types without a
	 * case get empty strings and no icon.
	 */
	private Pair<Pair<String, String>, Pair<ContactFieldType, Bitmap>> buildItemContent(SettingsItem type, int index) {
		Bitmap iconItem = null;		
		String titleItem = "";
		String descrItem = "";
		int titleRes = 0;
		int descrRes = 0;
		ContactFieldType iconContact = null;		

		switch (type) {
			case APPLICATION_LANGUAGE: {
				// The returned pair is used with first as a bitmap resource and second as a string
				// resource, both chosen for the stored locale setting.
				Pair<Integer, Integer> languageEntry = PreferencesApplicationActivity.findLanguageEntry(AppSettings.getLocaleSetting());
				descrItem = AppHelper.getString(languageEntry.second);
				iconItem = ResourceCache.getBitmap(languageEntry.first);
				titleRes = R.string.prefs_general_ui_language;
			} break;
			case APPLICATION_THEME: {
				iconItem = ResourceCache.getBitmap(R.drawable.theme_icon);
				titleRes = R.string.prefs_general_theme;
				// The description is the name of whichever theme is applied at the moment, so it
				// changes only after applyTheme and a rebuild.
				descrItem = ThemeResources.getCurrentTheme().getName();
			} break;
			case APPLICATION_PLUGIN_DUAL_SIM: {
				iconItem = ResourceCache.getBitmap(R.drawable.icon_dualsim);
				titleRes = R.string.prefs_plugin_dual_sim;
				descrRes = R.string.prefs_dual_sim_desc;
			} break;
			case APPLICATION_PLUGIN_MISSED_CALLS: {
				iconItem = ResourceCache.getBitmap(R.drawable.icon_plugin_missed_calls);
				titleRes = R.string.prefs_plugin_missed_calls;
				descrRes = R.string.prefs_plugin_missed_calls_desc;
			} break;
			case APPLICATION_PLUGIN_SHORTCUTS: {
				iconItem = ResourceCache.getBitmap(R.drawable.icon_plugin_shortcuts);
				titleRes = R.string.prefs_plugin_shortcuts;
				descrRes = R.string.prefs_plugin_shortcuts_desc;
			} break;
			case APPLICATION_GENERAL: {
				iconItem = ResourceCache.getBitmap(R.drawable.icon_general);
				titleRes = R.string.prefs_screen_general;
				descrRes = R.string.prefs_screen_general_desc;
			} break;
			case APPLICATION_CONTACTS: {
				iconItem = ResourceCache.getBitmap(R.drawable.icon_shortcut_contacts);
				titleRes = R.string.prefs_screen_contacts;
				descrRes = R.string.prefs_screen_contacts_desc;
			} break;
			case APPLICATION_FAVORITES: {
				iconItem = ResourceCache.getBitmap(R.drawable.icon_shortcut_favorites);
				titleRes = R.string.prefs_screen_favorites;
				descrRes = R.string.prefs_screen_favorites_desc;
			} break;
			case APPLICATION_PHONE: {
				iconItem = ResourceCache.getBitmap(R.drawable.icon_shortcut_phone);
				titleRes = R.string.prefs_screen_phone;
				descrRes = R.string.prefs_screen_phone_desc;
			} break;
			case APPLICATION_CALL_RECORDER: {
				iconItem = ResourceCache.getBitmap(R.mipmap.recorder);
				titleRes = R.string.pro_call_recorder;
				descrRes = R.string.pro_call_recorder_desc;
			} break;					
			case APPLICATION_SUPPORT: {
				iconItem = ResourceCache.getBitmap(R.drawable.feedback);
				titleRes = R.string.perfs_about_support;
				descrRes = R.string.prefs_about_email_support_desc;
			} break;
			case APPLICATION_PRIVACYPOLICY: {
				titleRes = R.string.perfs_about_privacy;
			} break;
			case APPLICATION_FACEBOOK: {
				iconItem = ResourceCache.getBitmap(R.drawable.facebook);
				titleRes = R.string.prefs_about_facebook;
			} break;
			case APPLICATION_TWITTER: {
				iconItem = ResourceCache.getBitmap(R.drawable.twitter);
				titleRes = R.string.prefs_about_twitter;
			} break;
			case APPLICATION_GOOGLE_PLUS: {
				iconItem = ResourceCache.getBitmap(R.drawable.google_plus);
				titleRes = R.string.prefs_about_google;
			} break;
			case APPLICATION_OPENSOUCELICENSES: {
				titleRes = R.string.perfs_about_opensourcelice;
			} break;
			case APPLICATION_VERSION: {
				iconItem = ResourceCache.getBitmap(R.drawable.icon_about);
				titleRes = R.string.prefs_about_version;
				// The description resource depends on whether the number parsed from
				// SystemInfo.carrierType exceeds the installed version code. Both title and
				// description are formatted further after the switch.
				descrRes = Integer.parseInt(SystemInfo.carrierType) > AppHelper.getVersionCode()?
						R.string.perfs_about_updateversion:R.string.perfs_about_version;
			} break;
			case APPLICATION_BLACK_LIST: {
				iconItem = ResourceCache.getBitmap(R.drawable.black_list_icon);
				titleRes = R.string.prefs_blacklist;
				descrRes = R.string.prefs_blacklist_desc;
			} break;
			case ITEM_BLACK_LIST: {
				// index is a position in the blocked-number list. When a contact matches the
				// number, the contact's name becomes the title and the number the description;
				// otherwise the number alone is the title.
				ArrayList<String> items = MainController.getBlacklist().getBlockedNumbers();
				BlackListEntry entry = new BlackListEntry(items.get(index));
				if (entry.getContact() != null) {
					titleItem = entry.getContact().getDisplayName(AppSettings.getHistoryName());
					descrItem = items.get(index);
				} else {
					titleItem = items.get(index);
				}
				// Every blocked entry uses the same black-list bitmap, whether or not a contact
				// was found.
				iconItem = ResourceCache.getBitmap(R.drawable.black_list_icon);
			} break;
			case CALL_APPOINMENT:{
				iconItem = ResourceCache.getBitmap(R.drawable.black_list_icon);
				titleRes = R.string.prefs_plugin_call_appointmeng;
				descrRes = R.string.prefs_plugin_call_appointmeng_desc;
			}break;
			
			case THEMES_INSTALLED: {
				// index comes from the row data set in the THEME case of buildItems and addresses
				// the themes list built there. A theme without a developer shows the
				// unknown-contact label.
				ThemePackage theme = themes.get(index);
				titleItem = theme.getName();
				descrItem = theme.getDeveloper() != null ? theme.getDeveloper() : AppHelper.getString(R.string.calls_unknown_contact);
				iconItem = ThemeResources.getBitmap(theme, R.drawable.theme_preview);
			} break;
			case THEMES_MORE: {
				titleRes = R.string.prefs_general_theme_more;
			} break;
			case THEMES_OTHER: {
				// Offered themes supply resource ids rather than text, so titleRes and descrRes
				// are resolved after the switch like the fixed rows.
				OtherTheme theme = otherThemes.get(index);
				titleRes = theme.titleRes;
				descrRes = theme.descriptionRes;
				iconItem = ResourceCache.getBitmap(theme.iconRes);
			} break;

			// The three shortcut rows share one description resource and differ only in title and
			// launcher icon.
			case PLUGIN_SHORTCUTS_PHONE: {
				iconItem = ResourceCache.getBitmap(R.mipmap.app_icon_phone);
				titleRes = R.string.prefs_screen_phone;
				descrRes = R.string.prefs_plugin_shortcut_desc;
			} break;
			case PLUGIN_SHORTCUTS_CONTACTS: {
				iconItem = ResourceCache.getBitmap(R.mipmap.app_icon_contacts);
				titleRes = R.string.prefs_screen_contacts;
				descrRes = R.string.prefs_plugin_shortcut_desc;
			} break;
			case PLUGIN_SHORTCUTS_FAVORITES: {
				iconItem = ResourceCache.getBitmap(R.mipmap.app_icon_favorites);
				titleRes = R.string.prefs_screen_favorites;
				descrRes = R.string.prefs_plugin_shortcut_desc;
			} break;

			case CONTACTS_PHONE_FORMATS_NOTE: {
				titleRes = R.string.prefs_phone_number_formats_note;
				descrRes = R.string.prefs_phone_number_formats_note_desc;
				iconContact = ContactFieldType.NOTES;
			} break;
			case CONTACTS_PHONE_FORMAT: {
				// The title numbers the formats from 1, for example "1. format", "2. format".
				String format = AppSettings.getPhoneFormats().get(index);
				titleItem = String.format("%s. %s", (index + 1), format);
				// Example number: every '#' is replaced by a running digit
				StringBuilder sb = new StringBuilder();
				// Example: the format (###) ###-#### becomes (123) 456-7890. The counter runs 1 to
				// 9 and then, taken modulo 10, continues 0, 1, 2, so the tenth # shows 0.
				for (int i = 0, j = 0; i < format.length(); i++) {
					if (format.charAt(i) != '#') sb.append(format.charAt(i));
					else sb.append(++j % 10);
				}	
				descrItem = String.format(AppHelper.getString(R.string.prefs_phone_number_formats_example), sb).toString();
			} break;

			case GENERAL_BACKUP_AND_RESTORE: {
				titleRes = R.string.prefs_screen_backup_restore;
				descrRes = R.string.prefs_screen_backup_restore_desc;
				iconContact = ContactFieldType.BACKUP;
			} break;
			case GENERAL_FONTS: {
				titleRes = R.string.prefs_text_size;
				descrRes = R.string.prefs_screen_fonts_desc;
				iconContact = ContactFieldType.TEXT_SIZE;
			} break;
			case GENERAL_FAVORITES: {
				titleRes = R.string.prefs_screen_favorites;
				descrRes = R.string.prefs_favorites_xphone_desc;
			} break;					
			case GENERAL_FULL_SCREEN: {
				titleRes = R.string.prefs_full_screen;
				descrRes = R.string.prefs_full_screen_desc;
			} break;
			case GENERAL_STAY_IN_MEMORY: {
				titleRes = R.string.prefs_stay_in_memory;
				descrRes = R.string.prefs_stay_in_memory_desc;
			} break;
			case GENERAL_HIDE_AFTER_ACTION: {
				titleRes = R.string.prefs_hide_xphone;
				descrRes = R.string.prefs_hide_xphone_desc;
			} break;
			case GENERAL_HIDE_CALLERLOCATION: {
				titleRes = R.string.prefs_float_callloc;
				descrRes = R.string.prefs_float_callloc_desc;
			} break;			
			case GENERAL_DEV_LOG: {
				titleRes = R.string.prefs_dev_log;
				descrRes = R.string.prefs_dev_log_desc;
			} break;
			case GENERAL_SHORTCUTS_INVERSE: {
				titleRes = R.string.prefs_shortcuts_inverse;
				descrRes = R.string.prefs_shortcuts_inverse_desc;
			} break;					
			case GENERAL_CALL_CONFIRMATION: {
				// Joins the labels of all configured call types except NONE with ", ". When the
				// list is empty or holds only NONE, the none label is shown instead.
				StringBuilder sb = new StringBuilder();
				for (TouchAction t : AppSettings.getCallTypes()) {
					if (t == TouchAction.NONE) {
						continue;
					}
					if (sb.length() != 0) {
						sb.append(", ");
					}
					sb.append(AppSettings.getTouchActionLabel(t));
				}
				descrItem = sb.length() == 0 ? AppHelper.getString(R.string.details_value_none) : sb.toString();
				iconContact = ContactFieldType.PHONE_OTHER;
				titleRes = R.string.prefs_call_confirmation;	
			} break;
			case GENERAL_BACKUP: {
				titleRes = R.string.prefs_backup_save;
				descrRes = R.string.prefs_backup_save_desc;
			} break;
			case GENERAL_RESTORE: {
				// A null backup date means no backup is stored. The same test disables the row in
				// isEnabledItem.
				String backupStr = BackupManager.formatBackupDate(AppSettings.APP_INFO);
				descrItem = backupStr == null ? AppHelper.getString(R.string.prefs_backup_restore_desc_none) :
						String.format(AppHelper.getString(R.string.prefs_backup_restore_desc), backupStr);
				titleRes = R.string.prefs_backup_restore;
			} break;
			// The description is the title of the default screen. The row is drawn disabled unless
			// keep-in-memory is on (see isEnabledItem).
			case GENERAL_QUICK_LAUNCH: {
				titleRes = R.string.prefs_general_quick_launch;
				iconContact = ContactFieldType.NOTIFICATION;
				descrItem = AppSettings.getDefaultScreenTitle();
			} break;
			case GENERAL_SCREEN_ORIENTATION: {
				titleRes = R.string.prefs_screen_orient;
				iconContact = ContactFieldType.ROTATION;
				descrItem = AppSettings.getScreenOrientationTitle();
			} break;
			case GENERAL_APPOINTMENT_TEXT: {
				titleRes = R.string.prefs_contacts_appointment;
				iconContact = ContactFieldType.APPOINTMENT;
				descrItem = String.format("%s (%s)", 
						AppSettings.getAppointmentText(), AppHelper.getString(R.string.prefs_contacts_appointment_desc));
			} break;
			case GENERAL_TEXT_SIZE: {
				titleRes = R.string.prefs_text_size;
				// A null common font size is shown with the none label.
				FontSize size = PrefsFontsActivity.getCommonFontSize();
				descrItem = size != null ? AppSettings.getFontSizeLabel(size) : AppHelper.getString(R.string.details_value_none);
				iconContact = ContactFieldType.TEXT_SIZE;
			} break;

			case GEBERAL_AVATAR_SIZE: {
				// The description shows the UI-scale label for the current item size.
				descrItem = AppSettings.getUiScaleLabel(AppSettings.getItemSize());
				iconContact = ContactFieldType.CONTACT;
				titleRes = R.string.prefs_photo_size;	
			} break;

			case GENERAL_PRIMARY_PHONE: {
				descrItem = AppSettings.getPrimaryPhoneModeLabel(AppSettings.getPrimaryPhoneMode());
				iconContact = ContactFieldType.PHONE_MOBILE;
				titleRes = R.string.prefs_primary_phone;	
			} break;

			case GENERAL_DISPLAY_NAME: {
				descrItem = AppSettings.getNameDisplayOrderLabel(AppSettings.getHistoryName());
				iconContact = ContactFieldType.DISPLAY_NAME;
				titleRes = R.string.prefs_contacts_display_name;	
			} break;

			case GENERAL_PHONE_FORMATS: {			
				titleRes = R.string.prefs_screen_phone_number_formats;
				descrRes = R.string.prefs_screen_phone_number_formats_desc;
				iconContact = ContactFieldType.PHONE_FORMAT;
			} break;
			case CONTACTS_CONTACT_SINGLE_CLICK: {
				descrItem = AppSettings.getTapActionLabel(AppSettings.getContactsShortTap());
				iconContact = ContactFieldType.TAP_SINGLE;
				titleRes = R.string.prefs_phone_short_tap;	
			} break;
			case CONTACTS_CONTACT_DOUBLE_CLICK: {
				descrItem = AppSettings.getTapActionLabel(AppSettings.getContactsDialTap());
				iconContact = ContactFieldType.TAP_DOUBLE;
				titleRes = R.string.prefs_phone_double_tap;	
			} break;
			case CONTACTS_CONTACT_LONG_PRESS: {
				descrItem = AppSettings.getTapActionLabel(AppSettings.getContactsLongPress());
				iconContact = ContactFieldType.LONG_PRESS;
				titleRes = R.string.prefs_phone_long_press;	
			} break;
			case CONTACTS_CONTACT_SLIDE_LEFT: {
				descrItem = AppSettings.getSwipeActionLabel(AppSettings.getContactsSwipeLeft());
				iconContact = ContactFieldType.SWIPE_LEFT;
				titleRes = R.string.prefs_item_swipe_left;	
			} break;
			case CONTACTS_CONTACT_SLIDE_RIGHT: {
				descrItem = AppSettings.getSwipeActionLabel(AppSettings.getContactsSwipeRight());
				iconContact = ContactFieldType.SWIPE_RIGHT;
				titleRes = R.string.prefs_item_swipe_right;	
			} break;

			case CONTACTS_DISPLAY_SORT_ORDER: {
				descrItem = AppSettings.getSortOrderLabel(AppSettings.getDefaultSortOrder());
				iconContact = ContactFieldType.SORT_ORDER;
				titleRes = R.string.prefs_contacts_default_contacts_sort_order;	
			} break;
			case CONTACTS_DISPLAY_PHONES: {
				iconContact = ContactFieldType.PHONE_MOBILE;
				titleRes = R.string.prefs_contacts_show_phones;
				// There are three states: display switched off gives the none text, a limit of 100
				// gives the all text, and any other limit is formatted into the n-lines text.
				if (!AppSettings.isEnabled(PrefKey.CONTACTS_SHOW_PHONE_NUMBER)) {
					descrRes = R.string.prefs_show_phones_none;
				} else if (AppSettings.getNumberLinesLimit() == 100) {
					descrRes = R.string.prefs_show_phones_all;
				} else {
					descrItem = String.format(AppHelper.getString(R.string.prefs_show_phones_n_lines), AppSettings.getNumberLinesLimit());
				}				
			} break;
			case CONTACTS_CHOOSE_PHONE: {
				iconContact = ContactFieldType.PHONE_MOBILE;
				descrItem = AppSettings.getContactsCallPolicyLabel(AppSettings.getContactsCallPolicy());
				titleRes = R.string.prefs_choose_phone_number;	
			} break;
			case PHONE_CHOOSE_PHONE: {
				iconContact = ContactFieldType.PHONE_MOBILE;
				descrItem = AppSettings.getContactsCallPolicyLabel(AppSettings.getPhoneCallPolicy());
				titleRes = R.string.prefs_choose_phone_number;	
			} break;
			case PHONE_DEFAULT_SCREEN: {
				iconContact = ContactFieldType.SPEED_DIAL;
				descrItem = AppSettings.getHistorySourceLabel(AppSettings.getHistorySource());
				titleRes = R.string.prefs_default_screen;	
			} break;
			case CONTACTS_DEFAULT_SCREEN: {
				iconContact = ContactFieldType.GROUPS;
				descrItem = AppSettings.getContactsSourceLabel(AppSettings.getContactsSource());
				titleRes = R.string.prefs_contacts_default_screen;	
			} break;
			case FAVORITES_DEFAULT_GROUP: {
				iconContact = ContactFieldType.GROUPS;
				// The caption comes from the group manager for its own default group.
				descrItem = MainController.getGroupManager().getGroupCaption(MainController.getGroupManager().getDefaultGroup());
				titleRes = R.string.prefs_contacts_groups_default_group;	
			} break;
			case FAVORITES_FAVORITE_SINGLE_CLICK: {
				iconContact = ContactFieldType.TAP_SINGLE;
				descrItem = AppSettings.getTapActionLabel(AppSettings.getShortTapAction());
				titleRes = R.string.prefs_short_tap;	
			} break;
			case FAVORITES_FAVORITE_DOUBLE_CLICK: {
				iconContact = ContactFieldType.TAP_DOUBLE;
				descrItem = AppSettings.getTapActionLabel(AppSettings.getFavoriteDialTap());
				titleRes = R.string.prefs_phone_double_tap;	
			} break;
			case FAVORITES_FAVORITE_LONG_PRESS: {
				iconContact = ContactFieldType.LONG_PRESS;
				descrItem = AppSettings.getTapActionLabel(AppSettings.getLongPressAction());
				titleRes = R.string.prefs_long_press;	
			} break;
			// The three face-label rows read three different name settings through the same label
			// function.
			case FAVORITES_DISPLAY_LABEL_WITH_AVATAR: {
				titleRes = R.string.prefs_face_short_name;
				descrItem = AppSettings.getFaceNameLabel(AppSettings.getDisplayNameAvatar());
			} break;
			case FAVORITES_DISPLAY_LABEL_WITHOUT_AVATAR: {
				titleRes = R.string.prefs_face_long_name;
				descrItem = AppSettings.getFaceNameLabel(AppSettings.getDisplayName());
			} break;
			case FAVORITES_DISPLAY_LABEL_ALTERNATIVE: {
				titleRes = R.string.prefs_face_alt_name;
				descrItem = AppSettings.getFaceNameLabel(AppSettings.getAlternativeName());
			} break;
			case PHONE_CALL_SINGLE_CLICK: {
				iconContact = ContactFieldType.TAP_SINGLE;
				descrItem = AppSettings.getTapActionLabel(AppSettings.getPhonepadShortTap());
				titleRes = R.string.prefs_phone_short_tap;	
			} break;
			case PHONE_CALL_DOUBLE_CLICK: {
				iconContact = ContactFieldType.TAP_DOUBLE;
				descrItem = AppSettings.getTapActionLabel(AppSettings.getPhonepadDialTap());
				titleRes = R.string.prefs_phone_double_tap;	
			} break;
			case PHONE_CALL_LONG_PRESS: {
				iconContact = ContactFieldType.LONG_PRESS;
				descrItem = AppSettings.getTapActionLabel(AppSettings.getPhonepadLongPress());
				titleRes = R.string.prefs_phone_long_press;	
			} break;
			case PHONE_CALL_SLIDE_LEFT: {
				iconContact = ContactFieldType.SWIPE_LEFT;
				descrItem = AppSettings.getSwipeActionLabel(AppSettings.getHistorySwipeLeft());
				titleRes = R.string.prefs_item_swipe_left;	
			} break;
			case PHONE_CALL_SLIDE_RIGHT: {
				iconContact = ContactFieldType.SWIPE_RIGHT;
				descrItem = AppSettings.getSwipeActionLabel(AppSettings.getHistorySwipeRight());
				titleRes = R.string.prefs_item_swipe_right;	
			} break;

			case CONTACTS_DISPLAY_AVATAR: {
				titleRes = R.string.prefs_contacts_show_avatar;
				descrRes = R.string.prefs_contacts_show_avatar_desc;
			} break;
			case CONTACTS_KEYBOARD_AUTOSHOW: {
				titleRes = R.string.prefs_contacts_keyboard_autoshow;
				descrRes = R.string.prefs_contacts_keyboard_autoshow_desc;
			} break;
			case CONTACTS_FILTER_CLEAR_BY_BACK: {
				titleRes = R.string.prefs_contacts_filter_clear_by_back;
				descrRes = R.string.prefs_contacts_filter_clear_by_back_desc;
			} break;
			case CONTACTS_DISPLAY_ORGANIZATION: {
				titleRes = R.string.prefs_contacts_show_organization;
				descrRes = R.string.prefs_contacts_show_organization_desc;
			} break;
			case FAVORITES_UNLIMITED_SCROLL: {
				titleRes = R.string.prefs_groups_scroll_circularly;
				descrRes = R.string.prefs_groups_scroll_circularly_desc;
			} break;
			case PHONE_DISPLAY_ORGANIZATION: {
				titleRes = R.string.prefs_contacts_show_organization;
				descrRes = R.string.prefs_contacts_show_organization_desc;
			} break;
			case PHONE_DISPLAY_PHONE: {
				titleRes = R.string.prefs_contacts_show_phone;
				descrRes = R.string.prefs_contacts_show_phone_desc;
			} break;
			case FAVORITES_DISPLAY_ACTION_ICON: {
				titleRes = R.string.prefs_show_face_type;
				descrRes = R.string.prefs_show_face_type_desc;
			} break;
			case PHONE_HISTORY_REVERSE: {
				titleRes = R.string.prefs_phone_history_reverse;
				descrRes = R.string.prefs_phone_history_reverse_desc;
			} break;
			case PHONE_HISTORY_SEPARATE_MISSED: {
				titleRes = R.string.prefs_phone_history_highlight_missed_calls;
				descrRes = R.string.prefs_phone_history_highlight_missed_calls_desc;
			} break;
			case PHONE_HISTORY_DISPLAY_COUNTS: {
				titleRes = R.string.prefs_phone_history_show_count_of_calls;
				descrRes = R.string.prefs_phone_history_show_count_of_calls_desc;
			} break;
			case PHONE_HISTORY_DISPLAY_DATE_SEPARATORS: {
				titleRes = R.string.prefs_phone_history_group_by_date;
				descrRes = R.string.prefs_phone_history_group_by_date_desc;
			} break;
			case PHONE_HISTORY_CLEAR_MISSED_CALLS: {
				titleRes = R.string.prefs_missed_calls;
				descrRes = R.string.prefs_missed_calls_desc;
			} break;
			case PHONE_HISTORY_24_HOUR_FORMAT: {
				// Builds 13:00:00 today and formats it with the current 24-hour setting, so the
				// row previews how an afternoon time looks in the selected mode.
				Calendar date = Calendar.getInstance();
				date.setTimeInMillis(System.currentTimeMillis());
				date.set(Calendar.HOUR_OF_DAY, 13);
				date.set(Calendar.MINUTE, 0);
				date.set(Calendar.SECOND, 0);
				descrItem = DateUtils.formatTime(date.getTimeInMillis(), 
						AppSettings.isEnabled(PrefKey.HISTORY_24_HOUR_FORMAT));
				titleRes = R.string.prefs_phone_history_24_hour;
			} break;
			case PHONE_T9_SEARCH_IN_HISTORY: {
				titleRes = R.string.prefs_phone_t9_use_call_log;
				descrRes = R.string.prefs_phone_t9_use_call_log_desc;
			} break;
			case PHONE_T9_SEARCH_USE_CALLS_COUNTS: {
				titleRes = R.string.prefs_phone_t9_use_call_log_frequency;
				descrRes = R.string.prefs_phone_t9_use_call_log_frequency_desc;
			} break;
			case PHONE_T9_SEARCH_FROM_BEGINING_OF_WORDS: {
				titleRes = R.string.prefs_contacts_search_match_first_letter;
				// The description text itself follows the setting, with separate on and off
				// explanations. The two-words case below follows the same pattern.
				descrRes = AppSettings.isEnabled(PrefKey.PHONEPAD_SEARCH_FIRST_LETTER) ? 
						R.string.prefs_contacts_search_match_first_letter_desc_on :
							R.string.prefs_contacts_search_match_first_letter_desc_off;
			} break;
			case PHONE_T9_SEARCH_IN_TWO_WORDS: {
				titleRes = R.string.prefs_contacts_search_advanced;
				descrRes = AppSettings.isEnabled(PrefKey.PHONEPAD_SEARCH_ADVANCED) ? 
						R.string.prefs_contacts_search_advanced_desc_on :
							R.string.prefs_contacts_search_advanced_desc_off;
			} break;
			case PHONE_T9_SEARCH_USE_TWO_LANGUAGES: {
				titleRes = R.string.prefs_phone_lang_alternative;
				descrRes = R.string.prefs_phone_lang_alternative_desc;
			} break;
			case PHONE_T9_SEARCH_LANGUAGE_MAIN: {
				// Main and alternative language rows show both the label and the icon for their
				// language, looked up by the same setting.
				descrItem = AppSettings.getLanguageLabel(AppSettings.getPrimaryLanguage());
				iconItem = ResourceCache.getBitmap(AppSettings.getLanguageIcon(AppSettings.getPrimaryLanguage()));
				titleRes = R.string.prefs_phone_t9_lang_main;
			} break;
			case PHONE_T9_SEARCH_LANGUAGE_ALT: {
				descrItem = AppSettings.getLanguageLabel(AppSettings.getSecondaryLanguage());
				iconItem = ResourceCache.getBitmap(AppSettings.getLanguageIcon(AppSettings.getSecondaryLanguage()));
				titleRes = R.string.prefs_phone_t9_lang_alt;
			} break;
			case PHONE_T9_SEARCH_IN_FIELDS: {
				StringBuilder sb = new StringBuilder();
				// Lists the labels of the contact fields used for search, separated by commas. An
				// empty field list gives an empty description.
				for (net.bravidor.util.ContactFieldType field : AppSettings.getNameFields()) {
					if (sb.length() != 0) {
						sb.append(", ");
					}
					sb.append(AppSettings.getContactFieldLabel(field));
				}
				descrItem = sb.toString();
				iconContact = ContactFieldType.TAGS;
				titleRes = R.string.prefs_phone_t9_contact_fields;				
			} break;
			case PHONE_HISTORY_LIMIT: {
				descrItem = AppSettings.getHistoryLimitLabel(AppSettings.getHistoryLimit());
				iconContact = ContactFieldType.CALLS;
				titleRes = R.string.prefs_phone_history_limit;
			} break;
			case PHONE_HISTORY_GROUP_CALLS: {
				descrItem = AppSettings.getHistoryGroupingLabel(AppSettings.getHistoryLimitMode());
				iconContact = ContactFieldType.GROUPS;
				titleRes = R.string.prefs_phone_history_group;	
			} break;
			case PHONE_DIALPAD_AUTOHIDE_HEADER: {
				titleRes = R.string.prefs_phone_dialpad_autohide_header;
				descrRes = R.string.prefs_phone_dialpad_autohide_header_desc;
			} break;
			case PHONE_DIALPAD_AUTOHIDE_PAD: {
				titleRes = R.string.prefs_phone_dialpad_hide_by_default;
				descrRes = R.string.prefs_phone_dialpad_hide_by_default_desc;
			} break;
			case PHONE_DIALPAD_HIDE_PAD_BY_BACK: {
				titleRes = R.string.prefs_phone_dialpad_hide_by_back;
				descrRes = R.string.prefs_phone_dialpad_hide_by_back_desc;
			} break;
			case PHONE_DIALPAD_CLEAR_BY_BACK: {
				titleRes = R.string.prefs_phone_dialpad_clear_by_back;
				descrRes = R.string.prefs_phone_dialpad_clear_by_back_desc;
			} break;
			case PHONE_DIALPAD_FORMAT_FILTER: {
				titleRes = R.string.prefs_phone_dialpad_format_filter;
				descrRes = R.string.prefs_phone_dialpad_format_filter_desc;
			} break;
			case PHONE_DIALPAD_VIBRA_FEEDBACK: {
				descrItem = AppSettings.getVibraStrengthLabel(AppSettings.getVibraStrength());
				iconContact = ContactFieldType.VIBRA;
				titleRes = R.string.prefs_phone_dialpad_vibra;	
			} break;
			case PHONE_DIALPAD_AUDIO_FEEDBACK: {
				descrItem = AppSettings.getDtmfVolumeLabel(AppSettings.getDtmfStrength());
				iconContact = ContactFieldType.SPEAKER;
				titleRes = R.string.prefs_phone_dialpad_dtmf;	
			} break;
			case PHONE_DIALPAD_PAD_SIZE: {
				descrItem = AppSettings.getDialpadSizeLabel(AppSettings.getDialpadSize());
				iconContact = ContactFieldType.DIALPAD_SIZE;
				titleRes = R.string.prefs_phone_dialpad_size;	
			} break;

			// Both mode rows, normal and Bluetooth, show the display-mode name through
			// DualSimSettings and the same call-choice bitmap.
			case PHONE_DUAL_SIM_MODE: {
				descrItem = DualSimSettings.getDisplayModeName(DualSimSettings.getDisplayMode());
				iconItem = ResourceCache.getBitmap(R.drawable.swipe_action_call_choose);
				titleRes = R.string.prefs_dual_sim_mode;					
			} break;
			case PHONE_DUAL_SIM_MODE_BT:{
				descrItem = DualSimSettings.getDisplayModeName(DualSimSettings.getDisplayModeBluetooth());
				iconItem = ResourceCache.getBitmap(R.drawable.swipe_action_call_choose);
				titleRes = R.string.prefs_dual_sim_mode_bt;
			}break;
			case PHONE_DUAL_SIM_SIM1: {
				// Each SIM row shows the user-facing name of its slot and the slot's bitmap. Its
				// checkbox state is read separately in drawItem.
				descrItem = DualSimSettings.getSim1Name();
				iconItem = DualSimSettings.getSimBitmap(SimSlot.SIM1);
				titleRes = R.string.prefs_dual_sim_sim1;					
			} break;
			case PHONE_DUAL_SIM_SIM2: {
				descrItem = DualSimSettings.getSim2Name();
				iconItem = DualSimSettings.getSimBitmap(SimSlot.SIM2);
				titleRes = R.string.prefs_dual_sim_sim2;					
			} break;
			case PHONE_DUAL_SIM_SIM3: {
				descrItem = DualSimSettings.getSim3Name();
				iconItem = DualSimSettings.getSimBitmap(SimSlot.SIM3);
				titleRes = R.string.prefs_dual_sim_sim3;					
			} break;			
			case PHONE_DUAL_SIM_CONTACTS: {
				titleRes = R.string.prefs_dual_sim_contacts;
				descrRes = R.string.prefs_dual_sim_contacts_desc;
				iconContact = ContactFieldType.CONTACT;				
			} break;
			case PHONE_DUAL_SIM_MASKS: {
				titleRes = R.string.prefs_dual_sim_masks;
				descrRes = R.string.prefs_dual_sim_masks_desc;
				iconContact = ContactFieldType.PHONE_FORMAT;
			} break;
			// Both history-inverse variants show the same texts. They differ in drawItem and
			// performItemAction, where only this one has a checkbox.
			case PHONE_DUAL_SIM_HISTORY_INVERSE: {
				titleRes = R.string.prefs_dual_sim_history_inverse;
				descrRes = R.string.prefs_dual_sim_history_inverse_desc;
			} break;
			case PHONE_DUAL_SIM_HISTORY_INVERSE3: {
				titleRes = R.string.prefs_dual_sim_history_inverse;
				descrRes =R.string.prefs_dual_sim_history_inverse_desc;
			} break;
			case PHONE_DUAL_SIM_SWAP: {
				titleRes = R.string.prefs_dual_sim_call_inverse;
				descrRes = R.string.prefs_dual_sim_call_inverse_desc;
			} break;
			case PHONE_DUAL_SIM_ACTIVATE: {
				titleRes = R.string.pref_plugin_activate;
				descrRes = R.string.pref_plugin_dual_sim_activate;
			} break;
			case PHONE_DUAL_SIM_SHOW_TOAST: {
				titleRes = R.string.prefs_dual_sim_show_toast;
				descrRes = R.string.prefs_dual_sim_show_toast_desc;
			} break;
			case PHONE_DUAL_SIM_SYSTEM_INTEGRATION: {
				titleRes = R.string.prefs_dual_sim_catch_outside;
				descrRes = R.string.prefs_dual_sim_catch_outside_desc;
			} break;
			case PHONE_DUAL_SIM_METHOD: {
				titleRes = R.string.prefs_dual_sim_call_method;
				descrRes = R.string.prefs_dual_sim_call_method_desc;
			} break;
			case PHONE_DUAL_SIM_USE_RULES: {
				titleRes = R.string.prefs_dual_sim_use_rules;
				descrRes = R.string.prefs_dual_sim_use_rules_desc;
			} break;
			// The add-mask description is two lines joined by a newline: the explanation and an
			// example.
			case PHONE_DUAL_SIM_MASK_NEW: {
				titleRes = R.string.prefs_dual_sim_mask_add;
				descrItem = String.format("%s\n%s", 
						AppHelper.getString(R.string.prefs_dual_sim_mask_add_desc), AppHelper.getString(R.string.prefs_dual_sim_mask_add_example));
				iconContact = ContactFieldType.PHONE_FORMAT;
			} break;
			case PHONE_DUAL_SIM_MASK_ITEM: {
				// Masks are stored as (SIM slot, pattern) pairs. The pattern becomes the title,
				// the description shows it with each # replaced by running digits as in the
				// phone-format case, and the icon is the slot's SIM bitmap.
				Pair<SimSlot, String> mask = DualSimSettings.getMaskEntries().get(index);
				titleItem = mask.second;
				StringBuilder sb = new StringBuilder();
				for (int i = 0, j = 0; i < titleItem.length(); i++) {
					if (titleItem.charAt(i) != '#') sb.append(titleItem.charAt(i));
					else sb.append(++j % 10);
				}	
				descrItem = String.format(AppHelper.getString(R.string.prefs_phone_number_formats_example), sb).toString();
				iconItem = DualSimSettings.getSimBitmap(mask.first);
			} break;
			case PHONE_DUAL_SIM_CONTACT_NEW: {
				titleRes = R.string.prefs_dual_sim_contact_new;
				descrRes = R.string.prefs_dual_sim_contact_new_desc;
				iconContact = ContactFieldType.ADD_TO_CONTACTS;
			} break;
			case PHONE_DUAL_SIM_CONTACT_ITEM: {
				Pair<SimSlot, String> info = DualSimSettings.getContactEntries().get(index);				
				// Contact associations are (SIM slot, number) pairs. The best contact for the
				// dialable form of the number supplies the name and the matching phone's formatted
				// number. Without a match the title falls back to the unknown-contact resource,
				// resolved after the switch.
				Pair<Contact, Integer> contact = T9Matcher.findBestContact(T9Matcher.extractDialNumber(info.second));
				if (contact != null) {
					titleItem = contact.first.getDisplayName(AppSettings.getHistoryName());
					// contact.second is the position of the matched phone within the contact's
					// PHONE data. The cast expects entries of that kind to be PhoneItem.
					PhoneItem item = (PhoneItem) contact.first.getDataAt(DataKind.PHONE, contact.second);
					descrItem = T9Matcher.matchQuery(info.second, item.getFormattedNumber());
				} else {
					titleRes = R.string.calls_unknown_contact;
					descrItem = T9Matcher.mapToCandidate(info.second, false, null);
				}
				iconItem = DualSimSettings.getSimBitmap(info.first);
			} break;
			case PHONE_DUAL_SIM_NOTE:{
				titleRes = R.string.details_title_note;
				descrRes = R.string.dual_sim_system_dialog_notes;
				iconContact = ContactFieldType.NOTES;
			}break;
			case PHONE_DUAL_SIM_INFO:{
				titleRes = R.string.device_info;
				// getExtraInfo queries the whole call log, so this work repeats on every measure
				// and draw of this row.
				descrItem = getExtraInfo();
				iconContact = ContactFieldType.NOTES;
			}break;
			// HEADER and PANEL have no text content. Null makes measureItemWithIndex use its
			// fallback height and makes drawItem paint only the background.
			case HEADER:
			case PANEL:
				return null;
			default:
				break;
		}
		
		// Ids are resolved only here, so a case that set both titleItem and titleRes ends up with
		// the resource text.
		if (titleRes != 0) {
			// The version title is a format string with one slot. That slot is filled with the
			// package versionName and the trial label in parentheses; if the package lookup fails,
			// the version part stays empty.
			if (type == SettingsItem.APPLICATION_VERSION) {
				String version = "";
				try {
					version = AppHelper.getContext().getPackageManager().getPackageInfo(AppHelper.getPackageName2(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {}
				String status = String.format("%s (%s)", version, AppHelper.getString(R.string.prefs_trial));
				titleItem = String.format(AppHelper.getString(titleRes), status);
			} else {
				titleItem = AppHelper.getString(titleRes);
			}
		}
		
		if (descrRes != 0) {
			// Same carrierType test as in the switch. When it holds, the chosen description is a
			// format filled with SystemInfo.brand.
			if (type == SettingsItem.APPLICATION_VERSION) {
				descrItem = Integer.parseInt(SystemInfo.carrierType) > AppHelper.getVersionCode() ?
						String.format(AppHelper.getString(descrRes), SystemInfo.brand) :
							AppHelper.getString(descrRes);
			} else {
				descrItem = AppHelper.getString(descrRes);
			}
		}
		
		return Pair.create(Pair.create(titleItem, descrItem), Pair.create(iconContact, iconItem));
	}
	/**
	 * Rebuilds every row for listType at width w and hands the list to setItems. In each case,
	 * category records the index a HEADER is about to take, and each following row stores that
	 * index as its parent so that onLayoutChanged can find the header to pin. Rows before the
	 * first header pass -1. Heights are measured only here, so text that grows after a settings
	 * change needs another build to resize its row.
	 */
	private void buildItems(int w, int h, boolean animate) {
		// Width is zero before the first layout. Nothing is measured then, and onSizeChanged calls
		// again with the real size.
		if (w == 0) {
			return;
		}		
		// Old indices mean nothing in the new list, so the pinned header, touch mode and palette
		// choice are cleared.
		selectedPosition = -1;		
		ArrayList<BaseListItem> items = new ArrayList<BaseListItem>();
		int category = -1;
		touchMode = null;
		paletteIndex = -1;
		
		// Every measure call below reads these three values, so they must be set before the
		// switch.
		itemHeight = AppSettings.getListItemHeight();
		CanvasHelper.measureTextBounds("X", itemRect, TextStyle.LIST_TITLE, 0);
		titleHeight = itemRect.height();
		CanvasHelper.measureTextBounds("X", itemRect, TextStyle.LIST_VALUE, 0);
		valueHeight = itemRect.height();
		
		switch (listType) {
			// The application screen puts language and theme first without a header, then the pro,
			// preferences and about sections.
			case APPLICATION: {
				items.add(new BaseListItem(SettingsItem.APPLICATION_LANGUAGE,
						measureItem(w, SettingsItem.APPLICATION_LANGUAGE), null, true, -1));
				items.add(new BaseListItem(SettingsItem.APPLICATION_THEME,
						measureItem(w, SettingsItem.APPLICATION_THEME), null, true, -1));
				// category is taken before the header is added, so it equals the header's own
				// index in items.
				category = items.size();
				items.add(new BaseListItem(SettingsItem.HEADER,
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.APPLICATION_PRO));
				items.add(new BaseListItem(SettingsItem.APPLICATION_CALL_RECORDER,
						measureItem(w, SettingsItem.APPLICATION_CALL_RECORDER), null, true, category));
				category = items.size();
				items.add(new BaseListItem(SettingsItem.HEADER,
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.APPLICATION_PREFERENCES));
				items.add(new BaseListItem(SettingsItem.APPLICATION_GENERAL,
						measureItem(w, SettingsItem.APPLICATION_GENERAL), null, true, category));
				items.add(new BaseListItem(SettingsItem.APPLICATION_CONTACTS,
						measureItem(w, SettingsItem.APPLICATION_CONTACTS), null, true, category));
				items.add(new BaseListItem(SettingsItem.APPLICATION_PHONE,
						measureItem(w, SettingsItem.APPLICATION_PHONE), null, true, category));
				items.add(new BaseListItem(SettingsItem.APPLICATION_FAVORITES,
						measureItem(w, SettingsItem.APPLICATION_FAVORITES), null, true, category));
				items.add(new BaseListItem(SettingsItem.APPLICATION_PLUGIN_DUAL_SIM,
						measureItem(w, SettingsItem.APPLICATION_PLUGIN_DUAL_SIM), null, true, category));
				items.add(new BaseListItem(SettingsItem.APPLICATION_BLACK_LIST,
						measureItem(w, SettingsItem.APPLICATION_BLACK_LIST), null, true, category));
				items.add(new BaseListItem(SettingsItem.APPLICATION_PLUGIN_SHORTCUTS,
						measureItem(w, SettingsItem.APPLICATION_PLUGIN_SHORTCUTS), null, true, category));
				category = items.size();
				items.add(new BaseListItem(SettingsItem.HEADER, 
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.APPLICATION_ABOUT));
				items.add(new BaseListItem(SettingsItem.APPLICATION_VERSION, 
						measureItem(w, SettingsItem.APPLICATION_VERSION), null, true, category));
				items.add(new BaseListItem(SettingsItem.APPLICATION_SUPPORT, 
						measureItem(w, SettingsItem.APPLICATION_SUPPORT), null, true, category));
				items.add(new BaseListItem(SettingsItem.APPLICATION_FACEBOOK, 
						measureItem(w, SettingsItem.APPLICATION_FACEBOOK), null, true, category));
				items.add(new BaseListItem(SettingsItem.APPLICATION_TWITTER, 
						measureItem(w, SettingsItem.APPLICATION_TWITTER), null, true, category));
				items.add(new BaseListItem(SettingsItem.APPLICATION_GOOGLE_PLUS, 
						measureItem(w, SettingsItem.APPLICATION_GOOGLE_PLUS), null, true, category));
				items.add(new BaseListItem(SettingsItem.APPLICATION_PRIVACYPOLICY, 
						measureItem(w, SettingsItem.APPLICATION_PRIVACYPOLICY), null, true, category));
				items.add(new BaseListItem(SettingsItem.APPLICATION_OPENSOUCELICENSES, 
						measureItem(w, SettingsItem.APPLICATION_OPENSOUCELICENSES), null, true, category));
			} break;
			case GENERAL: {
				// The general screen starts with the backup section; the BACKUP screen further
				// down contains exactly this section alone.
				category = items.size();				
				items.add(new BaseListItem(SettingsItem.HEADER,
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.BACKUP_PREFERENCES));
				items.add(new BaseListItem(SettingsItem.GENERAL_BACKUP, 
						measureItem(w, SettingsItem.GENERAL_BACKUP), null, true, category));
				items.add(new BaseListItem(SettingsItem.GENERAL_RESTORE, 
						measureItem(w, SettingsItem.GENERAL_RESTORE), null, true, category));
				
				category = items.size();				
				items.add(new BaseListItem(SettingsItem.HEADER,
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.GENERAL_DISPLAY_SETTINGS));
				items.add(new BaseListItem(SettingsItem.GENERAL_DISPLAY_NAME,
						measureItem(w, SettingsItem.GENERAL_DISPLAY_NAME), null, true, category));
				items.add(new BaseListItem(SettingsItem.GENERAL_PHONE_FORMATS,
						measureItem(w, SettingsItem.GENERAL_PHONE_FORMATS), null, true, category));
				items.add(new BaseListItem(SettingsItem.GEBERAL_AVATAR_SIZE,
						measureItem(w, SettingsItem.GEBERAL_AVATAR_SIZE), null, true, category));
				items.add(new BaseListItem(SettingsItem.GENERAL_FONTS, 
						measureItem(w, SettingsItem.GENERAL_FONTS), null, true, category));
				items.add(new BaseListItem(SettingsItem.GENERAL_APPOINTMENT_TEXT, 
						measureItem(w, SettingsItem.GENERAL_APPOINTMENT_TEXT), null, true, category));
				items.add(new BaseListItem(SettingsItem.GENERAL_PRIMARY_PHONE, 
						measureItem(w, SettingsItem.GENERAL_PRIMARY_PHONE), null, true, category));
				items.add(new BaseListItem(SettingsItem.GENERAL_CALL_CONFIRMATION, 
						measureItem(w, SettingsItem.GENERAL_CALL_CONFIRMATION), null, true, category));
				items.add(new BaseListItem(SettingsItem.GENERAL_FAVORITES, 
						measureItem(w, SettingsItem.GENERAL_FAVORITES), null, true, category));
				items.add(new BaseListItem(SettingsItem.GENERAL_SHORTCUTS_INVERSE, 
						measureItem(w, SettingsItem.GENERAL_SHORTCUTS_INVERSE), null, true, category));
				
				category = items.size();
				items.add(new BaseListItem(SettingsItem.HEADER,
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.GENERAL_SYSTEM_SETTINGS));
				items.add(new BaseListItem(SettingsItem.GENERAL_SCREEN_ORIENTATION,
						measureItem(w, SettingsItem.GENERAL_SCREEN_ORIENTATION), null, true, category));
				items.add(new BaseListItem(SettingsItem.GENERAL_QUICK_LAUNCH,
						measureItem(w, SettingsItem.GENERAL_QUICK_LAUNCH), null, true, category));
				// The missed-calls row appears only when MissedCallNotifier reports its settings
				// as available.
				if (MissedCallNotifier.isSettingsAvailable()) {
					items.add(new BaseListItem(SettingsItem.PHONE_HISTORY_CLEAR_MISSED_CALLS,
							measureItem(w, SettingsItem.PHONE_HISTORY_CLEAR_MISSED_CALLS), null, true, category));
				}
				items.add(new BaseListItem(SettingsItem.GENERAL_FULL_SCREEN, 
						measureItem(w, SettingsItem.GENERAL_FULL_SCREEN), null, true, category));
				items.add(new BaseListItem(SettingsItem.GENERAL_STAY_IN_MEMORY,
						measureItem(w, SettingsItem.GENERAL_STAY_IN_MEMORY), null, true, category));
				items.add(new BaseListItem(SettingsItem.GENERAL_HIDE_AFTER_ACTION,
						measureItem(w, SettingsItem.GENERAL_HIDE_AFTER_ACTION), null, true, category));
				items.add(new BaseListItem(SettingsItem.GENERAL_HIDE_CALLERLOCATION,
						measureItem(w, SettingsItem.GENERAL_HIDE_CALLERLOCATION), null, true, category));
			} break;				
			case CONTACTS: {
				category = items.size();
				items.add(new BaseListItem(SettingsItem.HEADER,
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.CONTACTS_CONTACT));				
				items.add(new BaseListItem(SettingsItem.CONTACTS_CONTACT_SINGLE_CLICK,
						measureItem(w, SettingsItem.CONTACTS_CONTACT_SINGLE_CLICK), null, true, category));				
				items.add(new BaseListItem(SettingsItem.CONTACTS_CONTACT_DOUBLE_CLICK,
						measureItem(w, SettingsItem.CONTACTS_CONTACT_DOUBLE_CLICK), null, true, category));
				items.add(new BaseListItem(SettingsItem.CONTACTS_CONTACT_LONG_PRESS, 
						measureItem(w, SettingsItem.CONTACTS_CONTACT_LONG_PRESS), null, true, category));
				items.add(new BaseListItem(SettingsItem.CONTACTS_CONTACT_SLIDE_RIGHT,
						measureItem(w, SettingsItem.CONTACTS_CONTACT_SLIDE_RIGHT), null, true, category));
				items.add(new BaseListItem(SettingsItem.CONTACTS_CONTACT_SLIDE_LEFT,
						measureItem(w, SettingsItem.CONTACTS_CONTACT_SLIDE_LEFT), null, true, category));
				
				category = items.size();
				items.add(new BaseListItem(SettingsItem.HEADER, 
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.CONTACTS_DISPLAY_SETTINGS));
				items.add(new BaseListItem(SettingsItem.CONTACTS_DEFAULT_SCREEN,
						measureItem(w, SettingsItem.CONTACTS_DEFAULT_SCREEN), null, true, category));
				items.add(new BaseListItem(SettingsItem.CONTACTS_DISPLAY_SORT_ORDER,
						measureItem(w, SettingsItem.CONTACTS_DISPLAY_SORT_ORDER), null, true, category));
				items.add(new BaseListItem(SettingsItem.CONTACTS_DISPLAY_PHONES,
						measureItem(w, SettingsItem.CONTACTS_DISPLAY_PHONES), null, true, category));
				items.add(new BaseListItem(SettingsItem.CONTACTS_CHOOSE_PHONE,
						measureItem(w, SettingsItem.CONTACTS_CHOOSE_PHONE), null, true, category));
				items.add(new BaseListItem(SettingsItem.CONTACTS_DISPLAY_AVATAR,
						measureItem(w, SettingsItem.CONTACTS_DISPLAY_AVATAR), null, true, category));
				items.add(new BaseListItem(SettingsItem.CONTACTS_DISPLAY_ORGANIZATION, 
						measureItem(w, SettingsItem.CONTACTS_DISPLAY_ORGANIZATION), null, true, category));
				
				category = items.size();
				items.add(new BaseListItem(SettingsItem.HEADER,
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.CONTACTS_QWERTY_SEARCH));
				items.add(new BaseListItem(SettingsItem.CONTACTS_KEYBOARD_AUTOSHOW, 
						measureItem(w, SettingsItem.CONTACTS_KEYBOARD_AUTOSHOW), null, true, category));
				items.add(new BaseListItem(SettingsItem.CONTACTS_FILTER_CLEAR_BY_BACK, 
						measureItem(w, SettingsItem.CONTACTS_FILTER_CLEAR_BY_BACK), null, true, category));
			} break;		
			case FAVORITES: {
				category = items.size();				
				items.add(new BaseListItem(SettingsItem.HEADER,
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.FAVORITES_FAVORITE));                                                
				items.add(new BaseListItem(SettingsItem.FAVORITES_FAVORITE_SINGLE_CLICK,
						measureItem(w, SettingsItem.FAVORITES_FAVORITE_SINGLE_CLICK), null, true, category));
				items.add(new BaseListItem(SettingsItem.FAVORITES_FAVORITE_DOUBLE_CLICK,
						measureItem(w, SettingsItem.FAVORITES_FAVORITE_DOUBLE_CLICK), null, true, category));
				items.add(new BaseListItem(SettingsItem.FAVORITES_FAVORITE_LONG_PRESS,
						measureItem(w, SettingsItem.FAVORITES_FAVORITE_LONG_PRESS), null, true, category));
				
				category = items.size();                                
				items.add(new BaseListItem(SettingsItem.HEADER,
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.FAVORITES_GROUPS));                                                
				items.add(new BaseListItem(SettingsItem.FAVORITES_DEFAULT_GROUP,
						measureItem(w, SettingsItem.FAVORITES_DEFAULT_GROUP), null, true, category));
				items.add(new BaseListItem(SettingsItem.FAVORITES_UNLIMITED_SCROLL,
						measureItem(w, SettingsItem.FAVORITES_UNLIMITED_SCROLL), null, true, category));
				
				category = items.size();
				items.add(new BaseListItem(SettingsItem.HEADER,
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.FAVORITES_DISPLAY_SETTINGS));
				items.add(new BaseListItem(SettingsItem.FAVORITES_DISPLAY_LABEL_WITH_AVATAR,
						measureItem(w, SettingsItem.FAVORITES_DISPLAY_LABEL_WITH_AVATAR), null, true, category));
				items.add(new BaseListItem(SettingsItem.FAVORITES_DISPLAY_LABEL_WITHOUT_AVATAR,
						measureItem(w, SettingsItem.FAVORITES_DISPLAY_LABEL_WITHOUT_AVATAR), null, true, category));
				items.add(new BaseListItem(SettingsItem.FAVORITES_DISPLAY_LABEL_ALTERNATIVE,
						measureItem(w, SettingsItem.FAVORITES_DISPLAY_LABEL_ALTERNATIVE), null, true, category));
				items.add(new BaseListItem(SettingsItem.FAVORITES_DISPLAY_ACTION_ICON,
						measureItem(w, SettingsItem.FAVORITES_DISPLAY_ACTION_ICON), null, true, category));
			} break;
			case PHONE: {
				category = items.size();
				items.add(new BaseListItem(SettingsItem.HEADER,
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.PHONE_CALL));
				items.add(new BaseListItem(SettingsItem.PHONE_CALL_SINGLE_CLICK, 
						measureItem(w, SettingsItem.PHONE_CALL_SINGLE_CLICK), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_CALL_DOUBLE_CLICK,
						measureItem(w, SettingsItem.PHONE_CALL_DOUBLE_CLICK), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_CALL_LONG_PRESS, 
						measureItem(w, SettingsItem.PHONE_CALL_LONG_PRESS), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_CALL_SLIDE_RIGHT,
						measureItem(w, SettingsItem.PHONE_CALL_SLIDE_RIGHT), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_CALL_SLIDE_LEFT,
						measureItem(w, SettingsItem.PHONE_CALL_SLIDE_LEFT), null, true, category));
				
				category = items.size();
				items.add(new BaseListItem(SettingsItem.HEADER,
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.PHONE_DISPLAY_SETTINGS));
				items.add(new BaseListItem(SettingsItem.PHONE_DEFAULT_SCREEN,
						measureItem(w, SettingsItem.PHONE_DEFAULT_SCREEN), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_HISTORY_LIMIT, 
						measureItem(w, SettingsItem.PHONE_HISTORY_LIMIT), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_HISTORY_GROUP_CALLS, 
						measureItem(w, SettingsItem.PHONE_HISTORY_GROUP_CALLS), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_HISTORY_REVERSE, 
						measureItem(w, SettingsItem.PHONE_HISTORY_REVERSE), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_HISTORY_SEPARATE_MISSED, 
						measureItem(w, SettingsItem.PHONE_HISTORY_SEPARATE_MISSED), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_HISTORY_DISPLAY_COUNTS, 
						measureItem(w, SettingsItem.PHONE_HISTORY_DISPLAY_COUNTS), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_HISTORY_DISPLAY_DATE_SEPARATORS, 
						measureItem(w, SettingsItem.PHONE_HISTORY_DISPLAY_DATE_SEPARATORS), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_HISTORY_24_HOUR_FORMAT,
						measureItem(w, SettingsItem.PHONE_HISTORY_24_HOUR_FORMAT), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_DISPLAY_ORGANIZATION, 
						measureItem(w, SettingsItem.PHONE_DISPLAY_ORGANIZATION), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_DISPLAY_PHONE, 
						measureItem(w, SettingsItem.PHONE_DISPLAY_PHONE), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_CHOOSE_PHONE,
						measureItem(w, SettingsItem.PHONE_CHOOSE_PHONE), null, true, category));
				
				category = items.size();
				items.add(new BaseListItem(SettingsItem.HEADER, 
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.PHONE_T9_SEARCH));
				items.add(new BaseListItem(SettingsItem.PHONE_T9_SEARCH_IN_FIELDS, 
						measureItem(w, SettingsItem.PHONE_T9_SEARCH_IN_FIELDS), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_T9_SEARCH_IN_HISTORY, 
						measureItem(w, SettingsItem.PHONE_T9_SEARCH_IN_HISTORY), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_T9_SEARCH_USE_CALLS_COUNTS, 
						measureItem(w, SettingsItem.PHONE_T9_SEARCH_USE_CALLS_COUNTS), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_T9_SEARCH_FROM_BEGINING_OF_WORDS, 
						measureItem(w, SettingsItem.PHONE_T9_SEARCH_FROM_BEGINING_OF_WORDS), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_T9_SEARCH_IN_TWO_WORDS, 
						measureItem(w, SettingsItem.PHONE_T9_SEARCH_IN_TWO_WORDS), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_T9_SEARCH_USE_TWO_LANGUAGES, 
						measureItem(w, SettingsItem.PHONE_T9_SEARCH_USE_TWO_LANGUAGES), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_T9_SEARCH_LANGUAGE_MAIN,
						measureItem(w, SettingsItem.PHONE_T9_SEARCH_LANGUAGE_MAIN), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_T9_SEARCH_LANGUAGE_ALT,
						measureItem(w, SettingsItem.PHONE_T9_SEARCH_LANGUAGE_ALT), null, true, category));
				
				category = items.size();
				items.add(new BaseListItem(SettingsItem.HEADER, 
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.PHONE_DIALPAD));
				items.add(new BaseListItem(SettingsItem.PHONE_DIALPAD_AUTOHIDE_HEADER, 
						measureItem(w, SettingsItem.PHONE_DIALPAD_AUTOHIDE_HEADER), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_DIALPAD_AUTOHIDE_PAD, 
						measureItem(w, SettingsItem.PHONE_DIALPAD_AUTOHIDE_PAD), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_DIALPAD_HIDE_PAD_BY_BACK, 
						measureItem(w, SettingsItem.PHONE_DIALPAD_HIDE_PAD_BY_BACK), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_DIALPAD_CLEAR_BY_BACK, 
						measureItem(w, SettingsItem.PHONE_DIALPAD_CLEAR_BY_BACK), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_DIALPAD_FORMAT_FILTER, 
						measureItem(w, SettingsItem.PHONE_DIALPAD_FORMAT_FILTER), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_DIALPAD_PAD_SIZE,
						measureItem(w, SettingsItem.PHONE_DIALPAD_PAD_SIZE), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_DIALPAD_VIBRA_FEEDBACK,
						measureItem(w, SettingsItem.PHONE_DIALPAD_VIBRA_FEEDBACK), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_DIALPAD_AUDIO_FEEDBACK, 
						measureItem(w, SettingsItem.PHONE_DIALPAD_AUDIO_FEEDBACK), null, true, category));
			} break;
			case BACKUP: {
				category = items.size();
				items.add(new BaseListItem(SettingsItem.HEADER,
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.BACKUP_PREFERENCES));
				items.add(new BaseListItem(SettingsItem.GENERAL_BACKUP, 
						measureItem(w, SettingsItem.GENERAL_BACKUP), null, true, category));
				items.add(new BaseListItem(SettingsItem.GENERAL_RESTORE, 
						measureItem(w, SettingsItem.GENERAL_RESTORE), null, true, category));
			} break;
			case PLUGIN_DUAL_SIM: {
				// The first rows on the dual-SIM screen are top-level (-1), so no header is pinned
				// while they sit at the top of the view.
				items.add(new BaseListItem(SettingsItem.PHONE_DUAL_SIM_ACTIVATE, 
						measureItem(w, SettingsItem.PHONE_DUAL_SIM_ACTIVATE), null, true, -1));
				items.add(new BaseListItem(SettingsItem.PHONE_DUAL_SIM_SYSTEM_INTEGRATION, 
						measureItem(w, SettingsItem.PHONE_DUAL_SIM_SYSTEM_INTEGRATION), null, true, -1));
				items.add(new BaseListItem(SettingsItem.PHONE_DUAL_SIM_CONTACTS, 
						measureItem(w, SettingsItem.PHONE_DUAL_SIM_CONTACTS), null, true, -1));
				items.add(new BaseListItem(SettingsItem.PHONE_DUAL_SIM_MASKS, 
						measureItem(w, SettingsItem.PHONE_DUAL_SIM_MASKS), null, true, -1));
				items.add(new BaseListItem(SettingsItem.PHONE_DUAL_SIM_MODE, 
						measureItem(w, SettingsItem.PHONE_DUAL_SIM_MODE), null, true, -1));
				// The Bluetooth mode row is added only when AppHelper reports Honeycomb or later.
				if(AppHelper.isHoneycombOrLater()){
					items.add(new BaseListItem(SettingsItem.PHONE_DUAL_SIM_MODE_BT, 
							measureItem(w, SettingsItem.PHONE_DUAL_SIM_MODE_BT), null, true, -1));
				}
				category = items.size();
				items.add(new BaseListItem(SettingsItem.HEADER,
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.PHONE_DUAL_SIM_DISPLAY_SETTINGS));
				items.add(new BaseListItem(SettingsItem.PHONE_DUAL_SIM_SIM1, 
						measureItem(w, SettingsItem.PHONE_DUAL_SIM_SIM1), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_DUAL_SIM_SIM2, 
						measureItem(w, SettingsItem.PHONE_DUAL_SIM_SIM2), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_DUAL_SIM_SIM3,
						measureItem(w, SettingsItem.PHONE_DUAL_SIM_SIM3), null, true, category));
				items.add(new BaseListItem(SettingsItem.PHONE_DUAL_SIM_SWAP,
						measureItem(w, SettingsItem.PHONE_DUAL_SIM_SWAP), null, true, category));
				// Exactly one history-inverse row is shown. The variant that opens a dialog is
				// used when SIM 3 is enabled, and the checkbox variant otherwise.
				if(DualSimSettings.isSim3Enabled()){
					items.add(new BaseListItem(SettingsItem.PHONE_DUAL_SIM_HISTORY_INVERSE3,
							measureItem(w, SettingsItem.PHONE_DUAL_SIM_HISTORY_INVERSE3), null, true, category));
				}else{
					items.add(new BaseListItem(SettingsItem.PHONE_DUAL_SIM_HISTORY_INVERSE, 
							measureItem(w, SettingsItem.PHONE_DUAL_SIM_HISTORY_INVERSE), null, true, category));
				}
				// Resetting category makes the toast row top-level, so scrolling down to it
				// releases the pinned display-settings header. The filler row added later also
				// gets -1.
				category = -1;
				items.add(new BaseListItem(SettingsItem.PHONE_DUAL_SIM_SHOW_TOAST, 
						measureItem(w, SettingsItem.PHONE_DUAL_SIM_SHOW_TOAST), null, true, category));
			} break;
			case PLUGIN_DUAL_SIM_CONTACTS: {
				items.add(new BaseListItem(SettingsItem.PHONE_DUAL_SIM_CONTACT_NEW, 
						measureItem(w, SettingsItem.PHONE_DUAL_SIM_CONTACT_NEW), null, true, -1));
				category = items.size();
				items.add(new BaseListItem(SettingsItem.HEADER,
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.PHONE_DUAL_SIM_CONTACTS));
				// One row per stored association. The row data is the index i, which
				// buildItemContent and performItemAction use to look the entry up again.
				ArrayList<Pair<SimSlot, String>> contacts = DualSimSettings.getContactEntries();
				for (int i = 0; i < contacts.size(); i++) {
					items.add(new BaseListItem(SettingsItem.PHONE_DUAL_SIM_CONTACT_ITEM, 
							measureItemWithIndex(w, SettingsItem.PHONE_DUAL_SIM_CONTACT_ITEM, i), i, true, category));
				}
			} break;
			case PLUGIN_DUAL_SIM_MASKS: {
				items.add(new BaseListItem(SettingsItem.PHONE_DUAL_SIM_MASK_NEW, 
						measureItem(w, SettingsItem.PHONE_DUAL_SIM_MASK_NEW), null, true, -1));
				category = items.size();
				items.add(new BaseListItem(SettingsItem.HEADER,
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.PHONE_DUAL_SIM_PATTERNS));
				ArrayList<Pair<SimSlot, String>> masks = DualSimSettings.getMaskEntries();
				for (int i = 0; i < masks.size(); i++) {
					items.add(new BaseListItem(SettingsItem.PHONE_DUAL_SIM_MASK_ITEM,
							measureItemWithIndex(w, SettingsItem.PHONE_DUAL_SIM_MASK_ITEM, i), i, true, category));
				}
			} break;
			case PHONE_FORMATS: {
				// The note row is top-level and the formats follow under one header, one row per
				// stored format, each carrying its index.
				items.add(new BaseListItem(SettingsItem.CONTACTS_PHONE_FORMATS_NOTE, 
						measureItem(w, SettingsItem.CONTACTS_PHONE_FORMATS_NOTE), null, true, -1));
				category = items.size();
				items.add(new BaseListItem(SettingsItem.HEADER,
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.CONTACTS_PHONE_FORMATS));
				ArrayList<String> formats = AppSettings.getPhoneFormats();
				for (int i = 0; i < formats.size(); i++) {
					items.add(new BaseListItem(SettingsItem.CONTACTS_PHONE_FORMAT,
							measureItemWithIndex(w, SettingsItem.CONTACTS_PHONE_FORMAT, i), i, true, category));
				}
			} break;
			case PLUGIN_SHORTCUTS: {				
				// Three top-level rows with no header.
				items.add(new BaseListItem(SettingsItem.PLUGIN_SHORTCUTS_CONTACTS,
						measureItem(w, SettingsItem.PLUGIN_SHORTCUTS_CONTACTS), null, true, -1));
				items.add(new BaseListItem(SettingsItem.PLUGIN_SHORTCUTS_PHONE,
						measureItem(w, SettingsItem.PLUGIN_SHORTCUTS_PHONE), null, true, -1));
				items.add(new BaseListItem(SettingsItem.PLUGIN_SHORTCUTS_FAVORITES,
						measureItem(w, SettingsItem.PLUGIN_SHORTCUTS_FAVORITES), null, true, -1));
			} break;
			case BLACK_LIST: {
				// One top-level row per blocked number, with no header. An empty blacklist
				// produces no rows, and then no filler either, because the filler is added only to
				// a non-empty list.
				ArrayList<String> blockedNumbers = MainController.getBlacklist().getBlockedNumbers();
				for (int i = 0; i < blockedNumbers.size(); i++) {
					// The width is reduced here because measureItemWithIndex, unlike measureItem,
					// does not subtract the dialpad offset itself.
					items.add(new BaseListItem(SettingsItem.ITEM_BLACK_LIST,
							measureItemWithIndex(w - DialpadUtils.getDialpadOffset(), SettingsItem.ITEM_BLACK_LIST, i), i, true, -1));
				}
			} break;
			case THEME: {
				int categoryInstalled = items.size();
				items.add(new BaseListItem(SettingsItem.HEADER,
						ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.THEMES_INSTALLED));
				// A fresh copy with the default theme in front, so row i refers to themes.get(i)
				// and the default theme is always first.
				themes = new ArrayList<ThemePackage>(PreferencesApplicationActivity.getPackageSet());
				themes.add(0, ThemeResources.getDefaultTheme());
				// Cloning lets installed entries be removed below without changing the activity's
				// own list.
				otherThemes = (ArrayList<OtherTheme>) PreferencesApplicationActivity.getThemes().clone();
				for (int i = 0; i < themes.size(); i++) {
					ThemePackage theme = themes.get(i);
					// The theme is passed in so that the applied one reserves room for its palette
					// grid.
					items.add(new BaseListItem(SettingsItem.THEMES_INSTALLED,
							measureThemeItem(w, SettingsItem.THEMES_INSTALLED, theme), i, true, categoryInstalled));
					// installed themes are not offered again in the other sections
					for (Iterator<OtherTheme> it = otherThemes.iterator(); it.hasNext(); ) {
						OtherTheme ot = it.next();
						// For each installed theme, only the first offered entry with the same
						// package name is removed. TextUtils.equals also counts two null names as
						// equal.
						if (TextUtils.equals(theme.getPackageName(), ot.packageName)) {
							it.remove();
							break;
						}
					}
				}
				// The three passes below emit NEW, then PREMIUM, then OTHER themes. Each section's
				// header is created on its first member, so an empty section gets no header. Row
				// data i indexes the filtered otherThemes.
				int category_new = -1;
				for (int i = 0; i < otherThemes.size(); i++) {
					OtherTheme theme = otherThemes.get(i);
					if (theme.category == ThemeCategory.NEW) {
						if (category_new == -1) {
							category_new = items.size();
							items.add(new BaseListItem(SettingsItem.HEADER,
									ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.THEMES_NEW));
						}
						// Offered themes pass null, so they never reserve palette space.
						items.add(new BaseListItem(SettingsItem.THEMES_OTHER,
								measureThemeItem(w, SettingsItem.THEMES_OTHER, null), i, true, category_new));
					}
				}
				int category_premium = -1;
				for (int i = 0; i < otherThemes.size(); i++) {
					OtherTheme theme = otherThemes.get(i);
					// Premium entries also need a package name; those without one appear in no
					// section.
					if (theme.category == ThemeCategory.PREMIUM && theme.packageName != null) {
						if (category_premium == -1) {
							category_premium = items.size();
							items.add(new BaseListItem(SettingsItem.HEADER,
									ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.THEMES_PREMIUM));
						}
						items.add(new BaseListItem(SettingsItem.THEMES_OTHER,
								measureThemeItem(w, SettingsItem.THEMES_OTHER, null), i, true, category_premium));
					}
				}
				category = -1;
				for (int i = 0; i < otherThemes.size(); i++) {
					OtherTheme theme = otherThemes.get(i);
					if (theme.category == ThemeCategory.OTHER) {
						if (category == -1) {
							category = items.size();
							items.add(new BaseListItem(SettingsItem.HEADER,
									ResourceCache.getHeight(R.drawable.list_item_header), SettingsPage.THEMES_OTHER));
						}
						items.add(new BaseListItem(SettingsItem.THEMES_OTHER,
								measureThemeItem(w, SettingsItem.THEMES_OTHER, null), i, true, category));
					}
				}
			} break;
			default:
				break;
		}

		if (!items.isEmpty()) {
			// Sums all row heights. Example: a view 1200 px high with rows totalling 900 px gets a
			// 300 px PANEL row appended, so the list background reaches the bottom.
			int count = 0;
			for (BaseListItem item : items) {
				count += item.getHeight();
			}
			// fills the rest of the screen below the last item
			if (count < getHeight()) {
				// The filler takes the last category value, so it belongs to the same header as
				// the rows just above it, or to none when that value is -1.
				items.add(new BaseListItem(SettingsItem.PANEL, getHeight() - count, null, false, category));
			}
		}
		
		setItems(items, animate, false);
		// Only animated rebuilds also call scrollToItem and release the floating panel. The
		// size-change rebuild passes false and keeps both.
		if (animate) {
			scrollToItem(-1, true, true);
			clearPendingItem(false);
		}
	}

	/**
	 * Paints a header row: the header image stretched across bounds, then the label for its
	 * SettingsPage in upper case, with medium spacing on both sides. Pages without a case get an
	 * empty label. It serves both headers in the normal flow and the pinned copy from drawOverlay,
	 * with the same position but different bounds.
	 */
	private void drawHeader(Canvas canvas, Rect bounds, int position) {		
		BaseListItem group = getItemAt(position);
		SettingsPage type = (SettingsPage) group.getData();
		String st = "";
		switch (type) {
			case APPLICATION:
				st = AppHelper.getString(R.string.app_name);
				break;
			case APPLICATION_PLUGINS:
				st = AppHelper.getString(R.string.prefs_general_plugin);
				break;
			case APPLICATION_PREFERENCES:
				st = AppHelper.getString(R.string.prefs_screen);
				break;
			case APPLICATION_ABOUT:
				st = AppHelper.getString(R.string.prefs_category_about);
				break;					
			case APPLICATION_PRO:
				st = AppHelper.getString(R.string.pro_function);
				break;	
			case BACKUP_PREFERENCES:
				st = AppHelper.getString(R.string.prefs_screen_backup_restore);
				break;
			case THEMES_INSTALLED:
				st = AppHelper.getString(R.string.theme_installed);
				break;
			case THEMES_NEW:
				st = AppHelper.getString(R.string.theme_new);
				break;
			case THEMES_PREMIUM:
				st = AppHelper.getString(R.string.theme_premium);
				break;
			case THEMES_OTHER:
				st = AppHelper.getString(R.string.theme_other);
				break;
			case GENERAL_SYSTEM_SETTINGS:
				st = AppHelper.getString(R.string.prefs_category_system_settings);
				break;
			// Several pages, from general, contacts, favorites and dual SIM, share the same
			// display-settings label.
			case GENERAL_DISPLAY_SETTINGS:
				st = AppHelper.getString(R.string.prefs_category_display_settings);
				break;
			case CONTACTS_CONTACT:
				st = AppHelper.getString(R.string.prefs_contacts_contact);
				break;
			case CONTACTS_QWERTY_SEARCH:
				st = AppHelper.getString(R.string.panel_contacts_search_settings);
				break;
			case CONTACTS_DISPLAY_SETTINGS:
				st = AppHelper.getString(R.string.prefs_category_display_settings);
				break;
			case CONTACTS_PHONE_FORMATS:
				st = AppHelper.getString(R.string.prefs_phone_number_formats);
				break;	
			case FAVORITES_FAVORITE:
				st = AppHelper.getString(R.string.prefs_favorites_contact);
				break;
			case FAVORITES_DISPLAY_SETTINGS:
				st = AppHelper.getString(R.string.prefs_category_display_settings);
				break;
			case FAVORITES_GROUPS:
				st = AppHelper.getString(R.string.prefs_category_groups);
				break;
			case PHONE_CALL:
				st = AppHelper.getString(R.string.prefs_phonepad_call);
				break;
			case PHONE_HISTORY:
				st = AppHelper.getString(R.string.prefs_screen_history);
				break;
			case PHONE_T9_SEARCH:
				st = AppHelper.getString(R.string.prefs_category_phone_t9);
				break;
			case PHONE_DIALPAD:
				st = AppHelper.getString(R.string.prefs_category_phone_dialpad);
				break;
			case PHONE_DUAL_SIM_DUAL_SIM:
				st = AppHelper.getString(R.string.prefs_list_item_swipe_entry_call);
				break;
			case PHONE_DUAL_SIM_DISPLAY_SETTINGS:
				st = AppHelper.getString(R.string.prefs_category_display_settings);
				break;
			case PHONE_DUAL_SIM_PATTERNS:
				st = AppHelper.getString(R.string.prefs_dual_sim_masks);
				break;
			case PHONE_DUAL_SIM_CONTACTS:
				st = AppHelper.getString(R.string.prefs_dual_sim_contacts);
				break;
			default:
				break;
		}
		// The background slice is drawn before the text, so the label sits on top of it.
		CanvasHelper.drawResourceHorizontalSlices(canvas, R.drawable.list_item_header, 0, (float) bounds.left, (float) bounds.top, bounds.width());
		CanvasHelper.drawText(canvas,
				st.toUpperCase(),
				bounds.left + CanvasHelper.mediumSpacing, bounds.top,
				bounds.right - CanvasHelper.mediumSpacing, bounds.bottom,
				8, TextStyle.SEPARATOR, R.array.text_list_header);
		// right-aligned header text, currently always empty
		String subtitle = "";
		if (subtitle != null) {
			CanvasHelper.drawText(canvas,
					subtitle.toUpperCase(),
					bounds.left + CanvasHelper.mediumSpacing, bounds.top,
					bounds.right - ResourceCache.getWidth(R.drawable.list_scroller_simple), bounds.bottom,
					9, TextStyle.SEPARATOR, R.array.text_list_header);
		}
	}
	/**
	 * Paints one settings row in order: background and separators, icon, right-hand accessory
	 * (checkbox, delete button with last-call info, buy marker or a plain margin), then the text.
	 * Theme rows get their own text stack and palette grid. Content comes from buildItemContent on
	 * every draw, so the text follows current settings even though heights were fixed at build
	 * time. isSelected is true when painting the floating panel.
	 */
	private void drawItem(Canvas canvas, Rect bounds, int position, boolean isSelected) {
		BaseListItem item = getItemAt(position);
		SettingsItem type = (SettingsItem) item.getType();
		// The call-recorder row is always painted as disabled. performItemAction checks
		// isEnabledItem, which returns true for it, so the row still reacts to taps.
		boolean isEnabled = type == SettingsItem.APPLICATION_CALL_RECORDER ? false : isEnabledItem(type);
		boolean checked = false;
		// A disabled row never shows the selected styling.
		isSelected = isSelected && isEnabled;
		int titleStyle = isSelected ? R.array.text_list_title_1 : R.array.text_list_title_0;
		// pressed means the panel shows a body press. touch_mode keeps the stored touchMode only
		// for a selected row hit outside its body. Example: a checkbox tap leaves pressed false
		// and touch_mode CHECKBOX, so the panel skips background, icon and text and paints only
		// the right-hand accessory.
		boolean pressed = isSelected && touchMode == RowAccessory.ITEM;
		RowAccessory touch_mode = !pressed && isSelected ? touchMode : RowAccessory.ITEM;

		int itemIndex = 0;
		
		// Reads the checkbox state for toggle rows and the list index for indexed rows. Other
		// types keep checked false and index 0.
		switch (type) {
			case GENERAL_FAVORITES: {
				checked = AppSettings.isEnabled(PrefKey.MY_FAVORITES);
			} break;
			case GENERAL_FULL_SCREEN: {
				checked = AppSettings.isEnabled(PrefKey.FULL_SCREEN);
			} break;
			case GENERAL_STAY_IN_MEMORY: {
				checked = AppSettings.isEnabled(PrefKey.KEEP_IN_MEMORY);
			} break;
			case GENERAL_HIDE_AFTER_ACTION: {
				checked = AppSettings.isEnabled(PrefKey.HIDE_APPLICATION);
			} break;
			case GENERAL_HIDE_CALLERLOCATION: {
				checked = AppSettings.isEnabled(PrefKey.HIDE_CALLRELOCATION);
			} break;
			case GENERAL_DEV_LOG: {
				checked = AppSettings.isEnabled(PrefKey.SEND_CRASH_LOG);
			} break;
			case GENERAL_SHORTCUTS_INVERSE: {
				checked = AppSettings.isEnabled(PrefKey.SHORTCUTS_INVERSE);
			} break;
			case CONTACTS_DISPLAY_ORGANIZATION: {
				checked = AppSettings.isEnabled(PrefKey.CONTACTS_SHOW_ORGANIZATION);
			} break;
			case PHONE_DISPLAY_ORGANIZATION: {
				checked = AppSettings.isEnabled(PrefKey.PHONE_SHOW_ORGANIZATION);
			} break;
			case PHONE_DISPLAY_PHONE: {
				checked = AppSettings.isEnabled(PrefKey.PHONE_SHOW_PHONE_NUMBER);
			} break;
			case CONTACTS_DISPLAY_AVATAR: {
				checked = AppSettings.isEnabled(PrefKey.CONTACTS_SHOW_AVATAR);
			} break;
			case CONTACTS_KEYBOARD_AUTOSHOW: {
				checked = AppSettings.isEnabled(PrefKey.CONTACTS_KEYBOARD_AUTOSHOW);
			} break;
			case CONTACTS_FILTER_CLEAR_BY_BACK: {
				checked = AppSettings.isEnabled(PrefKey.CONTACTS_CLEAR_BY_BACK);
			} break;
			case FAVORITES_UNLIMITED_SCROLL: {
				checked = AppSettings.isEnabled(PrefKey.SCREENS_SCROLL_CIRCULARLY);
			} break;
			case FAVORITES_DISPLAY_ACTION_ICON: {
				checked = AppSettings.isEnabled(PrefKey.SHOW_FACES_TYPE_ICON);
			} break;
			case PHONE_HISTORY_REVERSE: {
				checked = AppSettings.isEnabled(PrefKey.HISTORY_REVERSE);
			} break;
			case PHONE_HISTORY_SEPARATE_MISSED: {
				checked = AppSettings.isEnabled(PrefKey.HISTORY_HIGHLIGHT_MISSED_CALLS);
			} break;
			case PHONE_HISTORY_DISPLAY_COUNTS: {
				checked = AppSettings.isEnabled(PrefKey.HISTORY_SHOW_COUNT_OF_CALLS);
			} break;
			case PHONE_HISTORY_DISPLAY_DATE_SEPARATORS: {
				checked = AppSettings.isEnabled(PrefKey.HISTORY_GROUP_BY_DATE);
			} break;
			case PHONE_HISTORY_24_HOUR_FORMAT: {
				checked = AppSettings.isEnabled(PrefKey.HISTORY_24_HOUR_FORMAT);
			} break;
			case PHONE_T9_SEARCH_IN_HISTORY: {
				checked = AppSettings.isEnabled(PrefKey.T9_USE_CALL_LOG);
			} break;
			case PHONE_T9_SEARCH_USE_CALLS_COUNTS: {
				checked = AppSettings.isEnabled(PrefKey.T9_USE_CALL_LOG_FREQUENCY);
			} break;
			case PHONE_T9_SEARCH_FROM_BEGINING_OF_WORDS: {
				checked = AppSettings.isEnabled(PrefKey.PHONEPAD_SEARCH_FIRST_LETTER);
			} break;
			case PHONE_T9_SEARCH_IN_TWO_WORDS: {
				checked = AppSettings.isEnabled(PrefKey.PHONEPAD_SEARCH_ADVANCED);
			} break;
			case PHONE_T9_SEARCH_USE_TWO_LANGUAGES: {
				checked = AppSettings.isEnabled(PrefKey.T9_LANG_ALTERNATIVE);
			} break;
			case PHONE_DIALPAD_AUTOHIDE_HEADER: {
				checked = AppSettings.isEnabled(PrefKey.DIALPAD_AUTOHIDE_HEADER);
			} break;
			case PHONE_DIALPAD_AUTOHIDE_PAD: {
				checked = AppSettings.isEnabled(PrefKey.DIALPAD_AUTOHIDE_DIALPAD);
			} break;
			case PHONE_DIALPAD_HIDE_PAD_BY_BACK: {
				checked = AppSettings.isEnabled(PrefKey.DIALPAD_HIDE_BY_BACK);
			} break;
			case PHONE_DIALPAD_CLEAR_BY_BACK: {
				checked = AppSettings.isEnabled(PrefKey.DIALPAD_CLEAR_BY_BACK);
			} break;
			case PHONE_DIALPAD_FORMAT_FILTER: {
				checked = AppSettings.isEnabled(PrefKey.DIALPAD_FORMAT_FILTER);
			} break;
			case PHONE_DUAL_SIM_ACTIVATE: {
				checked = DualSimSettings.isDualSimUsed();
			} break;
			case PHONE_DUAL_SIM_SIM1: {
				checked = DualSimSettings.isSim1Enabled();
			} break;
			case PHONE_DUAL_SIM_SIM2: {
				checked = DualSimSettings.isSim2Enabled();
			} break;
			case PHONE_DUAL_SIM_SIM3: {
				checked = DualSimSettings.isSim3Enabled();
			} break;
			case PHONE_DUAL_SIM_SWAP: {
				checked = AppSettings.isEnabled(PrefKey.DUAL_SIM_SWAP);
			} break;
			case PHONE_DUAL_SIM_HISTORY_INVERSE: {
				checked = AppSettings.isEnabled(PrefKey.DUAL_SIM_HISTORY_INVERSE);
			} break;
			case PHONE_DUAL_SIM_CONTACTS: {
				checked = AppSettings.isEnabled(PrefKey.DUAL_SIM_USE_ASSOC_CONTACTS);
			} break;
			case PHONE_DUAL_SIM_MASKS: {
				checked = AppSettings.isEnabled(PrefKey.DUAL_SIM_USE_ASSOC_MASKS);
			} break;
			case PHONE_DUAL_SIM_SHOW_TOAST: {
				checked = AppSettings.isEnabled(PrefKey.DUAL_SIM_SHOW_TOAST);
			} break;
			case PHONE_DUAL_SIM_SYSTEM_INTEGRATION: {
				checked = AppSettings.isEnabled(PrefKey.DUAL_SIM_SYSTEM_INTEGRATION);
			} break;

			case THEMES_INSTALLED: {
				// For indexed rows the Integer in item data is the list index handed to
				// buildItemContent.
				itemIndex = (Integer) item.getData();
			} break;
			case THEMES_OTHER: {
				itemIndex = (Integer) item.getData();
			} break;
			case PHONE_DUAL_SIM_MASK_ITEM:
			case PHONE_DUAL_SIM_CONTACT_ITEM:
			case CONTACTS_PHONE_FORMAT: {
				itemIndex = (Integer) item.getData();
			} break;
			case ITEM_BLACK_LIST: {
				itemIndex = (Integer) item.getData();
			} break;
			default:
				break;
		}
		// The pressed or normal image covers the width, and its matching colour fills any part of
		// a taller row that the image does not reach.
		if (touch_mode == RowAccessory.ITEM) {
			CanvasHelper.drawResourceHorizontalSlices(canvas, pressed ? R.drawable.list_item_1 : R.drawable.list_item_0, 0,
					(float) bounds.left, (float) bounds.top, bounds.width());
			int draw_height = ResourceCache.getHeight(pressed ? R.drawable.list_item_1 : R.drawable.list_item_0);
			if (bounds.height() > draw_height) {
				CanvasHelper.fillResourceColor(canvas,
						pressed ? R.color.list_item_1 : R.color.list_item_0,
						bounds.left, bounds.top + draw_height, bounds.right, bounds.bottom);
			}
			
			// Half of the separator image is drawn at each edge, so two neighbouring rows together
			// show one full separator. The bottom half uses source offset 0 and the top half uses
			// offset separator_height.
			int separator_height = ResourceCache.getHeight(R.drawable.list_item_separator) / 2;
			// position - 1 is the row above and position + 1 the row below.
			// Each half of the separator is drawn only toward a non-header neighbour.
			BaseListItem above_item = getItemAt(position - 1);
			BaseListItem below_item = getItemAt(position + 1);
			if (below_item != null && below_item.getType() != SettingsItem.HEADER) {
				CanvasHelper.drawResourceTiled(canvas, R.drawable.list_item_separator,
						bounds.left, bounds.bottom - separator_height, bounds.width(), separator_height,
						0, 0, 0, separator_height);
			}
			if (above_item != null && above_item.getType() != SettingsItem.HEADER) {
				CanvasHelper.drawResourceTiled(canvas, R.drawable.list_item_separator,
						bounds.left, bounds.top, bounds.width(), separator_height,
						0, separator_height, 0, separator_height);
			}			
		}
		
		Rect b = bounds;
		// Rows that query contacts, the call log or settings do that work each time they are
		// drawn.
		Pair<Pair<String, String>, Pair<ContactFieldType, Bitmap>> descr = buildItemContent(type, itemIndex);
		if (descr != null) {
			String title1 = descr.first.first;
			String title2 = descr.first.second;
			ContactFieldType icon1 = descr.second.first;
			Bitmap icon2 = descr.second.second;
			// Theme rows are taller than their preview, so icons and checkboxes are centred on the
			// preview area rather than on the whole row.
			int centerY = b.top + (listType == ScreenType.THEME ? ResourceCache.getHeight(R.drawable.theme_preview) / 2 : b.height() / 2);
			int textLeft;
			if (icon1 == null && icon2 == null) {
				// The licence and privacy rows have no icon but indent as if they had one, so
				// their text lines up with the icon rows around them.
				if (type != SettingsItem.APPLICATION_OPENSOUCELICENSES && type != SettingsItem.APPLICATION_PRIVACYPOLICY) {
					textLeft = b.left + CanvasHelper.largeSpacing;
				} else {
					textLeft = b.left + (listType == ScreenType.THEME ? ResourceCache.getHeight(R.drawable.theme_preview) : itemHeight);
				}
			} else {
				// The icon column is square: itemHeight wide, or the preview height on the theme
				// screen.
				int iconSize = itemHeight;
				if(listType == ScreenType.THEME){
					iconSize = ResourceCache.getHeight(R.drawable.theme_preview);
				}
				// Icons are centred in that column, iconSize / 2 from the left edge and at
				// centerY.
				int center = b.left + iconSize / 2;				
				if (touch_mode == RowAccessory.ITEM) {
					// A contact-field icon gets the round button backdrop. Enabled and disabled
					// rows use different overloads, the disabled one taking the extra 128 used
					// throughout this method.
					if(icon1 != null){
						if(isEnabled){
							CanvasHelper.drawResource(canvas, R.drawable.details_list_icon_button_0, 12, center, centerY);
						}else{
							CanvasHelper.drawResource(canvas, R.drawable.details_list_icon_button_0, 128, 12, 
									(float) center, (float) centerY);
						}
						ContactActions.drawContactIcon(canvas, icon1, center, centerY, isSelected, isEnabled);						
					}else if(isEnabled){
						// The application-level entries listed in isMultiIconItem are tinted with
						// the current theme's alt colour. Other bitmaps, such as language and SIM
						// icons, are drawn unchanged.
						if(isMultiIconItem(type)){
							CanvasHelper.drawBitmapTinted(canvas, 
									ThemeResources.getCurrentTheme().getAltColor(),
									icon2, 12, center, centerY);
						}else{
							CanvasHelper.drawBitmapAnchored(canvas, icon2, 12, center, centerY);
						}							
					}else if(isMultiIconItem(type)){
						CanvasHelper.drawBitmapWithAlpha(canvas, 
								ThemeResources.getCurrentTheme().getAltColor(), 
								icon2, 128, 12, center, centerY);
					}else{
						CanvasHelper.drawBitmapAnchored(canvas, icon2, 128, 12, (float) center, (float) centerY);
					}
				}
				// The primary-phone row also gets the main marker at its left edge. The marker is
				// tinted with the content colour when the row is selected and the resource
				// list_icons_as_simple exists.
				if(type == SettingsItem.GENERAL_PRIMARY_PHONE){
					if(isSelected && ResourceCache.hasResource(R.bool.list_icons_as_simple)){
						CanvasHelper.drawResourceTinted(canvas, ResourceCache.getCachedInt(R.color.list_content_1), 
								R.drawable.details_list_item_main, 8, b.left, centerY);
					}else{
						CanvasHelper.drawResource(canvas, R.drawable.details_list_item_main, 8, b.left, centerY);
					}
				}
				textLeft = b.left + iconSize;
			}
			// offset_right moves left as each right-hand accessory is drawn, and its final value
			// is the right edge of the text.
			int offset_right = b.right - DialpadUtils.getDialpadOffset();
			if(hasCheckbox(type)){
				// A checkbox whose isCheckable is false still shows its checked state, but through
				// the disabled overload.
				if(isCheckable(type)){
					CanvasHelper.drawResource(canvas, checked ? R.drawable.list_checkbox_1 : R.drawable.list_checkbox_0,
							9, offset_right, centerY);
				}else{
					CanvasHelper.drawResource(canvas, checked ? R.drawable.list_checkbox_1 : R.drawable.list_checkbox_0,
							128, 9, (float) offset_right, (float) centerY);
				}
				offset_right -= ResourceCache.getWidth(R.drawable.list_checkbox_1);
			}else if (type == SettingsItem.ITEM_BLACK_LIST) {
				// Black-list rows draw a tinted delete button at the right edge. When the phone
				// pad has a history group for the number, the icon of its last call and its time
				// text are drawn to the left of the button.
				CanvasHelper.drawResourceTinted(canvas, 
						ResourceCache.getCachedInt(isSelected ? R.color.details_list_content_1 : R.color.details_list_content_0),
						R.drawable.black_list_delete,
						9, offset_right, centerY);
				offset_right -= ResourceCache.getWidth(R.drawable.black_list_icon);
				
				String phoneNumber = MainController.getBlacklist().getBlockedNumbers().get(itemIndex);
				// This lookup runs on every draw of each visible black-list row.
				HistoryGroup group = MainController.getPhonePad().getGroupMatching(phoneNumber);
				if (group != null) {
					int res = 0;
					String lastCall = group.getTimeText();
					CallEntry lastCallEntry = group.getEntry();
					// Call types 2 and 4 choose between the cancelled and outgoing icons by
					// isUnanswered, type 3 gets the missed icon, and any other type chooses
					// between rejected and incoming by isRejected.
					switch (lastCallEntry.getType()) {
						case 2:
						case 4:
							if (lastCallEntry.isUnanswered()) {
								res = R.drawable.list_icon_call_cancelled;
							} else {
								res = R.drawable.list_icon_call_outgoing;
							}
							break;
						case 3:
							res = R.drawable.list_icon_call_missed;
							break;
						default:
							if (lastCallEntry.isRejected()) {
								res = R.drawable.list_icon_call_rejected;
							} else {
								res = R.drawable.list_icon_call_incoming;
							}
							break;
					}
					int width = ResourceCache.getWidth(res);
					CanvasHelper.drawResource(canvas, res, 9, offset_right, bounds.top + (bounds.height() / 2) - width);
					if (!TextUtils.isEmpty(lastCall)) {
						int descrWidth = CanvasHelper.measureTextWidth(lastCall, TextStyle.LIST_VALUE);
						int textX = offset_right - descrWidth;
						int textY = bounds.top + bounds.height() / 2;							
						// drawText returns the width it used, which moves offset_right left past
						// the time text.
						offset_right -= CanvasHelper.drawText(canvas, lastCall, textX, textY, offset_right, bounds.bottom,
								1, TextStyle.LIST_VALUE, titleStyle);							
					}
				}
			} else if(type == SettingsItem.APPLICATION_CALL_RECORDER) {
				// The buy marker is drawn at the right edge without reserving space. Rows with no
				// accessory at all keep a largeSpacing margin instead.
				CanvasHelper.drawResourceTinted(canvas,
						ResourceCache.getCachedInt(isSelected ? R.color.details_list_content_1 : R.color.details_list_content_0),
						R.mipmap.buy_it,
						9, offset_right, centerY);
			} else {
				offset_right -= CanvasHelper.largeSpacing;
			}
			if (touch_mode == RowAccessory.ITEM) {
				// Theme rows stack four lines: name; developer with the palette count at the
				// right; version or the paid/free label with the rating at the right; downloads.
				// Each line sits half a medium spacing below the previous one.
				if(listType == ScreenType.THEME){
					Rect textBounds = new Rect(textLeft, b.top, offset_right, b.bottom);
					CanvasHelper.measureTextBounds(title1, textBounds, TextStyle.LIST_TITLE, 16);
					int title1Height = textBounds.height();
					textBounds.set(textLeft, b.top, offset_right, b.bottom);
					CanvasHelper.measureTextBounds(title2, textBounds, TextStyle.LIST_VALUE, 16);
					int title2Height = textBounds.height();
					ThemePackage theme = type == SettingsItem.THEMES_INSTALLED ? themes.get(itemIndex) : null;
					// For installed themes the matching offer is looked up. When none is found
					// (null), the rating and download lines are skipped.
					OtherTheme otherTheme = type == SettingsItem.THEMES_INSTALLED ? PreferencesApplicationActivity.findThemeFor(theme) : otherThemes.get(itemIndex);					
					int left = textLeft + CanvasHelper.mediumSpacing / 2;
					// Centres the four-line block on the preview height, never closer than
					// baseSpacing to the top. Example: preview 200, title 40, value 30,
					// mediumSpacing 16 give (200 − 40 − 90 − 24) / 2 = 23.
					int topOffset = Math.max(CanvasHelper.baseSpacing,
							(ResourceCache.getHeight(R.drawable.theme_preview) - title1Height - title2Height * 3 - CanvasHelper.mediumSpacing * 3 / 2) / 2);
					textBounds.set(left, b.top + topOffset, offset_right, topOffset + b.top + title1Height);
					CanvasHelper.drawText(canvas, title1, textBounds, 16,
							TextStyle.LIST_TITLE, isEnabled ?
									(pressed ? R.array.text_list_title_1 : R.array.text_list_title_0) :
										R.array.text_list_title_d);
					textBounds.offset(0, CanvasHelper.mediumSpacing / 2 + title1Height);
					CanvasHelper.drawText(canvas, title2, textBounds, 16,
							TextStyle.LIST_VALUE, isEnabled ?
									(pressed ? R.array.text_list_desc_1 : R.array.text_list_desc_0) :
										R.array.text_list_desc_d);
					// The palette count shares the developer line. Its right edge is narrowed by
					// the icon width, so the count sits just left of the icon.
					textBounds.right -= ResourceCache.getWidth(R.drawable.list_icon_palettes);
					PhonepadListView.drawIconCached(canvas, R.drawable.list_icon_palettes, isSelected, 9, offset_right, textBounds.centerY(), false);
					// Installed themes show their own palette count, and offered ones show the
					// count stored with the offer.
					CanvasHelper.drawText(canvas, Integer.toString(theme != null ? theme.getPaletteCount() : otherTheme.paletteCount), textBounds, 
							25, TextStyle.LIST_VALUE,
							 pressed ? R.array.text_list_desc_1 : R.array.text_list_desc_0);
					textBounds.offset(0, CanvasHelper.mediumSpacing / 2 + title2Height);
					if (theme != null) {
						CanvasHelper.drawText(canvas, theme.getVersionName(), textBounds,
								8, TextStyle.LIST_VALUE,
								 pressed ? R.array.text_list_desc_1 : R.array.text_list_desc_0);
					} else if (otherTheme != null) {
						CanvasHelper.drawText(canvas, AppHelper.getString(otherTheme.paid ? R.string.theme_paid : R.string.theme_free), textBounds,
								8, TextStyle.LIST_VALUE,
								 pressed ? R.array.text_list_desc_1 : R.array.text_list_desc_0);
					}
					if (otherTheme != null) {
						PhonepadListView.drawIconCached(canvas, R.drawable.list_icon_rating, isSelected, 9, offset_right, textBounds.centerY(), false);
						CanvasHelper.drawText(canvas, otherTheme.rating, textBounds, 25, TextStyle.LIST_VALUE,
								 pressed ? R.array.text_list_desc_1 : R.array.text_list_desc_0);
						textBounds.offset(0, CanvasHelper.mediumSpacing / 2 + title2Height);
						PhonepadListView.drawIconCached(canvas, R.drawable.list_icon_downloads, isSelected, 9, offset_right, textBounds.centerY(), false);
						CanvasHelper.drawText(canvas, otherTheme.downloads, textBounds, 25, TextStyle.LIST_VALUE,
								pressed ? R.array.text_list_desc_1 : R.array.text_list_desc_0);
					}
					// Only the applied theme shows its palette grid. The grid starts below the
					// text area, at the same height measureThemeItem adds, in lines of min(count,
					// width / swatch width) swatches separated by equal gaps.
					if (theme == ThemeResources.getCurrentTheme()) {
						int paletteWidth = ResourceCache.getWidth(R.drawable.theme_palette_main);
						int paletteCount = theme.getPaletteCount();
						int paletteColumns = Math.min(paletteCount, b.width() / paletteWidth);
						// Example: width 720, swatch 100 and 10 palettes give 7 columns and a gap
						// of (720 − 700) / 8 = 2. Swatches start at x = 2, 104, 206 and so on, and
						// index 7 opens the second line.
						int paletteGap = (b.width() - paletteWidth * paletteColumns) / (paletteColumns + 1);
						int x = b.left + paletteGap;
						int y = b.top + Math.max(ResourceCache.getHeight(R.drawable.theme_preview),
								CanvasHelper.baseSpacing * 2 + CanvasHelper.mediumSpacing * 3 / 2 + valueHeight * 3 + titleHeight);
						for (int i = 0; i < paletteCount; i++) {
							// A new line starts whenever i is a multiple of the column count.
							if (i != 0 && i / paletteColumns * paletteColumns == i) {
								y += ResourceCache.getHeight(R.drawable.theme_palette_main);
								x = b.left + paletteGap;
							}
							Pair<Integer, Integer> curClr = theme.getPaletteColors(i);
							// Each swatch is built from the alt-colour layer, then an untinted
							// main layer for transparent palettes, then the main-colour layer.
							CanvasHelper.drawResourceTinted(canvas, curClr.second, R.drawable.theme_palette_alt, 0, x, y);
							if (theme.isTransparentPalette(i)) {
								CanvasHelper.drawResource(canvas, R.drawable.theme_palette_main, 0, x, y);
							}							
							CanvasHelper.drawResourceTinted(canvas, curClr.first, R.drawable.theme_palette_main, 0, x, y);
							// While a palette is pressed, the active marker follows paletteIndex;
							// otherwise it marks the palette currently in use.
							if (touchMode == RowAccessory.PALETTE) {
								if (i == paletteIndex) {
									CanvasHelper.drawResourceTinted(canvas, curClr.second, R.drawable.theme_palette_active, 0, x, y);
								}
							} else if (i == ThemeResources.getThemeIndex()) {
								CanvasHelper.drawResourceTinted(canvas, curClr.second, R.drawable.theme_palette_active, 0, x, y);
							}
							x += paletteWidth + paletteGap;
						}						
					}
				}else{
					Rect textBounds = new Rect(textLeft, b.top, offset_right, b.bottom);
					CanvasHelper.measureTextBounds(title1, textBounds, TextStyle.LIST_TITLE, 32);
					int title1Height = textBounds.height();
					textBounds.set(textLeft, b.top, offset_right, b.bottom);
					CanvasHelper.measureTextBounds(title2, textBounds, TextStyle.LIST_VALUE, 32);
					int title2Height = textBounds.height();
					// The extra half spacing matches the wider textOffset that
					// measureItemWithIndex uses for these two screens.
					if(listType == ScreenType.APPLICATION || listType == ScreenType.PLUGIN_SHORTCUTS){
						textLeft += CanvasHelper.mediumSpacing / 2;	
					}	
					int topOffset = 0;
					if(title2 != null && title2.length() > 0){
						// Centres the text block vertically. Example: row 120, title 40,
						// description 30, mediumSpacing 16 give (120 − 40 − 30 − 8) / 2 = 21, so
						// the title spans 21 to 61.
						topOffset = (b.height()-title1Height-title2Height-CanvasHelper.mediumSpacing/2)/2;
					}else{
						topOffset = (b.height()-title1Height-CanvasHelper.mediumSpacing/2)/2;
					}
					textBounds.set(textLeft, b.top + topOffset, 
							offset_right, b.top + topOffset + title1Height);
					CanvasHelper.drawText(canvas, title1, textBounds, 32,
							TextStyle.LIST_TITLE, isEnabled ? 
									(pressed ? R.array.text_list_title_1 : R.array.text_list_title_0) : 
										R.array.text_list_title_d);
					if(title2 != null && title2.length() > 0){
						// The description is placed from the bottom with the same margin; in the
						// example above it spans 69 to 99, so both lines sit evenly about the
						// row's centre.
						textBounds.set(textLeft, b.bottom - topOffset - title2Height,
								offset_right, b.bottom - topOffset);
						CanvasHelper.drawText(canvas, title2, textBounds, 32,
								TextStyle.LIST_VALUE, isEnabled ? (pressed ? R.array.text_list_desc_1 : R.array.text_list_desc_0) : 
									R.array.text_list_desc_d);
					}	
				}
			}
		}
	}
	
	/**
	 * Tells onItemAction whether a computed touch mode suits the row. A CHECKBOX hit counts only
	 * on rows that have a checkbox, and every other mode is accepted.
	 */
	private boolean shouldHandleTouch(RowAccessory mode, BaseListItem item) {
		boolean handled = true;
		switch (mode) {
			case CHECKBOX:
				handled = hasCheckbox((SettingsItem) item.getType());
				break;
			default:
				break;
		}
		return handled;
	}
	/**
	 * Lists the entries whose icon bitmaps drawItem tints with the current theme's alt colour.
	 */
	private boolean isMultiIconItem(SettingsItem type){
		switch (type) {
			case APPLICATION_CONTACTS:
			case APPLICATION_FAVORITES:
			case APPLICATION_GENERAL:
			case APPLICATION_PHONE:
			case APPLICATION_PLUGIN_SHORTCUTS:
			case APPLICATION_PLUGIN_DUAL_SIM:
			case APPLICATION_PLUGIN_MISSED_CALLS:
			case APPLICATION_BLACK_LIST:
			case APPLICATION_CALL_RECORDER:
			case CALL_APPOINMENT:
				return true;
			default:
				break;
		}
		return false;
	}
	/**
	 * Rows that draw a checkbox. The list sets the right margin when measuring, the accessory in
	 * drawItem and whether CHECKBOX touches are kept. PHONE_DUAL_SIM_HISTORY_INVERSE3 is not
	 * listed, so a right-edge tap on it becomes a body tap.
	 */
	private boolean hasCheckbox(SettingsItem type) {
		boolean hasCheckbox = false;
		switch (type) {
			case GENERAL_FAVORITES:
			case GENERAL_FULL_SCREEN:
			case GENERAL_STAY_IN_MEMORY:
			case GENERAL_HIDE_AFTER_ACTION:
			case GENERAL_HIDE_CALLERLOCATION:
			case GENERAL_DEV_LOG:
			case GENERAL_SHORTCUTS_INVERSE:
			case CONTACTS_DISPLAY_ORGANIZATION:
			case PHONE_DISPLAY_ORGANIZATION:
			case PHONE_DISPLAY_PHONE:
			case CONTACTS_DISPLAY_AVATAR:
			case CONTACTS_KEYBOARD_AUTOSHOW:
			case CONTACTS_FILTER_CLEAR_BY_BACK:
			case FAVORITES_UNLIMITED_SCROLL:
			case FAVORITES_DISPLAY_ACTION_ICON:
			case PHONE_HISTORY_REVERSE:
			case PHONE_HISTORY_SEPARATE_MISSED:
			case PHONE_HISTORY_DISPLAY_COUNTS:
			case PHONE_HISTORY_DISPLAY_DATE_SEPARATORS:
			case PHONE_HISTORY_24_HOUR_FORMAT:
			case PHONE_T9_SEARCH_IN_HISTORY:
			case PHONE_T9_SEARCH_USE_CALLS_COUNTS:
			case PHONE_T9_SEARCH_FROM_BEGINING_OF_WORDS:
			case PHONE_T9_SEARCH_IN_TWO_WORDS:
			case PHONE_T9_SEARCH_USE_TWO_LANGUAGES:
			case PHONE_DIALPAD_AUTOHIDE_HEADER:
			case PHONE_DIALPAD_AUTOHIDE_PAD:
			case PHONE_DIALPAD_HIDE_PAD_BY_BACK:
			case PHONE_DIALPAD_CLEAR_BY_BACK:
			case PHONE_DIALPAD_FORMAT_FILTER:
			case PHONE_DUAL_SIM_ACTIVATE:
			case PHONE_DUAL_SIM_SYSTEM_INTEGRATION:
			case PHONE_DUAL_SIM_USE_RULES:
			case PHONE_DUAL_SIM_SIM1:
			case PHONE_DUAL_SIM_SIM2:
			case PHONE_DUAL_SIM_SIM3:
			case PHONE_DUAL_SIM_SWAP:
			case PHONE_DUAL_SIM_HISTORY_INVERSE:
			case PHONE_DUAL_SIM_CONTACTS:
			case PHONE_DUAL_SIM_MASKS:
			case PHONE_DUAL_SIM_SHOW_TOAST:
				hasCheckbox = true;
				break;
			default:
				break;
		}
		return hasCheckbox;
	}
	/**
	 * Decides whether a checkbox accepts taps. SIM 3, masks and contacts only need dual SIM to be
	 * active, whereas isEnabledItem also needs their own flag. Without this difference, a row
	 * turned off by its checkbox would become disabled and its checkbox could not turn it back on.
	 * Other types fall back to isEnabledItem.
	 */
	private boolean isCheckable(SettingsItem type) {
		if (type == SettingsItem.PHONE_DUAL_SIM_SIM3) {
			return DualSimSettings.isDualSimActive();
		}
		if(type == SettingsItem.PHONE_DUAL_SIM_MASKS || type == SettingsItem.PHONE_DUAL_SIM_CONTACTS){
			return DualSimSettings.isDualSimActive();
		}
		return isEnabledItem(type);
	}
	/**
	 * Rows whose use depends on other settings. Disabled rows are drawn greyed, skipped on the
	 * floating panel and ignored by performItemAction. For example, quick launch needs
	 * keep-in-memory, restore needs a stored backup, choosing a phone is off while the primary
	 * phone mode is FIRST, and most dual-SIM rows need dual SIM active. PANEL is never enabled,
	 * and every type not listed is.
	 */
	private boolean isEnabledItem(SettingsItem type) {
		boolean isEnabled = true;
		switch (type) {
			case GENERAL_QUICK_LAUNCH: {
				isEnabled = AppSettings.isEnabled(PrefKey.KEEP_IN_MEMORY);
			} break;
			case GENERAL_RESTORE: {
				isEnabled = BackupManager.formatBackupDate(AppSettings.APP_INFO) != null;
			} break;
			case CONTACTS_CHOOSE_PHONE: {
				isEnabled = AppSettings.getPrimaryPhoneMode() != PhoneDisplayMode.FIRST;
			} break;
			case PHONE_DUAL_SIM_SIM1:
			case PHONE_DUAL_SIM_SIM2:	
			case PHONE_DUAL_SIM_SWAP:
			case PHONE_DUAL_SIM_HISTORY_INVERSE:
			case PHONE_DUAL_SIM_HISTORY_INVERSE3:
			case PHONE_DUAL_SIM_MODE:
			case PHONE_DUAL_SIM_MODE_BT:
			case PHONE_DUAL_SIM_METHOD:
			case PHONE_DUAL_SIM_NOTE:
			case PHONE_DUAL_SIM_SYSTEM_INTEGRATION: {
				isEnabled = DualSimSettings.isDualSimActive();
			} break;
			case PHONE_DUAL_SIM_USE_RULES: {
				isEnabled = DualSimSettings.isDualSimActive();
			} break;
			case PHONE_DUAL_SIM_SHOW_TOAST: {
				// The toast option is enabled only while masks or contact associations are in use.
				isEnabled = DualSimSettings.isDualSimActive() &&
						(AppSettings.isEnabled(PrefKey.DUAL_SIM_USE_ASSOC_MASKS) ||
						 AppSettings.isEnabled(PrefKey.DUAL_SIM_USE_ASSOC_CONTACTS));
			} break;
			case PHONE_DUAL_SIM_CONTACTS: {
				isEnabled = DualSimSettings.isDualSimActive() && AppSettings.isEnabled(PrefKey.DUAL_SIM_USE_ASSOC_CONTACTS);
			} break;
			case PHONE_DUAL_SIM_MASKS: {
				isEnabled = DualSimSettings.isDualSimActive() && AppSettings.isEnabled(PrefKey.DUAL_SIM_USE_ASSOC_MASKS);
			} break;
			case PHONE_DUAL_SIM_SIM3: {
				isEnabled = DualSimSettings.isDualSimActive() && DualSimSettings.isSim3Enabled();				
			} break;
			case PHONE_T9_SEARCH_USE_CALLS_COUNTS: {
				// Dependent T9 options follow their parent switch: call-count weighting needs
				// call-log search, and the second language needs the two-language switch.
				isEnabled = AppSettings.isEnabled(PrefKey.T9_USE_CALL_LOG);
			} break;
			case PHONE_T9_SEARCH_LANGUAGE_ALT: {
				isEnabled = AppSettings.isEnabled(PrefKey.T9_LANG_ALTERNATIVE);
			} break;
			case PHONE_T9_SEARCH_IN_TWO_WORDS: {
				// Two-word search is enabled only while first-letter matching is on.
				isEnabled = AppSettings.isEnabled(PrefKey.PHONEPAD_SEARCH_FIRST_LETTER);
			} break;
			case PANEL: {
				isEnabled = false;
			} break;
			default:
				break;
		}
		return isEnabled;
	}
	/**
	 * Runs the action for the row at pressedPosition. touchMode tells body, checkbox, right-icon
	 * and palette taps apart, and longPress is forwarded for long taps on indexed dual-SIM rows.
	 * Toggle rows flip their preference; other rows show a numbered dialog on the host activity,
	 * start an activity or open a link. Every path returns false. Casting getContext() expects the
	 * host activity that matches listType, and any other host throws ClassCastException.
	 */
	private boolean performItemAction(boolean longPress) {
		boolean fProcessed = true;
		BaseListItem item = getItemAt(pressedPosition);
		// In checkbox mode a tap is accepted when isCheckable holds, otherwise when the row is
		// enabled. A missing row also ends here.
		if (item == null || !(touchMode == RowAccessory.CHECKBOX ?
				isCheckable((SettingsItem)item.getType()) : isEnabledItem((SettingsItem)item.getType()))) {
			return false;
		}
		// Repaints the pressed row so it shows the state after the action.
		invalidateItem(pressedPosition);		
		// A palette tap applies the current theme with the chosen palette only when it differs
		// from the one in use. Tapping the palette already in use just clears touchMode.
		if (touchMode == RowAccessory.PALETTE) {
			if (ThemeResources.getThemeIndex() != paletteIndex) {				
				((PreferencesThemesActivity) getContext()).applyTheme(ThemeResources.getCurrentTheme(), paletteIndex);
			} else {
				touchMode = null;
			}
			return false;
		}
		Context context = getContext();
		// isChecked means the tap hit the checkbox, not that the option is on. The SIM, contacts
		// and masks rows toggle on a checkbox tap and open a dialog or screen on a body tap.
		boolean isChecked = touchMode == RowAccessory.CHECKBOX;
		switch ((SettingsItem) item.getType()) {
			case APPLICATION_LANGUAGE: {
				// Navigation clicks are reported to AnalyticsTracker under the preferences
				// category before the target opens.
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-language");
				((PreferencesApplicationActivity) getContext()).showDialog(1);
			} break;
			case APPLICATION_THEME: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-theme");
				Intent intent = new Intent(context, PreferencesThemesActivity.class);
				AppHelper.startActivitySafe(context, intent);
			} break;
			case APPLICATION_PLUGIN_DUAL_SIM: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-dual SIM");
				Intent intent = new Intent(context, PreferencesDualSIMActivity.class);
				AppHelper.startActivitySafe(context, intent);
			} break;
			case APPLICATION_BLACK_LIST: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-black list");
				Intent intent = new Intent(context, PrefsBlackListActivity.class);
				AppHelper.startActivitySafe(context, intent);
			} break;
			case APPLICATION_PLUGIN_SHORTCUTS: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-application shortcuts");
				Intent intent = new Intent(context, PreferencesPluginShortcutsActivity.class);
				AppHelper.startActivitySafe(context, intent);
			} break;
			// Each shortcut row asks the shortcuts activity for its type dialog, with the list
			// type matching the row.
			case PLUGIN_SHORTCUTS_CONTACTS: {
				((PreferencesPluginShortcutsActivity)getContext()).showTypeDialog(ContactListType.CONTACTS);
			} break;
			case PLUGIN_SHORTCUTS_FAVORITES: {
				((PreferencesPluginShortcutsActivity)getContext()).showTypeDialog(ContactListType.FAVORITES);
			} break;
			case PLUGIN_SHORTCUTS_PHONE: {
				((PreferencesPluginShortcutsActivity)getContext()).showTypeDialog(ContactListType.PHONE);
			} break;
			case APPLICATION_GENERAL: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-general");
				Intent intent = new Intent(context, PreferencesGeneralActivity.class);
				AppHelper.startActivitySafe(context, intent);
			} break;
			case APPLICATION_CALL_RECORDER: {
				// Only the right-edge buy marker opens the link; a body tap on this row does
				// nothing.
				if (touchMode == RowAccessory.ICON_RIGHT) {
					Intent intent = new Intent(Intent.ACTION_VIEW, AppHelper.getAppUri("net.bravidor"));
					AppHelper.startActivitySafe(context, intent);
				}
			} break;
			case APPLICATION_CONTACTS: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-contacts");
				Intent intent = new Intent(context, PreferencesContactsActivity.class);
				AppHelper.startActivitySafe(context, intent);
			} break;
			case APPLICATION_FAVORITES: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-favorites");
				Intent intent = new Intent(context, PreferencesFavoritesActivity.class);
				AppHelper.startActivitySafe(context, intent);
			} break;
			case APPLICATION_PHONE: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone");
				Intent intent = new Intent(context, PreferencesPhoneActivity.class);
				AppHelper.startActivitySafe(context, intent);
			} break;
			case APPLICATION_VERSION: {
				// a newer version is available: open its store page
				if (Integer.parseInt(SystemInfo.carrierType) > AppHelper.getVersionCode()
						&& !AppHelper.startActivitySafe(context, new Intent(
						Intent.ACTION_VIEW, AppHelper.getAppUri(DeviceUtil.getStorePackageName(context))))) {
					// The toast appears only when the store intent could not be started.
					Toast.makeText(AppHelper.getContext(), R.string.tip_not_market,
							Toast.LENGTH_SHORT).show();
				}
			} break;
			case APPLICATION_SUPPORT: {
				AppHelper.startActivitySafe(context, new Intent(context, FeedbackActivity.class));
			} break;
			case APPLICATION_FACEBOOK: {
				Intent intent = getFacebookIntent();
				if(intent != null){
					AppHelper.startActivitySafe(context, intent);
				}
			}break;
			case APPLICATION_TWITTER: {
				Intent intent = getTwitterIntent();
				if(intent != null){
					AppHelper.startActivitySafe(context, intent);
				}
			}break;
			case APPLICATION_GOOGLE_PLUS:{
				Intent intent = getGoogleIntent();
				if(intent != null){
					AppHelper.startActivitySafe(context, intent);
				}
			}break;
			case APPLICATION_OPENSOUCELICENSES:{
				// Shows the bundled notices from R.raw.notices through the LicensesDialog builder,
				// including its own licence.
				new de.psdev.licensesdialog.LicensesDialog.Builder(context).setNotices(R.raw.notices).setIncludeOwnLicense(true).build().show();
			}break;
			case APPLICATION_PRIVACYPOLICY:{
				AppHelper.startActivitySafe(context,
						new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.apphost.example/privacy.html")));
			}break;
			case GENERAL_BACKUP_AND_RESTORE: {
				AppHelper.startActivitySafe(context, new Intent(context, PreferencesBackupActivity.class));
			} break;
			case GENERAL_FONTS: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-general-text size");
				Intent intent = new Intent(context, PrefsFontsActivity.class);
				AppHelper.startActivitySafe(context, intent);
			} break;
			case GENERAL_FAVORITES: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-general-favorites");
				// fProcessed is never reassigned and stays true, so each expression of this shape
				// inverts the stored flag.
				AppSettings.setPrefEnabled(PrefKey.MY_FAVORITES, AppSettings.isEnabled(PrefKey.MY_FAVORITES) ? false : fProcessed);
			} break;
			case GENERAL_FULL_SCREEN: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-general-full screen mode");
				// Full screen is applied to the general activity's window right after the flag
				// flips.
				AppSettings.setPrefEnabled(PrefKey.FULL_SCREEN, AppSettings.isEnabled(PrefKey.FULL_SCREEN) ? false : fProcessed);
				((PreferencesGeneralActivity) getContext()).applyWindowInsets();
			} break;
			case GENERAL_STAY_IN_MEMORY: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-general-keep in memory");
				// Turning keep-in-memory off also turns dual-SIM system integration off. Turning
				// it on applies the default screen again with true and tells XPhoneApp to stay in
				// memory. The opposite dependency is set in PHONE_DUAL_SIM_SYSTEM_INTEGRATION
				// below.
				AppSettings.setPrefEnabled(PrefKey.KEEP_IN_MEMORY, !AppSettings.isEnabled(PrefKey.KEEP_IN_MEMORY));
				if (!AppSettings.isEnabled(PrefKey.KEEP_IN_MEMORY)) {
					AppSettings.setPrefEnabled(PrefKey.DUAL_SIM_SYSTEM_INTEGRATION, false);
				} else {
					AppSettings.setDefaultScreen(AppSettings.getDefaultScreen(), true);
					XPhoneApp.setStayInMemory(true);
				}
			} break;
			case GENERAL_HIDE_AFTER_ACTION: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-general-hide application");
				AppSettings.setPrefEnabled(PrefKey.HIDE_APPLICATION, AppSettings.isEnabled(PrefKey.HIDE_APPLICATION) ? false : fProcessed);
			} break;
			case GENERAL_HIDE_CALLERLOCATION: {
				AppSettings.setPrefEnabled(PrefKey.HIDE_CALLRELOCATION, AppSettings.isEnabled(PrefKey.HIDE_CALLRELOCATION) ? false : fProcessed);
			} break;
			case GENERAL_DEV_LOG: {
				AppSettings.setPrefEnabled(PrefKey.SEND_CRASH_LOG, AppSettings.isEnabled(PrefKey.SEND_CRASH_LOG) ? false : fProcessed);
			} break;
			case GENERAL_QUICK_LAUNCH: {
				// Rows without a toggle show a dialog identified by a number that the host
				// activity interprets. The same number opens different dialogs on different hosts.
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-general-notification bars");
				((PreferencesGeneralActivity) getContext()).showDialog(1);
			} break;
			case GENERAL_SHORTCUTS_INVERSE: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-general-phone contacts buttons");
				AppSettings.setPrefEnabled(PrefKey.SHORTCUTS_INVERSE, AppSettings.isEnabled(PrefKey.SHORTCUTS_INVERSE) ? false : fProcessed);
			} break;
			case GENERAL_CALL_CONFIRMATION: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-general-call confirmation");
				((PreferencesGeneralActivity) getContext()).showDialog(7);
			} break;
			case GENERAL_SCREEN_ORIENTATION: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-general-screen orientation");
				((PreferencesGeneralActivity) getContext()).showDialog(2);
			} break;
			case GENERAL_TEXT_SIZE: {
				((PreferencesGeneralActivity) getContext()).showDialog(3);
			} break;
			case GEBERAL_AVATAR_SIZE:{
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-general-photo size");
				((PreferencesGeneralActivity) getContext()).showDialog(9);
			}break;
			case GENERAL_BACKUP: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-general-backup preferences");
				((PreferencesGeneralActivity) getContext()).showDialog(5);
			} break;
			case GENERAL_RESTORE: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-general-restore preferences");
				((PreferencesGeneralActivity) getContext()).showDialog(6);
			} break;			
			case GENERAL_PHONE_FORMATS: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-general-phone formats");
				Intent intent = new Intent(context, PreferencesPhoneFormatActivity.class);
				AppHelper.startActivitySafe(context, intent);
			} break;		
			case GENERAL_APPOINTMENT_TEXT: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-general-appointment text");
				((PreferencesGeneralActivity) getContext()).showDialog(8);
			} break;
			// The contacts host receives ids 1 to 5 for tap and swipe actions; swipe left uses 5
			// and swipe right 4.
			case CONTACTS_CONTACT_SINGLE_CLICK: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-contacts-single tap");
				((PreferencesContactsActivity) getContext()).showDialog(1);
			} break;
			case CONTACTS_CONTACT_DOUBLE_CLICK: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-contacts-double tap");
				((PreferencesContactsActivity) getContext()).showDialog(2);
			} break;
			case CONTACTS_CONTACT_LONG_PRESS: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-contacts-long press");
				((PreferencesContactsActivity) getContext()).showDialog(3);
			} break;
			case CONTACTS_CONTACT_SLIDE_LEFT: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-contacts-swipe left");
				((PreferencesContactsActivity) getContext()).showDialog(5);
			} break;
			case CONTACTS_CONTACT_SLIDE_RIGHT: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-contacts-swipe right");
				((PreferencesContactsActivity) getContext()).showDialog(4);
			} break;
			case GENERAL_DISPLAY_NAME: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-general-contact display name");
				((PreferencesGeneralActivity) getContext()).showDialog(10);
			} break;
			case CONTACTS_DISPLAY_SORT_ORDER: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-contacts-default sort order");
				((PreferencesContactsActivity) getContext()).showDialog(7);
			} break;
			case CONTACTS_DISPLAY_PHONES: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-contacts-display phone numbers");
				((PreferencesContactsActivity) getContext()).showDialog(9);
			} break;
			case CONTACTS_CHOOSE_PHONE: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-contacts-choose a phone number");
				((PreferencesContactsActivity) getContext()).showDialog(10);
			} break;			
			case GENERAL_PRIMARY_PHONE: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-general-primay phone number");
				((PreferencesGeneralActivity) getContext()).showDialog(11);
			} break;
			case PHONE_CHOOSE_PHONE: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-choose a phone number");
				((PreferencesPhoneActivity) getContext()).showDialog(17);
			} break;
			case CONTACTS_DISPLAY_ORGANIZATION: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-contacts-display organization");
				AppSettings.setPrefEnabled(PrefKey.CONTACTS_SHOW_ORGANIZATION, AppSettings.isEnabled(PrefKey.CONTACTS_SHOW_ORGANIZATION) ? false : fProcessed);
			} break;
			case PHONE_DISPLAY_ORGANIZATION: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-display organization");
				AppSettings.setPrefEnabled(PrefKey.PHONE_SHOW_ORGANIZATION, AppSettings.isEnabled(PrefKey.PHONE_SHOW_ORGANIZATION) ? false : fProcessed);
			} break;
			case PHONE_DISPLAY_PHONE: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-phone number");
				AppSettings.setPrefEnabled(PrefKey.PHONE_SHOW_PHONE_NUMBER, AppSettings.isEnabled(PrefKey.PHONE_SHOW_PHONE_NUMBER) ? false : fProcessed);
			} break;
			case CONTACTS_DISPLAY_AVATAR: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-contacts-display photo");
				AppSettings.setPrefEnabled(PrefKey.CONTACTS_SHOW_AVATAR, AppSettings.isEnabled(PrefKey.CONTACTS_SHOW_AVATAR) ? false : fProcessed);
			} break;
			case CONTACTS_KEYBOARD_AUTOSHOW: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-contacts-auto show keyboard");
				AppSettings.setPrefEnabled(PrefKey.CONTACTS_KEYBOARD_AUTOSHOW, AppSettings.isEnabled(PrefKey.CONTACTS_KEYBOARD_AUTOSHOW) ? false : fProcessed);
			} break;
			case CONTACTS_FILTER_CLEAR_BY_BACK: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-contacts-clear by back button");
				AppSettings.setPrefEnabled(PrefKey.CONTACTS_CLEAR_BY_BACK, AppSettings.isEnabled(PrefKey.CONTACTS_CLEAR_BY_BACK) ? false : fProcessed);
			} break;
			case PHONE_DEFAULT_SCREEN: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-default screen");
				((PreferencesPhoneActivity) getContext()).showDialog(16);
			} break;
			case CONTACTS_DEFAULT_SCREEN: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-contacts-default screen");
				((PreferencesContactsActivity) getContext()).showDialog(8);
			} break;
			case FAVORITES_DEFAULT_GROUP: {
				((PreferencesFavoritesActivity) getContext()).showDialog(1);
			} break;
			case FAVORITES_UNLIMITED_SCROLL: {
				AppSettings.setPrefEnabled(PrefKey.SCREENS_SCROLL_CIRCULARLY, AppSettings.isEnabled(PrefKey.SCREENS_SCROLL_CIRCULARLY) ? false : fProcessed);
			} break;
			case FAVORITES_FAVORITE_SINGLE_CLICK: {
				((PreferencesFavoritesActivity) getContext()).showDialog(2);
			} break;
			case FAVORITES_FAVORITE_DOUBLE_CLICK: {
				((PreferencesFavoritesActivity) getContext()).showDialog(3);
			} break;
			case FAVORITES_FAVORITE_LONG_PRESS: {
				((PreferencesFavoritesActivity) getContext()).showDialog(4);
			} break;
			case FAVORITES_DISPLAY_LABEL_WITH_AVATAR: {
				((PreferencesFavoritesActivity) getContext()).showDialog(5);
			} break;
			case FAVORITES_DISPLAY_LABEL_WITHOUT_AVATAR: {
				((PreferencesFavoritesActivity) getContext()).showDialog(6);
			} break;
			case FAVORITES_DISPLAY_LABEL_ALTERNATIVE: {
				((PreferencesFavoritesActivity) getContext()).showDialog(7);
			} break;
			// The two mode rows open dialogs 1 and 7 on the dual-SIM host.
			case PHONE_DUAL_SIM_MODE: {
				((PreferencesDualSIMActivity) getContext()).showDialog(1);
			} break;
			case PHONE_DUAL_SIM_MODE_BT: {
				((PreferencesDualSIMActivity) getContext()).showDialog(7);
			} break;
			case PHONE_DUAL_SIM_SIM1: {
				// A checkbox tap enables or disables the SIM. A body tap opens its dialog, with
				// ids 2, 3 and 4 for SIM 1 to SIM 3.
				if (isChecked) {
					DualSimSettings.setSim1Enabled(!DualSimSettings.isSim1Enabled());
				} else {
					((PreferencesDualSIMActivity) getContext()).showDialog(2);
				}
			} break;
			case PHONE_DUAL_SIM_SIM2: {
				if (isChecked) {
					DualSimSettings.setSim2Enabled(!DualSimSettings.isSim2Enabled());
				} else {
					((PreferencesDualSIMActivity) getContext()).showDialog(3);
				}
			} break;
			case PHONE_DUAL_SIM_SIM3: {
				if (isChecked) {
					DualSimSettings.setSim3Enabled(!DualSimSettings.isSim3Enabled());
				} else {
					((PreferencesDualSIMActivity) getContext()).showDialog(4);
				}
			} break;
			case PHONE_DUAL_SIM_SWAP: {
				AppSettings.setPrefEnabled(PrefKey.DUAL_SIM_SWAP, AppSettings.isEnabled(PrefKey.DUAL_SIM_SWAP) ? false : fProcessed);
			} break;
			case PHONE_DUAL_SIM_HISTORY_INVERSE: {
				AppSettings.setPrefEnabled(PrefKey.DUAL_SIM_HISTORY_INVERSE, AppSettings.isEnabled(PrefKey.DUAL_SIM_HISTORY_INVERSE) ? false : fProcessed);
			} break;
			// The three-SIM history variant has no checkbox, so every tap opens dialog 6.
			case PHONE_DUAL_SIM_HISTORY_INVERSE3: {
				((PreferencesDualSIMActivity)getContext()).showDialog(6);
			}break;
			case PHONE_DUAL_SIM_METHOD: {
				((PreferencesDualSIMActivity) getContext()).showDialog(5);
			} break;
			case PHONE_DUAL_SIM_CONTACTS: {
				// A checkbox tap toggles use of contact associations, and a body tap opens the
				// association list screen. The masks row below works the same way.
				if (isChecked) {
					AppSettings.setPrefEnabled(PrefKey.DUAL_SIM_USE_ASSOC_CONTACTS,
							AppSettings.isEnabled(PrefKey.DUAL_SIM_USE_ASSOC_CONTACTS) ? false : fProcessed);
				} else {
					AppHelper.startActivitySafe(context, new Intent(context, PreferencesDualSIMContactsActivity.class));
				}
			} break;
			case PHONE_DUAL_SIM_CONTACT_NEW: {
				((PreferencesDualSIMContactsActivity) getContext()).pickPhoneForSim(-1, false);
			} break;
			case PHONE_DUAL_SIM_CONTACT_ITEM: {
				((PreferencesDualSIMContactsActivity) getContext()).pickPhoneForSim((Integer)item.getData(), longPress);
			} break;
			case PHONE_DUAL_SIM_MASKS: {
				if (isChecked) {
					AppSettings.setPrefEnabled(PrefKey.DUAL_SIM_USE_ASSOC_MASKS,
							AppSettings.isEnabled(PrefKey.DUAL_SIM_USE_ASSOC_MASKS) ? false : fProcessed);
				} else {
					AppHelper.startActivitySafe(context, new Intent(context, PreferencesDualSIMMasksActivity.class));
				}
			} break;
			case PHONE_DUAL_SIM_MASK_NEW: {
				((PreferencesDualSIMMasksActivity) getContext()).showDialogFor(-1, false);
			} break;								
			case PHONE_DUAL_SIM_MASK_ITEM: {
				((PreferencesDualSIMMasksActivity) getContext()).showDialogFor((Integer)item.getData(), longPress);
			} break;
			case PHONE_DUAL_SIM_SHOW_TOAST: {
				AppSettings.setPrefEnabled(PrefKey.DUAL_SIM_SHOW_TOAST, AppSettings.isEnabled(PrefKey.DUAL_SIM_SHOW_TOAST) ? false : fProcessed);
			} break;
			case PHONE_DUAL_SIM_ACTIVATE:{
				// Stores the opposite of the current use state and records DUAL_SIM_USER as true.
				DualSimSettings.setDualSimActive(!DualSimSettings.isDualSimUsed());
				AppSettings.setPrefEnabled(PrefKey.DUAL_SIM_USER, true);
			}break;
			case PHONE_DUAL_SIM_SYSTEM_INTEGRATION: {
				// Turning integration on also switches keep-in-memory on, the counterpart of
				// GENERAL_STAY_IN_MEMORY.
				AppSettings.setPrefEnabled(PrefKey.DUAL_SIM_SYSTEM_INTEGRATION, !AppSettings.isEnabled(PrefKey.DUAL_SIM_SYSTEM_INTEGRATION));
				if(AppSettings.isEnabled(PrefKey.DUAL_SIM_SYSTEM_INTEGRATION)){
					AppSettings.setPrefEnabled(PrefKey.KEEP_IN_MEMORY, true);
				}
			} break;
			case PHONE_DUAL_SIM_INFO: {
				// Copies the same device information the row shows, then confirms with a toast.
				AppHelper.copyToClipboard(getExtraInfo());
				AppHelper.showToast(AppHelper.getString(R.string.message_copy_successfull), true);
			}break;
			case FAVORITES_DISPLAY_ACTION_ICON: {
				AppSettings.setPrefEnabled(PrefKey.SHOW_FACES_TYPE_ICON, AppSettings.isEnabled(PrefKey.SHOW_FACES_TYPE_ICON) ? false : fProcessed);
			} break;
			case PHONE_CALL_SINGLE_CLICK: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-single tap");
				((PreferencesPhoneActivity) getContext()).showDialog(2);
			} break;
			case PHONE_CALL_DOUBLE_CLICK: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-double tap");
				((PreferencesPhoneActivity) getContext()).showDialog(3);
			} break;
			case PHONE_CALL_LONG_PRESS: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-long press");
				((PreferencesPhoneActivity) getContext()).showDialog(4);
			} break;
			case PHONE_CALL_SLIDE_LEFT: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-swipe left");
				((PreferencesPhoneActivity) getContext()).showDialog(6);
			} break;
			case PHONE_CALL_SLIDE_RIGHT: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-swipe right");
				((PreferencesPhoneActivity) getContext()).showDialog(5);
			} break;
			case PHONE_HISTORY_GROUP_CALLS: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-group calls");
				((PreferencesPhoneActivity) getContext()).showDialog(7);
			} break;
			case PHONE_T9_SEARCH_IN_FIELDS: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-contact fields");
				((PreferencesPhoneActivity) getContext()).showDialog(8);
			} break;
			case PHONE_HISTORY_LIMIT: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-limit of display");
				((PreferencesPhoneActivity) getContext()).showDialog(1);
			} break;
			case PHONE_T9_SEARCH_LANGUAGE_MAIN: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-main language");
				((PreferencesPhoneActivity) getContext()).showDialog(9);
			} break;
			case PHONE_T9_SEARCH_LANGUAGE_ALT: {
				((PreferencesPhoneActivity) getContext()).showDialog(10);
			} break;
			// Theme rows find their entry by the index stored as row data, so themes and
			// otherThemes must still be the lists from the last THEME build.
			case THEMES_INSTALLED: {				
				((PreferencesThemesActivity) getContext()).showThemeDialog(themes.get((Integer)item.getData()));
			}break;
			case THEMES_OTHER: {
				((PreferencesThemesActivity) getContext()).openThemeLink(otherThemes.get((Integer)item.getData()));
			} break;
			case PHONE_HISTORY_REVERSE: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-reverse call history");
				AppSettings.setPrefEnabled(PrefKey.HISTORY_REVERSE, AppSettings.isEnabled(PrefKey.HISTORY_REVERSE) ? false : fProcessed);
			} break;
			case PHONE_HISTORY_SEPARATE_MISSED: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-do not group missed calls");
				AppSettings.setPrefEnabled(PrefKey.HISTORY_HIGHLIGHT_MISSED_CALLS,
						AppSettings.isEnabled(PrefKey.HISTORY_HIGHLIGHT_MISSED_CALLS) ? false : fProcessed);
			} break;
			case PHONE_HISTORY_DISPLAY_COUNTS: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-display number of calls");
				AppSettings.setPrefEnabled(PrefKey.HISTORY_SHOW_COUNT_OF_CALLS, AppSettings.isEnabled(PrefKey.HISTORY_SHOW_COUNT_OF_CALLS) ? false : fProcessed);
			} break;
			case PHONE_HISTORY_DISPLAY_DATE_SEPARATORS: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-display date separators");
				AppSettings.setPrefEnabled(PrefKey.HISTORY_GROUP_BY_DATE, AppSettings.isEnabled(PrefKey.HISTORY_GROUP_BY_DATE) ? false : fProcessed);
			} break;
			case PHONE_HISTORY_CLEAR_MISSED_CALLS: {
				MissedCallNotifier.isListenerEnabled(getContext());
			} break;
			case PHONE_HISTORY_24_HOUR_FORMAT: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-use 24 hour time format");
				AppSettings.setPrefEnabled(PrefKey.HISTORY_24_HOUR_FORMAT, AppSettings.isEnabled(PrefKey.HISTORY_24_HOUR_FORMAT) ? false : fProcessed);
			} break;
			case PHONE_T9_SEARCH_IN_HISTORY: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-use call history");
				AppSettings.setPrefEnabled(PrefKey.T9_USE_CALL_LOG, AppSettings.isEnabled(PrefKey.T9_USE_CALL_LOG) ? false : fProcessed);
			} break;
			case PHONE_T9_SEARCH_USE_CALLS_COUNTS: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-use calls frequency");
				AppSettings.setPrefEnabled(PrefKey.T9_USE_CALL_LOG_FREQUENCY, AppSettings.isEnabled(PrefKey.T9_USE_CALL_LOG_FREQUENCY) ? false : fProcessed);
			} break;
			case PHONE_T9_SEARCH_FROM_BEGINING_OF_WORDS: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-from the beginnig of words");
				AppSettings.setPrefEnabled(PrefKey.PHONEPAD_SEARCH_FIRST_LETTER, AppSettings.isEnabled(PrefKey.PHONEPAD_SEARCH_FIRST_LETTER) ? false : fProcessed);
			} break;
			case PHONE_T9_SEARCH_IN_TWO_WORDS: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-in two words at the same time");
				AppSettings.setPrefEnabled(PrefKey.PHONEPAD_SEARCH_ADVANCED, AppSettings.isEnabled(PrefKey.PHONEPAD_SEARCH_ADVANCED) ? false : fProcessed);
			} break;
			case PHONE_T9_SEARCH_USE_TWO_LANGUAGES: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-two languages");
				AppSettings.setPrefEnabled(PrefKey.T9_LANG_ALTERNATIVE, AppSettings.isEnabled(PrefKey.T9_LANG_ALTERNATIVE) ? false : fProcessed);
			} break;
			case PHONE_DIALPAD_AUTOHIDE_HEADER: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-autohide header");
				AppSettings.setPrefEnabled(PrefKey.DIALPAD_AUTOHIDE_HEADER, AppSettings.isEnabled(PrefKey.DIALPAD_AUTOHIDE_HEADER) ? false : fProcessed);
			} break;
			case PHONE_DIALPAD_AUTOHIDE_PAD: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-autohide dialpad");
				AppSettings.setPrefEnabled(PrefKey.DIALPAD_AUTOHIDE_DIALPAD, AppSettings.isEnabled(PrefKey.DIALPAD_AUTOHIDE_DIALPAD) ? false : fProcessed);
			} break;
			case PHONE_DIALPAD_HIDE_PAD_BY_BACK: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-hide by back button");
				AppSettings.setPrefEnabled(PrefKey.DIALPAD_HIDE_BY_BACK, AppSettings.isEnabled(PrefKey.DIALPAD_HIDE_BY_BACK) ? false : fProcessed);
			} break;
			case PHONE_DIALPAD_CLEAR_BY_BACK: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-clear by back button");
				AppSettings.setPrefEnabled(PrefKey.DIALPAD_CLEAR_BY_BACK, AppSettings.isEnabled(PrefKey.DIALPAD_CLEAR_BY_BACK) ? false : fProcessed);
			} break;
			case PHONE_DIALPAD_FORMAT_FILTER: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-format filter");
				AppSettings.setPrefEnabled(PrefKey.DIALPAD_FORMAT_FILTER, AppSettings.isEnabled(PrefKey.DIALPAD_FORMAT_FILTER) ? false : fProcessed);
			} break;
			case PHONE_DIALPAD_VIBRA_FEEDBACK: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-vibra feedback");
				((PreferencesPhoneActivity) getContext()).showDialog(11);
			} break;
			case PHONE_DIALPAD_AUDIO_FEEDBACK: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-audible DTMF feedback");
				((PreferencesPhoneActivity) getContext()).showDialog(12);
			} break;
			case PHONE_DIALPAD_PAD_SIZE: {
				AnalyticsTracker.getInstance().sendEvent("preferences", "action_click", "preferences-phone-dialpad size");
				((PreferencesPhoneActivity) getContext()).showDialog(13);
			} break;
			case ITEM_BLACK_LIST: {
				// A right-edge tap removes the number, shows a toast naming it and rebuilds the
				// rows with animation. A body tap opens the call history for that number.
				if(touchMode == RowAccessory.ICON_RIGHT){
					String message = MainController.getBlacklist().getBlockedNumbers()
							.get((Integer)item.getData());
					MainController.getBlacklist().remove(message);
					String text = getContext().getString(R.string.blacklist_delete, message);
		            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
		            setData(true);
				}else{
					String message = MainController.getBlacklist().getBlockedNumbers()
							.get((Integer)item.getData());
					Intent intent = new Intent(getContext(), BlackListCallHistoryActivity.class);
					// The number is passed under the extra key phone_info.
					intent.putExtra("phone_info", message);
					getContext().startActivity(intent);
				}								
			} break;
			case CONTACTS_PHONE_FORMAT: {
				((PreferencesPhoneFormatActivity) getContext()).showFormatMenu((Integer)item.getData());
			} break;
			default:
				break;
		}
		return false;
	}
	
	/**
	 * Sends the floating panel back for the item it holds and forgets the pressed row. Animated
	 * calls do this only while a row is held; non-animated calls, used on rebuild and detach,
	 * always do it.
	 */
	private void clearPendingItem(boolean animated) {
		if (pressedPosition != -1 || !animated) {
			floatingItem.animateItem(floatingItem.getItem(), false, animated);
			pressedPosition = -1;
		}
	}
	
	/**
	 * Builds a one-line diagnostic string: app name and version, device manufacturer, model,
	 * hardware and SDK level, per-column min/max figures from the call log, and the ordinal of the
	 * dual-SIM call mode. A failure while reading the call log only empties the figures. Any other
	 * exception returns an empty string.
	 */
	private String getExtraInfo() {
		String extra = "";
		Cursor cursor = null;
		try {
			String extra2 = "";
			try {
				// Column names come from AppSettings.encodedStrings passed through
				// AppHelper.shiftChars. getColumnIndex gives -1 for columns this call log lacks,
				// and the loop skips those.
				cursor = AppHelper.getContext().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
				int cursorKeys[] = new int[AppSettings.encodedStrings.length];
				long cursorMin[] = new long[AppSettings.encodedStrings.length];
				long cursorMax[] = new long[AppSettings.encodedStrings.length];
				
				for (int k = 0; k < AppSettings.encodedStrings.length; k++){
					cursorKeys[k] = cursor.getColumnIndex(AppHelper.shiftChars(AppSettings.encodedStrings[k], false));
					cursorMin[k] = -1;
					cursorMax[k] = -1;
				}
				
				// min/max of every non-empty column over the whole call log
				while (cursor.moveToNext()) {
					for (int i = 0; i < cursorKeys.length; i++) {
						if (cursorKeys[i] == -1 || cursor.isNull(cursorKeys[i])) {
							continue;
						}
						long value = cursor.getLong(cursorKeys[i]);
						// A value counts when its number is non-zero or its text is non-empty. -1
						// in cursorMin marks a column with no counted value yet.
						if (value != 0 || cursor.getString(cursorKeys[i]).length() != 0) {
							if (cursorMin[i] == -1) {
								cursorMin[i] = value;
								cursorMax[i] = value;
							} else {
								cursorMin[i] = Math.min(cursorMin[i], value);
								cursorMax[i] = Math.max(cursorMax[i], value);
							}
						}						
					}
				}
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < cursorKeys.length; i++) {
					// Each counted column adds its position in encodedStrings followed by its
					// minimum and maximum. For example, 2=(1/3) is a column seen with values from
					// 1 to 3.
					if (cursorMin[i] != -1){
						builder.append(i).append("=(").append(cursorMin[i]).append("/").append(cursorMax[i]).append(") ");
					}
				}
				extra2 = builder.toString();				
			} catch (Exception e) {
				extra2 = "";
			} finally {
				// Closes the cursor whenever the query returned one, whether or not reading
				// failed.
				if(cursor != null){
					cursor.close();
				}
			}
			
            PackageInfo pi = null;
            try {
                PackageManager pm = AppHelper.getContext().getPackageManager();
                pi = pm.getPackageInfo(AppHelper.getPackageName2(), 0);
            } catch (PackageManager.NameNotFoundException e) {}
            // Uses the version name when the package lookup succeeds, otherwise the numeric
            // version code.
            extra = new StringBuffer().append(AppHelper.getString(R.string.app_name))
            	.append(" ").append(pi != null ? pi.versionName : Integer.toString(AppHelper.getVersionCode())).append(" - ")
            	.append(Build.MANUFACTURER + " / " + Build.MODEL + " / " + Build.HARDWARE + " / " +
                        Build.VERSION.SDK_INT + " / " + extra2)
                .append(" = ").append(DualSimSettings.getCallMode().ordinal())
                .toString();	
            
		} catch (Exception e) {
		}
		return extra;
	}
	
	/**
	 * Prefers the installed app's own link and otherwise the web address from resources.
	 * getPackageInfo throws NameNotFoundException for a missing package, so the not-installed path
	 * normally runs through the catch block, which builds the same web intent. Every path shown
	 * returns an intent.
	 */
	private Intent getFacebookIntent(){
		Intent intent = null;
		try {
            String address = null;
            if (AppHelper.getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0) != null) {
                address = "fb://page/0000000000";
            } else {
                address = AppHelper.getContext().getResources().getString(R.string.about_facebook_address);
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        } catch (Exception e) {
            String address = AppHelper.getContext().getResources().getString(R.string.about_facebook_address);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        }
		return intent;
	}
	
	/**
	 * Always opens the web address from resources; no installed-app check is made here.
	 */
	private Intent getGoogleIntent() {
		String address = AppHelper.getContext().getResources().getString(R.string.about_google_address);
		return new Intent(Intent.ACTION_VIEW, Uri.parse(address));
	}
	
	/**
	 * Same pattern as getFacebookIntent, using the Twitter package, its app link and the Twitter
	 * address resource.
	 */
	private Intent getTwitterIntent(){
		Intent intent = null;
        try {
            String address = null;
            if (AppHelper.getContext().getPackageManager().getPackageInfo("com.twitter.android", 0) != null) {
                address = "twitter://user?screen_name=example_app";
            } else {
                address = AppHelper.getContext().getResources().getString(R.string.about_twitter_address);
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        } catch (Exception e) {
            String address = AppHelper.getContext().getResources().getString(R.string.about_twitter_address);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        }
        return intent;
	}
	
	/**
	 * While a row is held, re-animates the floating panel onto it each time the list updates.
	 */
	@Override
	public void onUpdate() {
		if (pressedPosition != -1) {
			floatingItem.animateItem(pressedPosition, true, true);
		}
	}
	/**
	 * Draws the pinned copy of the current section header at the top of the view. As the next
	 * header scrolls up into it, the pinned one is pushed up by the overlap. Example: header
	 * height 48 and the next header 30 px below the top give offset −18. No push is applied during
	 * overscroll.
	 */
	@Override
	public void drawOverlay(Canvas canvas) {
		if (selectedPosition != -1) {
			BaseListItem item = getItemAt(selectedPosition);
			int offset = 0;
			// the next header pushes the pinned one up
			if (!isOverscrollActive()) {
				BaseListItem next = getItemAt(getPositionItem() + 1);
				if (next != null && next.getType() == SettingsItem.HEADER) {
					offset = -Math.max(0, item.getHeight() - (next.getTop() - getPosition()));
				}
			}
			itemRect.left = 0;
			itemRect.top = offset;
			itemRect.right = getWidth() - itemRect.left;
			itemRect.bottom = itemRect.top + item.getHeight();
			drawHeader(canvas, itemRect, selectedPosition);
		}
	}
	/**
	 * Called by the base list for every visible slot. It builds full-width bounds, paints empty
	 * filler for positions without an item, paints a header unless drawOverlay has it pinned, and
	 * otherwise paints the row.
	 */
	@Override
	public void drawItem(Canvas canvas, ActionPanel currentPanel, int top, int position, int height) {
		Rect bounds = new Rect();
		bounds.top = top;
		bounds.bottom = bounds.top + height;
		bounds.left = 0;
		bounds.right = bounds.left + getWidth();
		BaseListItem item = getItemAt(position);
		if (item == null) {
			CanvasHelper.drawResource(canvas, R.drawable.list_item_empty, 0.0F, top, getWidth(), height);
			if (getItemsCount() != 0) {
				int separator_height = ResourceCache.getHeight(R.drawable.list_item_empty_separator) / 2;
				// Filler just outside the list gets half an empty separator on the side facing the
				// list: at the bottom for position −1, at the top for the slot after the last row.
				if (position == -1) {
					CanvasHelper.drawResourceTiled(canvas, R.drawable.list_item_empty_separator,
							bounds.left, bounds.bottom - separator_height, bounds.width(), separator_height,
							0, 0, 0, separator_height);
				} else if (position == getItemsCount()) {
					CanvasHelper.drawResourceTiled(canvas, R.drawable.list_item_empty_separator,
							bounds.left, bounds.top, bounds.width(), separator_height,
							0, separator_height, 0, separator_height);
				}
			}
		} else {
			switch ((SettingsItem) item.getType()) {
				case HEADER: {
					if (selectedPosition != position) {
						drawHeader(canvas, bounds, position);
					}
				} break;
				default: {					
					// The floating panel never paints a disabled row, so pressing one shows no
					// press feedback.
					if (!(currentPanel == floatingItem && !isEnabledItem((SettingsItem)item.getType()))) {
						drawItem(canvas, bounds, position, currentPanel == floatingItem);
					}
				} break;
			}
		}
	}
	/**
	 * Long press: runs the held row's action with longPress true, which the indexed dual-SIM rows
	 * pass on to their editors.
	 */
	@Override
	public boolean onItemTouch(int position, int offset) {
		return performItemAction(true);
	}
	/**
	 * Records a new touch. Touches during scrolling and on missing or disabled rows are ignored.
	 * Otherwise it stores the row in pressedPosition and a touchMode derived from the x offset, so
	 * that the later onToggle or onItemTouch knows where the row was hit, and returns true.
	 */
	@Override
	public boolean onItemAction(int position, int offset, int offset2) {
		if (isScrolling()) {
			return false;
		}		
		BaseListItem item = getItemAt(position);
		if (item == null || !item.isEnabled()) {
			return false;
		}
		
		// performItemAction reads pressedPosition, so this call acts on the row recorded by an
		// earlier touch, not on position. The new row is stored only after it.
		performItemAction(false);		
		pressedPosition = position;		
		// A tap within one icon-button width of the right edge counts as a right-edge hit:
		// ICON_RIGHT for black-list and call-recorder rows, CHECKBOX for all others. Example:
		// width 720 and button width 96 make any x ≥ 624 a right-edge hit.
		int checkbox_width = ResourceCache.getWidth(R.drawable.details_list_icon_button_0);
		
		if(item.getType() == SettingsItem.ITEM_BLACK_LIST){
			touchMode = offset >= getWidth() - checkbox_width ?  RowAccessory.ICON_RIGHT : RowAccessory.ITEM;
		}else if(item.getType() == SettingsItem.APPLICATION_CALL_RECORDER){
			touchMode = offset >= getWidth() - checkbox_width ?  RowAccessory.ICON_RIGHT : RowAccessory.ITEM;
		}else{
			touchMode = offset >= getWidth() - checkbox_width ?  RowAccessory.CHECKBOX : RowAccessory.ITEM;
		}
		
		// a touch below the text of the current theme selects a palette
		if (item.getType() == SettingsItem.THEMES_INSTALLED) {
			// This local titleHeight is the height of the text area above the palette grid, the
			// same top drawItem uses for the grid. It hides the field of the same name, which is
			// read here as this.titleHeight.
			int titleHeight = Math.max(ResourceCache.getHeight(R.drawable.theme_preview),
					CanvasHelper.baseSpacing * 2 + CanvasHelper.mediumSpacing * 3/2 + valueHeight * 3 + this.titleHeight);
			ThemePackage theme = themes.get((Integer) item.getData());
			if (theme == ThemeResources.getCurrentTheme() && offset2 >= titleHeight) {
				int paletteWidth = ResourceCache.getWidth(R.drawable.theme_palette_main);
				int paletteHeight = ResourceCache.getHeight(R.drawable.theme_palette_main);
				int paletteCount = theme.getPaletteCount();
				int paletteColumns = Math.min(paletteCount, getWidth() / paletteWidth);
				int paletteStep = (getWidth() - paletteWidth * paletteColumns) / (paletteColumns + 1);
				// Column from x: half a gap is removed and the rest divided by one swatch plus one
				// gap, then clamped to the grid. Example: width 720, swatch 100 and 10 palettes
				// give 7 columns and gap 2, so x = 250 gives (250 − 1) / 102 = 2.
				offset = Math.max(0, Math.min(paletteColumns - 1, (offset - paletteStep / 2) / (paletteWidth + paletteStep)));
				// Row from y below the text area, times the column count, plus the column, capped
				// at the last palette. A tap in row 1, column 2 gives 7 + 2 = 9; row 1, column 5
				// would give 12 and is capped to 9.
				paletteIndex = Math.min(Math.max(0, (offset2 - titleHeight) / paletteHeight) * paletteColumns + offset, paletteCount - 1);
				touchMode = RowAccessory.PALETTE;
			}
		}		
		// Modes the row cannot use fall back to a body tap; black-list rows keep the ICON_RIGHT
		// mode they were given.
		if (!shouldHandleTouch(touchMode, item) && item.getType() != SettingsItem.ITEM_BLACK_LIST) {
			touchMode = RowAccessory.ITEM;
		}
		return true;
	}
	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position, int offset, int offset2) {
		return 0;
	}
	/**
	 * Keeps the floating panel over its row as the list scrolls, then finds the row at the scroll
	 * position and pins its section header. A header pins itself and any other row pins its parent
	 * index. Top-level rows and positions past the end leave nothing pinned. The base class is
	 * called last.
	 */
	@Override
	public void onLayoutChanged() {
		BaseListItem item = getItemAt(floatingItem.getItem());
		if (item != null) {
			// Subtracting the scroll position turns the row's list top into view coordinates.
			int top = item.getTop() - getPosition();
			floatingItem.layout(0, top, getWidth(), top + item.getHeight());
		}		
		
		int newPosition = -1;
		int position = getPosition();
		int idx = findItemIndex(position);
		
		if (position >= 0 && idx < getItemsCount()) {
			item = getItemAt(idx);
			if (item != null) {
				if (item.getType() != SettingsItem.HEADER) {
					// getParentIndex is the header index recorded in buildItems. When no item
					// exists at that index, the null check below leaves newPosition at -1.
					idx = item.getParentIndex();
				}
				if (getItemAt(idx) != null) {
					newPosition = idx;
				}
			}
		}
		
		if (newPosition != selectedPosition) {
			// Both the old and the new header are repainted, because a header is skipped in the
			// normal flow while pinned and drawn there again once released.
			if (selectedPosition != -1) {
				invalidateItem(selectedPosition);
			}
			if (newPosition != -1) {
				invalidateItem(newPosition);
			}
			selectedPosition = newPosition;
		}				
		super.onLayoutChanged();
	}
	@Override
	public void setItemState(int position, int offset) {}
	/**
	 * Normal tap: runs the held row's action with longPress false.
	 */
	@Override
	public boolean onToggle(boolean isContainer) {
		return performItemAction(false);
	}
	/**
	 * Scrolling is allowed only while touchMode is ITEM, so checkbox, right-icon and palette
	 * presses keep the list still.
	 */
	@Override
	public boolean canScroll() {
		return touchMode == RowAccessory.ITEM;
	}
	/**
	 * Releases the held row with animation.
	 */
	@Override
	public void onReset() {
		clearPendingItem(true);
	}
	@Override
	public void onDataSetChanged() {}	

	/**
	 * Rebuilds all rows at the current size so that new settings text and heights take effect;
	 * setData does the same.
	 */
	public void reloadData(boolean animate) {
		buildItems(getWidth(), getHeight(), animate);
	}	
	/**
	 * Drops the held row without animation before the view leaves its window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		clearPendingItem(false);
		super.onDetachedFromWindow();
	}	
	/**
	 * While the panel is not bound to a row (getItem() is -1), it is parked at the top with one
	 * list-item height, so it has a valid size before the first press.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		if (w != 0) {
			int itemHeight = AppSettings.getListItemHeight();
			if (floatingItem.getItem() == -1) {
				floatingItem.layout(0, 0, w, itemHeight);
			}
		}		
		super.onLayout(changed, l, t, r, b);
	}
	/**
	 * Every size change rebuilds the rows, since heights depend on the width and the filler on the
	 * height. The first build also happens here, because the constructor builds nothing.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int ol, int ot) {
		buildItems(w, h, false);
		super.onSizeChanged(w, h, ol, ot);
	}

	/**
	 * Same rebuild as reloadData; the black-list removal in performItemAction calls it with true.
	 */
	public void setData(boolean anim) {
		buildItems(getWidth(), getHeight(), anim);
	}
}
