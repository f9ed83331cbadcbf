package net.bravidor.module.setting.dualsim.phone_mask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;

import net.bravidor.base.BasePresenter;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.SimSlot;
import net.bravidor.module.dualsim.SettingPickSimDialogActivity;

/**
 * The number masks that pick a SIM for a call, kept in the app's dual-SIM settings. A mask is
 * edited in the SIM picker, which answers request code 2 with the SIM and the mask.
 */
public class PhoneMaskPresenter extends BasePresenter<PhoneMaskPresenter.PhoneMaskView> {

    public interface PhoneMaskView {
        void setEntries(ArrayList<Pair<SimSlot, String>> list);
    }

    /** The entry that the picker edits; -1 adds a new one. */
    private int editIndex = -1;

    public PhoneMaskPresenter(Context context, PhoneMaskView view) {
        super(context, view);
    }

    public void loadMasks() {
        iView.setEntries(new ArrayList<>(DualSimSettings.getMaskEntries()));
    }

    public void editMask(Activity activity, String mask, int index) {
        editIndex = index;
        Intent intent = new Intent(activity, SettingPickSimDialogActivity.class)
                .putExtra("mode", SettingPickSimDialogActivity.DialogMode.MASK.ordinal())
                .putExtra("sPhone", mask);
        activity.startActivityForResult(intent, 2);
    }

    /** An empty mask stores nothing; a new one goes first, as the main version's mask screen does. */
    public void saveMask(Activity activity, SimSlot slot, String mask) {
        if (!TextUtils.isEmpty(mask)) {
            ArrayList<Pair<SimSlot, String>> entries = new ArrayList<>(DualSimSettings.getMaskEntries());
            if (editIndex == -1) {
                entries.add(0, Pair.create(slot, mask));
            } else {
                entries.set(editIndex, Pair.create(slot, mask));
            }
            DualSimSettings.setMaskEntries(entries);
        }
        loadMasks();
    }
}
