package net.bravidor.model;

/**
 * One favourite number of the later design's screens: a phone number of a contact, with what the
 * rows show of it.
 */
public class FavoriteEntry {
    private int contactId;
    private String lookupKey;
    private long dataId;
    private long photoId;
    private int phoneType;
    private String phoneLabel;
    private String number;
    private String name;
    private String addedTime;
    private String sortKey;

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public int getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }

    public void setPhoneLabel(String phoneLabel) {
        this.phoneLabel = phoneLabel;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddedTime(String addedTime) {
        this.addedTime = addedTime;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
