/*
 * Models one contacts group by id, with its titles, account fields, visibility and a lazily made
 * set of member contacts. Equality and hash depend on the id alone, so copyFrom can refresh every
 * other field of a group kept in a hash set or map. The account and starred flag are worked out on
 * first use and cached until copyFrom clears them.
 */
package net.bravidor.util;

import android.text.TextUtils;

import net.bravidor.calllog.ContactRepository;
import net.bravidor.calllog.GroupLoader;

import java.util.HashSet;

public class ContactGroup {
	private final long id;
	private int type;
	private String title;
	private String systemTitle;
	private String accountType;
	private String accountName;
	private boolean visible;
	private Account account = null;
	private HashSet<Contact> contacts = null;
	
	// cached data
	private Boolean starred;

	public ContactGroup(long lID, int nType, String sTitle, String sSystem,
			String sAccType, String sAccName, boolean bVisible){
		id = lID;
		type = nType;
		// Null titles become "", so isTitleEmpty and isStarred need no null check.
		title = (sTitle == null) ? "" : sTitle;
		systemTitle = (sSystem == null) ? "" : sSystem;
		accountType = sAccType;
		accountName = sAccName;
		visible = bVisible;
	}
	
	/**
	 * Copies everything but the id and the contact set. The cached account and starred values are
	 * cleared, so they are worked out again from the new fields.
	 */
	public void copyFrom(ContactGroup other){
		starred = null;
		account = null;
		type = other.type;
		visible = other.visible;
		title = other.title;
		systemTitle = other.systemTitle;
		accountName = other.accountName;
		accountType = other.accountType;
	}

	public boolean isTitleEmpty(){
		return title.length() == 0;
	}
	
	public boolean containsContact(Contact contact){
		return getContacts().contains(contact);
	}
	
	public long getId(){
		return id;
	}
	
	/**
	 * Returns false when an equal contact is already in the set, as HashSet.add does.
	 */
	public boolean addContact(Contact contact){
		return getContacts().add(contact);
	}
	
	public int getType(){
		return type;
	}
	
	public boolean removeContact(Contact contact){
		return getContacts().remove(contact);
	}
	
	public HashSet<Contact> getContacts(){
		// Created on first access with room for 32; hasNoContacts reads the field directly so it
		// doesn't create the set.
		if (contacts == null){
			contacts = new HashSet<Contact>(32);
		}
		return contacts;
	}
	
	public boolean hasNoContacts(){
		return contacts == null || contacts.isEmpty();
	}
	
	@Override
	public boolean equals(Object o){
		if (o == this)				  return true;
		else if (o instanceof ContactGroup) return ((ContactGroup) o).id == id;
		return false;
	}
	
	public String getDisplayName(){
		return GroupLoader.getDisplayTitle(this);
	}
	
	// Excludes the Favorites and Frequent Contacts system groups and groups without an account.
	public boolean isDisplayable(){
		return !TextUtils.equals(systemTitle, "Favorites") &&
			   !TextUtils.equals(systemTitle, "Frequent Contacts") &&
			   getAccount() != null;
	}
	
	/**
	 * Computed once and cached until copyFrom replaces the title.
	 */
	public boolean isStarred(){
		if (starred == null)
			starred = TextUtils.equals(title, "Starred in Android");
		return starred;
	}
	
	@Override
	public int hashCode(){
		return ArrayUtils.hash(id);
	}
	
	public String getTitle(){
		return title;
	}
	
	public String getAccountName(){
		return accountName;
	}
	
	public String getAccountType(){
		return accountType;
	}
	
	public Account getAccount(){
		// Only a non-null result is cached, so a group with no matching account searches again on
		// every call.
		if (account == null)
			account = ContactRepository.findAccount(accountType, accountName);
		return account;
	}
	
	@Override
	public String toString(){
		return String.format("Group: lID=%d, sTitle='%s', sSystem='%s', bVisible=%s, sAccType=%s, sAccName=%s",
				id, title, systemTitle, (visible ? "true" : "false"), accountType, accountName);
	}
}
