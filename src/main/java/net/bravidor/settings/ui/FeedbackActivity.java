/*
 * Collects written feedback and a contact email, checks them, and sends them through FeedbackTask
 * on a background thread. onCreate inflates and binds the layout. setupViews then sets the title,
 * prefills the contact email from device accounts, applies theme colors and attaches listeners.
 * The submit button runs submitFeedback, which stops with a toast at the first failed check, or
 * else shows a progress dialog and starts the task. The task reports through onResult, which moves
 * to the UI thread, closes the dialog, and either finishes the screen or shows an error.
 */
package net.bravidor.settings.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.internal.Finder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bravidor.BaseActivity.AnalyticsAppCompatActivity;
import net.bravidor.analytics.LevelLogger;
import net.bravidor.analytics.DeviceUtil;
import net.bravidor.settings.feedback.FeedbackCallback;
import net.bravidor.settings.feedback.FeedbackTask;
import net.bravidor.settings.model.SettingValue;
import net.bravidor.ui.ToastUtils;
import net.bravidor.ui.ToolbarHelper;

import bravidor.xphonefree.R;

/**
 * 反馈页面
 */
public class FeedbackActivity extends AnalyticsAppCompatActivity implements View.OnClickListener, FeedbackCallback {

    @BindView(R.id.et_feedback_content)
    EditText mEtContent;
    @BindView(R.id.et_feedback_contact_info)
    EditText mEtContactInfo;
    @BindView(R.id.tv_feedback_submit)
    TextView mBtnSubmit;
    private final String TAG = FeedbackActivity.class.getSimpleName();
    /**
     * contactInfo and content hold the trimmed values read at the last submit attempt.
     */
    private String contactInfo = "";
    private String content = "";
    /**
     * Showing while a submission is in flight; submitFeedback uses this to ignore repeated
     * presses.
     */
    private Dialog progressDialog;
    private View rootView;
    final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(rootView);
        // Binding must follow setContentView so the finder sees the views. It must also come
        // before setupViews, which uses mBtnSubmit and mEtContactInfo.
        new FeedbackActivity$$ViewBinder<FeedbackActivity>().bind(Finder.ACTIVITY, this, this);
        setupViews();
    }

    /**
     * 应用资源
     */
    private void applyTheme() {

        int themeColor = getResources().getColor(R.color.main_color_normal);
        //标题栏
        findViewById(R.id.toolbar).setBackgroundDrawable(getResources().getDrawable(
                R.drawable.title_bg_s5));
        //电子邮件
        ((TextView) findViewById(R.id.email_label)).setTextColor(themeColor);
        //底布局背景
        rootView.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_bg_s5));
    }

    /**
     * 添加文本监听
     */
    private void addTextWatchers() {
        // Both fields call onContentChanged after each edit.
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                                      final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                onContentChanged();
            }
        });

        mEtContactInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                                      final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                onContentChanged();
            }
        });
    }

    public void onContentChanged() {

    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {
        contactInfo = mEtContactInfo.getText().toString().trim();
        content = mEtContent.getText().toString().trim();
        // The fields are read before this guard, so a press during a pending submit still
        // overwrites them but starts nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        if (!DeviceUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showText(this, getString(R.string.feedback_net_link_error));
            return;
        }

        if (TextUtils.isEmpty(content)) {
            ToastUtils.showText(this, getResources().getString(R.string.feedback_submit_content_null));
            return;
        }

        if (TextUtils.isEmpty(contactInfo)) {
            ToastUtils.showText(getApplicationContext(),
                    getResources().getString(R.string.feedback_submit_email_null));
            return;
        }

        // The length counts the trimmed text, so 19 characters with surrounding spaces are still
        // rejected.
        if (content.length() < 20) {
            ToastUtils.showText(getApplicationContext(),
                    getResources().getString(R.string.feedback_submit_content_short));
            return;
        }

        String regEx = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern email = Pattern.compile(regEx);
        Matcher mm = email.matcher(contactInfo);
        if (!mm.matches()) {
            ToastUtils.showText(getApplicationContext(),
                    getResources().getString(R.string.feedback_submit_email_error));
            return;
        }

        if (contactInfo.length() > 220) {
            ToastUtils.showText(getApplicationContext(),
                    getResources().getString(R.string.feedback_submit_email_long));
            return;
        }

        progressDialog = new Dialog(this, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.ui_progressbar);
        progressDialog.show();

        // FeedbackTask reports through onResult on its own thread, and the dialog stays up until
        // then.
        new Thread(new FeedbackTask(contactInfo, content, this)).start();
        LevelLogger.debug(TAG, "submit2222");
    }

    /**
     * Called on the task's thread with the server's code, 200 when it accepted the feedback, or -1
     * when the request failed.
     */
    @Override
    public void onResult(final SettingValue<Object> value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posting is needed because the dialog and toasts must be handled on the UI
                // thread. A code of 200 maps to success (0) and anything else to failure (1).
                onSubmitResult(value.getValue() == 200 ? 0 : 1);
            }
        });
    }

    public void onSubmitResult(int type) {
        // Cancelling the dialog also ends the in-flight state that submitFeedback checks, so a
        // failed submit can be retried.
        if (progressDialog != null) {
            progressDialog.cancel();
        }

        // Only success closes the screen; on failure the typed text stays for another try.
        switch (type) {
            case 0:
                ToastUtils.show(this, R.string.feedback_submit_succ);
                finish();
                break;
            case 1:
                ToastUtils.show(this, R.string.feedback_submit_error);
                break;
        }
    }

    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    public void setupViews() {
        initViews();

        applyTheme();

        setListeners();

        // Listeners are attached after initViews prefills the contact field, so the prefill does
        // not reach the watchers; onContentChanged is then called once directly.
        onContentChanged();
    }

    protected void initViews() {
        //标题栏
        ToolbarHelper.setToolbarTitle(this, R.string.feedback_title);

        mBtnSubmit.setTextColor(getResources().getColor(R.color.android_white));
        mBtnSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.got_it_btn_bg));

        //用账户中的邮箱地址预填联系方式
        if (DeviceUtil.getSdkVersion() > 7) {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    String email = account.name;
                    mEtContactInfo.setText(email);
                }
            }
        }
    }

    protected void setListeners() {
        mBtnSubmit.setOnClickListener(this);

        addTextWatchers();
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener.
        switch (v.getId()) {
            case R.id.tv_feedback_submit:
                LevelLogger.debug(TAG, "submit");
                submitFeedback();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From here on, getIntent() returns null for this activity.
        setIntent(null);
    }
}
