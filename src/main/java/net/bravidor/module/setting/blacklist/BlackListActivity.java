/*
 * Lists blocked numbers: BlackListPresenter loads them and hands them to showBlackList, which
 * fills the adapter and chooses between the list and the empty layout. A reload is requested from
 * initViews, from onResume, from the blacklist listener callback and, through
 * presenter.onContactsChanged, from a contacts-data observer. Adding always goes through
 * AddBlacklistDialog, which writes to MainController's blacklist; the listener callback then
 * reloads. Picking from contacts is a round trip. The dialog starts a pick with code 10001 and
 * closes, and onActivityResult turns the chosen row into a phone number and opens a new dialog
 * with that number filled in.
 */
package net.bravidor.module.setting.blacklist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;

import net.bravidor.base.BaseActivity;
import net.bravidor.blacklist.BlackListEntry;
import net.bravidor.blacklist.BlackListListener;
import net.bravidor.settings.FontSizes;
import net.bravidor.util.AppHelper;
import net.bravidor.ui.ToastUtils;

import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.PrefKey;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.Contact;
import net.bravidor.util.DataKind;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.contact.MainController;

/**
 * Settings screen for blocked numbers, with a switch for blocking unknown numbers and an add
 * button. It registers with BlackList so that adds or removes made anywhere, including a
 * row's delete icon, refresh the list.
 */
