/*
 * Shows a dialog of SIM buttons; the mode taken from the intent decides what a tap does. In DUAL
 * mode a tap dials the number on that SIM. In TRIO mode it returns the slot to the caller. In MASK
 * mode it returns the slot plus the typed text. handleIntent sets the mode, then either dials at
 * once or calls showDialog. showDialog inflates the layout, binds views with ButterKnife and fills
 * icons and names from DualSimSettings. A tap goes onClickSimN → chooseSim, which acts for the
 * mode and dismisses the dialog. The dismiss listener then finishes the activity, so both a pick
 * and a cancel end it.
 */
package net.bravidor.module.dualsim;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.bravidor.util.AppHelper;

import bravidor.xphonefree.R;

import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.SimSlot;
import net.bravidor.util.ThemeResources;
import net.bravidor.contact.ContactActions;
import net.bravidor.util.ChangeNotifier;

public class SettingPickSimDialogActivity extends AppCompatActivity {

    /**
     * Wall-clock time of the last call placed from here, either by a DUAL pick or by direct
     * dialing. It is -1 before any call.
     */
    private static long lastSelectTime = -1;

    /**
     * The intent's "mode" int is an ordinal into these constants: 0 is TRIO, 1 is DUAL, 2 is MASK.
     * Reordering them changes what callers' numbers mean.
     */
    public enum DialogMode {
        TRIO,
        DUAL,   //双卡
        MASK
    }

    private DialogMode mode = DialogMode.DUAL;
    boolean showTeaching = true;
    String phoneNumber;

    //<editor-fold desc="ui">
    @BindView(R.id.sim_selector1)
    TextView selector1;

    @BindView(R.id.sim_selector2)
    TextView selector2;

    @BindView(R.id.sim_selector3)
    TextView selector3;

    @BindView(R.id.sim_selector4)
    TextView selector4;

    @BindView(R.id.save)
    CheckBox mBox;

    @BindView(R.id.phone_input)
    EditText mEditText;

    Dialog dialog;

    //设置top drawable
    private void setTopDrawable(TextView view, Drawable drawable) {
        // setCompoundDrawables draws the drawable only within its bounds, so without setBounds it
        // would have zero size and not appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.setCompoundDrawables(null, drawable, null, null);
    }

    private void chooseSim(SimSlot slot) {
        // If showDialog has not run there is no dialog, and a click does nothing.
        if (dialog != null) {
            if (mode == DialogMode.DUAL) {
                ContactActions.callWithSim(this, phoneNumber, slot);
                // The save checkbox is read only in DUAL mode. When it is checked, the slot is
                // stored for this number and listeners are told of the change.
                if (mBox.isChecked()) {
                    DualSimSettings.updateContactEntry(phoneNumber, slot);
                    ChangeNotifier.notifyListeners();
                }
                lastSelectTime = System.currentTimeMillis();
            } else if (mode == DialogMode.TRIO) {//返回sim卡
                Intent data = new Intent();
                data.putExtra("sim", slot.ordinal());
                setResult(1, data);
            }  else if (mode == DialogMode.MASK) {//返回sim卡和mask
                // "sim" carries the slot's ordinal, so SIM_SELECT from the fourth button arrives
                // as its ordinal too.
                Intent data = new Intent();
                data.putExtra("sim", slot.ordinal());
                data.putExtra("mask", mEditText.getText().toString());
                setResult(1, data);
            }

            // Dismissing runs the dismiss listener, which finishes the activity and delivers any
            // result set above.
            dialog.dismiss();
        }
    }

    @OnClick(R.id.sim_selector1)
    void onClickSim1() {
        chooseSim(SimSlot.SIM1);
    }

    @OnClick(R.id.sim_selector2)
    void onClickSim2() {
        chooseSim(SimSlot.SIM2);
    }

    @OnClick(R.id.sim_selector3)
    void onClickSim3() {
        chooseSim(SimSlot.SIM3);
    }

    @OnClick(R.id.sim_selector4)
    void onClickSim4() {
        // The fourth button is visible only in TRIO and MASK modes, where it offers SIM_SELECT.
        chooseSim(SimSlot.SIM_SELECT);
    }

