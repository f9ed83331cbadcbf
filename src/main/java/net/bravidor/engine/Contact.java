/*
 * Holds one contact in memory: an id, a lookup key, a URI, a sort key and flags, plus all its data
 * rows grouped into one ordered list per FieldType. Rows enter through addField, which drops empty
 * and duplicate rows and keeps each list in comesBefore order. They leave through removeField,
 * removeFieldsById or clearFields, which replace emptied lists with null. The display name, sort
 * key, primary phone, photo and organization text are derived on demand from these lists. The
 * chosen structured name is cached in nameIndex and reset by changes to the names or the sort key.
 * The nested DataField classes carry each row kind's values and its own duplicate, ordering and
 * emptiness rules.
 */
package net.bravidor.engine;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.CollationKey;
import java.util.ArrayList;
import java.util.Set;

import net.bravidor.engine.data.DataDBContacts;
import net.bravidor.engine.data.DataDBGroups;

/**
 * Equality and hashing use only id, so two Contacts with the same id but different rows are equal.
 * Serialization stores the transient sort key as its source string through writeObject and
 * readObject.
 */
public final class Contact implements Serializable {

    private long id;
    private String lookupKey = "";
    private String uri = "";

    /**
     * The source string of this key is what getNameSource returns and what getNameField matches
     * structured names against. It stays null until setSortName runs, and the name source is then
     * empty.
     */
    private transient CollationKey sortKey;
    /**
     * Initials text of the name source, used as the fallback sort key. setSortName fills it only
     * when a changed key replaces an existing one; otherwise getSortKey fills it lazily.
     */
    private String sortName;
    private boolean favorite;
    private long photoId;
    /**
     * Cached position in the NAME list of the row that getNameField returns. A value of -1 forces
     * a new search, and changes to the names or the sort key set it back to -1.
     */
    private int nameIndex;
    /**
     * Boxed so that null can mean not yet computed; isLocal fills it once and reuses it.
     */
    private Boolean local;

    /**
     * One list per FieldType, indexed by ordinal. An entry is null rather than empty when the
     * contact has no rows of that type, and addField keeps each list sorted by comesBefore.
     */
    private ArrayList<DataField>[] fieldsByType=new ArrayList[FieldType.values().length];

    /**
     * Depends on enum order: every style declared after DEFAULT_NAME counts as a nickname style,
     * so new constants must be placed with that in mind.
     */
    public static boolean isNicknameFormat(DisplayName name){
        return name.ordinal()>DisplayName.DEFAULT_NAME.ordinal();
    }
    /**
     * Each NICKNAME variant first tries the primary nickname and then falls back the way its base
     * style does. Both DEFAULT styles skip the structured name and use the name source.
     */
    public static enum DisplayName{
        LAST_FIRST,
        FIRST_LAST,
        LAST_COMMA_FIRST,
        DEFAULT_NAME,
        LAST_FIRST_NICKNAME,
        FIRST_LAST_NICKNAME,
        DEFAULT_NAME_NICKNAME,
    }
    /**
     * Fallback policy for getPrimaryPhoneIndex when no phone row is primary on its own.
     */
    public static enum  PrimaryPhoneType{
        NONE ,
        FIRST,
        MOBILE,
        MOBILE_OR_FIRST  ,
    }
    /**
     * Ordinals index fieldsByType, so the number and order of constants set the array size and the
     * scan order of getNameDataId.
     */
    public static enum FieldType{
        NAME,
        PHONE,
        ADDRESS,
        ORGANIZATION,
        PHOTO,
        GROUP,
        EMAIL,
        IM,
        SIP,
        WEB,
        EVENT,
        RELATION,
        NICKNAME,
        NOTE,
        EXTRA,
        OTHER,
    }

    public Contact(final long id){
        this.id=id;
    }
    /**
     * Returns the structured name that best matches the sort key's source text, or null when the
     * contact has no NAME rows. When nameIndex is -1 the list is searched again, which reads
     * sortKey, so setSortName must have run first. When no row matches, position 0 is used.
     */
    private DataFieldName getNameField(){
        final ArrayList<DataField> names=getFields(FieldType.NAME);
        if(names==null)return null;
        if(nameIndex == -1){
            nameIndex=0;
            // Walks from the last row to the first. Example: rows 2 and 1 match, with account type
            // codes 1 and 3. Row 2 is taken first, then row 1 replaces it because 3 is greater
            // than 1.
            for (int i = names.size(); --i >= 0;){
                final DataFieldName nameData = (DataFieldName)names.get(i);
                if (nameData.matchesName(sortKey.getSourceString())){
                    // A matching row is taken when the current choice is still position 0, or when
                    // its account type code is higher than that of the current choice.
                    if (nameIndex == 0|| nameData.getAccountTypeCode() > names.get(nameIndex).getAccountTypeCode()){
                        nameIndex=i;
                    }
                }
            }
        }
        return (DataFieldName)names.get(nameIndex);
    }
    public int countFields(final FieldType type){
        final ArrayList<DataField> fields=fieldsByType[type.ordinal()];
        return fields==null?0:fields.size();
    }
    /**
     * Scans from the end and returns the position of the last row with that data id. Returns -1
     * when nothing matches or the type has no rows.
     */
    public int indexOfField(final Contact.FieldType type,final long dataId){
        final ArrayList <DataField> items=getFields(type);
        if(items != null){
            int index=items.size();
            while(--index >= 0){
                if(items.get(index).getId()==dataId)return index;
            }
        }
        return -1;
    }
    /**
     * Uses the contact's own primary phone first: the only phone, or else the first super-primary
     * one. The preference is consulted only when there is none, and NONE then gives -1.
     */
    public int getPrimaryPhoneIndex(final PrimaryPhoneType preferred){
        int primaryIndex=-1;
        primaryIndex=getPrimaryFieldIndex(FieldType.PHONE);
        if(primaryIndex != -1)return primaryIndex;
        switch(preferred){
            case NONE:break;
            // Position 0 whenever any phone row exists, since only non-empty lists are stored.
            case FIRST:return getFields(FieldType.PHONE)==null?-1: 0;
            // Returns the position of the mobile row only when exactly one exists; with none, or
            // with two or more, the result stays -1.
            case MOBILE: {
                int mobileIndex = -1;
                final ArrayList<DataField> items = getFields(FieldType.PHONE);
                if(items != null){
                    int i = items.size();
                    while(--i >= 0){
                        final DataField dataItem = items.get(i);
                        // type 2 is a mobile number; only a single mobile number is taken
                        if (dataItem.getType() == 2) {
                            if (mobileIndex != -1) break;
                            mobileIndex = i;
                        }
                    }
                    // i ends below zero only when the scan finished without meeting a second
                    // mobile. Example: types [1, 2] record position 1 and end with i at -1, so the
                    // result is 1. Types [2, 1, 2] record 2, meet the second mobile at 0 and stop
                    // with i at 0, so the result stays -1.
                    if (i < 0) primaryIndex = mobileIndex;
                }
            } break;

            // Falls back to position 0 when no mobile row exists. Because the scan runs from the
            // end and stops at the first hit, the mobile row with the highest position wins.
            // Example: types [2, 1, 2] give 2, and types [1, 3] give 0.
            case MOBILE_OR_FIRST:{
                final ArrayList<DataField> items=getFields(FieldType.PHONE);
                if(items != null){
                    primaryIndex=0;
                    for(int i=items.size();--i >= 0;){
                        final DataField dataItem=items.get(i);
                        if(dataItem.getType() == 2){
                            primaryIndex=i;
                            break;
                        }
                    }
                }
            }
            break;
        }
        return primaryIndex;
    }