public class BlackListActivity extends BaseActivity<BlackListPresenter>
        implements BlackListListener, BlackListView {
    /**
     * Created in initViews; showBlackList does nothing while it is still null.
     */
    BlacklistAdapter adapter;

    @BindView(R.id.black_list_view)
    RecyclerView mList;
    @BindView(R.id.empty_layout)
    View empty_layout;
    @BindView(R.id.setting_checkbox)
    CheckBox block_unknown_check;

    // Reloads the blacklist whenever contact data changes.
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // A contact edit can change the name shown for a blocked number, so the list is
            // reloaded, not just redrawn.
            presenter.onContactsChanged();
        }
    };


    /**
     * The back button only finishes this screen; nothing is returned to the caller.
     */
    private void initTitleBar() {
        findViewById(R.id.common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.prefs_blacklist);
    }

    /**
     * Colors and drawables come from ThemeResources so they follow the current theme. The checkbox
     * images are the exception: they are loaded from plain resources and then tinted.
     */
    private void applyTheme() {
        findViewById(R.id.black_list_title).setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.title_bg_s5));
        rootView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.main_bg_s5));
        // The empty-state text color is reused below to tint the empty icon, so both always match.
        empty_layout.setBackgroundColor(ResourceCache.getCachedInt(R.color.empty_bg));
        ((TextView) empty_layout.findViewById(R.id.empty_text)).setTextColor(ResourceCache.getCachedInt(R.color.empty_text));
        ((ImageView) empty_layout.findViewById(R.id.empty_icon)).getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.empty_text), PorterDuff.Mode.SRC_IN);

        // Sizes are applied in dip, not sp, so the system font scale does not enlarge them
        // further.
        int mainSize = FontSizes.getPrimarySize();
        int subSize = FontSizes.getSecondarySize();
        ((TextView) findViewById(R.id.setting_text)).setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
        ((TextView) findViewById(R.id.setting_sub_text)).setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
        ((TextView) findViewById(R.id.setting_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, mainSize);
        ((TextView) findViewById(R.id.setting_sub_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, subSize);
        findViewById(R.id.sep_line).setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_line_s5));

        // One drawable holds both the checked and unchecked images. The single color filter set on
        // it tints whichever state the checkbox is showing.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(R.drawable.checked_box));
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, getResources().getDrawable(R.drawable.unchecked_box));
        stateListDrawable.setColorFilter(ResourceCache.getCachedInt(R.color.main_color_normal2), PorterDuff.Mode.SRC_IN);
        block_unknown_check.setButtonDrawable(stateListDrawable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blacklist_layout;
    }

    @Override
    protected void initPresenter() {
        // notifyForDescendants false limits callbacks to notifications for this exact URI. The
        // observer is unregistered in onDestroy.
        getContentResolver().registerContentObserver(ContactsContract.Data.CONTENT_URI, false, contentObserver);
        // initViews and onContactsChanged both dereference presenter, so they rely on it being
        // built here first.
        presenter = new BlackListPresenter(this, getSupportLoaderManager(), this);
        presenter.init();

    }

    @Override
    public void initViews() {
        initTitleBar();
        // The adapter exists before the first refresh, so results delivered right away have
        // somewhere to go.
        adapter = new BlacklistAdapter(this);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.setAdapter(adapter);
        presenter.refresh();
        // Matched by removeListener in onDestroy; without it, adds and deletes would not show
        // until the next onResume.
        MainController.getBlacklist().addListener(this);
        applyTheme();
        // The saved value is loaded before the listener is attached, so setting it does not write
        // the same value back to settings.
        block_unknown_check.setChecked(AppSettings.isEnabled(PrefKey.BLOCK_UNKNOWN_NUMBER));
        block_unknown_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.setPrefEnabled(PrefKey.BLOCK_UNKNOWN_NUMBER, isChecked);
            }
        });
    }

    @Override
    public void showBlackList(ArrayList<BlackListEntry> list) {
        // Loads can finish before initViews or after the views are unbound; such results are
        // dropped.
        if (mList == null || adapter == null) return;
        adapter.setItems(list);
        // A null or empty list shows the empty layout. INVISIBLE rather than GONE keeps both
        // views' layout space.
        if (list != null && list.size() > 0) {
            empty_layout.setVisibility(View.INVISIBLE);
            mList.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.VISIBLE);
            mList.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001: a phone number picked from the contacts
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri cur = data.getData();
                if (cur != null) {
                    // The lookup gives the contact and the id of the picked data row. indexOfData
                    // finds that row among the contact's phone entries. A null at any step, or -1
                    // when the row is not a phone entry, ends silently with no dialog.
                    Pair<Contact, Long> ids = ContactRepository.lookupContact(cur);
                    if (ids != null) {
                        int indexOnline = ids.first.indexOfData(DataKind.PHONE, ids.second);
                        if (indexOnline != -1) {
                            String phone = ids.first.getDataDisplayAt(DataKind.PHONE, indexOnline);
                            AddBlacklistDialog addBlacklistDialog = new AddBlacklistDialog();
                            addBlacklistDialog.setPhone(phone);
                            addBlacklistDialog.show(getFragmentManager(), getString(R.string.message_add_blacklist));
                        }
                    }
                }
            }
        }
        // Called for every result, handled or not, so the base class still sees codes it may use.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.black_add_btn)
    public void onAddClick() {
        AddBlacklistDialog addBlacklistDialog = new AddBlacklistDialog();
        addBlacklistDialog.show(getFragmentManager(), getString(R.string.message_add_blacklist));
    }

    /**
     * Called by the blacklist after any add or remove, including a row's delete icon, so every
     * change reloads the list.
     */
    @Override
    public void onBlackListChange() {
        presenter.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both registrations keeps the observer and the blacklist from calling into a
        // destroyed activity.
        getContentResolver().unregisterContentObserver(contentObserver);
        MainController.getBlacklist().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // presenter may still be null if onResume comes before initPresenter. Refreshing here
        // picks up changes made on other screens, such as the contact page.
        if (presenter != null) presenter.refresh();
    }

    /**
     * Static so the framework can recreate the fragment without an outer activity instance.
     */
    public static class AddBlacklistDialog extends DialogFragment {
        private String phone = "";

        public void setPhone(String phone) {
            this.phone = phone;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View layout = inflater.inflate(R.layout.dialog_black_list_add, null);
            final EditText input = (EditText) layout.findViewById(R.id.black_list_input);
            input.setInputType(InputType.TYPE_CLASS_PHONE);
            // The preset number is used once and then cleared, so a later onCreateDialog on this
            // instance starts with an empty field.
            if (phone != null && phone.length() > 0) {
                input.setText(phone);
                phone = "";
            }
            layout.findViewById(R.id.add_contact_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pick is limited to phone rows. Since it starts from the activity, its
                    // result reaches BlackListActivity.onActivityResult, which opens a fresh
                    // dialog; this one is dismissed.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    AppHelper.startActivityForResultSafe(getActivity(), intent, 10001);
                    dismiss();
                }
            });
            builder.setTitle(R.string.blacklist_add_title)
                    .setView(layout)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An empty field adds nothing and shows a long toast. Either way the
                            // dialog closes, as AlertDialog buttons dismiss by default.
                            if (input.getText() != null && input.getText().toString().length() > 0) {
                                String number = input.getText().toString();
                                // The add notifies the blacklist's listeners, which makes the
                                // activity reload its list.
                                MainController.getBlacklist().add(number);
                                Toast.makeText(getActivity(), R.string.message_add_blacklist, Toast.LENGTH_SHORT).show();
                                input.setText("");
                            } else {
                                ToastUtils.showLong(getActivity(), R.string.phone_num_empty);
                            }
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    });

            return builder.create();
        }
    }
}
