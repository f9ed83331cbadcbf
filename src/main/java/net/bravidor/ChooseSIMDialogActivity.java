/*
 * Shows a SIM-choice dialog for an outgoing call, or places the call at once on a slot named by
 * the launching intent. Both onCreate and onNewIntent pass their intent to handleIntent. It reads
 * the teaching flag, the selection flag, the phone number and a slot index, then either dials and
 * finishes or builds the dialog. The dialog's dismiss and cancel listeners and the selector
 * callback all get this activity. lastCallTime is static, so every instance shares it.
 */
package net.bravidor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import net.bravidor.contact.ContactActions;
import net.bravidor.contact.SimSlot;
import net.bravidor.util.AppHelper;
import net.bravidor.util.DateUtils;
import net.bravidor.util.ThemeResources;

import bravidor.xphonefree.R;

public class ChooseSIMDialogActivity extends AppCompatActivity {

    /**
     * Wall-clock time of the last call placed directly from handleIntent. It stays -1 until one is
     * placed.
     */
    static long lastCallTime = -1;

    /**
     * When false, the "save" checkbox is hidden even when a phone number is present.
     */
    boolean showTeaching = true;
    String phoneNumber;

    Dialog dialog;

    /**
     * The picked slot goes to SimChoiceCallback, which dials and may remember the slot for this
     * number.
     */
    private void showDialog(SimSlot sim) {
        View content = getLayoutInflater().inflate(R.layout.dialog_dualsim_choose, null);
        DualSIMSelector2View selector = (DualSIMSelector2View) content.findViewById(R.id.sim);
        selector.configure(LayoutMode.DUAL, sim);
        CheckBox box = (CheckBox) content.findViewById(R.id.save);

        // The checkbox is hidden when there is no number to remember or teaching is off. For
        // example, an empty sPhone hides it even when bTeaching is true.
        if (TextUtils.isEmpty(phoneNumber) || !showTeaching) {
            box.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prefs_dual_sim_choose);
        builder.setView(content);
        builder.setCancelable(true);
        // The old dialog's dismiss listener is removed before dismissing it, so closing it while
        // it is replaced does not run that listener.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new SimDialogDismissListener(this));
        dialog.setOnCancelListener(new SimDialogCancelListener(this));
        // The checkbox is passed along even when it is hidden.
        selector.setSelector(new SimChoiceCallback(this, phoneNumber, box));
        dialog.show();
    }

    public void applyTheme() {
        if (ThemeResources.isDark()) {
            this.setTheme(R.style.BraviDorThemeDialogDark);
        } else {
            this.setTheme(R.style.BraviDorThemeDialogLight);
        }
    }

    /**
     * When bSelection is false the dialog is skipped and the call goes out on eSIM, which defaults
     * to SIM_SELECT.
     */
    void handleIntent(Intent intent) {
        showTeaching = intent.getBooleanExtra("bTeaching", true);
        boolean selection = intent.getBooleanExtra("bSelection", true);
        phoneNumber = intent.getStringExtra("sPhone");
        // eSIM is used as an index into SimSlot.values(), so a value outside that range throws
        // ArrayIndexOutOfBoundsException.
        SimSlot sim = SimSlot.values()[intent.getIntExtra("eSIM", SimSlot.SIM_SELECT.ordinal())];
        if (!selection) {
            // If the last outgoing-call timestamp is under 2000 ms old, the code waits 1478 ms
            // through AppHelper.sleep before dialing. For example, a call stamped 500 ms ago
            // waits, and one stamped 2500 ms ago dials at once.
            if (DateUtils.now() - OutgoingCallReceiver.getCallTimestamp() < 2000L) {
                AppHelper.sleep(1478L);
            }
            ContactActions.callWithSim(this, phoneNumber, sim);
            lastCallTime = System.currentTimeMillis();
            finish();
        } else {
            showDialog(sim);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before the window exists, so the dialog built in handleIntent uses it.
        applyTheme();
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the activity is resumed its intent is cleared, so later getIntent() calls return
        // null.
        setIntent(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // ThemeResources.isDark() is checked again on every configuration change, so a changed
        // result selects the other dialog style.
        applyTheme();
        super.onConfigurationChanged(newConfig);
    }
}
