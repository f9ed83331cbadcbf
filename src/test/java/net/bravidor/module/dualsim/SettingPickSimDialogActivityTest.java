package net.bravidor.module.dualsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import net.bravidor.contact.SimSlot;

import bravidor.xphonefree.R;

/** The settings' SIM pick dialog, started by the intent of the number mask screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingPickSimDialogActivityTest {

    @Test
    public void maskDialogReturnsThePickedSimAndTheEditedMask() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingPickSimDialogActivity.class)
                .putExtra("mode", SettingPickSimDialogActivity.DialogMode.MASK.ordinal())
                .putExtra("sPhone", "+44");
        SettingPickSimDialogActivity activity = Robolectric.buildActivity(SettingPickSimDialogActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText mask = (EditText) dialog.findViewById(R.id.phone_input);
        assertEquals("+44", mask.getText().toString());
        mask.setText("+4420");
        dialog.findViewById(R.id.sim_selector2).performClick();
        assertEquals(1, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(SimSlot.SIM2.ordinal(), result.getIntExtra("sim", -1));
        assertEquals("+4420", result.getStringExtra("mask"));
        // The dialog closes, and its closing finishes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