    public long getId(){
        return id;
    }
    /**
     * Returns the dial-number form stored as the row value, not the raw text. The argument must be
     * a phone row for the cast to hold.
     */
    public String getPhoneNumber(final DataField dataItem){
        return dataItem == null ? "" :((DataFieldPhone)dataItem).getNumber();
    }
    /**
     * Works on the primary organization only and returns an empty string when there is none.
     */
    public String getOrganizationText(final DisplayName displayNameStyle,final boolean shortForm){
        final DataFieldOrganization orgItem=(DataFieldOrganization)getPrimaryField(FieldType.ORGANIZATION);
        if(orgItem == null)return "";
        // Leaves out the company when the organization's display name equals the contact's display
        // name in this style, so a contact shown under its company name does not show it twice.
        // The second argument goes to getDisplayText as its multiline flag.
        return orgItem.getDisplayText(TextUtils.equals(orgItem.getDisplayName(),getDisplayName(displayNameStyle)),shortForm); }
    /**
     * A null row gives an empty string. Phone rows give their formatted number, organizations
     * their single-line text with company, and other types their stored value. The row must match
     * type for the casts to hold.
     */
    public String getFieldText(final FieldType type,final DataField dataItem){
        String value="";
        if(dataItem == null) value="";
        else{
            switch(type){
                case PHONE     :value=((DataFieldPhone)dataItem).getFormattedNumber();break;
                case ORGANIZATION:value=((DataFieldOrganization)dataItem).getDisplayText(false,false);break;
                default:value=dataItem.getValue();
            }
        }
        return value;
    }

    public void setPhotoId(final long nPhotoId){
        photoId=nPhotoId;
    }
    public void setLookupKey(final String nkey){
        lookupKey=nkey;
    }
    /**
     * Copies identity, URI, sort key, sort name, favorite flag and photo id, and does nothing for
     * null. fieldsByType and local keep their current values. nameIndex is reset because the
     * copied sort key can change which name matches.
     */
    public void copyFrom(final Contact contact){
        if(null == contact)return;
        id=contact.id;
        lookupKey=contact.lookupKey;
        uri=contact.uri;
        sortKey=contact.sortKey;
        favorite=contact.favorite;
        photoId=contact.photoId;
        nameIndex=-1;
        sortName=contact.sortName;
    }
    public void setFavorite(final boolean nfavorite){
        favorite=nfavorite;
    }
    /**
     * Bounds check only: false for a type with no list, or for a negative or too large index.
     */
    public boolean hasField(final FieldType type,final int index){
        final ArrayList<DataField> items=fieldsByType[type.ordinal()];
        if(items != null && index >= 0 && index < items.size()){
            return true;
        }else{
            return false;
        }
    }
    public String getLookupKey(){
        return lookupKey;
    }
    /**
     * Nickname styles return the primary nickname when one exists. Other non-default styles then
     * try the chosen structured name in that style, and an empty result falls through. The last
     * resort is the sort key's source text, which is empty when no sort key is set.
     */
    public String getDisplayName(final DisplayName nameDisplay){
        if (isNicknameFormat(nameDisplay)){
            final DataField nicknameField = getPrimaryField(Contact.FieldType.NICKNAME);
            if (null != nicknameField)return nicknameField.getValue();
        }
        String text;
        // get formatted structured name
        if (nameDisplay != DisplayName.DEFAULT_NAME  && nameDisplay != DisplayName.DEFAULT_NAME_NICKNAME){
            final DataFieldName nameItem = getNameField();
            if (nameItem != null){
                text = nameItem.getFormattedName(nameDisplay);
                if (!TextUtils.isEmpty(text))return text;
            }
        }
        text=getNameSource();
        return text;
    }
    /**
     * Returns the live list, or null when there are no rows of that type. Changing it directly
     * skips addField's ordering and duplicate handling and does not reset nameIndex.
     */
    public ArrayList <DataField> getFields(final FieldType type){
        return fieldsByType[type.ordinal()];
    }
    /**
     * Same bounds rule as hasField; returns the row or null.
     */
    public DataField getField(final FieldType type, final int index){
        final ArrayList<DataField>items=fieldsByType[type.ordinal()];
        return items != null && index >= 0 && index < items.size() ? items.get(index) :null;
    }
    /**
     * Returns the last row with that data id, scanning from the end, or null.
     */
    public DataField getFieldById(final FieldType type,final long dataId){
        final ArrayList<DataField> items=getFields(type);
        if(items != null){
            for(int i=items.size();--i >= 0;){
                final DataField dataItem=items.get(i);
                if(dataItem.getId()==dataId){return dataItem; }
            }
        }
        return null;
    }
    /**
     * Resolves the index through getPrimaryPhoneIndex; null when no phone is chosen.
     */
    public DataFieldPhone getPrimaryPhone(final PrimaryPhoneType preferredType){
        final int index= getPrimaryPhoneIndex(preferredType);
        return index == -1? null : (DataFieldPhone)getField(FieldType.PHONE,index);
    }

