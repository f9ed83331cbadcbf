/*
 * Shows one contact, or a bare phone number with no contact behind it, as a header with avatar,
 * name and a supplementary line above two tabs for information and call history. initData reads
 * the intent, looks up the contact, creates and starts the presenter, builds both fragments and
 * tabs, and only then attaches the tab listener. refreshContactView and onContactChanged are the
 * ContactDetailView callbacks that repaint the header. They are joined by update for settings
 * changes and by a repository observer that reloads the presenter. The header buttons either
 * toggle a single number as favorite or open a sheet to choose among several numbers. They also
 * either save the number as a new contact or open the contact editor.
 */
package net.bravidor.module.contacts.contact.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalneno.common.task.TaskCallback;

import java.util.List;

import net.bravidor.base.BaseActivity;
import net.bravidor.model.FavoriteEntry;
import net.bravidor.engine.data.DataStore;
import net.bravidor.geocoder.lookup.GeoLocator;
import net.bravidor.geocoder.bean.GeoInfo;
import net.bravidor.module.contacts.AvatarHelper;
import net.bravidor.module.contacts.contact.detail.callhistory.ContactCallHistoryFragment;
import net.bravidor.module.contacts.contact.detail.information.ContactInformationFragment;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.widget.AvatarDrawable;

import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.PrefKey;
import java.util.Observable;
import java.util.Observer;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.Contact;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.NameDisplayOrder;
import net.bravidor.calllog.ChangeResult;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.calllog.UriObserver;
import net.bravidor.contact.MainController;
import net.bravidor.contact.ContactActions;

/**
 * 联系人详情界面
 */
public class ContactDetailActivity extends BaseActivity<ContactDetailPresenter> implements Observer, ContactDetailView {
    private static final String TAG = ContactDetailActivity.class.getSimpleName();

    /**
     * Filled in setupTabs; index 0 is the information tab and 1 the call history tab, matching the
     * tab positions and the selectTab cases.
     */
    private String[] tabTitles;
    private ContactInformationFragment informationFragment;
    private ContactCallHistoryFragment callHistoryFragment;

    /**
     * Set only when the intent has no contactId; getStringExtra may leave it null, which the
     * TextUtils.isEmpty checks treat like empty.
     */
    private String phoneNumber = "";
    /**
     * Null when the screen shows a bare number; replaced whenever onContactChanged is called.
     */
    private Contact contact;

    /**
     * Non-null only while the dialog built in showFavoriteSheet is open; its dismiss listener
     * clears it.
     */
    private BottomSheetDialog favoriteSheet;

    private BottomSheetBehavior bottomSheetBehavior;
    private FragmentManager fragmentManager;

    /**
     * Flipped on every tap of the favorite button, before any check, and handed to the information
     * presenter each time the number sheet opens.
     */
    private boolean favoriteToggled;

