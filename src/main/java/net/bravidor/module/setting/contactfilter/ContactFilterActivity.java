package net.bravidor.module.setting.contactfilter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import java.util.ArrayList;

import net.bravidor.base.BaseActivity;
import net.bravidor.module.contacts.contact.library.SingleColumnSectionDecoration;
import net.bravidor.ui.ToolbarHelper;

import bravidor.xphonefree.R;
import net.bravidor.util.Account;
import net.bravidor.util.ThemeResources;

/**
 * Settings screen for the contacts filter. Row 0 is the "only with phones" switch, and each
 * further row is one contact; SingleColumnSectionDecoration draws the section headers from the adapter.
 */
public class ContactFilterActivity extends BaseActivity<ContactFilterPresenter>
        implements ContactFilterPresenter.ContactFilterView {
    @BindView(R.id.mask_list)
    RecyclerView mlist;
    @BindView(R.id.title_layout)
    View title_layout;
    private SingleColumnSectionDecoration decoration;
    ContactFilterAdapter adapter;
    @Override
    protected void initPresenter() {
        // initViews hands presenter to the adapter and calls loadContacts, so presenter must be
        // assigned before initViews runs.
        presenter = new ContactFilterPresenter(this,this);
        presenter.init();
    }

    @Override
    public void showContacts(ArrayList<Account> contacts) {
        // Requires initViews to have built adapter first, otherwise this throws
        // NullPointerException.
        adapter.setContacts(contacts);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.phone_mask_layout;
    }

    @Override
    public void initViews() {
        ToolbarHelper.setToolbarTitle(this, R.string.contacts_option_contacts_filter);
        title_layout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.title_bg_s5));
        rootView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.main_bg_s5));
        mlist.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before the decoration, which reads headers from it.
        adapter = new ContactFilterAdapter(this,presenter);
        decoration = new SingleColumnSectionDecoration(adapter);
        mlist.addItemDecoration(decoration);
        mlist.setAdapter(adapter);
        // Loading comes last so that showContacts finds the adapter already attached to the list.
        presenter.loadContacts();
    }
}
