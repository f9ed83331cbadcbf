/*
 * Hosts a ProductFragment inside the contentPanel container, under a toolbar whose color and title
 * come from resources. initViews builds the fragment with its argument bundle, styles the toolbar
 * and then swaps the fragment into the container. The lifecycle overrides only call through to
 * BaseActivity.
 */
package net.bravidor.module.assistant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;

import com.dalneno.android.product.sdk.ui.fragment.ProductFragment;

import net.bravidor.base.BaseActivity;
import net.bravidor.ui.ToolbarHelper;

import bravidor.xphonefree.R;
import net.bravidor.util.ResourceCache;

public class FamilyActivity extends BaseActivity {

    @BindView(R.id.Toolbar_main)
    View Toolbar_main;
    private ProductFragment productFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family;
    }

    @Override
    protected void initViews() {
        // Must run before replaceFragment below, which would otherwise receive a null
        // productFragment.
        initProductFragment();
        Toolbar_main.setBackgroundColor(ResourceCache.getCachedInt(R.color.main_color_normal));
        ToolbarHelper.setToolbarTitle(this, R.string.about_dorado);
        FragmentManager fragmentManage = getSupportFragmentManager();
        replaceFragment(R.id.contentPanel, productFragment, fragmentManage);
    }

    /**
     * Replaces whatever fragment currently occupies the given container.
     */
    protected void replaceFragment(int frameLayoutId, Fragment fragment, FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(frameLayoutId, fragment);
        // commitAllowingStateLoss does not throw when the activity state has already been saved,
        // but the change may then be lost when that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onReady() {
        super.onReady();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void initProductFragment(){
        // The argument bundle carries a product key and two position ids, and it is attached
        // before the fragment is added to the activity.
        Bundle bundle = new Bundle();
        bundle.putString("product_key", "YOUR_PRODUCT_KEY");
        bundle.putString("position_header_id", "YOUR_HEADER_POSITION_ID");
        bundle.putString("position_list_id", "YOUR_LIST_POSITION_ID");

        // 实例化产品墙
        productFragment = new ProductFragment();
        productFragment.setArguments(bundle);
    }


}
