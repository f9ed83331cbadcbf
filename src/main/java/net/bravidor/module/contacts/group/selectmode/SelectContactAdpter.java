/*
 * Backs a RecyclerView for picking contacts, in one of two modes: viewMode 2 lists every contact
 * passed to setContacts and keeps one section label per row for an index bar, and viewMode 1 lists
 * the SearchResult entries passed to showSearchResults with per-kind headers and highlighted
 * matches. Each mode switch rebuilds checkedStates, a map from row position to checked flag, and
 * seeds it from selectedContacts, which outlives mode switches and is the set that selectById and
 * openSelectDialog act on. Row clicks and selectAll update checkedStates, selectedContacts, the
 * external count TextView and the select-all ImageView with its Boolean tag. setSelectAllBox and
 * setCountView must therefore be called before setContacts, showSearchResults or any click, since
 * those paths write to both views directly.
 */
package net.bravidor.module.contacts.group.selectmode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.bravidor.XPhoneApp;
import net.bravidor.settings.FontSizes;
import net.bravidor.callrecorder.DisplayUtil;
import net.bravidor.module.contacts.AvatarHelper;
import net.bravidor.module.contacts.ContactDimens;
import net.bravidor.module.contacts.contact.library.SectionAdapter;
import net.bravidor.module.contacts.contact.library.SwipeMenuLayout;
import net.bravidor.widget.AvatarDrawable;
import net.bravidor.widget.SimpleHLTextView;

import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.Contact;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.DataItem;
import net.bravidor.util.NameItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.T9Matcher;
import net.bravidor.util.SearchResult;
import net.bravidor.util.MatchHighlight;
import net.bravidor.util.ContactFieldType;
import net.bravidor.contact.MainController;
import net.bravidor.calllog.GroupLoader;
import net.bravidor.contact.ContactActions;

/**
 * Also acts as a SectionAdapter: headers, section labels, index titles and section counts are
 * derived from sectionLabels in list mode and from each entry's DataKind in search mode.
 */
public class SelectContactAdpter extends RecyclerView.Adapter implements SectionAdapter {
    private String searchKey;
    /**
     * 1 selects search mode backed by entries and 2 selects list mode backed by contacts;
     * getItemCount, onBindViewHolder and onBindHeaderViewHolder all branch on it. Starting at 2
     * with an empty list gives zero rows.
     */
    private int viewMode=2;
    private List<Contact> contacts = new ArrayList<>();
    /**
     * Holds Contact objects taken from contacts, either directly or through findContactById, and
     * survives setContacts and showSearchResults, so choices made while searching persist in list
     * mode.
     */
    private Set<Contact> selectedContacts = new HashSet<>();//选中的联系人
    /**
     * Search-mode selections kept as SearchResult objects; a search-mode deselect-all replaces it
     * with an empty set.
     */
    private Set<SearchResult> selectedEntries=new HashSet<>();//搜索时选中的
    /**
     * Keyed by row position in the current mode's list; setContacts and showSearchResults give
     * every position an entry, and the bind methods read it as a plain boolean.
     */
    private Map<Integer,Boolean> checkedStates=new HashMap<>();//checkbox状态
    private ArrayList<SearchResult> entries = new ArrayList<>();
    private ArrayList<String> sectionLabels = new ArrayList<>();
    private Context context;
    private ImageView selectAllBox;//全选checkbox
    private final LayoutInflater inflater;
    private TextView countText;//选择多少个联系人
    private boolean enabled = true;
    /**
     * Counter adjusted by clicks and selectAll; only setCountView and list-mode selectAll display
     * it, while every other update shows selectedContacts.size().
     */
    private int selectedCount=0;
    /**
     * Both box drawables are loaded from the theme once and reused for the select-all ImageView.
     */
    Drawable uncheckedDrawable;
    Drawable checkedDrawable;


