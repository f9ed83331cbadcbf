package net.bravidor.module.setting.feedback;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dalneno.common.log.DebugLog;

import net.bravidor.base.BaseActivity;
import net.bravidor.engine.theme.ResourceHelper;
import net.bravidor.utils.ActivityTitleUtils;
import net.bravidor.utils.DefaultLinkUtils;
import net.bravidor.utils.IntentUtils;
import net.bravidor.utils.ToastUtils;

import bravidor.xphonefree.R;

/**
 * 反馈页面
 */
public class FeedbackActivity extends BaseActivity<FeedbackPresenter> implements View.OnClickListener, SettingView {

    @BindView(R.id.et_feedback_content)
    EditText mEtContent;
    @BindView(R.id.et_feedback_contact_info)
    EditText mEtContactInfo;
    @BindView(R.id.tv_feedback_submit)
    TextView mBtnSubmit;
    private final String TAG = FeedbackActivity.class.getSimpleName();
    private String contactInfo = "";
    private String content = "";
    private Dialog progressDialog;

    /**
     * 应用资源
     */
    private void applyTheme() {

        int themeColor = ResourceHelper.getColor(R.color.main_color_normal);
        //标题栏
        findViewById(R.id.toolbar).setBackgroundDrawable(ResourceHelper.getDrawable(
                R.drawable.title_bg_s5));
        //电子邮件
        ((TextView) findViewById(R.id.email_label)).setTextColor(themeColor);
        //底布局背景
        rootView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.main_bg_s5));
    }

    /**
     * 添加文本监听
     */
    private void addTextWatchers() {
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

    private void onContentChanged() {

    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {
        // Both fields are read and trimmed before the busy check, so a tap during a pending submit
        // still overwrites the stored values.
        contactInfo = mEtContactInfo.getText().toString().trim();
        content = mEtContent.getText().toString().trim();
        // A submit already in progress ignores further taps, so a second request and a second
        // progress dialog are never started.
        if (presenter.isSubmitting()) {
            return;
        }
        // The connectivity check runs before any input checks, so an offline user gets the network
        // message even with an empty form.
        if (!DefaultLinkUtils.isNetworkConnected(getApplicationContext())) {
            IntentUtils.showMessage(getString(R.string.feedback_net_link_error), false);
            return;
        }

        if (TextUtils.isEmpty(content)) {
            IntentUtils.showMessage(getResources().getString(R.string.feedback_submit_content_null), false);
            return;
        }

        if (TextUtils.isEmpty(contactInfo)) {
            ToastUtils.show(getApplicationContext(),
                    getResources().getString(R.string.feedback_submit_email_null));
            return;
        }

        // The check applies to the trimmed text: 20 spaces followed by one letter counts as length
        // 1.
        if (content.length() < 20) {
            ToastUtils.show(getApplicationContext(),
                    getResources().getString(R.string.feedback_submit_content_short));
            return;
        }

        String regEx = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern email = Pattern.compile(regEx);
        Matcher mm = email.matcher(contactInfo);
        if (!mm.matches()) {
            ToastUtils.show(getApplicationContext(),
                    getResources().getString(R.string.feedback_submit_email_error));
            return;
        }

        // The length limit is checked only after the format check, so an over-long malformed
        // address gets the format message, not this one.
        if (contactInfo.length() > 220) {
            ToastUtils.show(getApplicationContext(),
                    getResources().getString(R.string.feedback_submit_email_long));
            return;
        }

        // The dialog is created only after every check passes. Until then progressDialog stays
        // null, which onSubmitResult guards against.
        progressDialog = new Dialog(this, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.ui_progressbar);
        progressDialog.show();

        presenter.submit(contactInfo, content);
        DebugLog.log(TAG, "submit2222");
    }

    @Override
    protected void initPresenter() {
        presenter = new FeedbackPresenter(this, this);
        presenter.init();
    }

    @Override
    public void onSubmitResult(int type) {
        // This can be null if no submit ever got past validation.
        if (progressDialog != null) {
            progressDialog.cancel();
        }

        // 0 closes the page, and 1 keeps the form so the user can retry. Any other value only
        // dismisses the dialog.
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void setupViews() {
        initViews();

        applyTheme();

        setListeners();

        // setListeners runs after initViews, so the account prefill in initViews does not reach
        // the text watchers.
        onContentChanged();
    }

    protected void initViews() {
        //标题栏
        ActivityTitleUtils.setTitle(this, R.string.feedback_title);

        mBtnSubmit.setTextColor(getResources().getColor(R.color.android_white));
        mBtnSubmit.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.got_it_btn_bg));

        //用账户中的邮箱地址预填联系方式
        if (DefaultLinkUtils.getSdkVersion() > 7) {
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
        switch (v.getId()) {
            case R.id.tv_feedback_submit:
                DebugLog.log(TAG, "submit");
                submitFeedback();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From here on, getIntent() returns null for this activity unless a new intent is set.
        setIntent(null);
    }
}
