/*
 * Feeds a RecyclerView from one of two layouts, chosen by displayMode. In default mode the rows
 * are the favorites, then a single edit bar row when favorites is non-empty, then the contacts.
 * Contacts carry section headers keyed by T9Matcher.getIndexKey of each entry in sectionNames,
 * which setContacts fills in step with contacts. In search mode every row is a SearchResult bound
 * as a contact row. getItemCount, getItemViewType, getHeaderId and the bind methods all share that
 * position layout, so a contact's index is its position minus favorites.size() + 1. Taps, long
 * presses and swipe buttons resolve through AppSettings to actions that call, message, open a
 * contact or show an ActionMenu dialog, whose choices return through popupMenuListener;
 * clickHandler tells single taps from double taps.
 */
package net.bravidor.module.contacts.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.bravidor.XPhoneApp;
import net.bravidor.model.FavoriteEntry;
import net.bravidor.settings.FontSizes;
import net.bravidor.callrecorder.DisplayUtil;
import net.bravidor.engine.data.DataStore;
import net.bravidor.engine.stats.EventLogger;
import net.bravidor.module.contacts.AvatarHelper;
import net.bravidor.module.contacts.ContactDimens;
import net.bravidor.module.contacts.contact.library.SwipeMenuLayout;
import net.bravidor.module.contacts.contact.library.SwipeActionListener;
import net.bravidor.module.contacts.contact.library.SectionAdapter;
import net.bravidor.module.contacts.contact.library.RecyclerAdapter;
import net.bravidor.module.contacts.contact.library.SwipeLayout;
import net.bravidor.module.contacts.contact.mutilphones.ChoosePhoneDialogActivity;
import net.bravidor.module.contacts.favorite.FavoriteManagerActivity;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.utils.ActionMenu;
import net.bravidor.util.AppHelper;
import net.bravidor.widget.SimpleHLTextView;
import net.bravidor.widget.AvatarDrawable;

import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TapAction;
import net.bravidor.contact.SwipeAction;
import net.bravidor.contact.SimSlot;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.Contact;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.DataItem;
import net.bravidor.util.NameItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.T9Matcher;
import net.bravidor.util.SearchResult;
import net.bravidor.util.MatchHighlight;
import net.bravidor.util.ContactFieldType;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.contact.MainController;
import net.bravidor.contact.ContactActions;
import net.bravidor.calllog.GroupLoader;
import java.util.Collections;

public class ContactAdpter extends RecyclerAdapter<RecyclerView.ViewHolder>implements SwipeActionListener, SectionAdapter {

    /**
     * View type codes returned by getItemViewType and passed back to createItemView and
     * createViewHolder; both switches must agree so each holder gets the layout whose ids it
     * binds.
     */
    private final static int VIEW_MODE_FAVORITE = 0;
    private final static int VIEW_MODE_CONTACT = 1;
    private final static int VIEW_MODE_EDITBAR = 2;

    /**
     * Values of displayMode. Any other value makes getItemCount return 0 and the bind methods do
     * nothing.
     */
    private final static int DISPLAY_MODE_SEARCH = 1;
    private final static int DISPLAY_MODE_DEFAULT = 2;

    /**
     * sourceType is only compared with this value; a match switches analytics events and uses
     * ActionMenu.forGroupContact for the long-press menu.
     */
    private final static int SOURCE_GROUP_DETAILS = 1;

    private Context context;
    private final LayoutInflater inflater;
    private int sourceType = 0;
    private int displayMode = DISPLAY_MODE_DEFAULT;
    /**
     * Replaced by reference in setContacts/setContactsWithGroup. Indexed in default mode by
     * position minus favorites.size() + 1 when favorites exist, otherwise by position.
     */
    private List<Contact> contacts = new ArrayList<Contact>();
    /**
     * Only read in search mode; setSearchResults stores the caller's list itself.
     */
    private ArrayList<SearchResult> searchResults = new ArrayList<SearchResult>();
    /**
     * Used while binding phone matches to re-run T9Matcher against a number's label and the
     * number, to compute highlight ranges.
     */
    private String searchKey;
    /**
     * Replaced by setFavorites without a refresh; its size shifts every contact position by size +
     * 1 when non-empty.
     */
    private List<FavoriteEntry> favorites = new ArrayList<FavoriteEntry>();
    /** The section name of each contact, in the order of contacts. */
    private final List<String> sectionNames = new ArrayList<String>();
    /**
     * Set by setContactsWithGroup and passed to GroupLoader when a contact is removed through the
     * menu action with code 18.
     */
    private String groupId;//群详情页专用
    /**
     * The menu of the dialog currently shown. performAction and the favorite long-press handler
     * assign it before showing the dialog, because popupMenuListener reads its actions and target
     * when an item is picked.
     */
    private ActionMenu popupMenu = null;

