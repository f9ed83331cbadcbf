/*
 * Runs the theme settings screen. initPresenter creates and starts a ThemePresenter, handing it
 * this activity. initViews styles the screen from ThemeResources, sets up the two-section list and
 * registers for theme changes. The SettingThemeView side (showProgress, showThemes,
 * dismissProgress, refreshTheme) lets the list and a blocking progress dialog be updated. A
 * reported theme change repaints the backgrounds and rebuilds the list's headers and rows. The
 * full-screen snapshot image is hidden by a tap or by Back before Back can leave the screen.
 */
package net.bravidor.module.setting.theme;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import java.util.ArrayList;

import net.bravidor.base.BaseActivity;
import net.bravidor.engine.theme.TaskResult;
import net.bravidor.module.contacts.contact.library.SingleColumnSectionDecoration;
import net.bravidor.ui.ToolbarHelper;

import bravidor.xphonefree.R;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.ThemeChangeListener;

/**
 * Theme settings screen: lists installed and uninstalled themes in two sections and repaints
 * itself when ThemeResources reports a theme change.
 */
public class SettingThemeActivity extends BaseActivity<ThemePresenter> implements ThemeChangeListener, SettingThemeView {

    @BindView(R.id.theme_list)
    RecyclerView mlist;
    @BindView(R.id.title_layout)
    View title_layout;

    @BindView(R.id.theme_preview_snap)
    ImageView snap_view;

    SettingThemeAdapter themeAdapter;
    private SingleColumnSectionDecoration itemDecoration;
    ProgressDialog progressDialog;

    @Override
    protected void initPresenter() {
        presenter = new ThemePresenter(this, this);
        presenter.init();
    }


    @Override
    public void showProgress(String content) {
        // Each call builds a new dialog and stores it in progressDialog, the field that
        // dismissProgress closes and clears.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(content);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // consume every key so the dialog cannot be dismissed
                return true;
            }
        });
        progressDialog.show();
    }

    @Override
    public void showThemes(ArrayList<TaskResult> installed, ArrayList<TaskResult> uninstalled) {
        // Until initViews has built the adapter, the lists are not stored anywhere, so themes sent
        // earlier are dropped. After that, the adapter keeps the given lists, and the full refresh
        // redraws both sections.
        if (themeAdapter != null) {
            themeAdapter.setThemes(installed, uninstalled);
            themeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_theme_layout;
    }

    @Override
    public void initViews() {
        ToolbarHelper.setToolbarTitle(this, R.string.prefs_general_theme);
        // The same two backgrounds are set again in refreshTheme, so both places must change
        // together if these drawables change.
        rootView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.main_bg_s5));
        title_layout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.title_bg_s5));

        mlist.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this presenter for palette and menu actions, so presenter has to be
        // set before initViews runs.
        themeAdapter = new SettingThemeAdapter(this, presenter);
        itemDecoration = new SingleColumnSectionDecoration(themeAdapter);
        mlist.addItemDecoration(itemDecoration);
        mlist.setAdapter(themeAdapter);
        snap_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                snap_view.setVisibility(View.GONE);
            }
        });

        // Registers this activity with ThemeResources so that a theme switch reaches
        // onThemeChanged, which repaints the screen.
        ThemeResources.addListener(this);
    }

    @Override
    public void onThemeChanged() {
        refreshTheme();
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void refreshTheme() {
        refreshBaseTheme();
        // Skips the repaint when the views are not bound yet, while the base repaint above still
        // runs.
        if (rootView != null && title_layout != null) {
            rootView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.main_bg_s5));
            title_layout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.title_bg_s5));
            // Section headers get their drawables only in onCreateHeaderViewHolder. The decoration
            // cache is cleared so the headers are built again with the new theme before the rows
            // rebind.
            itemDecoration.clearCache();
            themeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // While the snapshot is shown, Back only hides it and the activity stays open.
        if(snap_view.getVisibility() == View.VISIBLE){
            snap_view.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog that is still open so it does not outlive the activity, then
        // releases the presenter.
        dismissProgress();
        presenter.destroy();
    }

}
