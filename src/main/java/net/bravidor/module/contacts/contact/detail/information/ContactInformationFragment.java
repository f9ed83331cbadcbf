/*
 * Shows the details of one contact, or of a bare phone number, in a RecyclerView, with an
 * empty-content view for when there is nothing to show. initPresenter creates the
 * InformationPresenter and builds the list and adapter. Only then does it hand the presenter the
 * Contact or, failing that, the number. The presenter answers through bindContact,
 * showInformation, showContact and onRefreshed, and each of these writes to the adapter.
 */
package net.bravidor.module.contacts.contact.detail.information;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import net.bravidor.base.BaseFragment;

import bravidor.xphonefree.R;
import net.bravidor.engine.stats.EventLogger;
import net.bravidor.util.Contact;

public class ContactInformationFragment extends BaseFragment<InformationPresenter> implements InformationView {
    @BindView(R.id.contact_information_list)
    RecyclerView mContactInformationList;
    @BindView(R.id.empty_content_contact)
    LinearLayout mEmptyContent;
    private String contactNumber;
    private Contact contact;
    private ContactInformationAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.contact_detail_information;
    }

    @Override
    protected void initPresenter() {
        presenter = new InformationPresenter(getActivity(), this);
        // initViews runs here, before either setter, so the adapter already exists if the
        // presenter calls back during setContact or setContactNumber.
        initViews();
        if (contact == null) {
            // The number is passed as it is, even when it is null.
            presenter.setContactNumber(contactNumber);
        } else {
            presenter.setContact(contact);
        }
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    @Override
    public void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        mContactInformationList.setLayoutManager(linearLayoutManager);
        adapter = new ContactInformationAdapter(getActivity());
        mContactInformationList.setAdapter(adapter);
        mContactInformationList.setHasFixedSize(true);
    }

    @Override
    public void onRefreshed(boolean isRefreshed) {
        // Whatever the flag, every call refreshes the adapter and logs the event.
        adapter.refresh();
        EventLogger.log(getActivity(), 100018);
    }

    public InformationPresenter getDetailPresenter() {
        return presenter;
    }

    @Override
    public void bindContact(Contact contact) {
        // Without a Contact, the adapter falls back to the number this fragment received through
        // setContactNumber.
        if (contact == null) {
            adapter.setPhoneNumber(contactNumber);
        } else {
            adapter.setContact(contact);
        }
    }

    @Override
    public void showInformation(String phoneNumber) {
        // A null or empty number hides the list and shows the empty content; GONE also releases
        // the hidden view's layout space.
        if (TextUtils.isEmpty(phoneNumber)) {
            mContactInformationList.setVisibility(View.GONE);
            mEmptyContent.setVisibility(View.VISIBLE);
        } else {
            mEmptyContent.setVisibility(View.GONE);
            mContactInformationList.setVisibility(View.VISIBLE);
            adapter.applyPhoneNumber(phoneNumber);
        }
    }

    @Override
    public void showContact(Contact contact) {
        mEmptyContent.setVisibility(View.GONE);
        mContactInformationList.setVisibility(View.VISIBLE);
        adapter.applyContact(contact);
    }
}