    /**
     * Builds a collation key from the title, with null treated as empty. sortName is refreshed
     * only when an earlier key exists and the new one compares unequal; on the first call sortName
     * is untouched and getSortKey fills it later. Example: replacing a key for 'Ann' with one for
     * 'Bob' recomputes sortName from 'Bob', while setting 'Ann' again leaves it alone.
     */
    public void setSortName(final String title){
        final CollationKey newSortKey=ContactsHelper.getCollator().getCollationKey(title == null ? "" : title);
        if(sortKey == null || newSortKey.compareTo(sortKey) == 0) {; }
        else{
            final String source=newSortKey.getSourceString();
            sortName=ContactsHelper.toInitialsText(source == null ? "" : source);
        }
        sortKey=newSortKey;
        // getNameField matches names against the source string that just changed, so its cached
        // choice is dropped.
        nameIndex=-1;
    }
    /**
     * Collation keys are not serializable, so sortKey is written as its source string and built
     * again on reading.
     */
    private void writeObject(final ObjectOutputStream out) throws IOException{
        out.defaultWriteObject();
        out.writeObject(sortKey == null ? null : sortKey.getSourceString());
    }
    /**
     * Reads the extra string after the default fields, in the same order writeObject wrote them. A
     * null source leaves the key null.
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException{
        in.defaultReadObject();
        final String source=(String)in.readObject();
        sortKey=source == null ? null : ContactsHelper.getCollator().getCollationKey(source);
    }
    /**
     * Stamps the row with this contact's id, then drops it when isEmpty is true. A row with the
     * same value as an existing one replaces it when the new row comes first by comesBefore, and
     * is discarded otherwise. Otherwise the row goes before the first existing row it comes
     * before, or at the end. Example with plain id order: rows with ids [3, 7] plus a new id 5
     * give [3, 5, 7].
     */
    public void addField(final DataField dataItem){
        dataItem.setContactId(id);
        if(dataItem.isEmpty())return;
        final FieldType fieldtype=dataItem.getFieldType();
        final ArrayList<DataField> items=fieldsByType[fieldtype.ordinal()];
        if(items != null){
            for(int i=items.size(); --i >= 0;){
                final DataField item=items.get(i);
                if(dataItem.hasSameValue(item)){
                    // Only the first duplicate found from the end is handled. After a removal the
                    // loop ends and insertion continues on the shortened list.
                    if(dataItem.comesBefore(item)){ items.remove(i);
                    }else{return; }
                    break;
                }
            }
            // A new NAME row can change which name getNameField chooses, so the cached position is
            // dropped.
            if(dataItem.getFieldType() == FieldType.NAME) nameIndex=-1;

            final int count=items.size();
            for(int i=0; i < count; i++){
                if(dataItem.comesBefore(items.get(i))){
                    items.add(i, dataItem);
                    return;
                }
            }
            items.add(dataItem);
            return;
        }
        else{
            // First row of its type: a one-element list is stored, so there is nothing to order or
            // deduplicate.
            final ArrayList<DataField> dataField=new ArrayList<DataField>();
            dataField.add(dataItem);
            fieldsByType[fieldtype.ordinal()]=dataField;
            return;
        }
    }
    /**
     * Linear scan of the GROUP rows for a matching group id; false when the contact has none.
     */
    public boolean isInGroup(final long nGroupId){
        final ArrayList<DataField> groups=getFields(FieldType.GROUP);
        if (groups == null)return false;

        for (final DataField item : groups){
            final DataFieldGroup groupMembership = (DataFieldGroup)item;
            if (groupMembership.getGroupId() == nGroupId)return true;
        }
        return false;
    }
    /**
     * A single row counts as primary on its own. With more rows, only the first super-primary row
     * counts, and -1 means none is marked or the type has no rows.
     */
    public int getPrimaryFieldIndex(final FieldType type){
        final ArrayList<DataField> items=getFields(type);
        if(items == null) return -1;

        final int count=items.size();
        if(count == 1)return 0;
        for(int i=0; i < count; i++){
            if(items.get(i).isSuperPrimary()){ return i;  }
        }
        return -1;
    }

    /**
     * Combines getField and getFieldText, so an out-of-range index yields an empty string.
     */
    public String getFieldValue(final FieldType type,final int index){
        final DataField dataItem=getField(type,index);
        return getFieldText(type,dataItem);
    }
    /**
     * Follows the same order as getDisplayName. Nickname styles use the nickname's key, other
     * non-default styles the structured name's key, and the rest a key built from sortName. A
     * structured name that formats as empty gives a null key and falls through.
     */
    public CollationKey getSortKey(final DisplayName displayNameStyle){

        if (isNicknameFormat(displayNameStyle)){
            final DataFieldNickname nicknameItem = (DataFieldNickname)getPrimaryField(FieldType.NICKNAME);
            if (null != nicknameItem)return nicknameItem.getSortKey();
        }
        if (displayNameStyle != DisplayName.DEFAULT_NAME  && displayNameStyle != DisplayName.DEFAULT_NAME_NICKNAME){
            final DataFieldName nameItem = getNameField();
            if (nameItem != null){
                final CollationKey sortKey = nameItem.getSortKey(displayNameStyle);
                if (sortKey != null)return sortKey;
            }
        }
        final String title=getNameSource();
        // Fills sortName from the initials form of the name source when setSortName has not set
        // it. An empty result is recomputed on each call.
        if(sortName == null || sortName.length() <= 0){ sortName=ContactsHelper.toInitialsText(title == null ? "" : title); }

        return ContactsHelper.getCollator().getCollationKey(sortName);
    }

    public void setUri(final String nuri){
        uri=nuri == null ? "" : nuri;
    }
    /**
     * Detaches the row from this contact even when its type has no list. The list is set to null
     * once it becomes empty, so fieldsByType never holds an empty list.
     */
    public void removeField(final DataField dataItem){
        final FieldType fieldtype = dataItem.getFieldType();
        final ArrayList<DataField> items=fieldsByType[fieldtype.ordinal()];
        if(items != null){
            if(fieldtype==FieldType.NAME) nameIndex=-1;
            // ArrayList.remove relies on DataField.equals, so it removes the first row with the
            // same id, not necessarily this instance.
            if(items.remove(dataItem) && items.isEmpty()) { fieldsByType[fieldtype.ordinal()]=null; }
        }
        dataItem.setContactId(0);
    }
    public boolean isFavorite(){
        return favorite;
    }
    /**
     * Removes, from every type, each row whose account id equals the argument and detaches it.
     * Removing a NAME row drops the cached name choice. Returns whether anything was removed.
     */
    public boolean removeFieldsById(final long accountDataId){
        boolean removed=false;
        for(int i=fieldsByType.length; --i >= 0;){
            final ArrayList<DataField> items=fieldsByType[i];
            if(items == null) {; }
            else{
                // Runs backwards so that removing position j never shifts a row that is still to
                // be checked.
                for(int j=items.size(); --j >= 0;){
                    final DataField item=items.get(j);
                    if(item.getAccountId() == accountDataId){

                        if(item.getFieldType()==FieldType.NAME)nameIndex=-1;
                        removed=true;
                        items.remove(j);
                        item.setContactId(0);
                    }
                }
                // Keeps fieldsByType free of empty lists after the removals.
                if(items.isEmpty())fieldsByType[i]=null;
            }
        }
        return removed;
    }

    public DataField getPrimaryField(final FieldType type){
        final int index= getPrimaryFieldIndex(type);
        return index == -1 ? null : getField(type,index);
    }

    /**
     * Looks up the account of the row given by getNameDataId once. The contact counts as local
     * only when that account exists and reports isSim, and the answer is kept in local.
     */
    public boolean isLocal(){
        if(local == null){
            final ContactAccount contactAccount = DataDBContacts.getAccount(getNameDataId());
            local = contactAccount != null && contactAccount.isSim();
        }
        return local;
    }
    public long getPhotoId(){
        return photoId;
    }
    @Override
    public boolean equals(final Object o){
        if(this==o) return true;
        if(!(o instanceof Contact)) return false;
        final Contact c=(Contact)o;
        return id==c.id;
    }
    public String getNameSource(){
        return sortKey == null ? "" : sortKey.getSourceString();
    }
    public String getUri(){
        return uri;
    }

