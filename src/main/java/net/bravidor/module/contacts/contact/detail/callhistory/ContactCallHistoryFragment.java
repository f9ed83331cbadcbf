/*
 * Shows the call history of one contact. The caller sets either a Contact or a phone number, and
 * initPresenter passes it to a CallHistoryPresenter and starts that presenter. The presenter
 * returns entries through showCallLogs, which fills the adapter. initViews creates that adapter
 * and styles the empty-state view, so it must have run before showCallLogs or onDestroy, because
 * both use the adapter without a null check.
 */
package net.bravidor.module.contacts.contact.detail.callhistory;

import android.graphics.PorterDuff;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;

import net.bravidor.base.BaseFragment;

import bravidor.xphonefree.R;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.Contact;
import net.bravidor.util.CallEntry;

public class ContactCallHistoryFragment extends BaseFragment<CallHistoryPresenter> implements CallHistoryView {
    @BindView(R.id.detail_calllog_list)
    RecyclerView mList;
    @BindView(R.id.empty_layout)
    View empty_layout;
    String contactNumber;
    Contact contact;
    ContactCallHistoryAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.contact_detail_callhistory;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    @Override
    public void showCallLogs(ArrayList<CallEntry> contactCallRecords) {
        // A non-empty list shows the RecyclerView and hides the empty view, and an empty list does
        // the reverse; INVISIBLE keeps each hidden view's space in the layout.
        if (contactCallRecords.size() > 0) {
            mList.setVisibility(View.VISIBLE);
            empty_layout.setVisibility(View.INVISIBLE);
        } else {
            mList.setVisibility(View.INVISIBLE);
            empty_layout.setVisibility(View.VISIBLE);
        }
        // The list is passed on even when it is empty, so the adapter always holds the latest
        // result.
        adapter.setCallLogs(contactCallRecords);
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    @Override
    protected void initPresenter() {
        presenter = new CallHistoryPresenter(getActivity(), getLoaderManager(), this);
        // A Contact takes precedence over the number; when neither is set, init is called without
        // either setter having been called.
        if (contact != null) {
            presenter.setContact(contact);
        } else if (!TextUtils.isEmpty(contactNumber)) {
            presenter.setContactNumber(contactNumber);
        }
        presenter.init();
    }

    @Override
    public void initViews() {
        empty_layout.setBackgroundColor(ResourceCache.getCachedInt(R.color.empty_bg));
        ((TextView) empty_layout.findViewById(R.id.empty_text)).setTextColor(ResourceCache.getCachedInt(R.color.empty_text));
        ((ImageView) empty_layout.findViewById(R.id.empty_icon)).
                getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.empty_text), PorterDuff.Mode.SRC_IN);
        adapter = new ContactCallHistoryAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mList.setLayoutManager(layoutManager);
        mList.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's playback is stopped once the fragment is destroyed.
        adapter.stopPlayback();
    }
}
