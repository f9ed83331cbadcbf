package net.bravidor.module.setting.phoneformat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import net.bravidor.base.BasePresenter;
import net.bravidor.contact.AppSettings;

import bravidor.xphonefree.R;

/**
 * The phone number formats of the app's settings, the ones that the phone pad formats numbers
 * with; '#' stands for a digit.
 */
public class AssocPresenter extends BasePresenter<AssocPresenter.AssocListener> {

    public interface AssocListener {
        void onFormatsLoaded(ArrayList<String> formats);
    }

    public AssocPresenter(Context context, AssocListener view) {
        super(context, view);
    }

    public void loadFormats() {
        iView.onFormatsLoaded(new ArrayList<>(AppSettings.getPhoneFormats()));
    }

    /** Edits the format at the index; an empty text changes nothing. */
    public void showEditDialog(Activity activity, String format, final int index) {
        View layout = activity.getLayoutInflater().inflate(R.layout.dialog_details_contact_field, null);
        final EditText editText = (EditText) layout.findViewById(R.id.edit_contact_field);
        // the characters that a format may hold, as on the main version's format screen
        editText.setKeyListener(DigitsKeyListener.getInstance("#*,;+-() 1234567890"));
        editText.setText(format);
        new AlertDialog.Builder(activity).setTitle(R.string.dialog_phone_format).setView(layout)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = editText.getText().toString();
                        if (text.length() != 0) {
                            ArrayList<String> formats = new ArrayList<>(AppSettings.getPhoneFormats());
                            formats.set(index, text);
                            AppSettings.setPhoneFormats(formats);
                        }
                        loadFormats();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null).show();
    }
}
