/*
 * Shows the dual-SIM mask settings screen and builds the dialogs for editing, adding or acting on
 * one mask entry. The index of the entry being worked on is kept in selectedIndex, which
 * showDialogFor sets just before asking for a dialog and onCreateDialog reads while building it.
 * The chosen dialog id picks between the edit form and the options list. The index is written to
 * and read back from the saved state, so a dialog rebuilt after the activity is recreated still
 * refers to the same entry.
 */
package net.bravidor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;

import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.SimSlot;
import net.bravidor.util.AppHelper;
import net.bravidor.view.ScreenType;
import net.bravidor.view.ScreenView;
import bravidor.xphonefree.R;

public class PreferencesDualSIMMasksActivity extends net.bravidor.BaseActivity.ThemedActivity {
    
    /**
     * Position in DualSimSettings.getMaskEntries() of the entry being edited; -1 means no entry,
     * which makes the edit dialog open for a new mask.
     */
    int selectedIndex = -1;
    
    /**
     * Stores the index before calling showDialog, because onCreateDialog reads it while building
     * the dialog; useTrio picks the options list (id 3) instead of the edit form (id 1).
     */
    public void showDialogFor (int id, boolean useTrio) {
        this.selectedIndex = id;
        showDialog(useTrio ? 3 : 1);
    }
    
    @Override
    public void handleIntent(Intent intent) {
        // A null intent leaves the current one in place, so getIntent keeps returning the previous
        // intent.
        if (intent!=null) {
            setIntent(intent);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(new ScreenView(this, ScreenType.PLUGIN_DUAL_SIM_MASKS), new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
            case 2: {
                // Ids 1 and 2 both build the same edit form of slot selector, mask text and
                // OK/Cancel buttons.
                View popup = getLayoutInflater().inflate(R.layout.dialog_dualsim_mask, null);
                
                SimSlot slot = SimSlot.SIM1;
                String mask = "";
                // With selectedIndex -1 the form starts at SIM1 with empty text; with, say, 0 it
                // is filled with the slot and mask of the first stored entry.
                if (this.selectedIndex!=-1) {
                    Pair<SimSlot, String> entry = DualSimSettings.getMaskEntries().get(this.selectedIndex);
                    slot = entry.first;
                    mask = entry.second;
                }
                
                DualSIMSelector2View sim = (DualSIMSelector2View) popup.findViewById(R.id.sim);
                sim.configure(LayoutMode.TRIO, slot);
                
                EditText text = (EditText) popup.findViewById(R.id.mask);
                text.setHint(R.string.prefs_dual_sim_mask_tip);
                text.setText(mask);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_dual_sim_mask);
                builder.setView(popup);
                // The save listener is given the selector and text views themselves, so it reads
                // what the user entered when OK is pressed; the cancel listener gets the dialog id
                // instead.
                builder.setPositiveButton(R.string.btn_ok, new PreferencesDualSimMasksSaveListener(this, sim, text));
                builder.setNegativeButton(R.string.btn_cancel, new PreferencesDualSimMasksRemoveListener(this, id));
                dialog = builder.create();
                dialog.setOnDismissListener(new PreferencesDualSimMasksDismissListener(this));
                break;
            }
            case 3: {
                ArrayList<Integer> variants = new ArrayList<Integer>();
                ArrayList<String> variantsText = new ArrayList<String>();

                // The codes kept here are passed to the options listener, so a clicked row
                // position maps back to a code: row 0 is 2 (duplicate) and row 1 is 3 (delete).
                variants.add(2);
                variants.add(3);

                for (int it : variants) {
                    int resource = 0;
                    switch (it) {
                        case 1: {
                            resource = R.string.item_phone_format_change;
                            break;
                        }
                        case 2: {
                            resource = R.string.item_phone_format_duplicate;
                            break;
                        }
                        case 3: {
                            resource = R.string.item_phone_format_delete;
                            break;
                        }
                    }
                    // A code with no matching case would leave resource at 0.
                    variantsText.add(AppHelper.getString(resource));
                }

                // Needs selectedIndex to point at an existing entry, since get is called without
                // checking for -1; the entry's mask text becomes the dialog title.
                String mask = (String) ((Pair) DualSimSettings.getMaskEntries().get(this.selectedIndex)).second;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(mask);
                builder.setItems(variantsText.toArray(new CharSequence[variantsText.size()]), new PreferencesDualSimMasksOptionsListener(this, variants));
                dialog = builder.create();
                dialog.setOnDismissListener(new PreferencesDualSimMasksDialog3DismissListener(this));
                break;
            }
            default: dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Set before calling super because Activity.onRestoreInstanceState rebuilds managed
        // dialogs, which read selectedIndex while they are created; -1 is used when the key is
        // absent.
        this.selectedIndex = savedInstanceState.getInt("item", -1);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("item", this.selectedIndex);
        super.onSaveInstanceState(outState);
    }
}
