/*
 * Runs the phone-format list screen and two dialogs that act on one format picked by its index.
 * showFormatMenu stores the index in selectedIndex and opens dialog 2, a menu whose entries depend
 * on that index and on the list size; dialog 1 edits the format at the same index. Both dialogs
 * read selectedIndex when they are built, so it must hold a valid list index before showDialog is
 * called. Clicks, edits and dismissals are handed to listener objects that receive this activity.
 */
package net.bravidor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.AppHelper;
import net.bravidor.view.ScreenType;
import net.bravidor.view.ScreenView;

import bravidor.xphonefree.R;

public class PreferencesPhoneFormatActivity extends net.bravidor.BaseActivity.ThemedActivity {
	/**
	 * Is -1 until showFormatMenu sets it; building either dialog while it is -1 would pass a
	 * negative index to the list's get.
	 */
	int selectedIndex = -1;

	@Override
	protected Dialog onCreateDialog ( int id ) {
		switch (id) {
			case 1: { // edit the selected phone format
				final String value = AppSettings.getPhoneFormats().get(selectedIndex);
				View layout = LayoutInflater.from(this).inflate(R.layout.dialog_details_contact_field, null);
				final EditText editText = (EditText)layout.findViewById(R.id.edit_contact_field);
				// The watcher is added before setText, so the initial value also passes through
				// it.
				editText.addTextChangedListener(new FormatTextWatcher(this, editText));
				editText.setHint(R.string.edit_contact_phone);
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
				editText.setText(value);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(AppHelper.getString(R.string.dialog_phone_format))
					   .setIcon(android.R.drawable.ic_dialog_info)
					   .setView(layout)
					   .setPositiveButton(R.string.btn_ok, new PhoneFormatEditListener(this, editText));
				builder.setNegativeButton(R.string.btn_cancel, new PhoneFormatCancelListener(this));
				AlertDialog alert = builder.create();
				alert.setOnDismissListener(new PhoneFormatDialog1DismissListener(this));
				return alert;
			}
			case 2: { // action menu for the selected phone format
				// keys: 1 = up, 2 = down, 3 = change, 4 = duplicate, 5 = delete
				ArrayList<Integer> menuKeys = new ArrayList<>();
				// Keys are added in a fixed order: duplicate, change, then delete if more than one
				// format exists, up unless first, down unless last; index 0 of three formats gives
				// duplicate, change, delete, down.
				menuKeys.add(4);
				menuKeys.add(3);
				// Delete is offered only while more than one format exists, so this menu cannot
				// remove the last one.
				if ( AppSettings.getPhoneFormats().size() > 1 ) {
					menuKeys.add(5);
				}
				if ( selectedIndex > 0 ) {
					menuKeys.add(1);
				}
				if ( selectedIndex < AppSettings.getPhoneFormats().size() - 1 ) {
					menuKeys.add(2);
				}
				List<String> menuItems = new ArrayList<>();
				for ( int key : menuKeys ) {
					// Stays 0 only for a key outside 1 to 5, which the list above never contains.
					int stringId = 0;
					switch ( key ) {
						case 1:
							stringId = R.string.item_phone_format_priority_up;
							break;
						case 2:
							stringId = R.string.item_phone_format_priority_down;
							break;
						case 3:
							stringId = R.string.item_phone_format_change;
							break;
						case 4:
							stringId = R.string.item_phone_format_duplicate;
							break;
						case 5:
							stringId = R.string.item_phone_format_delete;
							break;
					}
					menuItems.add(AppHelper.getString(stringId));
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(AppSettings.getPhoneFormats().get(selectedIndex));
				// The keys list goes to the listener so a clicked position can be turned back into
				// its action key, since the menu rows vary.
				builder.setItems(menuItems.toArray(new CharSequence[menuItems.size()]), new PhoneFormatMenuListener(this, menuKeys));
				AlertDialog alert = builder.create();
				alert.setOnDismissListener(new PhoneFormatDialog2DismissListener(this));
				return alert;
			}
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onCreate ( Bundle savedInstanceState ) {
		setContentView(new ScreenView(this, ScreenType.PHONE_FORMATS), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		super.onCreate(savedInstanceState);
	}

	@Override
	public void handleIntent ( Intent intent ) {
		if ( intent != null ) {
			setIntent(intent);
		}
	}
	public void showFormatMenu ( int index ) {
		// Set before showDialog because onCreateDialog reads it to build the title and the menu
		// entries.
		selectedIndex = index;
		showDialog(2);
	}
}
