/*
 * Dialog-style screen where the user picks one mark for a phone number and submits it. readIntent
 * builds the screen from the intent's phone number and the current MarksData list.
 * onCheckedChanged keeps a single selection. The commit button queues a CommitMarkTask on the app
 * task manager and closes the screen.
 */
package net.bravidor.marks;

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

import net.bravidor.BaseActivity.AnalyticsActivity;
import net.bravidor.XPhoneApp;
import net.bravidor.analytics.DeviceUtil;
import net.bravidor.ui.ToastUtils;
import net.bravidor.util.AppHelper;
import net.bravidor.util.ThemeResources;

import bravidor.xphonefree.R;

public class MarksActivity extends AnalyticsActivity implements
		View.OnClickListener,
		android.widget.CompoundButton.OnCheckedChangeListener {

	/**
	 * Every mark button currently shown, used to uncheck the others when one is selected.
	 */
	private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();

	private String phoneNumber;

	private String countryCode = "";

	private int selectedIndex = 0;

	private MarkInfo selectedMark = null;

	/**
	 * Marks whose canMark is false are skipped. Each button sits inside its own inflated row
	 * rather than directly in the RadioGroup, which enforces single choice only for direct
	 * RadioButton children, so exclusivity is handled in onCheckedChanged.
	 */
	private void addMarkButtons(ArrayList<MarkInfo> buttons) {

		RadioGroup markGroup = (RadioGroup) findViewById(R.id.marks_group);

		for (int i = 0; i < buttons.size(); i++) {
			MarkInfo info = buttons.get(i);

			if (info.canMark()) {

				LinearLayout mLinearLayout = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.mark_radio_button, null);

				RadioButton radioButton = (RadioButton) mLinearLayout
						.findViewById(R.id.mark_check_btn);

				radioButton.setChecked(false);
				// The MarkInfo tag is how onCheckedChanged learns which mark was picked.
				radioButton.setTag(info);

				radioButtons.add(radioButton);

				radioButton.setOnCheckedChangeListener(this);

				TextView label = (TextView) mLinearLayout
						.findViewById(R.id.mark_label);
				label.setTag(radioButton);
				label.setOnClickListener(new MarkLabelClickListener(this));
				label.setText(info.getName());

				markGroup.addView(mLinearLayout);
			}
		}
	}

	public void applyTheme() {
		setTheme(ThemeResources.isTransparent() ? R.style.BraviDorThemeNoTitleDialogDark
				: R.style.BraviDorThemeNoTitleDialogLight);
	}

	public void readIntent(Intent intent) {

		phoneNumber = intent.getStringExtra("phone_num");

		// Falls back to the default locale's country when DeviceUtil yields null or empty.
		countryCode = DeviceUtil.getCountry(this);

		if (countryCode == null || countryCode.length() <= 0)
			countryCode = Locale.getDefault().getCountry();

		// Setting the content view here means onNewIntent rebuilds the whole screen, which is why
		// the button list and selection are reset below before buttons are added.
		setContentView(R.layout.marks_layout);

		TextView hint = (TextView) findViewById(R.id.marks_desc);

		hint.setText(getString(R.string.marks_desc, phoneNumber));

		radioButtons.clear();
		selectedMark = null;
		// Uses whatever MarksData holds at this moment; an empty list shows no buttons.
		addMarkButtons(MarksData.getMarks());

		findViewById(R.id.btn_mark_cancel).setOnClickListener(this);
		findViewById(R.id.btn_mark_commit).setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {

			// Unchecking the other buttons calls this method again with isChecked false. Their
			// tags differ from the new selectedMark, so the selection survives.
			selectedMark = (MarkInfo) buttonView.getTag();

			for (int i = 0; i < radioButtons.size(); i++) {
				RadioButton button = radioButtons.get(i);
				if (button != buttonView) {
					button.setChecked(false);
				}
			}
		} else if (buttonView.getTag() == selectedMark) {
			// Cleared only when the selected button itself is unchecked.
			selectedMark = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mark_commit: {

			if (selectedMark != null) {

				CommitMarkTask task = new CommitMarkTask(this, countryCode,
						phoneNumber, selectedMark, null);

				// The callbacks use the application context because the activity finishes right
				// after the task is queued.
				task.setCallback(new TaskCallback() {

					@Override
					public void onSuccess(Object result) {
						ToastUtils.show(AppHelper.getContext(), R.string.mark_has_reported);
					}

					@Override
					public void onFailed(Exception e) {
						ToastUtils.showLong(AppHelper.getContext(), R.string.mark_report_fail);
					}
				});
				XPhoneApp.getInstance().getTaskManager().addTask(task);
				finish();
			}else{
				// When no mark is selected, nothing is sent and the screen stays open.
				ToastUtils.showLong(this,R.string.no_mark_hint);
			}

		}
			break;
		case R.id.btn_mark_cancel: {
			finish();
		}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The theme is reapplied before the superclass handles the change.
		applyTheme();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyTheme();
		readIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		readIntent(intent);
	}

}
