/*
 * Shows theme preview images in a pager that can be swiped endlessly, with the URL list and
 * starting index taken from the launching intent. initViews reads the extras, installs
 * ThemePagerAdapter, jumps the pager deep into a huge virtual range and ties the square indicator
 * to it. The adapter maps each virtual position back to a real URL by modulo and loads it with
 * Glide; tapping any image finishes the activity.
 */
package net.bravidor.module.setting.theme;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.bravidor.base.BaseActivity;
import net.bravidor.module.assistant.Flipper.SquarePageIndicator;
import net.bravidor.util.AppHelper;

import bravidor.xphonefree.R;


public class ThemePreviewActivity extends BaseActivity<ThemePreviewPresenter> implements ThemePreviewView{


    @BindView(R.id.preview_pager)
    ViewPager mPager;
    @BindView(R.id.ad_indicator)
    SquarePageIndicator mIndicator;
    ThemePagerAdapter pagerAdapter;

    ArrayList<String> previewUrls=new ArrayList<>();

    @Override
    protected void initPresenter() {
        presenter =new ThemePreviewPresenter(this,this);
        presenter.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.theme_preivew_layout;
    }
    @Override
    public void initViews() {
        // The list must be set before setAdapter, because getCount reads it right after.
        previewUrls =getIntent().getStringArrayListExtra("preview_url_list");
        int currentIndex=getIntent().getIntExtra("current_index",0);
        pagerAdapter = new ThemePagerAdapter(this);

        mPager.setAdapter(pagerAdapter);
        // With 3 URLs and current_index 2 the pager starts at 3 * 1000 + 2 = 3002, and 3002 % 3 =
        // 2; the offset is a multiple of the list size, so the modulo lands on the requested
        // image.
        if (pagerAdapter.getCount()>1) {
            // start far into the virtual range so the pager can scroll both ways
            mPager.setCurrentItem(previewUrls.size() * 1000 + currentIndex);
        }
        mIndicator.setTotalPage(previewUrls.size());
        mIndicator.setSnap(true);
        // The indicator gets the real page count and real start index, not the virtual pager
        // position.
        mIndicator.bindViewPager(mPager,currentIndex);


    }




    public class ThemePagerAdapter extends PagerAdapter{

        private Context context;
        private LayoutInflater inflater;

        public ThemePagerAdapter(Context context){
            this.context = context;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The object here is the ImageView that instantiateItem added and returned.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView((View)object);
        }

        /**
         * Any non-empty list reports Integer.MAX_VALUE pages so swiping never reaches an end; a
         * null or empty list reports 1.
         */
        @Override
        public int getCount() {
            if (previewUrls!=null&&previewUrls.size()!=0){
                return Integer.MAX_VALUE;
            }
            return 1;

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // A null or empty list returns null without adding any view.
            if (null == inflater||previewUrls==null||previewUrls.size()==0) {
                return null;
            }

            // For example, position 3004 with 3 URLs gives 3004 % 3 = 1.
            int itemPositoin = position % previewUrls.size();



            ImageView img = new ImageView(context);
            ((ViewPager)container).addView(img);
            img.setScaleType(ImageView.ScaleType.FIT_XY);

            String url = previewUrls.get(itemPositoin);
            Glide.with(AppHelper.getContext())
                    .load(url)
                    .asBitmap()
                    .fitCenter()
                    .placeholder(R.drawable.theme_snap_default)
                    .error(R.drawable.theme_snap_default)
                    .into(img);


            img.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    ThemePreviewActivity.this.finish();
                }

            });
            return img;
        }

        /**
         * instantiateItem returns the ImageView itself, so identity comparison matches a page to
         * its view.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }



    }

}
