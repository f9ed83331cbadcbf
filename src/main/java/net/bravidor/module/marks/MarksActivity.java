/*
 * Shows a dialog-styled screen where the user picks one mark for the phone number passed in the
 * intent and submits it. loadFromIntent builds the screen on both onCreate and onNewIntent. It
 * resolves a region code and adds one radio button for each markable entry from
 * MarksHelper.getMarks(). onCheckedChanged keeps the selection in selectedMark and makes it
 * exclusive. The commit button hands a CommitMarkTask to the app's task manager and closes the
 * screen at once, so the outcome is reported later by toast.
 */
package net.bravidor.module.marks;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalneno.common.task.TaskCallback;

import java.util.ArrayList;
import java.util.Locale;

import net.bravidor.XPhoneApp;
import net.bravidor.analytics.DeviceUtil;
import net.bravidor.ui.ToastUtils;

import bravidor.xphonefree.R;
import net.bravidor.util.ThemeResources;

public class MarksActivity extends Activity implements View.OnClickListener,
        RadioButton.OnCheckedChangeListener{

    private String phoneNumber;

    /**
     * Every button added for the current list; onCheckedChanged walks it to uncheck the others.
     */
    private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();

    private String regionCode = "";

    private int checkedIndex = 0;

    /**
     * The mark tagged on the checked button, or null when none is checked; commit refuses to
     * submit while this is null.
     */
    private MarkInfo selectedMark = null;

    private void addMarkButtons(ArrayList<MarkInfo> infos) {
        RadioGroup rGroup = (RadioGroup) findViewById(R.id.marks_group);
        for (int i = 0; i < infos.size(); i++) {
            MarkInfo info = infos.get(i);
            if (!info.canMark()) {
                continue;
            }

            // Each button sits inside its own inflated LinearLayout, so the RadioGroup does not
            // see it as a direct child and cannot enforce single choice itself; onCheckedChanged
            // does that instead.
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.mark_radio_button, null);
            RadioButton button = (RadioButton) layout.findViewById(R.id.mark_check_btn);
            button.setChecked(false);
            // The tag carries the MarkInfo that onCheckedChanged reads back as the selection.
            button.setTag(info);
            radioButtons.add(button);
            button.setOnCheckedChangeListener(this);
            TextView textView = (TextView) layout.findViewById(R.id.mark_label);
            // The label holds its button, so tapping the text checks the button too.
            textView.setTag(button);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton button = (RadioButton) v.getTag();
                    button.setChecked(true);
                }
            });
            textView.setText(info.getName());

            rGroup.addView(layout);
        }
    }

    public void applyDialogTheme() {
        int theme = ThemeResources.isDark() ?
                R.style.BraviDorThemeNoTitleDialogDark :
                R.style.BraviDorThemeNoTitleDialogLight;
        setTheme(theme);
    }

    public void loadFromIntent(Intent intent) {
        phoneNumber = intent.getStringExtra("phone_num");
        regionCode = DeviceUtil.getSimOperator(this);
        // A null or empty SIM operator falls back to the default locale's country code.
        if (regionCode == null || regionCode.length() <= 0) {
            regionCode = Locale.getDefault().getCountry();
        }

        setContentView(R.layout.marks_layout);

        TextView desc = (TextView) findViewById(R.id.marks_desc);
        desc.setText(getString(R.string.marks_desc, phoneNumber));

        ArrayList<MarkInfo> infos = MarksHelper.getMarks();
        // Reset before rebuilding, so buttons and a selection from an earlier intent do not carry
        // over into the new list.
        radioButtons.clear();
        selectedMark = null;
        addMarkButtons(infos);

        findViewById(R.id.btn_mark_cancel).setOnClickListener(this);
        findViewById(R.id.btn_mark_commit).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking B while A is selected sets selectedMark to B. Unchecking A then re-enters this
        // method with isChecked false, and because A's tag no longer matches selectedMark, B stays
        // selected.
        if (isChecked) {
            selectedMark = (MarkInfo) buttonView.getTag();
            for (int i = 0; i < radioButtons.size(); i++) {
                RadioButton button = radioButtons.get(i);
                if (button != buttonView) {
                    button.setChecked(false);
                }
            }
        } else if (buttonView.getTag() == selectedMark) {
            selectedMark = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mark_cancel:
                finish();
                break;
            case R.id.btn_mark_commit:
                if (selectedMark != null) {
                    CommitMarkTask task = new CommitMarkTask(this, regionCode, phoneNumber, selectedMark, null);
                    task.setCallback(new TaskCallback() {
                        @Override
                        public void onFailed(Exception e) {
                            // The activity finishes right after submitting, so the results are
                            // shown with the application context.
                            ToastUtils.showLong(XPhoneApp.getContext(), R.string.mark_report_fail);
                        }

                        @Override
                        public void onSuccess(Object arg) {
                            ToastUtils.show(XPhoneApp.getContext(), R.string.mark_has_reported);
                        }
                    });
                    XPhoneApp.getInstance().getTaskManager().submit(task);
                    finish();
                } else {
                    ToastUtils.showLong(this, R.string.no_mark_hint);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        applyDialogTheme();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before loadFromIntent calls setContentView, so it is already in place
        // to style the inflated views.
        applyDialogTheme();

        loadFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        loadFromIntent(intent);
    }
}
