package net.bravidor.module.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import net.bravidor.RadioShortcutsView;
import net.bravidor.util.AppHelper;
import net.bravidor.utils.IntentUtils;

import bravidor.xphonefree.R;

/**
 * A home screen shortcut to the phone, the contacts or the favorites: its name and one of the
 * icons, or a picture from the gallery, which comes back to the settings screen with request code
 * 4 and is made the shortcut's icon under the name typed here.
 */
public class TypeDialogFragment extends DialogFragment {
    private SettingActivity.AppType appType = SettingActivity.AppType.PHONE;
    private SettingPresenter presenter;
    private String fileName = "";

    public void setAppType(SettingActivity.AppType appType) {
        this.appType = appType;
    }

    public void setPresenter(SettingPresenter presenter) {
        this.presenter = presenter;
    }

    /** The name of the shortcut, as typed when the gallery was opened. */
    public String getFileName() {
        return fileName;
    }

    public SettingActivity.AppType getOutputType() {
        return appType;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_shortcut, null);
        final RadioShortcutsView icons = (RadioShortcutsView) layout.findViewById(R.id.shortcut_icons);
        icons.setIcons(presenter.getShortcutIcons(appType));
        final EditText name = (EditText) layout.findViewById(R.id.shortcut_name);
        int title = appType == SettingActivity.AppType.PHONE ? R.string.app_name_phone
                : appType == SettingActivity.AppType.CONTACTS ? R.string.app_name_contacts : R.string.app_name_favorites;
        name.setText(title);
        return new AlertDialog.Builder(getActivity()).setTitle(title).setView(layout)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentUtils.saveImage(getActivity(), icons.getDataIcon(), name.getText().toString(), null, appType);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .setNeutralButton(R.string.item_media_gallery, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fileName = name.getText().toString();
                        AppHelper.startActivityForResultSafe(getActivity(),
                                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 4);
                    }
                }).create();
    }
}
