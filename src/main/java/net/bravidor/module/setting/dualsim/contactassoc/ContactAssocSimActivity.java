/*
 * Screen listing entries that pair a SIM slot with a contact string, where the user can add or
 * change such links. initPresenter creates the presenter and calls init. initViews builds the list
 * and asks the presenter to reload, and the presenter answers through showAssociations, which
 * hands the data to the adapter. Results from the contact picker and the SIM chooser come back
 * through onActivityResult and go on to the presenter.
 */
package net.bravidor.module.setting.dualsim.contactassoc;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;

import butterknife.BindView;

import java.util.ArrayList;

import net.bravidor.base.BaseActivity;
import net.bravidor.module.contacts.contact.library.SingleColumnSectionDecoration;
import net.bravidor.ui.ToolbarHelper;

import bravidor.xphonefree.R;

import net.bravidor.contact.SimSlot;
import net.bravidor.util.ThemeResources;

public class ContactAssocSimActivity extends BaseActivity<ContactAssocSimPresenter> implements ContactAssocSimPresenter.AssocListener {


    @BindView(R.id.assoc_list)
    RecyclerView mlist;
    @BindView(R.id.title_layout)
    View title_layout;

    ContactAssocSimAdapter adapter;
    private SingleColumnSectionDecoration decoration;

    @Override
    protected void initPresenter() {
        presenter=new ContactAssocSimPresenter(this, this);
        presenter.init();
    }

    @Override
    public void showAssociations(ArrayList<Pair<SimSlot, String>> associations){
        // adapter is only created in initViews, so this must not run before that.
        adapter.setAssociations(associations);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contact_assoc_sim_layout;
    }

    @Override
    public void initViews() {
        ToolbarHelper.setToolbarTitle(this, R.string.prefs_dual_sim_contacts);
        title_layout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.title_bg_s5));
        rootView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.main_bg_s5));
        mlist.setLayoutManager(new LinearLayoutManager(this));
        // The adapter and the reload below both use presenter, so presenter must already be set
        // when this method runs.
        adapter = new ContactAssocSimAdapter(this, presenter);
        decoration = new SingleColumnSectionDecoration(adapter);
        mlist.addItemDecoration(decoration);
        mlist.setAdapter(adapter);
        // The reload comes last so that its answer reaches an adapter already attached to the
        // list.
        presenter.reload();
   }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the request code the adapter passes to ContactActions.pickPhone for the add
        // row. A cancelled pick gives null data or no URI and is ignored.
        if (requestCode == 1) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    presenter.onContactPicked(this,uri);
                }
            }
        } else if (requestCode == 2) {
            if(data == null) return;
            // The extra is read as an ordinal of SimSlot. If the extra is missing, it defaults to
            // 0, the first slot.
            int slotIndex = data.getIntExtra("sim", 0);
            SimSlot slot = SimSlot.values()[slotIndex];
            presenter.onSimSelected(this, slot);

        }
    }
}
