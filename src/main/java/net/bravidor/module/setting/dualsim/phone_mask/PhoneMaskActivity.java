/*
 * Shows the dual-SIM number masks as a list with an add row and passes edits to a presenter.
 * initPresenter builds and initializes the presenter, and initViews themes the screen, attaches
 * the adapter and asks for the masks. setEntries then hands the resulting list to the adapter.
 * Results from the mask editor come back through onActivityResult and are saved by the presenter,
 * and pausing the screen notifies change listeners.
 */
package net.bravidor.module.setting.dualsim.phone_mask;

import android.content.Intent;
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
import net.bravidor.util.ChangeNotifier;

public class PhoneMaskActivity extends BaseActivity<PhoneMaskPresenter> implements PhoneMaskPresenter.PhoneMaskView {
    @BindView(R.id.mask_list) RecyclerView mlist; //号码段列表
    @BindView(R.id.title_layout) View title_layout; //标题栏

    private SingleColumnSectionDecoration itemDecoration;

    PhoneMaskAdapter adapter;
    @Override
    protected void initPresenter() {
        // The presenter must exist before initViews runs, since the adapter is built with it and
        // loadMasks is called through it.
        presenter=new PhoneMaskPresenter(this,this);
        presenter.init();
    }

    @Override
    public void setEntries(ArrayList<Pair<SimSlot,String>> list){
        adapter.setEntries(list);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.phone_mask_layout;
    }

    @Override
    public void initViews() {
        //标题栏
        ToolbarHelper.setToolbarTitle(this,  R.string.prefs_dual_sim_mask);
        title_layout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.title_bg_s5));
        rootView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.main_bg_s5));

        mlist.setLayoutManager(new LinearLayoutManager(this));
        adapter=new PhoneMaskAdapter(this,presenter);
        itemDecoration = new SingleColumnSectionDecoration(adapter);
        mlist.addItemDecoration(itemDecoration);
        mlist.setAdapter(adapter);

        // Called last, so setEntries, which uses adapter without a null check, finds the adapter
        // already created.
        presenter.loadMasks();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 2 that carry data are saved; the sim extra defaults to 0,
        // the first SimSlot, and must be a valid ordinal index.
        if(requestCode==2 && data!=null){
            int sim=data.getIntExtra("sim",0);
            SimSlot slot= SimSlot.values()[sim];
            String mask=data.getStringExtra("mask");
            presenter.saveMask(this,slot,mask);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChangeNotifier.notifyListeners();
    }
}