    @BindView(R.id.action_back)
    ImageView mActionBack;
    @BindView(R.id.action_favorite)
    ImageView mActionFavorite;
    @BindView(R.id.action_modify)
    ImageView mActionModify;
    @BindView(R.id.contact_img)
    ImageView mContactImage;
    @BindView(R.id.contact_name)
    TextView mContactName;
    @BindView(R.id.contact_supplementary)
    TextView mContactSupplementary;
    @BindView(R.id.header)
    LinearLayout header_layout;
    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.contact_detail_head_bg)
    View head_bg;
    @BindView(R.id.bottomSheet)
    View mBottomSheet;

    /**
     * A null result hides the supplementary line in updateContactName. geoCallback may set the
     * text and show the line later.
     */
    private String lookupLocation(String number) {
        GeoInfo info = GeoLocator.getGeoInfo(number, -1, geoCallback);
        return info == null ? null : info.getGeoLocation();
    }

    /**
     * Receives the lookup started in lookupLocation, caches the GeoInfo for later calls, then
     * shows its location, or hides the line when it has none.
     */
    private final TaskCallback geoCallback = new TaskCallback() {
        @Override
        public void onFailed(Exception e) {
            // A failed lookup only prints the stack trace; the supplementary line keeps whatever
            // updateContactName left there.
            e.printStackTrace();
        }

        @Override
        public void onSuccess(Object result) {
            GeoInfo info = (GeoInfo) result;
            MainController.getGeocoder().save(info);
            mContactSupplementary.setText(info.getGeoLocation());
            mContactSupplementary.setVisibility(TextUtils.isEmpty(info.getGeoLocation()) ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * Hears the repository once it has loaded a change of the contacts, on the main thread, so
     * the presenter reloads views from the new state.
     */
    private final UriObserver contactObserver = new UriObserver() {
        // The plain change notice is ignored; only notices that arrive with loaded data trigger a
        // reload.
        @Override
        protected void onChanged(Uri uri) {
        }

        @Override
        protected void onChangedWithData(Uri uri, ChangeResult changes) {
            // Any exception from reload is caught and dropped, so a change notice cannot end the
            // activity.
            try {
                presenter.reload();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Builds both fragments from the current contact and phoneNumber, then two tabs with custom
     * views. index picks the tab that starts selected and carries the highlight image. Example:
     * index 1 highlights tab_b, selects it, and selectTab(1) shows callHistoryFragment.
     */
    private void setupTabs(int index) {
        tabTitles = new String[2];
        tabTitles[0] = getString(R.string.contact_detail_tab_info);
        tabTitles[1] = getString(R.string.contact_detail_tab_history);

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // New fragments are made on every call, so contact and phoneNumber must already be set, as
        // initData does before calling this.
        informationFragment = new ContactInformationFragment();
        informationFragment.setContact(contact);
        informationFragment.setContactNumber(phoneNumber);

        callHistoryFragment = new ContactCallHistoryFragment();
        callHistoryFragment.setContact(contact);
        callHistoryFragment.setContactNumber(phoneNumber);

        TabLayout.Tab tab_a = mTabLayout.newTab();
        View tabView = getLayoutInflater().inflate(R.layout.title_tab_item, null);
        TextView text1 = (TextView) tabView.findViewById(android.R.id.text1);
        text1.setTextColor(ThemeResources.getTabTextColor());
        if (index == 0) {
            ImageView imageView = (ImageView) tabView.findViewById(R.id.tab_bg_img);
            imageView.setImageDrawable(ThemeResources.getDrawable(R.drawable.top_tab_selector_bg));
        }
        tab_a.setCustomView(tabView).setText(tabTitles[0]);
        // Adding tab_a with select true makes it the selected tab first; the select call further
        // down moves the selection when index is 1.
        mTabLayout.addTab(tab_a, true);

        TabLayout.Tab tab_b = mTabLayout.newTab();
        tabView = getLayoutInflater().inflate(R.layout.title_tab_item, null);
        text1 = (TextView) tabView.findViewById(android.R.id.text1);
        text1.setTextColor(ThemeResources.getTabTextColor());
        if (index == 1) {
            ImageView imageView = (ImageView) tabView.findViewById(R.id.tab_bg_img);
            imageView.setImageDrawable(ThemeResources.getDrawable(R.drawable.top_tab_selector_bg));
        }
        tab_b.setCustomView(tabView).setText(tabTitles[1]);

        mTabLayout.addTab(tab_b);

        // Tab selection alone shows no fragment at this point because bindTabListener runs after
        // this method in initData. selectTab below adds and shows the starting fragment.
        if (mTabLayout.getTabAt(index) != null) {
            mTabLayout.getTabAt(index).select();
        }
        selectTab(index);
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(Fragment from, Fragment to) {
        // Does nothing when either fragment is null.
        if (from != null && to != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The target is added to the container only the first time; later switches just hide
            // one fragment and show the other, so each fragment keeps its state across tab
            // changes.
            if (!to.isAdded()) {
                // commitAllowingStateLoss lets the switch go through even after the activity has
                // saved its state, where a plain commit would throw.
                transaction.hide(from).add(R.id.container, to).show(to).commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }

    private void selectTab(int index) {
        // Position 0 shows the information fragment; 1 and any other value show call history. Only
        // the two named cases send an analytics event.
        switch (index) {
            case 0:
                AnalyticsTracker.getInstance().sendEvent("联系人详情页", "查看联系人通话历史-点击", "联系人详情页：「call history」tab");

                switchFragment(callHistoryFragment, informationFragment);
                break;
            case 1:
                AnalyticsTracker.getInstance().sendEvent("联系人详情页", "查看联系人详细信息-点击", "联系人详情页：「information」tab");

                switchFragment(informationFragment, callHistoryFragment);
                break;
            default:
                switchFragment(informationFragment, callHistoryFragment);
                break;
        }
    }

    private void bindTabListener() {
        // onTabUnselected clears the highlight image and onTabSelected sets it, so the highlight
        // follows the selected tab from the initial one set in setupTabs.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.tab_bg_img);
                    imageView.setImageDrawable(null);
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The fragment is switched before the highlight is drawn; reselecting the current
                // tab does nothing.
                selectTab(tab.getPosition());
                if (tab.getCustomView() != null) {
                    ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.tab_bg_img);
                    imageView.setImageDrawable(ThemeResources.getDrawable(R.drawable.top_tab_selector_bg));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Puts the number, or the unknown-number text when there is none, into the name line. The
     * location lookup runs only when the HIDE_CALLRELOCATION setting is enabled; otherwise a
     * number leaves the supplementary line untouched.
     */
    private void updateContactName() {
        // nameview将显示电话号码
        if (TextUtils.isEmpty(phoneNumber)) {
            mContactName.setText(getString(R.string.unknown_number));
            mContactSupplementary.setVisibility(View.GONE);
        } else {
            mContactName.setText(phoneNumber);
            if (AppSettings.isEnabled(PrefKey.HIDE_CALLRELOCATION)) {
                String location = lookupLocation(phoneNumber);
                // An empty but non-null location leaves the current text and visibility as they
                // are. Only null hides the line; a known location shows it again.
                if (!TextUtils.isEmpty(location)) {
                    mContactSupplementary.setText(location);
                    mContactSupplementary.setVisibility(View.VISIBLE);
                }
                if (location == null) {
                    mContactSupplementary.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void initData() {
        // 取得电话号码
        Intent intent = getIntent();
        // -1 marks a missing contactId, and only then is the number read from the phone extra.
        long contactId = intent.getLongExtra("contactId", -1);
        boolean showHistory = intent.getBooleanExtra("showHistory", false);

        if (contactId == -1) {
            phoneNumber = intent.getStringExtra("phone");
        }
        // Looked up even for -1; the result becomes the screen's contact, and refreshContactView
        // handles a null one as a bare number.
        Contact contact = ContactRepository.getContactById(contactId);
        this.contact = contact;
        // The presenter is created and started before the tabs are built, and it is registered
        // with the blacklist so it hears block-list changes until onDestroy removes it.
        presenter = new ContactDetailPresenter(this, getSupportLoaderManager(), contact, this);
        MainController.getBlacklist().addListener(presenter);
        presenter.init();
        presenter.start();
        // showHistory true opens on the call history tab, false on the information tab.
        setupTabs(showHistory ? 1 : 0);
        bindTabListener();

        // The behavior of the embedded bottom sheet is kept so showFavoriteSheet can collapse it;
        // its callback does nothing.
        bottomSheetBehavior = BottomSheetBehavior.from(mBottomSheet);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        Enum<?> type = (Enum<?>) data;
        // Whatever changed, the name and location line are recomputed from phoneNumber.
        updateContactName();
    }

    @Override
    public void onContactChanged(Contact contact) {
        this.contact = contact;
        // The field is always replaced, but the header and the information fragment are refreshed
        // only once that fragment has its presenter.
        if (informationFragment.getDetailPresenter() != null) {
            refreshContactView();
            informationFragment.getDetailPresenter().updateContact(contact);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contact_detail;
    }

    @OnClick(R.id.action_back)
    void back() {
        onBackPressed();
    }

    @Override
    public void applyTheme() {
        // Each call rereads the theme drawables and cached colours for the header, the root view,
        // the tabs and the sheet.
        head_bg.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.details_bg_s5));
        rootView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.main_bg_s5));
        mTabLayout.setSelectedTabIndicatorColor(ResourceCache.getCachedInt(R.color.detail_tab_indicator));
        mTabLayout.setBackgroundColor(ResourceCache.getCachedInt(R.color.detail_tab_bg));
        mBottomSheet.setBackgroundColor(ResourceCache.getCachedInt(R.color.main_color_background));
    }

    //判断资源
    @Override
    public void refreshContactView() {
        // With no contact, the header shows the number with a block-list or default image, the
        // button becomes "add" and favorite is hidden. With a contact it shows the name, avatar,
        // favorite state and supplementary text.
        if (contact == null) {
            //当contact为null时判断是否是黑名单
            if (!TextUtils.isEmpty(phoneNumber)) {
                if (MainController.getBlacklist().isBlocked(phoneNumber)) {
                    mContactImage.setImageResource(R.drawable.black_list_icon);
                } else {
                    mContactImage.setImageResource(R.drawable.no_contact_img2);
                }
            } else {
                mContactImage.setImageResource(R.drawable.no_contact_img2);
            }

            mActionModify.setImageResource(R.drawable.detail_add);
            // For a bare number the name and location come from updateContactName.
            updateContactName();

            mActionFavorite.setVisibility(View.GONE);

        } else {
            mActionFavorite.setVisibility(View.VISIBLE);
            // The icon reflects what DataStore reports now, not the favoriteToggled flag.
            if (DataStore.isFavorite(contact)) {
                mActionFavorite.setImageResource(R.drawable.action_bar_favorited);
            } else {
                mActionFavorite.setImageResource(R.drawable.action_bar_favorite);
            }

            //显示联系人的显示名
            String name_display = contact.getDisplayName(NameDisplayOrder.DEFAULT_NAME);

            String avatara = contact.getDisplayName(NameDisplayOrder.DEFAULT_NAME);

            // Falls back to the unknown-contact text, and that fallback is also what
            // getSupplementaryText receives below.
            if (TextUtils.isEmpty(name_display)) {
                name_display = getString(R.string.calls_unknown_contact);

            }
            mContactName.setText(name_display);

            Bitmap avatar = contact.getPhotoBitmap();

            // Image priority is the block-list icon, then the rounded photo, then an initials
            // drawable; when none applies, the image view keeps its previous drawable.
            if (MainController.getBlacklist().isBlockedContact(contact)) {
                mContactImage.setImageResource(R.drawable.black_list_icon);
            } else if (avatar != null) {
                RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getResources(), avatar);
                // A radius equal to the full width, such as 96 for a 96-pixel photo, is more than
                // half a square side, so the photo is drawn as a circle.
                dr.setCornerRadius(avatar.getWidth());
                mContactImage.setImageDrawable(dr);
            } else if (!TextUtils.isEmpty(avatara)) {
                AvatarDrawable avatarDrawable = AvatarDrawable.builder().build(AvatarHelper.getInitials(avatara), getResources().getColor(R.color.common_gray2));
                mContactImage.setImageDrawable(avatarDrawable);
            }

            //显示补充信息（supplementrary）
            String description = contact.getSupplementaryText(name_display, Contact.SUPPLEMENT_WITH_NAME);

            if (TextUtils.isEmpty(description)) {
                mContactSupplementary.setVisibility(View.GONE);
            } else {
                mContactSupplementary.setVisibility(View.VISIBLE);
                mContactSupplementary.setText(description);
            }


        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @OnClick(R.id.action_favorite)
    void favorite() {
        favoriteToggled = !favoriteToggled;
        // The favorite button is hidden when contact is null, so this runs only with a contact.
        List<PhoneItem> data = contact.getDataList(DataKind.PHONE);
        if (data == null || data.size() == 0) {
            Toast.makeText(ContactDetailActivity.this, getString(R.string.tip_favorite_no_numbers), Toast.LENGTH_SHORT).show();
            return;
        }
        // 只有一个号码时直接操作
        if (data.size() == 1) {
            PhoneItem pdata = data.get(0);
            FavoriteEntry entry = new FavoriteEntry();

            entry.setContactId((int) contact.getId());
            entry.setLookupKey(contact.getLookupKey());
            entry.setDataId(pdata.getDataId());
            entry.setPhoneType(pdata.getSubType());
            entry.setNumber(pdata.getNumber());
            entry.setAddedTime(System.currentTimeMillis() + "");
            entry.setPhotoId(contact.getPhotoId());
            // 判断该联系人是否已经被添加为收藏项
            FavoriteEntry e = DataStore.findFavorite(entry);
            if (e != null) {
                AnalyticsTracker.getInstance().sendEvent("联系人首页", "收藏联系人-点击", "联系人页 - All：任一已收藏联系人 - 更多菜单 - 取消收藏");
                int result = DataStore.removeFavorite(e);
                if (result != 0) {
                    mActionFavorite.setImageResource(R.drawable.action_bar_favorite);
                    Toast.makeText(ContactDetailActivity.this, String.format(getString(R.string.unfavorite_number_succes), pdata.getFormattedNumber()), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ContactDetailActivity.this, String.format(getString(R.string.unfavorite_number_fail), pdata.getFormattedNumber()), Toast.LENGTH_SHORT).show();
                }
            } else {
                AnalyticsTracker.getInstance().sendEvent("联系人详情页", "收藏联系人-点击", "联系人详情页：顶部 - 收藏");

                int result = DataStore.addFavorite(entry);
                if (result != 0) {
                    mActionFavorite.setImageResource(R.drawable.action_bar_favorited);
                    Toast.makeText(ContactDetailActivity.this, String.format(getString(R.string.favorite_number_succes), pdata.getFormattedNumber()), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ContactDetailActivity.this, String.format(getString(R.string.favorite_number_fail), pdata.getFormattedNumber()), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (informationFragment.getDetailPresenter() != null) {
                showFavoriteSheet();
            }
        }
    }

    @OnClick(R.id.action_modify)
    void modify() {
        // No contact means a bare number, so the button saves it as a new contact. With a contact
        // it opens the editor on a copy looked up again by id.
        if (contact == null) {
            AnalyticsTracker.getInstance().sendEvent("联系人详情页", "添加联系人-点击", "联系人详情页：顶部 - 保存为联系人");

            net.bravidor.calllog.ContactRepository.savePhone(ContactDetailActivity.this, phoneNumber, true);
        } else {
            AnalyticsTracker.getInstance().sendEvent("联系人详情页", "编辑联系人-点击", "联系人详情页：顶部 - 编辑联系人");

            ContactRepository.editContact(ContactDetailActivity.this, ContactRepository.getContactById(contact.getId()));
        }
    }

    /**
     * Request code that ties a ringtone picker result back to onActivityResult.
     */
    static final int PICK_RINGTONE_FOR_CONTACT = 19;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PICK_RINGTONE_FOR_CONTACT == requestCode) {
            // Any exception while reading the picked uri or saving it, including one from a null
            // data Intent, is caught and only logged.
            try {
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                ContactRepository.setRingtone(contact, uri);
            } catch (Exception e) {
                Log.d(TAG, "pick up ringtone error");
            }
        }
    }

    private void showFavoriteSheet() {

        // An expanded embedded sheet is collapsed before the dialog opens.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View view = getLayoutInflater().inflate(R.layout.contact_detail_favorite_select, null);
        view.setBackgroundColor(ResourceCache.getCachedInt(R.color.main_color_background));
        RecyclerView favoriteNumbers = (RecyclerView) view.findViewById(R.id.favorite_nums);
        favoriteNumbers.setHasFixedSize(true);
        favoriteNumbers.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter and dialog are built on each call, and the adapter is given the current
        // contact.
        FavoriteNumbersAdapter adapter = new FavoriteNumbersAdapter(this);
        adapter.setContact(contact);

        favoriteNumbers.setAdapter(adapter);
        favoriteSheet = new BottomSheetDialog(this);
        favoriteSheet.setContentView(view);
        favoriteSheet.show();

        favoriteSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss the field is cleared and the favorite icon is reread from DataStore,
                // so it matches whatever the sheet changed.
                favoriteSheet = null;
                mActionFavorite.setVisibility(View.VISIBLE);
                if (DataStore.isFavorite(contact)) {
                    mActionFavorite.setImageResource(R.drawable.action_bar_favorited);
                } else {
                    mActionFavorite.setImageResource(R.drawable.action_bar_favorite);
                }
            }
        });
        view.findViewById(R.id.up_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteSheet.dismiss();
            }
        });
        // Runs after show; favorite calls this method only when getDetailPresenter() is non-null.
        informationFragment.getDetailPresenter().setFavoriteToggled(favoriteToggled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From here the activity receives settings changes through update, and contactObserver
        // receives repository changes.
        AppSettings.subscribe(this);

        ContactRepository.getInstance().addListener(contactObserver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Undoes the three registrations from onCreate and initData, so this activity and its
        // presenter are not called after destruction.
        super.onDestroy();
        AppSettings.unsubscribe(this);
        ContactRepository.getInstance().removeListener(contactObserver);
        MainController.getBlacklist().removeListener(presenter);
    }
}