    public SelectContactAdpter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        uncheckedDrawable = ThemeResources.getDrawable(R.drawable.unchecked_box);
        checkedDrawable = ThemeResources.getDrawable(R.drawable.checked_box);
    }

    /**
     * Fills a search row from entries at position: the name, the avatar, a second line chosen by
     * the kind of data that matched, the check box state, and a click listener that toggles
     * selection.
     */
    private void bindSearchItem(final ViewHolderContact holder, final int position) {
        final SearchResult entry = entries.get(position);
        final Contact contact = entry.getContact();

        final int fontSize = FontSizes.getPrimarySize();
        final int fontSizeLess = FontSizes.getSecondarySize();
        holder.mContactName.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
        holder.mSupplementary.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));

        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).setSwipeEnable(false);
        }
        // Avatar side length scaled by the item-size setting; the mask is scaled the same way, and
        // its left margin moves left by half the size difference so it stays centred on the
        // avatar. Example: with pxMax 40, pxMask 48 and an avatar margin of 10, the mask margin
        // becomes 10 - (48 - 40) / 2 = 6.
        final int pxMax = (int) (ContactDimens.AVATAR_SIZE * AppSettings.getScale(AppSettings.getItemSize()));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mContactImageView.getLayoutParams();
        lp.height = pxMax;
        lp.width = pxMax;
        final int pxMask = (int) (ContactDimens.MASK_SIZE * AppSettings.getScale(AppSettings.getItemSize()));
        RelativeLayout.LayoutParams lp_mask = (RelativeLayout.LayoutParams) holder.head_mask.getLayoutParams();
        lp_mask.height = pxMask;
        lp_mask.width = pxMask;
        lp_mask.leftMargin = lp.leftMargin - (pxMask - pxMax) / 2;

        holder.mContactImageView.setLayoutParams(lp);
        holder.head_mask.setLayoutParams(lp_mask);
        holder.head_mask.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_icon_bg));

        //显示名称:显示比较靠前位置处高亮的条目
        String name=contact.getDisplayName(AppSettings.getContactsDisplayName());
        // For a name match with a concrete position, show the NAME item that matched instead of
        // the default display name, so the highlight offsets refer to the text actually shown;
        // position -1 keeps the default name.
        if (entry.getKind()==DataKind.NAME
                && entry.getPositions()[0]!=-1){
            name=((NameItem)contact.getDataAt(DataKind.NAME,entry.getPositions()[0])).getDisplayName(AppSettings.getContactsDisplayName());
        }
        holder.mContactName.setText(name
                ,DisplayUtil.dpToPx(context,fontSize));

        // Blocked contacts always get the blacklist icon; otherwise the photo is used, rounded
        // with a corner radius equal to the bitmap width, then an initials avatar from the name,
        // then the generic image when the name is empty.
        final Bitmap bitmap = contact.getPhotoBitmap();
        //填充图片

        if (MainController.getBlacklist().isBlockedContact(contact)){
            holder.mContactImageView.setImageResource(R.drawable.black_list_icon);
        }else {
            if (bitmap != null) {
                RoundedBitmapDrawable ic = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                ic.setCornerRadius(bitmap.getWidth());
                holder.mContactImageView.setImageDrawable(ic);
            } else {
                if (!TextUtils.isEmpty(name)) {
                    AvatarDrawable drawable = AvatarDrawable.builder().build(AvatarHelper.getInitials(name)
                            , context.getResources().getColor(R.color.common_gray2));

                    holder.mContactImageView.setImageDrawable(drawable);
                } else {
                    holder.mContactImageView.setImageResource(R.drawable.no_contact_img2);
                }
            }
        }
        //根据关键字类型显示下面的一行小字
        if (entry.getKind() != DataKind.NAME) {
            String key="";
            if (entry.getKind()==DataKind.ORGANIZATION){
                key= entry.getContact().getDataDisplayAt(DataKind.ORGANIZATION
                        ,entry.getPositions()[0]);
                // When the matched organization has no display text, the contact's organization
                // summary is used, but the highlights from entry.getHighlight(0) are still applied
                // to it.
                if (TextUtils.isEmpty(key)){//机构为空时改用联系人的其他信息
                    key=entry.getContact().getOrganizationDisplay(AppSettings.getContactsDisplayName(),false);
                }
                holder.mSupplementary.setText(key
                        ,DisplayUtil.dpToPx(context
                                ,fontSizeLess));
                holder.mSupplementary.setHighlights(entry.getHighlight(0)
                        ,ResourceCache.getCachedInt(R.color.search_highlight));
            }
            else if (entry.getKind() == DataKind.PHONE){
                // Walks the matched phone positions, skipping null items, and stops at the first
                // phone whose custom label or number matches searchKey; result is reused by both
                // matchText calls, so only the successful call's highlights are read.
                MatchHighlight result = new MatchHighlight();
                boolean found = false;
                for (int i : entry.getPositions()) {
                    PhoneItem data = (PhoneItem) contact.getDataAt(DataKind.PHONE
                            , i);
                    if (data==null){
                        continue;
                    }
                    key = data.getNumber();
                    String label=data.getLabel();
                    if (data.hasCustomLabel()
                            && T9Matcher.matchText(false
                            , ContactFieldType.OTHER
                            , searchKey
                            , label
                            , true
                            , result)) {
                        // The label's highlight indexes are relative to the label, but the shown
                        // text is "number label", so each index shifts by the number's length plus
                        // one for the space. Example: number "12345" and a label hit at index 0
                        // gives highlight index 6.
                        int[] idx = result.getHighlight();
                        int m=key.length()+1;
                        for (int j=0;j<idx.length;j++){
                            idx[j]=idx[j]+m;
                        }
                        key=key+" "+label;//关键字匹配标签，显示一行小字，格式为号码 标签
                        holder.mSupplementary.setText(key
                                ,DisplayUtil.dpToPx(context
                                        ,fontSizeLess));
                        holder.mSupplementary.setHighlights(idx
                                ,ResourceCache.getCachedInt(R.color.search_highlight));
                        found = true;
                        break;
                    }
                    // A number match still appends a custom label, after the number, so the number
                    // highlights keep their offsets.
                    if (T9Matcher.matchText(false
                            , ContactFieldType.PHONE
                            , searchKey
                            , key
                            , true
                            , result)) {
                        if (data.hasCustomLabel()){
                            key=key+" "+label;
                        }
                        holder.mSupplementary.setText(key
                                ,DisplayUtil.dpToPx(context
                                        ,fontSizeLess));
                        holder.mSupplementary
                                .setHighlights(result
                                .getHighlight()
                                        ,ResourceCache.getCachedInt(R.color.search_highlight));
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // With no matching phone, key becomes empty, which hides the second line
                    // below.
                    key = "";//没有匹配的号码
                }
            }
            else {
                // Every other kind shows the first matched item's display text, with a custom
                // label appended after it so the highlight offsets for the value stay valid.
                DataItem data=entry.getContact().getDataAt(entry.getKind()
                        ,entry.getPositions()[0]);
                key= entry.getContact().getDataDisplayAt(entry.getKind()
                        ,entry.getPositions()[0]);
                if (data.hasCustomLabel()){
                    key=key+" "+data.getLabel();
                }
                holder.mSupplementary.setText(key
                        ,DisplayUtil.dpToPx(context,fontSizeLess));
                holder.mSupplementary.setHighlights(entry.getHighlight(0)
                        ,ResourceCache.getCachedInt(R.color.search_highlight));
            }
            // The second line is shown only when the chosen text is not empty, which also resets
            // the visibility of a recycled row.
            if (!TextUtils.isEmpty(key)) {
                holder.mSupplementary.setVisibility(View.VISIBLE);
            }else {
                holder.mSupplementary.setVisibility(View.GONE);
            }
        }
        else{//关键字类型为NAME
            holder.mContactName.setHighlights(entry.getHighlight(0)
                    ,ResourceCache.getCachedInt(R.color.search_highlight));
            ArrayList<DataItem> datas=contact.getDataList(DataKind.NAME);
            String key;
            // The flag passed to getSupplementaryText depends only on whether the contact has any
            // NAME data items; a null list counts the same as an empty one.
            if (datas == null ||datas.size()==0){
                key = contact.getSupplementaryText(name
                        , Contact.SUPPLEMENT_WITHOUT_NAME);
            }
            else{
                key=contact.getSupplementaryText(name
                        ,Contact.SUPPLEMENT_WITH_NAME);
            }
            if (TextUtils.isEmpty(key)){
                holder.mSupplementary.setVisibility(View.GONE);
            }else {
                holder.mSupplementary.setVisibility(View.VISIBLE);
                holder.mSupplementary.setText(key
                        ,DisplayUtil.dpToPx(context
                                ,fontSizeLess));
            }
        }


        //选择框
        holder.mSelectbox.setVisibility(View.VISIBLE);
        // The box image follows checkedStates rather than selectedContacts, so the state comes
        // from the last setContacts, showSearchResults, selectAll or click.
        if (checkedStates.get(position)){
            holder.mSelectbox.setImageResource(R.drawable.checked_box);
        }else {
            holder.mSelectbox.setImageResource(R.drawable.unchecked_box);
        }

        // The tint is reapplied after setImageResource because the box receives a new drawable.
        holder.mSelectbox.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.main_color_normal2), PorterDuff.Mode.SRC_IN);

        //选择框的监听事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedStates.get(position)) {
                    holder.mSelectbox.setImageResource(R.drawable.unchecked_box);
                    checkedStates.put(position, false);
                    selectedCount--;
                    selectedEntries.remove(entries.get(position));
                    // Search rows hold SearchResult objects. The matching Contact from contacts is
                    // looked up by id, so an entry whose contact is not in the current list
                    // changes only selectedEntries.
                    Contact listedContact=findContactById(entries.get(position).getContact().getId());
                    if (listedContact!=null) {
                        selectedContacts.remove(listedContact);//将ContactEntry转化为Contact
                    }
                    // The select-all box shows checked only when the selected set is as large as
                    // the whole contact list, not just the visible results.
                    if (selectedContacts.size()==contacts.size()){
                        selectAllBox.setImageDrawable(checkedDrawable);
                        selectAllBox.setTag(true);
                    }else {
                        selectAllBox.setImageDrawable(uncheckedDrawable);
                        selectAllBox.setTag(false);
                    }
                    // The count shown is selectedContacts.size(), so entries without a matching
                    // listed contact do not change the number displayed.
                    countText.setText(String.format(context.getString(R.string.group_select_count_info)
                            ,selectedContacts.size()));

                } else {
                    checkedStates.put(position, true);
                    holder.mSelectbox.setImageResource(R.drawable.checked_box);
                    selectedCount++;
                    selectedEntries.add(entries.get(position));
                    Contact listedContact=findContactById(entries.get(position).getContact().getId());
                    if (listedContact!=null) {
                        selectedContacts.add(listedContact);//转化为Contact
                    }
                    if (selectedContacts.size()==contacts.size()){
                        selectAllBox.setImageDrawable(checkedDrawable);
                        selectAllBox.setTag(true);
                    }else {
                        selectAllBox.setImageDrawable(uncheckedDrawable);
                        selectAllBox.setTag(false);
                    }
                    countText.setText(String.format(context.getString(R.string.group_select_count_info)
                            ,selectedContacts.size()));
                }
                holder.mSelectbox.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.main_color_normal2), PorterDuff.Mode.SRC_IN);
            }

        });

    }

    /**
     * Fills a list row from contacts at position with the same layout steps as the search row,
     * without highlights; an empty name is displayed as the unknown-contact string.
     */
    private void bindContactItem(final ViewHolderContact holder, final int position) {

        final int fontSize = FontSizes.getPrimarySize();
        final int fontSizeLess = FontSizes.getSecondarySize();

        holder.mContactName.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
        holder.mSupplementary.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
        View itemView = holder.itemView;
        final Contact contact = contacts.get(position);

        if (itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) itemView).setSwipeEnable(false);
        }
        final int pxMax = (int) (ContactDimens.AVATAR_SIZE * AppSettings.getScale(AppSettings.getItemSize()));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mContactImageView.getLayoutParams();
        lp.height = pxMax;
        lp.width = pxMax;
        final int pxMask = (int) (ContactDimens.MASK_SIZE * AppSettings.getScale(AppSettings.getItemSize()));
        RelativeLayout.LayoutParams lp_mask = (RelativeLayout.LayoutParams) holder.head_mask.getLayoutParams();
        lp_mask.height = pxMask;
        lp_mask.width = pxMask;
        lp_mask.leftMargin = lp.leftMargin - (pxMask - pxMax) / 2;

        holder.mContactImageView.setLayoutParams(lp);
        holder.head_mask.setLayoutParams(lp_mask);
        holder.head_mask.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_icon_bg));

        // name_ is the text actually shown, and both the initials avatar and the supplementary
        // text use it; the raw name only decides whether the generic image replaces the initials.
        String name = contact.getDisplayName(AppSettings.getContactsDisplayName());
        String name_ = "";
        if (TextUtils.isEmpty(name)) {
            name_ = XPhoneApp.getInstance().getString(R.string.calls_unknown_contact);
        }else {
            name_ =name;
        }
        holder.mContactName.setText(name_
                , DisplayUtil.dpToPx(context,fontSize));

        final Bitmap bitmap = contact.getPhotoBitmap();

        if (MainController.getBlacklist().isBlockedContact(contact)){
            // This branch alone also clears the image view's background before setting the
            // blacklist icon.
            holder.mContactImageView.setBackgroundDrawable(null);
            holder.mContactImageView.setImageResource(R.drawable.black_list_icon);
        }else {
            if (bitmap != null) {

                RoundedBitmapDrawable ic = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                ic.setCornerRadius(bitmap.getWidth());
                holder.mContactImageView.setImageDrawable(ic);
            } else {
                if (TextUtils.isEmpty(name)) {
                    holder.mContactImageView.setImageResource(R.drawable.no_contact_img2);
                } else {
                    AvatarDrawable drawable = AvatarDrawable.builder().build(AvatarHelper.getInitials(name_)
                            , context.getResources().getColor(R.color.common_gray2));
                    holder.mContactImageView.setImageDrawable(drawable);
                }
            }
        }
        ArrayList<DataItem> datas=contact.getDataList(DataKind.NAME);

        String key="";
        if (datas == null ||datas.size()==0){
            key = contact.getSupplementaryText(name_
                    , Contact.SUPPLEMENT_WITHOUT_NAME);
        }
        else{
            key=contact.getSupplementaryText(name_
                    ,Contact.SUPPLEMENT_WITH_NAME);
        }
        if (TextUtils.isEmpty(key)){
            holder.mSupplementary.setVisibility(View.GONE);
        }else {
            holder.mSupplementary.setVisibility(View.VISIBLE);
            holder.mSupplementary.setText(key
                    ,DisplayUtil.dpToPx(context
                            ,fontSizeLess));
        }

        //选择框
        holder.mSelectbox.setVisibility(View.VISIBLE);
        if (checkedStates.get(position)){
            holder.mSelectbox.setImageResource(R.drawable.checked_box);
        }else {
            holder.mSelectbox.setImageResource(R.drawable.unchecked_box);
        }
        holder.mSelectbox.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.main_color_normal2), PorterDuff.Mode.SRC_IN);

        //选择框的监听事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedStates.get(position)) {
                    holder.mSelectbox.setImageResource(R.drawable.unchecked_box);
                    checkedStates.put(position, false);
                    selectedCount--;
                    selectedContacts.remove(contacts.get(position));
                    countText.setText(String.format(context.getString(R.string.group_select_count_info),selectedContacts.size()));

                    // The select-all box is checked again only when every contact in the list is
                    // selected; for example, selecting the last of 5 contacts makes the size 5 and
                    // checks it.
                    if (selectedContacts.size()==contacts.size()){
                        selectAllBox.setImageDrawable(checkedDrawable);
                        selectAllBox.setTag(true);
                    }else {
                        selectAllBox.setImageDrawable(uncheckedDrawable);
                        selectAllBox.setTag(false);
                    }
                } else {
                    checkedStates.put(position, true);
                    holder.mSelectbox.setImageResource(R.drawable.checked_box);
                    selectedCount++;
                    selectedContacts.add(contacts.get(position));
                    countText.setText(String.format(context.getString(R.string.group_select_count_info),selectedContacts.size()));

                    if (selectedContacts.size()==contacts.size()){
                        selectAllBox.setImageDrawable(checkedDrawable);
                        selectAllBox.setTag(true);
                    }else {
                        selectAllBox.setImageDrawable(uncheckedDrawable);
                        selectAllBox.setTag(false);
                    }

                }
                holder.mSelectbox.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.main_color_normal2), PorterDuff.Mode.SRC_IN);
            }

        });
    }

    public int getViewMode() {
        return viewMode;
    }

    @Override
    public long getHeaderId(int position) {
        return -1;
    }

    /**
     * Header rows come from the section_header layout with themed background and divider
     * drawables; the returned holder is an anonymous subclass of RecyclerView.ViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View header = inflater.inflate(R.layout.section_header, parent, false);
        header.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_bg));
        header.findViewById(R.id.header_line).setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_list_line_s5));
        return new RecyclerView.ViewHolder(header) {
        };
    }

    /**
     * Adds every currently selected contact to the group with this id, looked up by id and then
     * passed by title; an id of -1 or one that GroupLoader cannot find does nothing.
     */
    public void selectById(long id) {
        if (id!=-1){
            ContactGroup contactGroup = GroupLoader.getGroupById(id);
            if(contactGroup != null) {
                GroupLoader.addContactsToGroup(selectedContacts, contactGroup.getTitle());

            }
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // In search mode the header names the kind of data the entry matched; several kinds share
        // one label, and any kind not listed leaves resId at 0 so the header text is left
        // unchanged.
        if (viewMode == 1) {
            int resId = 0;
            switch (entries.get(position).getKind()) {
                case NAME:
                case NICKNAME:
                    resId = R.string.details_group_name;
                    break;
                case ORGANIZATION:
                    resId = R.string.details_group_company;
                    break;
                case PHONE:
                    resId = R.string.details_group_phone;
                    break;
                case EMAIL:
                case IM:
                case WEB:
                    resId = R.string.details_group_web;
                    break;
                case ADDRESS:
                    resId = R.string.details_group_address;
                    break;
                case NOTE:
                    resId = R.string.details_group_note;
                    break;
            }
            TextView dateHeader = (TextView) holder.itemView.findViewById(R.id.sector_header);
            dateHeader.setTextColor(ResourceCache.getCachedInt(R.color.header_text));

            if (resId > 0) {
                dateHeader.setText(resId);
            }

        } else if (position>=0){
            String sectionHead = "" + T9Matcher.getIndexKey(getSectionLabel(position));
            if (!TextUtils.isEmpty(sectionHead)) {
                TextView dateHeader = (TextView) holder.itemView.findViewById(R.id.sector_header);
                dateHeader.setTextColor(ResourceCache.getCachedInt(R.color.header_text));
                dateHeader.setText(sectionHead);
            }
        }
    }

    //全选图标
    public void setSelectAllBox(ImageView selectAllBox){
        this.selectAllBox=selectAllBox;
    }

    /**
     * Shows selectedCount immediately, so the text reflects selections made before the view was
     * attached.
     */
    public void setCountView(TextView count){
        countText=count;
        countText.setText(String.format(context.getString(R.string.group_select_count_info),selectedCount));
    }

    public void addSectionLabel(String label) {
        sectionLabels.add(label);
    }

    //显示搜索结果
    public void showSearchResults(ArrayList<SearchResult> entries_,String searchKey_){
        entries=entries_;
        searchKey=searchKey_;
        checkedStates=new HashMap<>();//状态置空
        //循环搜索结果
        for (int i = 0; i < entries.size(); i++) {
            boolean find =false;
            //已选中的联系人标记为勾选
            for (Contact selectedContact: selectedContacts) {
                if(selectedContact.getId() == entries.get(i).getContact().getId()){
                    checkedStates.put(i,true);
                    find =true;
                    break;
                }
            }
            if (!find){
                checkedStates.put(i,false);
            }
        }

        if (checkedStates.containsValue(false)) {
            selectAllBox.setImageDrawable(uncheckedDrawable);
            selectAllBox.setTag(false);
        }else {
            selectAllBox.setImageDrawable(checkedDrawable);
            selectAllBox.setTag(true);
        }
        viewMode = 1;
        notifyDataSetChanged();
    }


    /**
     * Switches to list mode: every position starts unchecked, and each selected contact that
     * indexOfContact finds by id is checked. Selected contacts missing from the new list stay in
     * selectedContacts and still count in the text.
     */
    public void setContacts(List<Contact> cs) {
        contacts=cs;
        checkedStates=new HashMap<>();
        for (int i=0;i<contacts.size();i++){
            checkedStates.put(i,false);
        }
        //已选中的联系人标记为勾选
        if (selectedContacts.size()!=0){
            for (Contact contact:selectedContacts) {
                int position=indexOfContact(contact.getId());
                if (position!=-1){
                    checkedStates.put(position,true);
                }
            }
        }

        //设置全选框状态以及显示的联系人个数

        if (checkedStates.containsValue(false)) {
            selectAllBox.setImageDrawable(uncheckedDrawable);
            selectAllBox.setTag(false);
        }else {
            selectAllBox.setImageDrawable(checkedDrawable);
            selectAllBox.setTag(true);
        }

        countText.setText(String.format(context.getString(R.string.group_select_count_info),selectedContacts.size()));


        // Section labels are rebuilt with one uppercased sort-key string per contact in list
        // order, so label index i always belongs to contact i.
        clearSectionLabels();
        for (int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            String displayName = contact.getSortKey(AppSettings.getDefaultSortOrder()).getSourceString().toUpperCase();
            addSectionLabel(displayName);
        }
        viewMode = 2;
        notifyDataSetChanged();
    }

    //设置全选联系人
    public void selectAll(boolean check){

        if(viewMode==1){//搜索的时候点击全选按钮
            if(check){//全选
                for (int j=0;j<entries.size();j++){
                    // Only rows that were unchecked raise selectedCount, so entries that were
                    // already checked are not counted twice.
                    if (!checkedStates.get(j)){
                        selectedCount++;
                    }
                    checkedStates.put(j,true);
                }
                selectedEntries.addAll(entries);

                //同步到selectedContacts
                for (int k=0;k<entries.size();k++){
                    Contact listedContact=findContactById(entries.get(k).getContact().getId());
                    if (listedContact!=null) {
                        selectedContacts.add(listedContact);
                    }
                }

                countText.setText(String.format(context.getString(R.string.group_select_count_info),selectedContacts.size()));

            }else {
                selectedCount=selectedCount-entries.size();
                for (int j=0;j<entries.size();j++){
                    checkedStates.put(j,false);
                }
                for (int k=0;k<entries.size();k++){
                    Contact listedContact=findContactById(entries.get(k).getContact().getId());
                    if (listedContact!=null) {
                        selectedContacts.remove(listedContact);
                    }

                }
                // Search-mode deselection removes only the contacts behind the visible entries
                // from selectedContacts, whereas list-mode deselection below replaces the whole
                // set.
                selectedEntries =new HashSet<>();

                countText.setText(String.format(context.getString(R.string.group_select_count_info),selectedContacts.size()));

            }
        }

        // This is a separate if rather than an else, but search mode never changes viewMode, so
        // only one branch runs per call.
        if(viewMode==2){
            if(check){//全选
                // Selecting all makes the counter equal the list size, which also bounds the loop
                // that checks every position.
                selectedCount=contacts.size();
                for (int j=0;j<selectedCount;j++){
                    checkedStates.put(j,true);
                }
                selectedContacts.addAll(contacts);
                countText.setText(String.format(context.getString(R.string.group_select_count_info),selectedCount));
            }else {
                selectedCount=0;
                for (int j=0;j<contacts.size();j++){
                    checkedStates.put(j,false);
                }
                selectedContacts=new HashSet<>();
                countText.setText(String.format(context.getString(R.string.group_select_count_info),selectedCount));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first row whose section label has the given index key, or 0 when none does,
     * which is indistinguishable from a match on the first row.
     */
    public int indexOfSectionKey(String key) {

        List<String> label = getSectionLabels();
        for (int i = 0; i < label.size(); i++) {
            if (("" + T9Matcher.getIndexKey(label.get(i))).equals(key)) {
                return i;
            }
        }
        return 0;
    }
    public String getSectionLabel(int position) {
        // An empty label list yields "" for any position instead of an index error.
        return sectionLabels.size()==0?"":sectionLabels.get(position);
    }

    /**
     * Linear search by id through the current list; returns null for contacts not listed, which
     * lets search results be mapped to the same Contact instances held in selectedContacts.
     */
    public Contact findContactById(long contactId) {
        for (Contact contact : contacts) {
            if (contact.getId() == contactId) {
                return contact;
            }
        }
        return null;
    }


    public void clearSectionLabels() {
        sectionLabels.clear();
    }


    /**
     * Returns -1 when no listed contact has the id; setContacts relies on this to skip contacts
     * that are no longer listed.
     */
    public int indexOfContact(long contactId) {
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getId() == contactId) {
                return i;
            }
        }
        return -1;
    }


    public List<String> getSectionLabels() {
        return sectionLabels;
    }


    /**
     * Passes the live selectedContacts set itself, not a snapshot, together with the chosen action
     * position.
     */
    public void openSelectDialog(int position){
         ContactActions.performAction(position,selectedContacts, context);
    }


    /**
     * Builds the index bar titles: the distinct index keys of all labels, sorted by the TreeSet's
     * natural String order, with "#" moved to the end. Example: {"#", "A", "B"} sorts as "#", "A",
     * "B" because '#' precedes letters, and the result is A, B, #.
     */
    public String[] getSectionIndexTitles() {
        List<String> labels = getSectionLabels();
        if (labels.size() == 0) {
            return new String[0];
        }
        Set<String> sectionsStr = new TreeSet<String>();
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            sectionsStr.add("" + T9Matcher.getIndexKey(label));
        }
        String[] ss = sectionsStr.toArray(new String[sectionsStr.size()]);
        String[] newSs = new String[ss.length];
        int removeIndex = -1;
        for (int i = 0; i < ss.length; i++) {
            if (ss[i].equals("#")) {
                removeIndex = i;
                break;
            }
        }
        //"#"移到最后
        if (removeIndex != -1) {
            // Copies the titles before "#" unchanged and shifts the titles after it one place
            // left, freeing the last slot for "#".
            for (int i = 0; i < removeIndex; i++) {
                newSs[i] = ss[i];

            }
            for (int i = removeIndex + 1; i < ss.length; i++) {
                newSs[i - 1] = ss[i];
            }
            newSs[newSs.length - 1] = "#";

            ss = newSs;
        }

        return ss;
    }

    /**
     * Maps each index key to the number of labels that share it. Example: labels whose keys are A,
     * A and B give {A=2, B=1}; no labels give an empty map.
     */
    public Map getSectionCounts() {

        Map<String, Integer> counts = new HashMap<String, Integer>();

        List<String> labels = getSectionLabels();
        if (labels.size() == 0) {
            return counts;
        }

        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            String key = "" + T9Matcher.getIndexKey(label);
            if (counts.containsKey(key)) {
                counts.put(key, counts.get(key) + 1);
            } else {
                counts.put(key, 1);
            }
        }
        return counts;
    }

    @Override
    public int getItemCount() {
        // Any viewMode other than 1 or 2 reports no rows.
        switch (viewMode) {
            case 1:
                return entries.size();
            case 2:
                return contacts.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (viewMode == 1) {
            bindSearchItem((ViewHolderContact) holder, position);
        }
        // List rows are bound only when contacts is non-empty; the search branch above is checked
        // independently.
        if((viewMode==2&& contacts!=null)&&contacts.size()!=0){
             bindContactItem((ViewHolderContact) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the item_contact layout, so viewType is ignored and headers come only
        // from the SectionAdapter methods.
        View layout=inflater.inflate(R.layout.item_contact, parent, false);
        return new ViewHolderContact(layout);

    }

    /**
     * Row holder whose six view fields ButterKnife fills in the constructor; the themed divider,
     * name colour and row background are applied right after binding, because before that the
     * fields are null.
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

        int[] nameIndexes = null;
        int[] altIndexes = null;

        public ViewHolderContact(final View view) {
            super(view);
            ButterKnife.bind(this, view);
            line.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_line_s5));
            mContactName.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
            view.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));
        }
    }

}