    private void showDialog() {
        View content = getLayoutInflater().inflate(R.layout.dialog_setting_pick_sim, null);
        ButterKnife.bind(this, content);

        if (TextUtils.isEmpty(phoneNumber) || !showTeaching) {
            mBox.setVisibility(View.GONE);
        }

        // The count is 2, or 3 when SIM3 is enabled, plus 1 in TRIO mode. For example, TRIO with
        // SIM3 enabled gives 3 + 1 = 4.
        int count = (DualSimSettings.isSim3Enabled() ? 3 : 2) + (mode == DialogMode.TRIO ? 1 : 0);

        // Each slot's icon is a large bitmap made from its configured color, and its label is its
        // configured name.
        Bitmap src1 = DualSimSettings.getSimLargeIcon(DualSimSettings.getSim1Color());
        setTopDrawable(selector1, new BitmapDrawable(getResources(), src1));
        selector1.setText(DualSimSettings.getSim1Name());

        Bitmap src2 = DualSimSettings.getSimLargeIcon(DualSimSettings.getSim2Color());
        setTopDrawable(selector2, new BitmapDrawable(getResources(), src2));
        selector2.setText(DualSimSettings.getSim2Name());

        if (DualSimSettings.isSim3Enabled()) {
            selector3.setVisibility(View.VISIBLE);
            Bitmap src3 = DualSimSettings.getSimLargeIcon(DualSimSettings.getSim3Color());
            setTopDrawable(selector3, new BitmapDrawable(getResources(), src3));
            selector3.setText(DualSimSettings.getSim3Name());
        } else {
            selector3.setVisibility(View.GONE);
        }

        if (mode == DialogMode.MASK) {
            mEditText.setVisibility(View.VISIBLE);
            // With no number, MASK mode shows a hint; otherwise it prefills the number.
            if (TextUtils.isEmpty(phoneNumber)) {
                mEditText.setHint(R.string.prefs_dual_sim_mask_tip);
            }else {
                mEditText.setText(phoneNumber);
            }
            // This puts the cursor after the existing text. For example, with "12345" the cursor
            // goes to position 5.
            mEditText.setSelection(mEditText.getText().length());
        }else {
            mEditText.setVisibility(View.GONE);
        }

        if (mode == DialogMode.TRIO || mode == DialogMode.MASK) {
            selector4.setVisibility(View.VISIBLE);
            setTopDrawable(selector4, ThemeResources.getDrawable(R.drawable.swipe_action_call_choose));
            selector4.setText(AppHelper.getString(R.string.prefs_dual_sim_mode));
        } else {
            selector4.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (mode == DialogMode.MASK) {
            builder.setTitle(R.string.prefs_dual_sim_mask);
        } else {
            builder.setTitle(R.string.prefs_dual_sim_choose);
        }

        builder.setView(content);
        builder.setCancelable(true);
        // The old dialog's dismiss listener is detached first, so replacing the dialog does not
        // finish the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // Every dismiss finishes the activity, whether it comes from a pick, the back key or a
        // touch outside.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        // The cancel listener does nothing; a cancel still dismisses the dialog, and that dismiss
        // finishes the activity.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
    }
    //</editor-fold>


    public void applyTheme() {
        if (ThemeResources.isDark()) {
            this.setTheme(R.style.BraviDorThemeDialogDark);
        } else {
            this.setTheme(R.style.BraviDorThemeDialogLight);
        }
    }


    void handleIntent(Intent intent) {
        showTeaching = intent.getBooleanExtra("bTeaching", true);
        boolean selection = intent.getBooleanExtra("bSelection", true);
        phoneNumber = intent.getStringExtra("sPhone");
        // The default 1 selects DUAL. Out-of-range values such as -1 or 7 also fall back to DUAL.
        int modeIndex = intent.getIntExtra("mode",1);//双卡模式
        if (modeIndex>= 0 && modeIndex < DialogMode.values().length) {
            mode = DialogMode.values()[modeIndex];
        }else {
            mode = DialogMode.DUAL;
        }
        // eSIM indexes SimSlot.values(), so a value outside that range throws
        // ArrayIndexOutOfBoundsException.
        SimSlot sim = SimSlot.values()[intent.getIntExtra("eSIM", SimSlot.SIM_SELECT.ordinal())];
        // With bSelection false the number is dialed whatever the mode. TRIO and MASK then finish
        // without setting a result.
        if (!selection) {
            ContactActions.callWithSim(this, phoneNumber, sim);
            lastSelectTime = System.currentTimeMillis();
            finish();
        } else {
            showDialog();
        }
    }

    //<editor-fold desc="override">
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before handleIntent, so the dialog built there is created after it
        // is set.
        applyTheme();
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
        // The theme is re-picked on every resume, so a change in ThemeResources.isDark() takes
        // effect when the activity returns.
        applyTheme();
        setIntent(null);//不要重复handle
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        applyTheme();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    //</editor-fold>
}