    /**
     * 处理长按操作dialog
     */
    private DialogInterface.OnClickListener popupMenuListener = new DialogInterface.OnClickListener() {

        // which is the dialog item index; popupMenu.getAction maps it to an action code. Codes 1,
        // 10 and 11 are handled here and any other code goes to ContactActions.performAction. The
        // two if blocks after the switch then add work for codes 18 and 17 on top of that default
        // handling.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (popupMenu != null) {
                int action = popupMenu.getAction(which);
                switch (action) {
                    case 1:
                        // Only analytics differ by source here; the SMS itself is sent by the
                        // block below for either source.
                        if (sourceType == SOURCE_GROUP_DETAILS) {
                            AnalyticsTracker.getInstance().sendEvent("\u7fa4\u7ec4\u8be6\u60c5\u9875", "\u53d1\u9001\u77ed\u4fe1-\u70b9\u51fb", "\u7fa4\u7ec4\u8be6\u60c5\u9875\uff1a\u4efb\u4e00\u8054\u7cfb\u4eba - \u66f4\u591a\u83dc\u5355 - \u53d1\u9001\u77ed\u4fe1");
                            EventLogger.log(context, 100016);
                        } else {
                            EventLogger.log(context, 100011);
                            if (popupMenu.getTarget() instanceof Contact) {
                                AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875", "\u53d1\u9001\u77ed\u4fe1-\u70b9\u51fb", "\u8054\u7cfb\u4eba\u9875 - All\uff1a\u4efb\u4e00\u8054\u7cfb\u4eba - \u66f4\u591a\u83dc\u5355 - \u53d1\u9001\u77ed\u4fe1");
                            } else if (popupMenu.getTarget() instanceof FavoriteEntry) {
                                AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875", "\u53d1\u9001\u77ed\u4fe1-\u70b9\u51fb", "\u8054\u7cfb\u4eba\u9875 - All\uff1a\u4efb\u4e00\u5df2\u6536\u85cf\u8054\u7cfb\u4eba - \u66f4\u591a\u83dc\u5355 - \u53d1\u9001\u77ed\u4fe1");
                            }
                        }
                        // A Contact goes through sendSms, which chooses among its numbers. A
                        // FavoriteEntry already holds one number and messages it directly.
                        if (popupMenu.getTarget() instanceof Contact) {
                            sendSms((Contact) popupMenu.getTarget());
                        } else if (popupMenu.getTarget() instanceof FavoriteEntry) {
                            FavoriteEntry entry = (FavoriteEntry) popupMenu.getTarget();
                            ContactActions.sendSms(context, entry.getNumber());
                        }
                        break;

                    case 10:
                        AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875", "\u9ed1\u540d\u5355\u64cd\u4f5c-\u70b9\u51fb", "\u8054\u7cfb\u4eba\u9875 - All\uff1a\u4efb\u4e00\u8054\u7cfb\u4eba - \u66f4\u591a\u83dc\u5355 - \u52a0\u5165\u9ed1\u540d\u5355");
                        // Blacklisting is confirmed through a second dialog; nothing changes until
                        // the positive button is pressed.
                        AlertDialog.Builder addBlacklistBuilder = new AlertDialog.Builder(context);
                        addBlacklistBuilder.setTitle(R.string.item_options_menu_add_blacklist)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage(R.string.dialog_add_blacklist)
                                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875", "\u9ed1\u540d\u5355\u64cd\u4f5c-\u70b9\u51fb", "\u8054\u7cfb\u4eba\u9875 - All\uff1a\u4efb\u4e00\u8054\u7cfb\u4eba - \u66f4\u591a\u83dc\u5355 - \u52a0\u5165\u9ed1\u540d\u5355 - \u786e\u5b9a");
                                        // A result of 0 is treated as failure. On success the list
                                        // is refreshed, because the bind methods show the
                                        // blacklist icon as the avatar of blocked contacts.
                                        int result = MainController.getBlacklist().addContact((Contact) popupMenu.getTarget());
                                        if (result == 0) {
                                            AppHelper.showToast(context.getString(R.string.tip_add_blacklist_fail), false);
                                        } else {
                                            AppHelper.showToast(context.getString(R.string.tip_add_blacklist_success), false);
                                            notifyDataSetChanged();
                                        }
                                    }

                                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875", "\u9ed1\u540d\u5355\u64cd\u4f5c-\u70b9\u51fb", "\u8054\u7cfb\u4eba\u9875 - All\uff1a\u4efb\u4e00\u8054\u7cfb\u4eba - \u66f4\u591a\u83dc\u5355 - \u52a0\u5165\u9ed1\u540d\u5355 - \u53d6\u6d88");
                            }
                        });
                        addBlacklistBuilder.show();
                        break;
                    case 11:
                        AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875", "\u9ed1\u540d\u5355\u64cd\u4f5c-\u70b9\u51fb", "\u8054\u7cfb\u4eba\u9875 - All\uff1a\u4efb\u4e00\u8054\u7cfb\u4eba - \u66f4\u591a\u83dc\u5355 - \u79fb\u51fa\u9ed1\u540d\u5355");
                        // Removal takes effect at once with no confirmation; a return of 0 means
                        // failure, and success refreshes the list so the avatar leaves the
                        // blacklist icon.
                        if (MainController.getBlacklist().removeContact((Contact) popupMenu.getTarget()) == 0) {
                            AppHelper.showToast(context.getString(R.string.tip_delete_blacklist_fail), false);
                        } else {
                            AppHelper.showToast(context.getString(R.string.tip_delete_blacklist_success), false);
                            notifyDataSetChanged();
                        }
                        break;
                    default:
                        ContactActions.performAction(action, popupMenu.getTarget(), context);
                        break;
                }
                // Runs after the default branch has already passed code 18 to
                // ContactActions.performAction. This additionally removes the single contact from
                // the group held in groupId.
                if (action == 18 && popupMenu.getTarget() instanceof Contact) {//从群组移除
                    AnalyticsTracker.getInstance().sendEvent("\u7fa4\u7ec4\u8be6\u60c5\u9875", "\u4ece\u672c\u7ec4\u79fb\u9664-\u70b9\u51fb", "\u7fa4\u7ec4\u8be6\u60c5\u9875\uff1a\u4efb\u4e00\u8054\u7cfb\u4eba - \u66f4\u591a\u83dc\u5355 - \u4ece\u672c\u7ec4\u79fb\u9664");
                    GroupLoader.removeContactsFromGroup(Collections.singleton((Contact) popupMenu.getTarget()), groupId);
                }

                // Code 17 was also passed to ContactActions.performAction above; the refresh here
                // redraws the rows after that call.
                if (action == 17) { //取消收藏
                    AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875", "\u6536\u85cf\u8054\u7cfb\u4eba-\u70b9\u51fb", "\u8054\u7cfb\u4eba\u9875 - All\uff1a\u4efb\u4e00\u5df2\u6536\u85cf\u8054\u7cfb\u4eba - \u66f4\u591a\u83dc\u5355 - \u53d6\u6d88\u6536\u85cf");
                    notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * fromSourceType only changes analytics and which popup menu is built; the LayoutInflater
     * comes from the same context used for dialogs and activities.
     */
    public ContactAdpter(Context context, int fromSourceType) {
        this.sourceType = fromSourceType;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * mode is the value from getItemViewType. Unknown values fall back to the favorite holder,
     * matching the favorite layout createItemView inflates for them.
     */
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int mode) {
        RecyclerView.ViewHolder holder;
        switch (mode) {
            case VIEW_MODE_FAVORITE:
                holder = new ViewHolderFavorite(view);
                break;
            case VIEW_MODE_CONTACT:
                holder = new ViewHolderContact(view);
                break;
            case VIEW_MODE_EDITBAR:
                holder = new ViewHolderFavoriteEdit(view);
                break;
            default:
                holder = new ViewHolderFavorite(view);
                break;
        }
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.section_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public View createItemView(ViewGroup parent, int mode) {

        View view;
        switch (mode) {
            case VIEW_MODE_FAVORITE:
                view = inflater.inflate(R.layout.item_favorite, parent, false);
                break;
            case VIEW_MODE_CONTACT:
                view = inflater.inflate(R.layout.item_contact, parent, false);
                break;
            case VIEW_MODE_EDITBAR:
                view = inflater.inflate(R.layout.item_favorite_edit, parent, false);
                break;
            default:
                view = inflater.inflate(R.layout.item_favorite, parent, false);
                break;
        }
        return view;
    }

    @Override
    public void onActionClick(int action, Object contact, SwipeLayout swipeLayout) {
        if (contact != null && contact instanceof Contact) {
            // action is the ordinal of SwipeAction. Only a Contact payload triggers an
            // action, but the analytics below run either way. Directions 0 and 1 log different
            // events per source, and the menu then closes over 500 ms in every case.
            performContactAction(SwipeAction.values()[action], (Contact) contact);
        }
        if (swipeLayout.getDirection() == 0) {
            if (sourceType == SOURCE_GROUP_DETAILS) {
                AnalyticsTracker.getInstance().sendEvent("\u7fa4\u7ec4\u8be6\u60c5\u9875", "\u62e8\u53f7-\u53f3\u6ed1", "\u7fa4\u7ec4\u8be6\u60c5\u9875\uff1a\u4efb\u4e00\u8054\u7cfb\u4eba");
                EventLogger.log(context, 100014);
            } else {
                AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875", "\u62e8\u53f7-\u53f3\u6ed1", "\u8054\u7cfb\u4eba\u9875 - All\uff1a\u4efb\u4e00\u8054\u7cfb\u4eba");
                EventLogger.log(context, 100009);
            }
        } else if (swipeLayout.getDirection() == 1) {
            if (sourceType == SOURCE_GROUP_DETAILS) {
                EventLogger.log(context, 100017);
                AnalyticsTracker.getInstance().sendEvent("\u7fa4\u7ec4\u8be6\u60c5\u9875", "\u53d1\u9001\u77ed\u4fe1-\u5de6\u6ed1", "\u7fa4\u7ec4\u8be6\u60c5\u9875\uff1a\u4efb\u4e00\u8054\u7cfb\u4eba");
            } else {
                AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875", "\u53d1\u9001\u77ed\u4fe1-\u5de6\u6ed1", "\u8054\u7cfb\u4eba\u9875 - All\uff1a\u4efb\u4e00\u8054\u7cfb\u4eba");
                EventLogger.log(context, 100012);
            }
        }
        swipeLayout.smoothClose(500);
    }

    /**
     * 绑定搜索结果联系人
     *
     * @param holder 视图
     * @param pos 位置
     */
    private void bindSearchContact(final ViewHolderContact holder, final int pos) {
        // Positions past the end of searchResults bind nothing, leaving the recycled holder as it
        // was.
        if (pos <= searchResults.size() - 1) {
            // Colors are re-applied on every bind because holders are recycled between rows.
            final int fontColor = ResourceCache.getCachedInt(R.color.list_main_text);
            final int numColor = ResourceCache.getCachedInt(R.color.list_second_text);
            final int fontSize = FontSizes.getPrimarySize();
            final int numberSize = FontSizes.getSecondarySize();

            holder.mContactName.setTextColor(fontColor);
            holder.mSupplementary.setTextColor(numColor);

            final SearchResult mContactEntry = searchResults.get(pos);
            final Contact contact = mContactEntry.getContact();

            View itemView = holder.itemView;
            // The swipe menu carries the contact as its payload, which onActionClick receives back
            // when a swipe button is pressed.
            if (itemView instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) itemView).setSwipeEnable(true);
                ((SwipeMenuLayout) itemView).setData(contact);
                ((SwipeMenuLayout) itemView).setActionListener(this);
            }

            // 头像区域
            int radius = (int)(ContactDimens.AVATAR_SIZE * AppSettings.getScale(AppSettings.getItemSize()));
            // Both sizes scale with the user's item size setting, so they are recomputed on each
            // bind rather than taken from the layout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mContactImageView.getLayoutParams();
            lp.height = radius;
            lp.width = radius;
            holder.mContactImageView.setLayoutParams(lp);

            int border_w = (int)(ContactDimens.MASK_SIZE * AppSettings.getScale(AppSettings.getItemSize()));
            RelativeLayout.LayoutParams border_lp = (RelativeLayout.LayoutParams) holder.head_mask.getLayoutParams();
            border_lp.height = border_w;
            border_lp.width = border_w;
            // Centers the mask over the avatar by shifting it left by half the size difference.
            // For example, radius 40 and border_w 48 give leftMargin = lp.leftMargin - 4, so the
            // mask overhangs 4 px on each side.
            border_lp.leftMargin = lp.leftMargin - (border_w - radius) / 2;
            holder.head_mask.setLayoutParams(border_lp);

            holder.head_mask.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_icon_bg));

            String contactName = contact.getDisplayName(AppSettings.getContactsDisplayName());
            // For a name match, positions()[0] is the id of the matched NameItem, and that name is
            // shown instead of the contact's display name; -1 means no specific item, so the
            // display name stays.
            if (mContactEntry.getKind() == DataKind.NAME && mContactEntry.getPositions()[0] != -1) {
                contactName = ((NameItem) contact.getDataById(DataKind.NAME, mContactEntry.getPositions()[0])).getDisplayName(AppSettings.getContactsDisplayName());
            }
            holder.mContactName.setText(contactName, DisplayUtil.dpToPx(context, fontSize));

            Bitmap mContactBitmap = contact.getPhotoBitmap();
            // Avatar precedence: blacklist icon, then photo, then initials of the shown name, then
            // the placeholder image. Setting the corner radius to the bitmap width rounds a square
            // photo into a circle.
            if (MainController.getBlacklist().isBlockedContact(contact)) {
                holder.mContactImageView.setImageResource(R.drawable.black_list_icon);
            } else if (mContactBitmap != null) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), mContactBitmap);
                drawable.setCornerRadius(mContactBitmap.getWidth());
                holder.mContactImageView.setImageDrawable(drawable);
            } else if (!TextUtils.isEmpty(contactName)) {
                AvatarDrawable avatar = AvatarDrawable.builder().build(
                        AvatarHelper.getInitials(contactName), context.getResources().getColor(R.color.common_gray2));
                holder.mContactImageView.setImageDrawable(avatar);
            } else {
                holder.mContactImageView.setImageResource(R.drawable.no_contact_img2);
            }

            // For non-name matches the supplementary line shows the matched field with its
            // highlight; for name matches the name itself is highlighted below.
            if (mContactEntry.getKind() != DataKind.NAME) {
                String number = "";
                if (mContactEntry.getKind() == DataKind.ORGANIZATION) {
                    number = mContactEntry.getContact().getDataDisplayAt(DataKind.ORGANIZATION, mContactEntry.getPositions()[0]);
                    // Falls back to the contact's organization summary when the matched
                    // organization item has no display text.
                    if (TextUtils.isEmpty(number)) {
                        number = mContactEntry.getContact().getOrganizationDisplay(AppSettings.getContactsDisplayName(), false);
                    }
                    holder.mSupplementary.setText(number, DisplayUtil.dpToPx(context, numberSize));
                    holder.mSupplementary.setHighlights(mContactEntry.getHighlight(0), ResourceCache.getCachedInt(R.color.search_highlight));
                } else if (mContactEntry.getKind() == DataKind.PHONE) {
                    // 先匹配号码标签，再匹配号码本身；都不匹配时不显示号码
                    MatchHighlight result = new MatchHighlight();
                    boolean matched = false;
                    // positions() here lists phone item ids; the first item whose custom label or
                    // number matches searchKey is shown, and ids that resolve to no item are
                    // skipped.
                    for (int id : mContactEntry.getPositions()) {
                        DataItem cdata = contact.getDataById(DataKind.PHONE, id);
                        if (cdata != null) {
                            PhoneItem pdata = (PhoneItem) cdata;
                            number = pdata.getNumber();
                            String lable = pdata.getLabel();
                            boolean hasLable = pdata.hasCustomLabel();
                            if (hasLable && T9Matcher.matchText(false, ContactFieldType.OTHER, searchKey, lable, true, result)) {
                                // Label ranges are relative to the label, but the label is shown
                                // after the number and a space, so each range is shifted by
                                // number.length() + 1. For example, number "12345" with label
                                // "Home" gives offset 6, and a range 0 to 2 becomes 6 to 8.
                                int[] highlight = result.getRanges();
                                int offset = number.length() + 1;
                                for (int i = 0; i < highlight.length; i++)
                                    highlight[i] += offset;
                                number += (" " + lable);
                                holder.mSupplementary.setText(number, DisplayUtil.dpToPx(context, numberSize));
                                holder.mSupplementary.setHighlights(highlight, ResourceCache.getCachedInt(R.color.search_highlight));
                                matched = true;
                                break;
                            } else if (T9Matcher.matchText(false, ContactFieldType.PHONE, searchKey, number, true, result)) {
                                if (hasLable)
                                    number += (" " + lable);
                                holder.mSupplementary.setText(number, DisplayUtil.dpToPx(context, numberSize));
                                holder.mSupplementary.setHighlights(result.getRanges(), ResourceCache.getCachedInt(R.color.search_highlight));
                                matched = true;
                                break;
                            }
                        }
                    }
                    if (!matched) {
                        // With no match the text is emptied, so the check below hides the
                        // supplementary view even though no setText was called for this row.
                        number = "";
                    }
                } else {
                    // Other kinds show the first matched item's display text plus its custom
                    // label, highlighted with the entry's first highlight range set.
                    final DataItem data = contact.getDataById(mContactEntry.getKind(), mContactEntry.getPositions()[0]);
                    number = contact.getDataDisplayAt(mContactEntry.getKind(), mContactEntry.getPositions()[0]);
                    if (data.hasCustomLabel())
                        number += (" " + data.getLabel());
                    holder.mSupplementary.setText(number, DisplayUtil.dpToPx(context, numberSize));
                    holder.mSupplementary.setHighlights(mContactEntry.getHighlight(0), ResourceCache.getCachedInt(R.color.search_highlight));
                }
                if (!TextUtils.isEmpty(number)) {
                    holder.mSupplementary.setVisibility(View.VISIBLE);
                } else {
                    holder.mSupplementary.setVisibility(View.GONE);
                }
            } else {
                holder.mContactName.setHighlights(mContactEntry.getHighlight(0), ResourceCache.getCachedInt(R.color.search_highlight));
                String supplement;
                // The supplementary variant depends on whether the contact has any NAME items:
                // SUPPLEMENT_WITH_NAME when it does, SUPPLEMENT_WITHOUT_NAME when the list is null
                // or empty.
                ArrayList<DataItem> providerType = contact.getDataList(DataKind.NAME);
                if (providerType == null || providerType.size() == 0) {
                    supplement = contact.getSupplementaryText(contactName, Contact.SUPPLEMENT_WITHOUT_NAME);
                } else {
                    supplement = contact.getSupplementaryText(contactName, Contact.SUPPLEMENT_WITH_NAME);
                }
                if (TextUtils.isEmpty(supplement)) {
                    holder.mSupplementary.setVisibility(View.GONE);
                } else {
                    holder.mSupplementary.setVisibility(View.VISIBLE);
                    holder.mSupplementary.setText(supplement, DisplayUtil.dpToPx(context, numberSize));
                }
            }

            // Search rows have no section headers, so the separator is always shown.
            holder.line.setVisibility(View.VISIBLE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TapAction action = AppSettings.getContactsDialTap();
                    if (action == TapAction.NONE) {
                        performAction(AppSettings.getContactsShortTap(), pos);
                    } else {
                        clickHandler.sendEmptyMessage(pos);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning false while the swipe menu is open leaves the long press
                    // unhandled, so the open menu is not covered by a dialog.
                    if (holder.itemView instanceof SwipeMenuLayout && ((SwipeMenuLayout) holder.itemView).isMenuOpen())
                        return false;
                    if (contact == null) {
                        return false;
                    }

                    performAction(AppSettings.getContactsLongPress(), pos);
                    return true;
                }
            });
        }
    }

    /**
     * 绑定通讯录列表
     * @param holder 视图
     * @param pos 位置
     * @param type 类型
     */
    private void bindContact(final ViewHolderContact holder, final int pos, final int type) {
        // Maps the adapter position to a contacts index past the favorites and the edit bar. For
        // example, with 3 favorites, position 4 is contacts index 0.
        final int mPosition;
        if (favorites.size() > 0) {
            mPosition = pos - favorites.size() - 1;
        } else {
            mPosition = pos;
        }
        // With no contacts the holder is left unbound.
        if (contacts == null || contacts.size() == 0) {
            return;
        }

        final int fontSize = FontSizes.getPrimarySize();
        final int numberSize = FontSizes.getSecondarySize();
        final int fontColor = ResourceCache.getCachedInt(R.color.list_main_text);
        final int numColor = ResourceCache.getCachedInt(R.color.list_second_text);
        holder.mContactName.setTextColor(fontColor);
        holder.mSupplementary.setTextColor(numColor);
        // mPosition is also captured by the click handlers below, so they act on the contact shown
        // at bind time.
        final Contact mContact = contacts.get(mPosition);

        View itemView = holder.itemView;
        if (itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) itemView).setSwipeEnable(true);
            ((SwipeMenuLayout) itemView).setData(mContact);
            ((SwipeMenuLayout) itemView).setActionListener(this);
        }

        // 头像区域
        int radius = (int)(ContactDimens.AVATAR_SIZE * AppSettings.getScale(AppSettings.getItemSize()));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mContactImageView.getLayoutParams();
        lp.height = radius;
        lp.width = radius;
        holder.mContactImageView.setLayoutParams(lp);

        int border_w = (int)(ContactDimens.MASK_SIZE * AppSettings.getScale(AppSettings.getItemSize()));
        RelativeLayout.LayoutParams border_lp = (RelativeLayout.LayoutParams) holder.head_mask.getLayoutParams();
        border_lp.height = border_w;
        border_lp.width = border_w;
        border_lp.leftMargin = lp.leftMargin - (border_w - radius) / 2;
        holder.head_mask.setLayoutParams(border_lp);

        holder.head_mask.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_icon_bg));

        // rawName is kept apart from contactName so the avatar choice tests the real name, not the
        // substituted unknown-contact text.
        String rawName = mContact.getDisplayName(AppSettings.getContactsDisplayName());
        String contactName = rawName;
        if (TextUtils.isEmpty(rawName)) {
            contactName = XPhoneApp.getInstance().getString(R.string.calls_unknown_contact);
        }

        holder.mContactName.setText(contactName, DisplayUtil.dpToPx(context, fontSize));

        Bitmap mContactBitmap = mContact.getPhotoBitmap();
        if (MainController.getBlacklist().isBlockedContact(mContact)) {
            // The background is cleared only for blocked contacts, before the blacklist icon is
            // set.
            holder.mContactImageView.setBackgroundDrawable(null);
            holder.mContactImageView.setImageResource(R.drawable.black_list_icon);
        } else if (mContactBitmap != null) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), mContactBitmap);
            drawable.setCornerRadius(mContactBitmap.getWidth());
            holder.mContactImageView.setImageDrawable(drawable);
        } else if (TextUtils.isEmpty(rawName)) {
            holder.mContactImageView.setImageResource(R.drawable.no_contact_img2);
        } else {
            AvatarDrawable avatar = AvatarDrawable.builder().build(
                    AvatarHelper.getInitials(contactName), context.getResources().getColor(R.color.common_gray2));
            holder.mContactImageView.setImageDrawable(avatar);
        }

        String tempNumStr;
        // The supplementary variant depends on whether the contact has any NAME items, as in
        // search binding.
        ArrayList<DataItem> providerType = mContact.getDataList(DataKind.NAME);
        if (providerType == null || providerType.size() == 0) {
            tempNumStr = mContact.getSupplementaryText(contactName, Contact.SUPPLEMENT_WITHOUT_NAME);
        } else {
            tempNumStr = mContact.getSupplementaryText(contactName, Contact.SUPPLEMENT_WITH_NAME);
        }
        if (TextUtils.isEmpty(tempNumStr)) {
            holder.mSupplementary.setVisibility(View.GONE);
        } else {
            holder.mSupplementary.setVisibility(View.VISIBLE);
            holder.mSupplementary.setText(tempNumStr, DisplayUtil.dpToPx(context, numberSize));
        }

        // The selection box is hidden on every row this adapter binds.
        holder.mSelectbox.setVisibility(View.GONE);

        // The separator is hidden on the last row of each section, where the next position has a
        // different header key. getHeaderId returns -1 past the end of the list, so the final row
        // hides it too.
        if(getHeaderId(pos) != getHeaderId(pos + 1)) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        // Tapping the avatar always opens the contact, whatever tap action is configured for the
        // row.
        holder.mContactImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ContactActions.openContact(context, mContact.getId());
            }

        });

        // Passes mPosition, a contacts index, because performAction indexes contacts directly in
        // default mode; the clickHandler message carries the same index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TapAction action = AppSettings.getContactsDialTap();
                if (action == TapAction.NONE) {
                    performAction(AppSettings.getContactsShortTap(), mPosition);
                } else {
                    clickHandler.sendEmptyMessage(mPosition);
                }
            }
        });

        // Long press is ignored while the swipe menu is open. Otherwise it logs, runs the
        // configured long-press action and closes any swipe layout over 500 ms.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (v instanceof SwipeMenuLayout) {
                    if (((SwipeMenuLayout) v).isMenuOpen()) {
                        return false;
                    }
                }
                if (sourceType == SOURCE_GROUP_DETAILS) {
                    AnalyticsTracker.getInstance().sendEvent("\u7fa4\u7ec4\u8be6\u60c5\u9875", "\u547c\u51fa\u66f4\u591a\u83dc\u5355-\u957f\u6309", "\u7fa4\u7ec4\u8be6\u60c5\u9875\uff1a\u4efb\u4e00\u8054\u7cfb\u4eba");

                } else {
                    AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875", "\u547c\u51fa\u66f4\u591a\u83dc\u5355-\u957f\u6309", "\u8054\u7cfb\u4eba\u9875 - All\uff1a\u4efb\u4e00\u8054\u7cfb\u4eba");

                }
                performAction(AppSettings.getContactsLongPress(), mPosition);
                if (v instanceof SwipeLayout) {
                    ((SwipeLayout) v).smoothClose(500);
                }
                return true;
            }
        });

    }

    /**
     * 绑定收藏列表
     * @param holder 控件
     * @param pos 位置
     */
    private void bindFavorite(final ViewHolderFavorite holder, final int pos) {
        // With no favorites the holder is left unbound.
        if (favorites == null || favorites.size() == 0) {
            return;
        }

        holder.mFavoriteName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getPrimarySize());
        // A shadow is applied only when the cached shadow color value is non-zero.
        if (ResourceCache.getCachedInt(R.color.text_shadow_color) != 0)
            holder.mFavoriteName.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));

        FavoriteEntry mFavoriteEntry = favorites.get(pos);

        // The number type icon and its mask are shown only when DataStore.needsTypeIcon reports it
        // for this entry. Phone types are grouped into home, mobile, work, pager, car and radio
        // icons, and any other type uses the other icon.
        boolean needTypeIcon = DataStore.needsTypeIcon(mFavoriteEntry);
        Log.d("needTypeICon", pos + " = " + needTypeIcon);
        if (needTypeIcon) {
            holder.mFavoriteNumTypeIcon.setVisibility(View.VISIBLE);
            holder.mFavoriteNumTypeIconMask.setVisibility(View.VISIBLE);

            switch (mFavoriteEntry.getPhoneType()) {
                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                    holder.mFavoriteNumTypeIcon.setImageResource(R.drawable.favorite_phonetype_home_icon);
                    break;

                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                    holder.mFavoriteNumTypeIcon.setImageResource(R.drawable.favorite_phonetype_mobile_icon);
                    break;

                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                    holder.mFavoriteNumTypeIcon.setImageResource(R.drawable.favorite_phonetype_work_icon);
                    break;

                case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                    holder.mFavoriteNumTypeIcon.setImageResource(R.drawable.favorite_phonetype_pager_icon);
                    break;

                case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                    holder.mFavoriteNumTypeIcon.setImageResource(R.drawable.favorite_phonetype_car_icon);
                    break;

                case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                    holder.mFavoriteNumTypeIcon.setImageResource(R.drawable.favorite_phonetype_radio_icon);
                    break;

                default:
                    holder.mFavoriteNumTypeIcon.setImageResource(R.drawable.favorite_phonetype_other_icon);
                    break;
            }

            // SRC_IN keeps the icon's shape and replaces its colors with the theme's favorite icon
            // color; getDrawable is read after setImageResource so the new icon is tinted.
            holder.mFavoriteNumTypeIcon.getDrawable().setColorFilter(
                    ResourceCache.getCachedInt(R.color.favorite_icon_color), PorterDuff.Mode.SRC_IN);
            final Drawable mask = ThemeResources.getDrawable(R.drawable.favorite_type_bg);
            holder.mFavoriteNumTypeIcon.setBackgroundDrawable(mask);

            holder.mFavoriteNumTypeIconMask
                    .setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.favorite_type_mask));
        } else {
            holder.mFavoriteNumTypeIcon.setVisibility(View.GONE);
            holder.mFavoriteNumTypeIconMask.setVisibility(View.GONE);
        }

        String contactName = mFavoriteEntry.getName();
        if (TextUtils.isEmpty(contactName)) {
            contactName = XPhoneApp.getInstance().getString(R.string.calls_unknown_contact);
        }
        holder.mFavoriteName.setText(contactName);

        Contact tmpContactEntry = null;
        // The photo comes from the repository contact with the favorite's contact id; a missing
        // contact or photo falls through to initials.
        tmpContactEntry = ContactRepository.getContactById(mFavoriteEntry.getContactId());
        Bitmap favBmp = null;

        if (tmpContactEntry != null) {
            favBmp = tmpContactEntry.getPhotoBitmap();
        }

        if (favBmp != null) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), favBmp);
            drawable.setCornerRadius(favBmp.getWidth());
            holder.mFavoriteImageView.setImageDrawable(drawable);
        } else if (!TextUtils.isEmpty(contactName)) {
            AvatarDrawable avatar = AvatarDrawable.builder().build(
                    AvatarHelper.getInitials(contactName), context.getResources().getColor(R.color.common_gray2));
            holder.mFavoriteImageView.setImageDrawable(avatar);
        }

        holder.mFavoriteImageView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.favorite_img_bg));

        // A tap calls the favorite's stored number directly, bypassing the tap-action settings;
        // the entry is re-read from favorites when the tap happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875", "\u62e8\u53f7-\u70b9\u51fb", "\u8054\u7cfb\u4eba\u9875 - All\uff1a\u4efb\u4e00\u5df2\u6536\u85cf\u8054\u7cfb\u4eba");
                FavoriteEntry en = favorites.get(pos);
                ContactActions.callNumber(context, en.getNumber(), false, null);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875", "\u547c\u51fa\u66f4\u591a\u83dc\u5355-\u957f\u6309", "\u8054\u7cfb\u4eba\u9875 - All\uff1a\u4efb\u4e00\u5df2\u6536\u85cf\u8054\u7cfb\u4eba");
                FavoriteEntry fen = favorites.get(pos);
                // popupMenu is assigned before the dialog is shown, because popupMenuListener
                // resolves actions against it and handles a FavoriteEntry target for SMS.
                popupMenu = ActionMenu.create(favorites.get(pos), context);
                String menuTitle = fen.getName();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(menuTitle);
                builder.setItems(popupMenu.getItems(), popupMenuListener);
                builder.show();
                return true;
            }

        });

    }

    /**
     * 绑定编辑区域
     * @param holder 控件
     */
    private void bindFavoriteEdit(final ViewHolderFavoriteEdit holder) {
        // The bitmap is set before tinting so getDrawable returns the drawable just created, and
        // SRC_IN recolors it with the main icon color.
        holder.mFavoriteEditImageView.setImageBitmap(ResourceCache.getBitmap(R.drawable.favorite_edit));
        holder.mFavoriteEditImageView.getDrawable().setColorFilter(
                ResourceCache.getCachedInt(R.color.main_color_icon), PorterDuff.Mode.SRC_IN);
        holder.mFavoriteEditName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getPrimarySize());
        // Tap and long press both open FavoriteManagerActivity, and both log the same event.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875", "\u7f16\u8f91\u6536\u85cf\u8054\u7cfb\u4eba-\u70b9\u51fb", "\u8054\u7cfb\u4eba\u9875 - All\uff1aedit");
                Intent intent = new Intent(context, FavoriteManagerActivity.class);
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875", "\u7f16\u8f91\u6536\u85cf\u8054\u7cfb\u4eba-\u70b9\u51fb", "\u8054\u7cfb\u4eba\u9875 - All\uff1aedit");
                Intent intent = new Intent(context, FavoriteManagerActivity.class);
                context.startActivity(intent);
                return true;
            }
        });
    }

    /**
     * Dispatches on holder class rather than position. Contact rows receive the raw adapter
     * position, and bindContact subtracts the favorites offset itself.
     */
    private void bindDefaultRow(RecyclerView.ViewHolder holder, int pos) {

        if (holder instanceof ViewHolderFavorite) {
            bindFavorite((ViewHolderFavorite) holder, pos);
        } else if (holder instanceof ViewHolderFavoriteEdit) {
            bindFavoriteEdit((ViewHolderFavoriteEdit)holder);
        } else {
            bindContact((ViewHolderContact) holder, pos, 2);
        }
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * "☆" maps to position 0, the top of the favorites. Otherwise the first section name whose
     * index key equals s gives its index plus favorites.size() when favorites exist; for example,
     * 2 favorites and a first match at i = 5 return 7. With no match it returns 0.
     */
    public int getPositionForSection(String s) {
        if ("☆".equals(s)) {
            return 0;
        }
        List<String> names = getSectionNames();
        for (int i = 0; i < names.size(); i++) {
            if ((T9Matcher.getIndexKey(names.get(i)) + "").equals(s)) {
                if (favorites.size() > 0) {
                    return i + favorites.size();
                }
                return i;
            }
        }
        return 0;
    }

    @Override
    public long getHeaderId(int position) {
        // -1 means no header; search mode and positions at or past the item count get none.
        if (displayMode == DISPLAY_MODE_SEARCH || position >= getItemCount()) {
            return -1;
        }
        // Favorites and the edit bar at position favorites.size() share the '☆' key, so they sit
        // under one header. For example, with 3 favorites, positions 0 to 3 return '☆' and
        // position 4 returns the key of sectionNames[0].
        if (favorites.size() > 0) {
            if (position > favorites.size()) {
                return T9Matcher.getIndexKey(getSectionName(position - (favorites.size() + 1)));
            } else {
                return '☆';
            }
        } else {
            return T9Matcher.getIndexKey(getSectionName(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // In search mode every row is a contact row. Otherwise, with 3 favorites, positions 0 to 2
        // are favorites, 3 is the edit bar and 4 onward are contacts.
        if (displayMode == DISPLAY_MODE_SEARCH) {
            type = VIEW_MODE_CONTACT;
        } else if (favorites.size() > 0 && position == favorites.size()) {
            type = VIEW_MODE_EDITBAR;
        } else {
            type = (position < favorites.size()) ? VIEW_MODE_FAVORITE : VIEW_MODE_CONTACT;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        switch (displayMode) {
            case DISPLAY_MODE_SEARCH:
                count = searchResults.size();
                break;
            case DISPLAY_MODE_DEFAULT:
                if (contacts != null) {
                    count += contacts.size();
                }
                // The extra 1 is the edit bar row, which exists only when there is at least one
                // favorite.
                if (favorites != null && favorites.size() != 0) {
                    count += favorites.size() + 1;
                }
                break;
            default:
                break;
        }
        return count;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int i) {
        Log.d("Header", "onBindHeaderViewHolder " + i);
        if (displayMode == DISPLAY_MODE_SEARCH) {
            TextView mHeader = (TextView) holder.itemView.findViewById(R.id.sector_header);
            mHeader.setTextColor(ResourceCache.getCachedInt(R.color.header_text));
            mHeader.setText("");
        } else if (i >= 0) {
            if (favorites.size() > 0 && i >= 0 && i <= favorites.size()) {
                ImageView mHeader = (ImageView) holder.itemView.findViewById(R.id.sector_header_img);
                mHeader.setImageDrawable(ThemeResources.getDrawable(R.drawable.favorite_head));
                mHeader.setVisibility(View.VISIBLE);

                holder.itemView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_bg));
                holder.itemView.findViewById(R.id.header_line).setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_list_line_s5));
            } else {
                String header = "";

                if (favorites.size() > 0) {
                    if (i > favorites.size()) {
                        // Converts the adapter position to a contacts index, the same offset
                        // bindContact uses, before the section name is looked up.
                        i = i - (favorites.size() + 1);
                    }
                }
                header = Character.toString(T9Matcher.getIndexKey(getSectionName(i)));
                // Character.toString always yields one character here, so this branch runs
                // whenever a contact header is bound.
                if (!TextUtils.isEmpty(header)) {
                    holder.itemView.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_line));
                    TextView mHeader = (TextView) holder.itemView.findViewById(R.id.sector_header);
                    mHeader.setTextColor(ResourceCache.getCachedInt(R.color.header_text));
                    mHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getHeaderSize());
                    if (ResourceCache.getCachedInt(R.color.text_shadow_color) != 0)
                        mHeader.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));
                    mHeader.setText(header);
                }
                holder.itemView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_bg));
                holder.itemView.findViewById(R.id.header_line).setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_list_line_s5));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        switch (displayMode) {
            case DISPLAY_MODE_SEARCH:
                // Any exception while binding a search row is printed and swallowed, leaving that
                // row partly bound rather than stopping the list.
                try {
                    bindSearchContact((ViewHolderContact) holder, i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DISPLAY_MODE_DEFAULT:
                bindDefaultRow(holder, i);
                break;
            default:
                break;
        }
    }

    public void setSearchResults(
            ArrayList<SearchResult> results,
            String searchKey
    ) {
        // Stores the list by reference and switches to search mode, so getItemCount and
        // getItemViewType switch over to searchResults at the same time.
        searchResults = results;
        this.searchKey = searchKey;
        displayMode = DISPLAY_MODE_SEARCH;
        notifyDataSetChanged();
    }

    public void setContacts(List<Contact> en) {
        contacts = en;
        // sectionNames is rebuilt with one uppercase sort-key string per contact in the same
        // order, because getSectionName(i) is read as the section of contacts.get(i).
        clearSectionNames();
        for (int i = 0; i < contacts.size(); i++) {
            String firstName = contacts.get(i).getSortKey(AppSettings.getDefaultSortOrder())
                    .getSourceString().toUpperCase();
            addSectionName(firstName);
        }
        // Setting contacts always returns the adapter to default mode, ending any search display.
        displayMode = DISPLAY_MODE_DEFAULT;
        notifyDataSetChanged();
    }

    public void setContactsWithGroup(List<Contact> en, String groupId) {
        contacts = en;
        // Same section rebuild as setContacts; groupId is stored so menu removals know which group
        // to remove from.
        clearSectionNames();
        for (int i = 0; i < contacts.size(); i++) {
            String firstName = contacts.get(i).getSortKey(AppSettings.getDefaultSortOrder())
                    .getSourceString().toUpperCase();
            addSectionName(firstName);
        }
        this.groupId = groupId;
        displayMode = DISPLAY_MODE_DEFAULT;
        notifyDataSetChanged();
    }

    public int getFavoriteCount() {
        return favorites.size();
    }

    public void setFavorites(List<FavoriteEntry> list) {
        // No refresh is triggered; the caller must call notifyDataSetChanged, since the favorites
        // count shifts every contact position.
        favorites = list;
    }

    public void addSectionName(String name) {
        sectionNames.add(name);
    }

    public void clearSectionNames() {
        sectionNames.clear();
    }

    /**
     * Returns "" when there are no names. Otherwise position must be within sectionNames.
     */
    public String getSectionName(int position) {
        return sectionNames.size() == 0 ? "" : sectionNames.get(position);
    }

    public List<String> getSectionNames() {
        return sectionNames;
    }

    /**
     * Builds the sorted list of distinct section keys for an index bar, with '☆' first when there
     * are favorites and '#' last when present. The TreeSet sorts by string order, so '#' sorts
     * before letters and '☆' after them, and the two loops below move them.
     */
    public String[] getSectionIndex() {
        List<String> names = getSectionNames();
        if (names.size() == 0) {
            return new String[0];
        }
        Set<String> sectionIdxSet = new TreeSet<String>();
        if (favorites.size() > 0) {
            sectionIdxSet.add(String.valueOf('☆'));
        }
        for (int i = 0; i < names.size(); i++) {
            // Names equal to "☆" are skipped so they don't add a second star key.
            if (!names.get(i).equals("☆")) {
                sectionIdxSet.add(String.valueOf(T9Matcher.getIndexKey(names
                        .get(i))));
            }
        }
        String sectionIdx[] = new String[sectionIdxSet.size()];
        String num[] = sectionIdxSet.toArray(sectionIdx);

        /*
        * 将星星放到第一位
        */
        String starPosNum[] = new String[num.length];
        // Moves the star to index 0 and shifts the keys before it right by one. For example, [#,
        // A, B, ☆] becomes [☆, #, A, B].
        if (favorites.size() > 0) {
            int position = -1;
            for (int i = 0; i < num.length; i++) {

                if (num[i].equals(String.valueOf('☆'))) {
                    position = i;
                    break;
                }
            }
            starPosNum[0] = num[position];
            for (int j = 0; j < position; j++) {
                starPosNum[j + 1] = num[j];
            }
            if (position + 1 <= num.length) {
                for (int k = position + 1; k < num.length; k++) {
                    starPosNum[k] = num[k];
                }
            }
            num = starPosNum;
        }

        /**
         * 将#放到最后一位
         */
        int numSignPos = -1;
        // Moves '#' to the end and shifts later keys left by one. Continuing the example, [☆, #,
        // A, B] becomes [☆, A, B, #].
        String temp[] = new String[num.length];
        for (int i = 0; i < num.length; i++) {
            if (num[i].equals("#")) {
                numSignPos = i;
                break;
            }
        }
        if (numSignPos != -1) {
            for (int i = 0; i < numSignPos; i++) {
                temp[i] = num[i];
            }
            for (int j = numSignPos + 1; j < num.length; j++) {
                temp[j - 1] = num[j];
            }
            temp[temp.length - 1] = "#";

            num = temp;
        }
        return num;
    }

    /**
     * 根据首字母获取相应联系人数量
     */
    public Map getSectionCounts() {
        // Keys are the same index keys as getSectionIndex, and each value counts the contacts
        // under that key. The star key gets a fixed 10000 rather than a count.
        Map<String, Integer> countMap = new HashMap<String, Integer>();
        List<String> names = getSectionNames();
        if (names.size() == 0) {
            return countMap;
        }
        if (favorites.size() > 0) {
            countMap.put(String.valueOf('☆'), 10000);
        }
        for (int i = 0; i < names.size(); i++) {
            if (!names.get(i).equals("☆")) {
                String num = String.valueOf(T9Matcher.getIndexKey(names
                        .get(i)));
                if (countMap.containsKey(num)) {
                    countMap.put(num, countMap.get(num) + 1);
                } else {
                    countMap.put(num, 1);
                }
            }
        }
        return countMap;
    }

    private void performAction(TapAction action, int pos) {
        // pos indexes searchResults in search mode and contacts otherwise. An out-of-range
        // position or a null contact makes the call a no-op.
        Contact contact;
        if (displayMode == DISPLAY_MODE_SEARCH) {
            if (pos >= searchResults.size() || pos < 0) {
                return;
            }
            final SearchResult mContactEntry = searchResults
                    .get(pos);
            contact = mContactEntry.getContact();
        } else {

            if (pos >= contacts.size() || pos < 0) {
                return;
            }
            contact = contacts.get(pos);
        }

        if (contact == null) {
            return;
        }

        switch (action) {
            case OPEN_CONTACT:
                if (sourceType == SOURCE_GROUP_DETAILS) {
                    AnalyticsTracker.getInstance().sendEvent("\u7fa4\u7ec4\u8be6\u60c5\u9875", "\u67e5\u770b\u8054\u7cfb\u4eba\u8be6\u7ec6\u4fe1\u606f-\u70b9\u51fb", "\u7fa4\u7ec4\u8be6\u60c5\u9875\uff1a\u4efb\u4e00\u8054\u7cfb\u4eba");
                } else {
                    AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875", "\u67e5\u770b\u8054\u7cfb\u4eba\u8be6\u7ec6\u4fe1\u606f-\u70b9\u51fb", "\u8054\u7cfb\u4eba\u9875 - All\uff1a\u4efb\u4e00\u8054\u7cfb\u4eba");
                }
                ContactActions.openContact(context, contact.getId());
                break;
            case OPEN_HISTORY:
                ContactActions.openHistory(context, contact.getId(), "");
                break;
            case MAKE_CALL:
                callContact(contact);
                break;
            case MAKE_CALL_SIM:
                callContactWithSim(contact, SimSlot.SIM_SELECT);
                break;
            case MAKE_CALL_SIM1:
                callContactWithSim(contact, SimSlot.SIM1);
                break;
            case MAKE_CALL_SIM2:
                callContactWithSim(contact, SimSlot.SIM2);
                break;
            case MAKE_CALL_SIM3:
                callContactWithSim(contact, SimSlot.SIM3);
                break;
            case SEND_MESSAGE:
                sendSms(contact);
                break;
            case OPEN_POPUP_MENU:
                // The menu is stored in popupMenu before the dialog shows, so popupMenuListener
                // can look up the chosen action and target. Group sources get
                // ActionMenu.forGroupContact instead of ActionMenu.create.
                String menuTitle = contact.getDisplayName(AppSettings.getContactsDisplayName());
                AlertDialog.Builder builder;
                if (sourceType == SOURCE_GROUP_DETAILS) {
                    popupMenu = ActionMenu.forGroupContact(contact, context);
                    builder = new AlertDialog.Builder(context);
                    builder.setTitle(menuTitle);
                    builder.setItems(popupMenu.getItems(), popupMenuListener);
                    builder.show();
                } else {
                    popupMenu = ActionMenu.create(contact, context);
                    builder = new AlertDialog.Builder(context);
                    builder.setTitle(menuTitle);
                    builder.setItems(popupMenu.getItems(), popupMenuListener);
                    builder.show();
                }
                break;
            case NONE:
            default:
                break;
        }
    }

    /**
     * Runs the action of a pressed swipe button. Its cases match performAction except
     * OPEN_POPUP_MENU, and it sends no analytics.
     */
    private void performContactAction(SwipeAction action, Contact contact) {
        long selectId = contact.getId();

        switch (action) {
            case OPEN_CONTACT:
                ContactActions.openContact(context, selectId);
                break;
            case OPEN_HISTORY:
                ContactActions.openHistory(context, selectId, "");
                break;
            case MAKE_CALL:
                callContact(contact);
                break;
            case MAKE_CALL_SIM:
                callContactWithSim(contact, SimSlot.SIM_SELECT);
                break;
            case MAKE_CALL_SIM1:
                callContactWithSim(contact, SimSlot.SIM1);
                break;
            case MAKE_CALL_SIM2:
                callContactWithSim(contact, SimSlot.SIM2);
                break;
            case MAKE_CALL_SIM3:
                callContactWithSim(contact, SimSlot.SIM3);
                break;
            case SEND_MESSAGE:
                sendSms(contact);
                break;
            case NONE:
            default:
                break;
        }
    }

    private boolean callContact(Contact contact) {
        // A null SimSlot means a plain call with no SIM choice.
        return callContactWithSim(contact, null);
    }

    /**
     * A null sim gives a plain call, SIM_SELECT calls with the choose-SIM flag set to true, and
     * any other slot calls through that slot. With no numbers it shows a toast and returns false.
     * One number is dialed directly; otherwise the first primary number is used, and with no
     * primary number ChoosePhoneDialogActivity is started. It returns true in every case except no
     * numbers, including when only the chooser is opened.
     */
    private boolean callContactWithSim(Contact contact, SimSlot sim) {
        List<DataItem> numbers = new ArrayList<DataItem>();
        numbers = contact.getDataList(DataKind.PHONE);
        if (numbers == null || numbers.size() == 0) {
            Toast.makeText(context, context.getString(R.string.tip_no_phone_number), Toast.LENGTH_SHORT).show();
            return false;
        } else if (numbers.size() == 1) {
            if (sim == null) {
                ContactActions.callNumber(context, ((PhoneItem) numbers.get(0)).getNumber(), false, null);
            } else {
                if (sim == SimSlot.SIM_SELECT) {
                    ContactActions.callNumber(context, ((PhoneItem) numbers.get(0)).getNumber(), true, null);
                } else {
                    ContactActions.callWithSimAndSource(context, ((PhoneItem) numbers.get(0)).getNumber(), sim, null);
                }
            }
            return true;
        }
        boolean actionDone = false;
        for (DataItem d : numbers) {
            if (d.isPrimary()) {
                if (sim == null) {
                    ContactActions.callNumber(context, ((PhoneItem) d).getNumber(), false, null);
                } else {
                    if (sim == SimSlot.SIM_SELECT) {
                        ContactActions.callNumber(context, ((PhoneItem) d).getNumber(), true, null);
                    } else {
                        ContactActions.callWithSimAndSource(context, ((PhoneItem) d).getNumber(), sim, null);
                    }
                }
                actionDone = true;
                break;
            }
        }
        if (!actionDone) {
            Intent intent = new Intent(context, ChoosePhoneDialogActivity.class);
            intent.putExtra("contactId", contact.getId());
            intent.putExtra("actionType", 0);
            // The chooser gets the SIM as its ordinal only when one was requested, so it can place
            // the call on that slot.
            if (sim != null) {
                intent.putExtra("sim", sim.ordinal());
            }
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * Picks a number the same way as callContactWithSim: toast when there are no numbers, the sole
     * number, the first primary, or else ChoosePhoneDialogActivity with actionType 1.
     */
    private void sendSms(Contact contact) {
        List<DataItem> numbers = new ArrayList<DataItem>();
        numbers = contact.getDataList(DataKind.PHONE);
        if (numbers == null || numbers.size() == 0) {
            Toast.makeText(context, context.getString(R.string.tip_no_phone_number), Toast.LENGTH_SHORT).show();
        } else if (numbers.size() == 1) {
            ContactActions.sendSms(context, ((PhoneItem) numbers.get(0)).getNumber());
        } else {
            boolean actionDone = false;
            for (DataItem d : numbers) {
                if (d.isPrimary()) {
                    ContactActions.sendSms(context, ((PhoneItem) d).getNumber());
                    actionDone = true;
                    break;
                }
            }
            if (!actionDone) {
                Intent intent = new Intent(context, ChoosePhoneDialogActivity.class);
                intent.putExtra("contactId", contact.getId());
                intent.putExtra("actionType", 1);
                context.startActivity(intent);
            }
        }
    }

    // 区分单击与双击：同一位置在短时间内再次点击执行双击动作，超时则执行单击动作
    private Handler clickHandler = new Handler() {
        // The Handler is bound to the Looper of the thread that builds the adapter. Messages with
        // what >= 0 are taps carrying a position; DOUBLE_CLICK is the delayed timeout. A first tap
        // records the position and time and schedules the timeout in 220 ms. A second tap on the
        // same position within 200 ms runs the dial-tap action and cancels the timeout. When the
        // timeout fires with a pending position, the short-tap action runs. For example, taps on
        // position 5 at 0 ms and 150 ms trigger the dial-tap action, while a single tap triggers
        // the short-tap action at 220 ms.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == pendingPosition && Math.abs(System.currentTimeMillis() - lastClickTime) < 200) {
                performAction(AppSettings.getContactsDialTap(), pendingPosition);
                clickHandler.removeMessages(DOUBLE_CLICK);
                pendingPosition = -1;
                lastClickTime = 0;
            } else if(msg.what >= 0){
                pendingPosition = msg.what;
                lastClickTime = System.currentTimeMillis();
                clickHandler.sendEmptyMessageDelayed(DOUBLE_CLICK, 220);
            } else if (msg.what < 0 && pendingPosition >= 0) {
                performAction(AppSettings.getContactsShortTap(), pendingPosition);
                pendingPosition = -1;
                lastClickTime = 0;
            }
        }
    };
    /**
     * Time of the pending first tap; it is reset to 0 once an action runs.
     */
    private long lastClickTime = 0;
    /**
     * Position of a tap waiting to be single or double; -1 means none is pending.
     */
    private int pendingPosition = -1;
    /**
     * Negative so the timeout message can't be confused with a tap, whose what is a row position
     * of 0 or more.
     */
    private final static int DOUBLE_CLICK = -999;

    /**
     * ButterKnife.bind fills the annotated fields from the favorite layout. Only the text color is
     * set once here, and each row's content is set in bindFavorite.
     */
    class ViewHolderFavorite extends RecyclerView.ViewHolder {

        @BindView(R.id.favorite_content)
        RelativeLayout content;

        @BindView(R.id.favorite_numtype)
        ImageView mFavoriteNumTypeIcon;

        @BindView(R.id.favorite_numtype_mask)
        View mFavoriteNumTypeIconMask;

        @BindView(R.id.favorite_img)
        ImageView mFavoriteImageView;

        @BindView(R.id.favorite_name)
        TextView mFavoriteName;

        public ViewHolderFavorite(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mFavoriteName.setTextColor(
                    ResourceCache.getCachedInt(R.color.list_main_text));
        }
    }

    /**
     * The edit bar holder; its icon, text size and click handlers are set on each
     * bindFavoriteEdit.
     */
    class ViewHolderFavoriteEdit extends RecyclerView.ViewHolder {

        @BindView(R.id.favorite_edit_img)
        ImageView mFavoriteEditImageView;

        @BindView(R.id.favorite_edit_name)
        TextView mFavoriteEditName;

        public ViewHolderFavoriteEdit(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mFavoriteEditName.setTextColor(
                    ResourceCache.getCachedInt(R.color.list_main_text));
        }
    }

    /**
     * Holder for both default and search contact rows; the background and separator drawable are
     * set once here, since no bind method changes them.
     */
    class ViewHolderContact extends RecyclerView.ViewHolder {

        @BindView(R.id.contact_img)
        ImageView mContactImageView;

        @BindView(R.id.contact_img_mask)
        View head_mask;

        @BindView(R.id.contact_name)
        SimpleHLTextView mContactName;

        @BindView(R.id.contact_supplementary)
        SimpleHLTextView mSupplementary;

        @BindView(R.id.check_select)
        ImageView mSelectbox;

        @BindView(R.id.sep_line)
        View line;

        public ViewHolderContact(View view) {
            super(view);
            ButterKnife.bind(this, view);
            mContactName.setTextColor(
                    ResourceCache.getCachedInt(R.color.list_main_text));
            view.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));
            line.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_line_s5));
        }
    }
}