    /**
     * Derives a title from the URI. An empty URI stays empty, file: URIs use their last path
     * segment, and other URIs are queried through the content resolver for their display-name
     * column. When the segment or column is null, or the query throws, the URI text itself is used
     * before the final conversion.
     */
    public String getTitle(){
        String title=this.uri;
        if(TextUtils.isEmpty(this.uri)) { return this.uri; }
        if(this.uri.startsWith("file:")){
            title=Uri.parse(this.uri).getLastPathSegment();
            if(title == null) title=this.uri;
        }else{
            try{
                final ContentResolver resolver=H.getContext().getContentResolver();
                final String[] projection={MediaStore.MediaColumns.DISPLAY_NAME};
                final Uri uri=Uri.parse(this.uri);
                final Cursor cursor=resolver.query(uri,projection,null,null,null);
                if(cursor.moveToFirst()){
                    title=cursor.getString(0);
                    if(title == null) title=this.uri;
                }
                // Errors from closing are ignored, so a title already read is still returned.
                try{ cursor.close(); }catch(final Exception e){; }
            }catch(final Exception e){; }
        }
        return FS.getFileTitle(title);
    }
    @Override
    public int hashCode(){
        return HashHelper.hashLong(id);
    }
    /**
     * Returns the account id of the photo row whose data id equals photoId. Returns 0 when photoId
     * is not positive or no row has that id.
     */
    public long getPhotoDataId(){
        long id=0;
        if(photoId > 0){
            final DataField photoField=getFieldById(FieldType.PHOTO,photoId);
            if(photoField != null) { id=photoField.getAccountId(); }
        }
        return id;
    }
    /**
     * Uses the chosen structured name's account id. Without names it takes the first row of the
     * first non-null list in FieldType order, and 0 when the contact has no rows at all.
     */
    public long getNameDataId(){
        final DataField nameData = getNameField();
        if (null == nameData){
            for (int i = 0; i < fieldsByType.length; i++){
                if (null != fieldsByType[i]) return fieldsByType[i].get(0).getAccountId();
            }
            return 0L;
        }
        return nameData.getAccountId();
    }

