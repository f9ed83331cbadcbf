/*
 * Shows contact groups in a RecyclerView, one row per group with its name, its contact count and
 * up to four avatar thumbnails. setGroups replaces the backing collection and redraws.
 * onBindViewHolder reads the row's group by position, fills the ViewHoldGroup and wires the
 * clicks: a tap opens GroupDetailActivity with the group id, while a long press or the more button
 * opens an options dialog. showOptionsDialog stores the built ActionMenu in a field that the
 * shared dialog listener reads when an item is chosen, so the listener acts on the menu of the
 * most recently opened dialog.
 */
package net.bravidor.module.contacts.group;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravidor.settings.FontSizes;
import net.bravidor.module.contacts.AvatarHelper;
import net.bravidor.module.contacts.contact.library.RecyclerAdapter;
import net.bravidor.module.contacts.contact.library.SwipeMenuLayout;
import net.bravidor.module.contacts.group.detail.GroupDetailActivity;
import net.bravidor.utils.ActionMenu;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.widget.AvatarDrawable;

import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.Contact;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.SettingKey;
import net.bravidor.contact.MainController;
import net.bravidor.contact.ContactListFilter;
import net.bravidor.contact.ContactActions;

public class GroupAdpter extends RecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Starts non-null so getItemCount can be called before setGroups.
     */
    private SettingKey<ContactGroup> groups = new SettingKey<>();
    private final LayoutInflater inflater;
    private Context context;
    //是否打开滑动功能
    private boolean swipeEnabled = true;
    /**
     * Set by each showOptionsDialog call and read by optionClickListener; while it is still null,
     * choosing an item does nothing.
     */
    private ActionMenu optionMenu = null;

    public GroupAdpter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHoldGroup(view);
    }

    @Override
    public View createItemView(ViewGroup viewGroup, int viewType) {
        return inflater.inflate(R.layout.item_group, viewGroup, false);
    }

    /**
     * notifyDataSetChanged rebinds every visible row, since the new collection may differ at any
     * position.
     */
    public void setGroups(SettingKey<ContactGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Every row reports type 0, and GroupFragment's swipe menu creator only adds items for type 1,
     * so group rows get no swipe buttons.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ContactGroup group = groups.get(position);
        // Swiping is switched off for every bound row, so group rows cannot be swiped open.
        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).setSwipeEnable(false);
        }
        ((ViewHoldGroup) holder).mGroupName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getPrimarySize());
        ((ViewHoldGroup) holder).mGroupInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getSecondarySize());
        // Text sizes are set on each bind so current font settings show when rows rebind; the
        // shadow is applied only when the cached shadow colour is non-zero.
        if (ResourceCache.getCachedInt(R.color.text_shadow_color) != 0) {
            ((ViewHoldGroup) holder).mGroupName.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));
            ((ViewHoldGroup) holder).mGroupInfo.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));
        }
        // These defaults leave size at 0 when the group is null, which selects the all-placeholder
        // case below.
        String groupName = "";
        String contactsCount = "";
        int size = 0;
        if (group != null) {
            groupName = group.getDisplayName();
            ((ViewHoldGroup) holder).mGroupName.setText(groupName);
            size = group.getContacts().size();
            // The count is substituted into the contacts_n format resource, so that string must
            // take one integer argument.
            contactsCount = String.format(context.getString(R.string.contacts_n), size);
            ((ViewHoldGroup) holder).mGroupInfo.setText(contactsCount);
        }

        // Slots at and beyond the contact count get the placeholder image because a recycled
        // holder may still show avatars from another group. With size 2, the third and fourth
        // images are reset and the loop below fills the first two with avatars. A size of 4 or
        // more resets nothing, since all four slots get avatars.
        switch (size) {
            case 0:
                ((ViewHoldGroup) holder).mFirstImg.setImageResource(R.drawable.group_no_contact);
                ((ViewHoldGroup) holder).mSecondImg.setImageResource(R.drawable.group_no_contact);
                ((ViewHoldGroup) holder).mThirdImg.setImageResource(R.drawable.group_no_contact);
                ((ViewHoldGroup) holder).mForthImg.setImageResource(R.drawable.group_no_contact);
                break;
            case 1:
                ((ViewHoldGroup) holder).mSecondImg.setImageResource(R.drawable.group_no_contact);
                ((ViewHoldGroup) holder).mThirdImg.setImageResource(R.drawable.group_no_contact);
                ((ViewHoldGroup) holder).mForthImg.setImageResource(R.drawable.group_no_contact);
                break;
            case 2:
                ((ViewHoldGroup) holder).mThirdImg.setImageResource(R.drawable.group_no_contact);
                ((ViewHoldGroup) holder).mForthImg.setImageResource(R.drawable.group_no_contact);
                break;
            // Falls through to the empty default, so only the fourth image is reset.
            case 3:
                ((ViewHoldGroup) holder).mForthImg.setImageResource(R.drawable.group_no_contact);
            default:
                break;
        }

        // The contacts are copied before sorting so the group's own list keeps its order; the sort
        // by name decides which contacts are shown.
        List<Contact> contactList = new ArrayList<>();
        contactList.addAll(group.getContacts());
        Collections.sort(contactList, ContactListFilter.nameComparator);
        // Only four thumbnails exist, so a group of 7 contacts shows the first four in sorted
        // order.
        if (size > 4) {
            size = 4;
        }
        for (int i = 0; i < size; i++) {
            Contact c = contactList.get(i);
            switch (i) {
                case 0:
                    loadAvatar(c, ((ViewHoldGroup) holder).mFirstImg);
                    break;
                case 1:
                    loadAvatar(c, ((ViewHoldGroup) holder).mSecondImg);
                    break;
                case 2:
                    loadAvatar(c, ((ViewHoldGroup) holder).mThirdImg);
                    break;
                case 3:
                    loadAvatar(c, ((ViewHoldGroup) holder).mForthImg);
                default:
                    break;
            }
        }
        ((ViewHoldGroup) holder).mMoreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875",
                        "\u547c\u51fa\u66f4\u591a\u83dc\u5355-\u70b9\u51fb",
                        "\u8054\u7cfb\u4eba\u9875 - Group\uff1a\u4efb\u4e00\u7fa4\u7ec4 - \u300c\u66f4\u591a\u300d\u6309\u94ae");
                // The group is captured at bind time, so the dialog targets the group this row
                // showed when it was last bound.
                showOptionsDialog(group);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875",
                        "\u67e5\u770b\u7fa4\u7ec4\u8be6\u7ec6\u4fe1\u606f-\u70b9\u51fb",
                        "\u8054\u7cfb\u4eba\u9875 - Group\uff1a\u4efb\u4e00\u7fa4\u7ec4");
                Intent intent = new Intent(context, GroupDetailActivity.class);
                intent.putExtra("groupId", group.getId());
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875",
                        "\u547c\u51fa\u66f4\u591a\u83dc\u5355-\u957f\u6309",
                        "\u8054\u7cfb\u4eba\u9875 - Group\uff1a\u4efb\u4e00\u7fa4\u7ec4");
                showOptionsDialog(group);
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire.
                return true;
            }
        });
    }

    /**
     * Picks one image by priority: the blacklist icon for a blocked contact, then the contact's
     * photo drawn rounded, then an initials drawable on grey built from the display name, and
     * finally the generic no-contact image when the name is empty.
     */
    private void loadAvatar(Contact contact, ImageView imageView) {
        final String name = contact.getDisplayName(AppSettings.getContactsDisplayName());
        final Bitmap avatarBmp = contact.getPhotoBitmap();
        if (MainController.getBlacklist().isBlockedContact(contact)) {
            imageView.setImageResource(R.drawable.black_list_icon);
        } else if (avatarBmp != null) {
            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(context.getResources(), avatarBmp);
            // The radius equals the full bitmap width, for example 96 for a 96-pixel-wide photo.
            // That is more than half the width, so the corners are rounded as far as they go.
            d.setCornerRadius(avatarBmp.getWidth());
            imageView.setImageDrawable(d);
        } else if (!TextUtils.isEmpty(name)) {
            imageView.setImageDrawable(AvatarDrawable.builder().build(AvatarHelper.getInitials(name), context.getResources().getColor(R.color.common_gray2)));
        } else {
            imageView.setImageResource(R.drawable.no_contact_img2);
        }
    }

    /**
     * A new ActionMenu is built each time the dialog opens and is kept in optionMenu, because the
     * dialog listener is one shared instance that looks up the chosen action and its target from
     * that field.
     */
    private void showOptionsDialog(ContactGroup group) {
        optionMenu = ActionMenu.create(group, context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(group.getDisplayName());
        builder.setItems(optionMenu.getItems(), optionClickListener);
        builder.show();
    }

    private DialogInterface.OnClickListener optionClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (optionMenu != null) {
                // which is the index of the tapped item in the same menu whose items were shown.
                // The target is cast to ContactGroup because showOptionsDialog always builds the
                // menu from a group.
                ContactActions.performAction(optionMenu.getAction(which), (ContactGroup) (optionMenu.getTarget()), context);
            }
        }
    };

    /**
     * Holds one row's views; the fields are package-visible so the view binder can assign them
     * directly.
     */
    class ViewHoldGroup extends RecyclerView.ViewHolder {
        @BindView(R.id.group_name)
        TextView mGroupName;
        @BindView(R.id.group_info)
        TextView mGroupInfo;
        @BindView(R.id.first_img)
        ImageView mFirstImg;
        @BindView(R.id.second_img)
        ImageView mSecondImg;
        @BindView(R.id.third_img)
        ImageView mThirdImg;
        @BindView(R.id.forth_img)
        ImageView mForthImg;
        @BindView(R.id.more_option)
        ImageView mMoreOption;
        @BindView(R.id.sep_line)
        View line;

        public ViewHoldGroup(View view) {
            super(view);
            // Binding must come first, since the styling below reads fields that stay null until
            // bind fills them. The colours and the separator drawable are set once per holder, not
            // on every bind.
            ButterKnife.bind(this, view);
            line.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_line_s5));
            mGroupName.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
            mGroupInfo.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
            view.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));
        }
    }
}
