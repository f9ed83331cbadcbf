/*
 * Shows the phone number format settings screen: a RecyclerView whose first row is a note and
 * whose other rows are the stored formats, drawn by PhoneFormatAdapter with a
 * SingleColumnSectionDecoration. The presenter is created first. initViews then builds the adapter
 * around it and asks it to load formats. Results arrive through onFormatsLoaded, which hands the
 * list to the adapter for redrawing.
 */
package net.bravidor.module.setting.phoneformat;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import java.util.ArrayList;

import net.bravidor.module.contacts.contact.library.SingleColumnSectionDecoration;
import net.bravidor.ui.ToolbarHelper;
import net.bravidor.base.BaseActivity;

import bravidor.xphonefree.R;
import net.bravidor.util.ThemeResources;

public class PhoneFormatActivity extends BaseActivity<AssocPresenter> implements AssocPresenter.AssocListener {
    @BindView(R.id.mask_list)
    RecyclerView mlist;
    @BindView(R.id.title_layout)
    View title_layout;
    PhoneFormatAdapter adapter;
    private SingleColumnSectionDecoration decoration;

    /**
     * This must run before initViews, because the adapter is built with this presenter.
     */
    @Override
    protected void initPresenter() {
        presenter = new AssocPresenter(this, this);
        presenter.init();
    }

    @Override
    public void onFormatsLoaded(ArrayList<String> formats) {
        // Relies on initViews having already assigned adapter, which is why loadFormats is
        // requested only at the very end of initViews.
        adapter.setFormats(formats);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.phone_mask_layout;
    }

    @Override
    public void initViews() {
        //标题栏
        ToolbarHelper.setToolbarTitle(this, R.string.prefs_screen_phone_number_formats);
        Drawable mBarBackground = ThemeResources.getDrawable(R.drawable.title_bg_s5);
        title_layout.setBackgroundDrawable(mBarBackground);

        mlist.setLayoutManager(new LinearLayoutManager(this));
        rootView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.main_bg_s5));
        adapter = new PhoneFormatAdapter(this, presenter);
        // Built from the adapter, so it must come after the adapter is created.
        decoration = new SingleColumnSectionDecoration(adapter);
        mlist.addItemDecoration(decoration);
        mlist.setAdapter(adapter);

        presenter.loadFormats();
    }
}