    /**
     * True for a contact without structured names whose primary organization has a non-empty
     * company.
     */
    public boolean hasOrganizationOnly(){
        return countFields(FieldType.NAME) == 0 && !TextUtils.isEmpty(getOrganization());
    }
    /**
     * True when any group row refers to a group for which DataDBGroups.hasAccountGroup returns
     * true.
     */
    public boolean hasVisibleGroup(){
        final ArrayList<DataField> groups = getFields(FieldType.GROUP);
        if (null != groups){
            for (final DataField group : groups){
                if (DataDBGroups.hasAccountGroup(((DataFieldGroup)group).getGroupId())){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Detaches every row, sets all lists to null and resets the cached name choice. Returns
     * whether any list existed.
     */
    public boolean clearFields(){
        boolean cleared=false;
        nameIndex=-1;
        for(int i=fieldsByType.length; --i >= 0;){
            final ArrayList<DataField> items=fieldsByType[i];
            if(items == null) continue;

            for(final DataField item:items) item.setContactId(0);
            cleared=true;
            fieldsByType[i]=null;
        }
        return cleared;
    }
    public String getOrganization(){
        final DataFieldOrganization orgfield=(DataFieldOrganization)getPrimaryField(FieldType.ORGANIZATION);
        if(orgfield == null)return "";return orgfield.getCompany(); }
    /**
     * Needs a positive photoId and at least one photo row. The row with that id need not exist;
     * hasPhotoForId also checks for it.
     */
    public boolean hasPhoto(){
        return photoId > 0 && countFields(FieldType.PHOTO) != 0;
    }
    public boolean hasPhotoForId(){
        return hasPhoto() && indexOfField(Contact.FieldType.PHOTO,photoId) != -1;
    }
    /**
     * Loads the row whose id equals photoId first. When that row is missing or loads nothing, each
     * photo row is tried in list order until one returns a bitmap. Returns null when the contact
     * has no photo.
     */
    public Bitmap getPhoto(){
        Bitmap bmp = null;
        if (hasPhoto()){
            final ArrayList<DataField> photoFields = getFields(FieldType.PHOTO);

            int primaryPhotoIndex;
            primaryPhotoIndex = indexOfField(Contact.FieldType.PHOTO,photoId);
            if (primaryPhotoIndex != -1){
                final DataFieldPhoto photoField = (DataFieldPhoto)photoFields.get(primaryPhotoIndex);
                bmp = DataDBContacts.loadPhoto(id,photoField.getId(),photoField.getFileId());
            }
            if (null == bmp && photoFields != null){
                for (int i = 0, count = photoFields.size(); i < count && bmp == null; i++){
                    final DataFieldPhoto photoField = (DataFieldPhoto)photoFields.get(i);
                    bmp = DataDBContacts.loadPhoto(id,photoField.getId(),photoField.getFileId());
                    if(null !=bmp)break;
                }
            }
        }
        return bmp;
    }
    /**
     * Prefers the row matching photoId and otherwise takes the primary photo row. That row is null
     * when several photos exist and none is super-primary.
     */
    public DataField getPhotoField(){
        DataField photoField;
        if (!hasPhoto()){
            photoField = null;
        } else{
            int index = indexOfField(Contact.FieldType.PHOTO,photoId);
            photoField = index == -1 ? getPrimaryField(Contact.FieldType.PHOTO) : getField(Contact.FieldType.PHOTO,index);
        }
        return photoField;
    }
    /**
     * Both name getters read the chosen structured name and return an empty string when there is
     * none.
     */
    public String getFirstName(){
        final DataFieldName nameField = getNameField();
        return nameField == null ? "" : nameField.getGivenName();
    }
    public String getLastName(){
        final DataFieldName nameField = getNameField();
        return nameField == null ? "" : nameField.getFamilyName();
    }
    @Override
    public String toString(){
        return String.format("nID=%d; sLookup=%s; sName='%s'"
                , id
                , lookupKey != null ? lookupKey : "NULL"
                , getNameSource());
    }
    public Set<Group> getGroups(){
        return DataDBGroups.getContactGroups(this);
    }

    //-------------------------- SUB CLASSES -------------------------
    public static class DataField implements Serializable{
        /**
         * Row id, used by equals, hashCode and the default comesBefore order.
         */
        private long id;
        /**
         * Passed to DataDBContacts.getAccount for the account type, and matched by
         * removeFieldsById.
         */
        private long accountId;
        /**
         * Id of the owning contact. addField sets it and each removal method sets it to 0, which
         * hasContactId reads as unattached.
         */
        private long contactId;

        private FieldType fieldType;
        private boolean primary;
        private boolean superPrimary;

        private int position;
        /**
         * Numeric type code. hasSameValue compares it, and the phone and email rules test it for
         * particular codes.
         */
        private int type;
        /**
         * value and label are never null, because their setters replace null with an empty string.
         */
        private String value = "";
        private String label = "";

        public DataField(final FieldType _fieldType){
            this.fieldType = _fieldType;
        }

        public void setPosition( int _position ){
            this.position = _position;
        }
        public void setContactId( long _contactId ){
            this.contactId = _contactId;
        }
        public void setLabel( String _label ){
            this.label = _label == null ? "" : _label;
        }
        public void setPrimary( boolean _isPrimary ){
            this.primary = _isPrimary;
        }
        public void setType(int type){
            this.type = type;
        }
        public void setId(long id){
            this.id = id;
        }
        public void setValue(String value){
            this.value = value == null ? "" :value;
        }
        public void setSuperPrimary(boolean superPrimary){
            this.superPrimary = superPrimary;
        }
        public void setAccountId(long accountId){
            this.accountId = accountId;
        }
        public boolean hasContactId(){
            return this.contactId != 0 ;
        }
        /**
         * Default order is ascending row id, so lists of plain rows hold the smallest id first.
         */
        public boolean comesBefore( DataField d ){
            return getId() < d.getId();
        }
        /**
         * Duplicate test used by addField: same type code, value and label. Ids are not compared.
         */
        public boolean hasSameValue( DataField d ){
            return (type == d.type && value.equals(d.value) && label.equals(d.label)); }

        public FieldType getFieldType(){
            return fieldType;
        }
        public int getPosition(){
            return this.position;
        }
        public long getId(){
            return this.id;
        }
        public long getContactId(){
            return this.contactId;
        }
        public long getAccountId(){
            return this.accountId;
        }
        /**
         * Falls back to the SIM account's code when the account is unknown. getNameField and the
         * email ordering compare these codes.
         */
        public int getAccountTypeCode(){
            final ContactAccount contactAccount = DataDBContacts.getAccount(accountId);
            return contactAccount != null ? contactAccount.getTypeCode() : ContactAccount.Type.SIM.getCode();
        }
        public int getType(){
            return type;
        }
        public String getLabel(){
            return this.label;
        }
        /**
         * Counts as labelled only for type code 0 with a non-empty label.
         */
        public boolean hasLabel(){
            return (type == 0) && !TextUtils.isEmpty(label);
        }
        public String getValue(){
            return this.value;
        }
        public boolean isPrimary(){
            return primary;
        }
        public boolean isSuperPrimary() {
            return superPrimary;
        }
        /**
         * addField discards rows for which this is true. Subclasses whose content is not held in
         * value redefine it.
         */
        public boolean isEmpty(){
            return value.length()==0;
        }

        /**
         * Equality by row id only, consistent with hashCode; removeField's list removal depends on
         * it.
         */
        @Override
        public boolean equals(final Object o){
            return id==((DataField)o).getId(); }
        @Override
        public int hashCode(){
            return HashHelper.hashLong(id);
        }
        @Override
        public String toString() {
            return "lID=" + id;
        }
    }
    /**
     * Photo row identified by its row id and a file id. It is never empty, so addField keeps it
     * even without a value. Two photo rows are duplicates only when both ids match.
     */
    public static class DataFieldPhoto extends DataField{
        private long fileId;

        public DataFieldPhoto(){
            super(FieldType.PHOTO);
        }
        public boolean hasSameValue( DataField d ){
            return getId() == ((DataFieldPhoto)d).getId() && fileId == ((DataFieldPhoto)d).fileId; }
        public void setFileId( long _fileId ){
            this.fileId = _fileId;
        }

        public long getFileId(){
            return fileId;
        }
        public boolean isEmpty(){ return false; }
    }
    /**
     * Group-membership row. Duplicates need the same row id and group id, and a group id of 0
     * makes the row empty, so addField drops it.
     */
    public static class DataFieldGroup extends DataField{
        private long groupId;
        public DataFieldGroup(){
            super(FieldType.GROUP);
        }
        public boolean hasSameValue( DataField d ){
            return getId() == ((DataFieldGroup)d).getId() && groupId == ((DataFieldGroup)d).groupId; }
        public void setGroupId( long _groupId ){
            this.groupId = _groupId;
        }

        public long getGroupId(){
            return groupId;
        }
        public boolean isEmpty(){
            return groupId == 0;
        }
    }
    /**
     * Holds the number twice: rawNumber as given, and value in dial-number form. Duplicate checks
     * and getNumber use the converted form, while getFormattedNumber gets both.
     */
    public static class DataFieldPhone extends DataField{
        private String rawNumber = "";

        public DataFieldPhone(){
            super(FieldType.PHONE);
        }
        public boolean comesBefore( DataField d ){
            return getId() < d.getId();
        }
        /**
         * Same rule as the base class, but type code 19 also qualifies.
         */
        public boolean hasLabel(){
            final int type = getType();
            return (type == 0 || type == 19) && !TextUtils.isEmpty( getLabel());
        }
        /**
         * Null is treated as an empty number before both forms are stored.
         */
        public void setNumber( String _number ){
            if( _number == null ){ _number = ""; }

            rawNumber = _number;
            setValue(ContactsHelper.toDialNumber(_number));
        }

        public String getNumber(){
            return getValue();
        }
        public String getFormattedNumber(){
            return ContactsHelper.toNumberPattern(getValue(),rawNumber );
        }
    }
    /**
     * Organization row built from company, department and job title. Duplicates need all three
     * equal, and the row is empty only when those and the base value are all empty.
     */
    public static class DataFieldOrganization extends DataField{
        private String company = "";
        private String department = "";
        private String jobTitle = "";
        /**
         * Single-line texts, cached separately for the forms with and without the company; null
         * means not built yet.
         */
        private String cachedFullText = null;
        private String cachedShortText = null;

        public DataFieldOrganization(){
            super(FieldType.ORGANIZATION);
        }

        /**
         * omitCompany leaves the company out. The multiline form puts the company alone on the
         * first line and the other parts after it. Example: company Co, department Sales and job
         * title Lead give 'Co\nSales, Lead', and 'Sales\nLead' without the company. Missing parts
         * are skipped, and all parts empty give an empty string.
         */
        public String getDisplayText( boolean omitCompany,boolean multiline ){
            if(multiline){
                if( company.length() == 0 || omitCompany ){
                    if( department.length() != 0 && jobTitle.length() != 0 ){
                        StringBuilder builder=new StringBuilder();
                        builder.append( department );
                        builder.append( "\n" );
                        builder.append( jobTitle );
                        return builder.toString();
                    }
                    else if( department.length() != 0 ){return department;}
                    else if( jobTitle.length() != 0 ){return jobTitle;}
                    else{return "";}
                }else{
                    if( department.length() != 0 && jobTitle.length() != 0 ){
                        StringBuilder builder=new StringBuilder();
                        builder.append( company );
                        builder.append( "\n" );
                        builder.append( department );
                        builder.append( ", " );
                        builder.append( jobTitle );
                        return builder.toString();
                    }
                    else if( department.length() != 0 ){
                        StringBuilder builder=new StringBuilder();
                        builder.append( company );
                        builder.append( "\n" );
                        builder.append( department );
                        return builder.toString();
                    }
                    else if( jobTitle.length() != 0 ){
                        StringBuilder builder=new StringBuilder();
                        builder.append( company );
                        builder.append( "\n" );
                        builder.append( jobTitle );
                        return builder.toString();
                    }
                    else{ return company; }
                }

            }else{
                // The single-line form joins the present parts in the same order on one line. It
                // is built once per omitCompany value and then served from the cache.
                String text=omitCompany ? cachedShortText : cachedFullText;
                if( text == null ){
                    if( company.length() == 0 || omitCompany ){
                        if( department.length() != 0 && jobTitle.length() != 0 ){
                            StringBuilder builder=new StringBuilder();
                            builder.append( department );
                            builder.append( ( char )0x002C );
                            builder.append( ' ' );
                            builder.append( jobTitle );
                            text=builder.toString();
                        }
                        else if( department.length() != 0 ){text=department;}
                        else if( jobTitle.length() != 0 ){text=jobTitle;}
                        else{text="";}
                    }else{
                        if( department.length() != 0 && jobTitle.length() != 0 ){
                            StringBuilder builder=new StringBuilder();
                            builder.append( company );
                            builder.append( ( char )0x002C );
                            builder.append( ' ' );
                            builder.append( department );
                            builder.append( ( char )0x002C );
                            builder.append( ' ' );
                            builder.append( jobTitle );
                            text=builder.toString();
                        }
                        else if( department.length() != 0 ){
                            StringBuilder builder=new StringBuilder();
                            builder.append( company );
                            builder.append( ( char )0x002C );
                            builder.append( ' ' );
                            builder.append( department );
                            text=builder.toString();
                        }
                        else if( jobTitle.length() != 0 ){
                            StringBuilder builder=new StringBuilder();
                            builder.append( company );
                            builder.append( ( char )0x002C );
                            builder.append( ' ' );
                            builder.append( jobTitle );
                            text=builder.toString();
                        }
                        else{text=company;}
                    }

                    if( omitCompany ){
                        cachedShortText=text;
                    }else{
                        cachedFullText=text;
                    }
                }
                return text;
            }
        }
        public boolean hasSameValue( DataField d ){
            return company.equals( ( ( DataFieldOrganization )d ).company )
                    && department.equals( ( ( DataFieldOrganization )d ).department )
                    && jobTitle.equals( ( ( DataFieldOrganization )d ).jobTitle );
        }
        public void setCompany( String nCompany ){
            company=nCompany == null ? "" : nCompany;
        }
        public void setJobTitle( String nJobTitle ){
            jobTitle=nJobTitle == null ? "" : nJobTitle;
        }
        public void setDepartment( String nDepartment ){
            department=nDepartment == null ? "" : nDepartment;
        }

        public boolean isEmpty(){
            return super.isEmpty() &&
                    (company.length() == 0 &&
                            jobTitle.length() == 0 &&
                            department.length() == 0);
        }

        /**
         * Name used in getOrganizationText's comparison: the company, else the job title, else the
         * department.
         */
        public String getDisplayName(){
            if( company.length() == 0 ){ return jobTitle.length() == 0 ? department : jobTitle;
            }else{ return company; }
        }
        public String getCompany(){
            return company;
        }
    }
    /**
     * Instant-messaging row. Duplicates need the same protocol, address value and custom name.
     */
    public static class DataFieldIM extends DataField{

        private String customName = "";
        /**
         * Starts at -1, a code outside the mapped range, so both name lookups return customName
         * until a protocol is set.
         */
        private int protocol = -1;

        public DataFieldIM(){
            super(FieldType.IM);
        }
        public boolean hasSameValue( DataField d ){
            return protocol == ( ( DataFieldIM )d ).protocol && getValue().equals( ( ( DataFieldIM )d ).getValue() ) &&
                    customName.equals( ( ( DataFieldIM )d ).customName );
        }
        public void setProtocol( int nProtocol ){protocol=nProtocol;}
        public void setCustomName( String nName ){
            customName=nName == null ? "" : nName;
        }

        public int getProtocol(){return protocol;}
        /**
         * Codes 0 to 8 map to fixed strings, here and in getProtocolKey. Every other code,
         * including -1, returns customName.
         */
        public String getProtocolName(){
            switch( protocol ){
                case 0:
                    return "AIM";//$NON-NLS-1$
                case 1:
                    return "Windows Live";//$NON-NLS-1$
                case 2:
                    return "Yahoo!";//$NON-NLS-1$
                case 3:
                    return "Skype";//$NON-NLS-1$
                case 4:
                    return "QQ";//$NON-NLS-1$
                case 5:
                    return "Google Talk";//$NON-NLS-1$
                case 6:
                    return "ICQ";//$NON-NLS-1$
                case 7:
                    return "Jabber";//$NON-NLS-1$
                case 8:
                    return "NetMeeting";//$NON-NLS-1$
            }
            return customName;
        }
        public String getProtocolKey(){
            switch( protocol ){
                case 0:
                    return "aim";//$NON-NLS-1$
                case 1:
                    return "msn";//$NON-NLS-1$
                case 2:
                    return "yahoo";//$NON-NLS-1$
                case 3:
                    return "skype";//$NON-NLS-1$
                case 4:
                    return "qq";//$NON-NLS-1$
                case 5:
                    return "gtalk";//$NON-NLS-1$
                case 6:
                    return "icq";//$NON-NLS-1$
                case 7:
                    return "jabber";//$NON-NLS-1$
                case 8:
                    return "netmeeting";//$NON-NLS-1$
                default:
                    return customName;
            }
        }
    }
    /**
     * Email row with its own ordering and a looser duplicate test.
     */
    public static class DataFieldEmail extends DataField{
        public DataFieldEmail(){
            super(FieldType.EMAIL);
        }
        /**
         * Super-primary rows come first, then rows with a higher account type code, then primary
         * rows before non-primary ones. Between rows still tied, this row goes after d when its
         * own type code is 0, or when it is 3 and d's is not 0. In every other case it goes first.
         */
        public boolean comesBefore( DataField d ){
            if( isSuperPrimary() ){ return true;
            }else if( d.isSuperPrimary() ){ return false;
            }else{
                // Example: codes 3 for this row and 1 for d give a difference of 2, so this row is
                // placed first.
                int accountTypeDifference=getAccountTypeCode() - d.getAccountTypeCode();

                if( accountTypeDifference > 0 ){ return true;
                }else if( accountTypeDifference < 0 ){ return false;
                }else if( isPrimary() && !d.isPrimary() ){ return true;
                }else if( getType() == 0
                        || getType() == 3 && d.getType() != 0 ){ return false;
                }else{ return true; }
            }
        }
        /**
         * The address and label must match. The type codes must also match, unless either side has
         * code 0 or 3, in which case any pair of types counts.
         */
        public boolean hasSameValue( DataField d ){
            return getValue().equals( ( ( DataFieldEmail )d ).getValue() ) &&
                    getLabel().equals( ( ( DataFieldEmail )d ).getLabel() ) &&
                    ( getType() == ( (DataFieldEmail)d ).getType() || getType()==0
                            || getType()==3
                            || ( (DataFieldEmail)d ).getType()==0
                            || ( (DataFieldEmail)d ).getType()==3 );
        }
    }
    /**
     * Row carrying a package name, a mime type and two data strings. It is never empty. Duplicates
     * need equal package, mime type and both data strings; extraType is not compared.
     */
    public static class DataFieldExternal extends DataField{

        private String mimeType;
        private String packageName;
        private String data1;
        private String data2;
        private int extraType;

        public DataFieldExternal(final String packageName,final String mimeType,final String data1,final String data2, final int type ){
            super(FieldType.EXTRA);

            this.mimeType = mimeType;
            this.packageName = packageName;
            this.data1 = data1 == null ? "" : data1;
            this.data2 = data2 == null ? "" : data2;
            this.extraType = type;
        }
        public boolean hasSameValue( DataField d ){
            final DataFieldExternal external = (DataFieldExternal)d;
            return TextUtils.equals( packageName, external.packageName ) &&
                    TextUtils.equals( mimeType, external.mimeType ) &&
                    TextUtils.equals( data1, external.data1 ) &&
                    TextUtils.equals( data2, external.data2 );
        }

        @Override
        public boolean isEmpty() { return false; }
        public String getMimeType(){
            return mimeType;
        }
        public String getPackageName(){
            return packageName;
        }
        public int getExtraType() {
            return extraType;
        }
        /**
         * getPreferredData favours data2 and getFallbackData favours data1; each falls back to the
         * other string when its choice is empty.
         */
        public String getPreferredData(){
            return !TextUtils.isEmpty( data2 ) ? data2 : data1;
        }
        public String getFallbackData(){
            return !TextUtils.isEmpty( data1 ) ? data1 : data2;
        }
    }
    /**
     * Structured name row. Its parts start null and are made non-null by the setters, which map
     * null to an empty string, so they must be set before formatting or matching.
     */
    public static class DataFieldName extends DataField{
        private String familyName;
        private String givenName;
        private String middleName;
        private String prefix;
        private String suffix;

        /**
         * Last style formatted with the prefix, and its text, so repeated calls with one style
         * skip formatting.
         */
        private Contact.DisplayName cachedFormat;
        private String cachedText;
        /**
         * The sort style and key are transient. After deserialization the style reads null, so the
         * next request with a non-null style rebuilds the key.
         */
        private transient DisplayName cachedSortFormat;
        private transient CollationKey cachedSortKey;

        public DataFieldName(){
            super(Contact.FieldType.NAME);
        }

        /**
         * Joins the present parts with single spaces in the style's order, with a comma and space
         * before the suffix and, for LAST_COMMA_FIRST, before the given name. Example: prefix Dr,
         * family Lee, given Ann and suffix Jr give 'Dr Lee Ann, Jr' for LAST_FIRST, 'Dr Ann Lee,
         * Jr' for FIRST_LAST and 'Dr Lee, Ann, Jr' for LAST_COMMA_FIRST.
         */
        private String formatName( DisplayName displayNameStyle,boolean omitPrefix ){
            StringBuilder builder=new StringBuilder();
            switch( displayNameStyle ){
                case DEFAULT_NAME_NICKNAME:
                case DEFAULT_NAME:
                case LAST_FIRST_NICKNAME:
                case LAST_FIRST:
                    if( !omitPrefix && prefix.length() != 0 ){ builder.append( prefix ); }
                    if( familyName.length() != 0 ){
                        if( builder.length() != 0 ){ builder.append( ' ' ); }
                        builder.append( familyName );
                    }
                    if( givenName.length() != 0 ){
                        if( builder.length() != 0 ){ builder.append( ' ' ); }
                        builder.append( givenName );
                    }
                    if( middleName.length() != 0 ){
                        if( builder.length() != 0 ){ builder.append( ' ' ); }
                        builder.append( middleName );
                    }
                    if( suffix.length() != 0 ){
                        if( builder.length() != 0 ){
                            builder.append( ',' );
                            builder.append( ( char )0x0020 );
                        }
                        builder.append( suffix );
                    }
                    break;
                case FIRST_LAST_NICKNAME:
                case FIRST_LAST:
                    if( !omitPrefix && prefix.length() != 0 ){ builder.append( prefix ); }
                    if( givenName.length() != 0 ){
                        if( builder.length() != 0 ){ builder.append( ' ' ); }
                        builder.append( givenName );
                    }
                    if( middleName.length() != 0 ){
                        if( builder.length() != 0 ){ builder.append( ' ' ); }
                        builder.append( middleName );
                    }
                    if( familyName.length() != 0 ){
                        if( builder.length() != 0 ){ builder.append( ' ' ); }
                        builder.append( familyName );
                    }
                    if( suffix.length() != 0 ){
                        if( builder.length() != 0 ){
                            builder.append( ',' );
                            builder.append( ( char )0x0020 );
                        }
                        builder.append( suffix );
                    }
                    break;
                case LAST_COMMA_FIRST:
                    if( !omitPrefix && prefix.length() != 0 ){ builder.append( prefix ); }

                    if( familyName.length() != 0 ){
                        if( builder.length() != 0 ){ builder.append(' ' ); }
                        builder.append( familyName );
                    }
                    if( givenName.length() != 0 ){
                        if( builder.length() != 0 ){
                            builder.append( ',' );
                            builder.append( ( char )0x0020 );
                        }
                        builder.append( givenName );
                    }
                    if( middleName.length() != 0 ){
                        if( builder.length() != 0 ){ builder.append(' ' ); }
                        builder.append( middleName );
                    }
                    if( suffix.length() != 0 ){
                        if( builder.length() != 0 ){
                            // When only a prefix comes before the suffix, a plain space separates
                            // them instead of a comma.
                            if( familyName.length() == 0 && givenName.length() == 0 && middleName.length() == 0 ){
                                builder.append( ' ' );
                            }else{
                                builder.append( ',' );
                                builder.append( ( char )0x0020 );
                            }
                        }
                        builder.append( suffix );
                    }
                    break;
                default:break;
            }
            // With the prefix kept, a result that holds nothing beyond the prefix counts as no
            // name, so a row with only a prefix formats as empty.
            return !omitPrefix && builder.length() == prefix.length() ? "" : builder.toString();
        }

        /**
         * Caches one key for the last style requested. The key is built from the text without the
         * prefix, passed through ContactsHelper.withPinyinInitials. Text that formats as empty
         * yields null, which is cached too, and Contact.getSortKey then falls back to other
         * sources.
         */
        public CollationKey getSortKey( DisplayName displayNameStyle ){
            CollationKey sortKey;
            if( cachedSortFormat==displayNameStyle ){sortKey=cachedSortKey; } else{
                cachedSortFormat=displayNameStyle;
                String name=formatName(displayNameStyle,true);
                cachedSortKey= name.length()==0 ? null: ContactsHelper.getCollator().getCollationKey(ContactsHelper.withPinyinInitials(name));
                sortKey=cachedSortKey; }
            return sortKey;
        }

        /**
         * Cached like getSortKey but keeps the prefix. The cache holds only the last style, so
         * alternating styles reformat each time.
         */
        public String getFormattedName( DisplayName displayNameStyle ){
            final String formattedName;
            if( cachedFormat==displayNameStyle ){
                formattedName=cachedText;
            }else{
                cachedFormat=displayNameStyle;
                cachedText=formatName(displayNameStyle,false);
                formattedName=cachedText;
            }

            return formattedName;
        }
        /**
         * Duplicates need all five name parts equal; the base value and label are not compared.
         */
        public boolean hasSameValue( DataField d ){
            return familyName.equals( ( ( DataFieldName )d ).familyName ) &&
                    givenName.equals( ( ( DataFieldName )d ).givenName ) &&
                    middleName.equals( ( ( DataFieldName )d ).middleName ) &&
                    prefix.equals( ( ( DataFieldName )d ).prefix ) && suffix.equals( ( ( DataFieldName )d ).suffix ); }

        /**
         * Checks whether name is this structured name written with spaces or commas between the
         * parts. The prefix must open it and the suffix close it. The family name may sit at
         * either end of what remains, the given and middle names follow in that order, and only
         * separators may be left over.
         */
        public boolean matchesName( String name){
            final int testLen = name.length();

            // For initial quick rejection.
            int minEventualLen = 0;

            final int prefixLen = prefix.length();
            if( prefixLen != 0 ){
                minEventualLen += prefixLen;
            }
            final int suffixLen = suffix.length();
            if( suffixLen != 0 ){
                minEventualLen += suffixLen;
            }
            final int familyNameLen = familyName.length();
            if( familyNameLen != 0 ){
                minEventualLen += familyNameLen;
            }
            final int givenNameLen = givenName.length();
            if (givenNameLen != 0 ){
                minEventualLen += givenNameLen;
            }
            final int middleNameLen = middleName.length();
            if( middleNameLen != 0 ){
                minEventualLen += middleNameLen;
            }

            // Quick rejection: the parts' total length must fit within name and leave at most six
            // extra characters for separators. Example: Lee and Ann total 6, so 'Lee, Ann' (length
            // 8) passes and a 13-character name fails.
            if( minEventualLen > testLen || minEventualLen + 6 < testLen ){ return false; }

            int testPos=0;

            // The prefix must open the name; the separators after it are skipped.
            if( prefixLen != 0 ){
                if( !name.startsWith( prefix ) ){ return false; }
                testPos+=prefixLen;
                while( testPos < testLen ){
                    final char ch=name.charAt( testPos );
                    if( ch != ' ' && ch != ',' ){ break; }

                    testPos++;
                }
            }

            int testEndPos=testLen;

            // The suffix must close the name; testEndPos moves left over it and over any
            // separators before it.
            if( suffixLen != 0 ){
                if (!name.endsWith(suffix)){ return false; }
                testEndPos-=suffixLen;
                while( testEndPos > testPos ){
                    final char ch=name.charAt( testEndPos - 1 );
                    if( ch != ' ' && ch != ',' ){ break; }

                    testEndPos--;
                }
            }

            // The family name is tried at the current start, then at the current end, which allows
            // both family-first and given-first orders. Example: 'Ann Lee' has no Lee at 0, so the
            // end shrinks to 4. Ann then matches at 0 and the space after it is skipped, leaving
            // start and end equal.
            if( familyNameLen != 0 ){
                if( familyNameLen > testEndPos - testPos ){ return false; }

                if( name.startsWith( familyName, testPos ) ){
                    testPos += familyNameLen;
                    while (testPos < testEndPos) {
                        final char ch = name.charAt(testPos);
                        if (ch != ' ' && ch != ','){ break; }
                        testPos++;
                    }
                }else if( name.startsWith( familyName, testEndPos - familyNameLen ) ){
                    testEndPos -= familyNameLen;
                }else{ return false; }
            }

            if( givenNameLen != 0 ){
                if( givenNameLen > testEndPos - testPos ||
                        !name.startsWith( givenName, testPos ) ){ return false; }

                testPos += givenNameLen;
                while( testPos < testEndPos ){
                    final char ch=name.charAt( testPos );
                    if( ch != ' ' && ch != ',' ){ break; }

                    testPos++;
                }
            }

            // No separators are skipped after the middle name here; the loop below does that
            // before the final check.
            if( middleNameLen != 0 ){
                if( middleNameLen > testEndPos - testPos ||
                        !name.startsWith( middleName, testPos ) ){ return false; }

                testPos+=middleNameLen;
            }

            while( testPos < testEndPos ){
                final char ch=name.charAt( testPos );
                if( ch != ' ' && ch != ',' ){ break; }

                testPos++;
            }

            // Matches only when the two ends meet, so any leftover character means a different
            // name.
            return testEndPos-testPos==0;
        }

        public void setPrefix( String value ){
            prefix=value == null ? "" : value;
        }
        public void setSuffix( String value ){
            suffix=value == null ? "" : value;
        }
        public void setGivenName( String value ){
            givenName=value == null ? "" : value;
        }
        public void setFamilyName( String value ){
            familyName=value == null ? "" : value;
        }
        public void setMiddleName( String value ){
            middleName=value == null ? "" : value;
        }

        /**
         * Prefix and suffix alone do not make the row non-empty, so addField drops a row holding
         * only them and no base value.
         */
        public boolean isEmpty(){
            return super.isEmpty() &&
                    (familyName.length() == 0 &&
                            givenName.length() == 0 &&
                            middleName.length() == 0);
        }
        public String getGivenName(){
            return givenName;
        }
        public String getFamilyName(){
            return familyName;
        }
    }
    /**
     * Nickname row with a precomputed sort key. Duplicates need only the same value.
     */
    public static class DataFieldNickname extends DataField{
        /**
         * Transient, and set both by the constructor and by readObject, so every instance carries
         * a key.
         */
        transient CollationKey sortKey;

        public DataFieldNickname( String name) {
            super(FieldType.NICKNAME);

            setValue(name);
            // The key is built once, when the nickname is created, from its pinyin-initials form,
            // and again from the value when it is read back, as collation keys are not serializable.
            this.sortKey=ContactsHelper.getCollator().getCollationKey(ContactsHelper.withPinyinInitials(name));
        }
        /**
         * The default fields, including the value, must be read before the key can be rebuilt from
         * them.
         */
        private void readObject( ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            this.sortKey=ContactsHelper.getCollator().getCollationKey(ContactsHelper.withPinyinInitials(getValue()));
        }
        public boolean hasSameValue( DataField d ){ return getValue().equals(((DataFieldNickname)d).getValue()); }

        public CollationKey getSortKey(){ return sortKey; }
    }
}
