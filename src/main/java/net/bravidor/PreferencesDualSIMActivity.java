/*
 * Builds the dual-SIM preferences screen and the dialogs behind its settings, keyed by an integer
 * id. Ids 1 and 7 pick a SIM policy for normal and Bluetooth-headset use, ids 2 to 4 edit the
 * colour and name of SIM 1 to SIM 3, id 5 picks a call mode and id 6 a button swap mode. Each
 * dialog reads its current value from DualSimSettings or AppSettings and shows it as the starting
 * choice or text. It hands this activity, plus the option array or edited views, to a listener
 * that acts on the user's choice, and gives each dialog its own dismiss listener.
 */
package net.bravidor;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ButtonSwapMode;
import net.bravidor.contact.CallMode;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.SimPolicy;
import net.bravidor.view.ScreenType;
import net.bravidor.view.ScreenView;

import java.util.Arrays;

import bravidor.xphonefree.R;

/**
 * Shows a ScreenView of type PLUGIN_DUAL_SIM and supplies its dialogs through the managed-dialog
 * callback onCreateDialog(int).
 */
public class PreferencesDualSIMActivity extends net.bravidor.BaseActivity.ThemedActivity {

    /**
     * A null intent is ignored, so the intent already set stays in place.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) setIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen view is attached before the superclass onCreate runs, so that call already
        // sees a content view; keep this order when changing either line.
        setContentView(new ScreenView(this, ScreenType.PLUGIN_DUAL_SIM), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        super.onCreate(savedInstanceState);
    }

    /**
     * The Activity builds a managed dialog once per id and reuses it, so values read here set the
     * starting state only when that id is first created.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Builder dialog;
        Dialog d;
        switch (id) {
            case 1:
            case 7:
                // The pick listener gets this same array, so a tapped row maps back to a mode only
                // while labels and modes keep the same order. Id 7 sets the mode used with a
                // Bluetooth headset.
                SimPolicy[] phone_contact_modes = new SimPolicy[] {
                        SimPolicy.SYSTEM,
                        SimPolicy.MANUALLY,
                        SimPolicy.SIM1,
                        SimPolicy.SIM2 };
                // One label per mode at the same index, so label i always describes
                // phone_contact_modes[i].
                String[] phone_contact_mode_labels = new String[phone_contact_modes.length];
                for (int i = 0; i < phone_contact_modes.length; ++i)
                    phone_contact_mode_labels[i] = DualSimSettings.getDisplayModeName(phone_contact_modes[i]);

                dialog = new Builder(this);
                // Only id 7 reaches this line besides id 1, so any id other than 1 gets the
                // Bluetooth title.
                dialog.setTitle(id == 1 ? R.string.prefs_dual_sim_mode : R.string.prefs_dual_sim_mode_bt);
                // If the stored mode is not in this list, indexOf gives -1 and no row starts
                // checked.
                if (id == 1) {
                    dialog.setSingleChoiceItems(phone_contact_mode_labels, Arrays.asList(phone_contact_modes).indexOf(DualSimSettings.getDisplayMode()),
                            new DualSimDisplayModePickListener(this, phone_contact_modes));
                } else {
                    dialog.setSingleChoiceItems(phone_contact_mode_labels, Arrays.asList(phone_contact_modes).indexOf(DualSimSettings.getDisplayModeBluetooth()),
                            new DualSimBluetoothDisplayModePickListener(this, phone_contact_modes));
                }

                d = dialog.create();
                // Ids 1 and 7 share the building code above but keep separate dismiss listeners,
                // chosen by the same id test as the title and pick listener.
                d.setOnDismissListener(id == 1 ? new DualSimDialog1DismissListener(this) : new DualSimDialog7DismissListener(this));
                return d;
            case 2:
                // Ids 2, 3 and 4 inflate the same layout, each getting its own copy; the id is one
                // more than the SIM number, so id 3 edits SIM 2.
                View v2 = getLayoutInflater().inflate(R.layout.dialog_sim_params, null);
                // The cast assumes the layout's sim_color_selector view is a RadioSIMSelectorView;
                // any other type throws ClassCastException when the dialog is built.
                RadioSIMSelectorView selector2 = (RadioSIMSelectorView) v2.findViewById(R.id.sim_color_selector);
                selector2.setColor(DualSimSettings.getSim1Color());
                EditText name2 = (EditText) v2.findViewById(R.id.sim_name);
                name2.setText(DualSimSettings.getSim1Name());
                dialog = new Builder(this);
                dialog.setTitle(R.string.prefs_dual_sim_sim1);
                dialog.setView(v2);
                // The OK listener keeps references to this dialog's selector and name field so it
                // can read the values the user edited when the button is pressed.
                dialog.setPositiveButton(R.string.btn_ok, new Sim1ParamsOkListener(this, selector2, name2));
                dialog.setNegativeButton(R.string.btn_cancel, new Sim1ParamsCancelListener(this));
                d = dialog.create();
                d.setOnDismissListener(new DualSimDialog2DismissListener(this));
                return d;
            case 3:
                View v3 = getLayoutInflater().inflate(R.layout.dialog_sim_params, null);
                RadioSIMSelectorView selector3 = (RadioSIMSelectorView) v3.findViewById(R.id.sim_color_selector);
                selector3.setColor(DualSimSettings.getSim2Color());
                EditText name3 = (EditText) v3.findViewById(R.id.sim_name);
                name3.setText(DualSimSettings.getSim2Name());
                dialog = new Builder(this);
                dialog.setTitle(R.string.prefs_dual_sim_sim2);
                dialog.setView(v3);
                // The OK and Cancel listeners here are the SIM 2 versions, matching the SIM 2
                // colour and name loaded above.
                dialog.setPositiveButton(R.string.btn_ok, new Sim2ParamsOkListener(this, selector3, name3));
                dialog.setNegativeButton(R.string.btn_cancel, new Sim2ParamsCancelListener(this));
                d = dialog.create();
                d.setOnDismissListener(new DualSimDialog3DismissListener(this));
                return d;
            case 4:
                View v4 = getLayoutInflater().inflate(R.layout.dialog_sim_params, null);
                RadioSIMSelectorView selector4 = (RadioSIMSelectorView) v4.findViewById(R.id.sim_color_selector);
                selector4.setColor(DualSimSettings.getSim3Color());
                EditText name4 = (EditText) v4.findViewById(R.id.sim_name);
                name4.setText(DualSimSettings.getSim3Name());
                dialog = new Builder(this);
                dialog.setTitle(R.string.prefs_dual_sim_sim3);
                dialog.setView(v4);
                // The OK and Cancel listeners here are the SIM 3 versions, matching the SIM 3
                // colour and name loaded above.
                dialog.setPositiveButton(R.string.btn_ok, new Sim3ParamsOkListener(this, selector4, name4));
                dialog.setNegativeButton(R.string.btn_cancel, new Sim3ParamsCancelListener(this));
                d = dialog.create();
                d.setOnDismissListener(new DualSimDialog4DismissListener(this));
                return d;
            case 5:
                // values() lists the constants in declaration order, and the pick listener gets
                // this same array, so row i maps back to call_methods[i].
                CallMode[] call_methods = CallMode.values();
                String[] call_methods_labels = new String[call_methods.length];
                // Labels are 1-based ordinals, so the constant with ordinal 0 shows as "1".
                // Reordering CallMode changes the numbers shown.
                for (int i = 0; i < call_methods.length; ++i) call_methods_labels[i] = Integer.toString(call_methods[i].ordinal() + 1);

                dialog = new Builder(this);
                dialog.setTitle(R.string.prefs_dual_sim_call_method);
                // A stored call mode not found in the array gives index -1, so no row starts
                // checked.
                dialog.setSingleChoiceItems(call_methods_labels, Arrays.asList(call_methods).indexOf(DualSimSettings.getCallMode()), new DualSimCallModePickListener(this, call_methods));

                d = dialog.create();
                d.setOnDismissListener(new DualSimCallModeDismissListener(this));
                return d;
            case 6:
                ButtonSwapMode[] swap_modes = ButtonSwapMode.values();
                String[] swap_mode_labels = new String[swap_modes.length];
                // AppSettings supplies each label, one per constant at the same index as
                // swap_modes.
                for (int i = 0; i < swap_modes.length; ++i) swap_mode_labels[i] = AppSettings.getSwapModeLabel(swap_modes[i]);

                dialog = new Builder(this);
                dialog.setTitle(R.string.prefs_dual_sim_history_inverse);
                // The ordinal can be used directly as the checked row because values() returns
                // constants in ordinal order. For example, a swap mode with ordinal 1 checks the
                // second label.
                dialog.setSingleChoiceItems(swap_mode_labels, AppSettings.getSwapMode().ordinal(), new DualSimSwapModePickListener(this, swap_modes));

                d = dialog.create();
                d.setOnDismissListener(new DualSimSwapModeDismissListener(this));
                return d;
        }
        // Any id other than 1 through 7 is left to the superclass.
        return super.onCreateDialog(id);
    }
}
