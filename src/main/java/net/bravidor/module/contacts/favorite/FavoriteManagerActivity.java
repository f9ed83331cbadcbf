/*
 * Screen for reordering and removing favorite contacts. It loads the favorites list and shows it
 * in a RecyclerView with drag support from an ItemTouchHelper. The same helper is given to the
 * adapter so the rows' sort handles can start drags. Tapping the title goes back. Tapping done
 * asks the presenter to save. The SettingView callback onSaveFinished then stores the adapter's
 * edits and closes the screen.
 */
package net.bravidor.module.contacts.favorite;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import net.bravidor.base.BaseActivity;
import net.bravidor.model.FavoriteEntry;
import net.bravidor.engine.data.DataStore;
import net.bravidor.module.contacts.contact.library.touch.ItemTouchCallback;

import bravidor.xphonefree.R;
import net.bravidor.util.ThemeResources;

public class FavoriteManagerActivity extends BaseActivity<FavoriteManagerPresenter> implements SettingView {
    @BindView(R.id.title_favorite_manger_layout)
    RelativeLayout title_layout;

    @BindView(R.id.favorite_list)
    RecyclerView mFavoriteList;


    FavoriteManageAdpter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.favorite_manager;
    }

    @Override
    protected void initViews() {
        // applyTheme uses title_layout and rootView, so both must already be set when initViews
        // runs.
        applyTheme();
        presenter = new FavoriteManagerPresenter(this, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mFavoriteList.setLayoutManager(linearLayoutManager);
        ItemTouchCallback touchCallback = new ItemTouchCallback();
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        // The helper attached here is the same one the adapter calls startDrag on from the sort
        // handles.
        touchHelper.attachToRecyclerView(mFavoriteList);
        List<FavoriteEntry> items = DataStore.getFavorites();
        adapter = new FavoriteManageAdpter(this, touchHelper, items);
        mFavoriteList.setAdapter(adapter);
    }


    private void applyTheme() {
        title_layout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.title_bg_s5));
        rootView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.main_bg_s5));
    }


    /**
     * Going back this way never reaches adapter.saveChanges, which only runs from onSaveFinished.
     */
    @OnClick(R.id.title_favorite_manger_layout)
    void back() {
        onBackPressed();
    }

    @OnClick(R.id.favorite_manager_done)
    void done() {
        presenter.save();
    }

    @Override
    public void onSaveFinished() {
        // The adapter's edits are handed to DataStore only here, once the save has been reported
        // finished, and then the activity closes.
        adapter.saveChanges();
        finish();
    }


    @Override
    public void onSaveStarted() {

    }
}
