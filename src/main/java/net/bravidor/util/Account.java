/*
 * Models one contacts account by its name and type string, and sorts it once, at construction,
 * into an AccountClass that fixes its sort order and rank. Icons, display names, type labels and
 * groups come from ContactRepository, which is given this account. Group sets loaded for all
 * accounts are then narrowed to this account. Equality depends on name and type, while the hash
 * uses the type alone, which keeps equal accounts in the same bucket.
 */
package net.bravidor.util;

import android.graphics.Bitmap;

import net.bravidor.calllog.ContactRepository;
import net.bravidor.calllog.GroupLoader;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 联系人账户类型
 */
public class Account{
	 //账户类型
	private final AccountClass  accountClass;
	//账户显示名称
	private final String name;
	//账户类型
	private final String accountType;

	/**
	 * Both arguments must be non-null, since the constructor calls methods on them. The tests run
	 * in order and the first match wins: Google, then SIM, then device, and anything else becomes
	 * a plain ACCOUNT.
	 */
	public Account(String name, String accountType) {
		this.name = name;
		this.accountType = accountType;
		//根据不同类型 创建账户
		if(this.accountType.equals("com.google") || this.accountType.startsWith("com.google.")){
			// Matches "com.google" itself or any type under "com.google.", such as
			// "com.google.work". This runs before the SIM tests, so a Google type such as
			// "com.google.sim" is never classed as SIM.
			this.accountClass = AccountClass.GOOGLE;
		}else if((this.accountType.toLowerCase().endsWith(".usim")) ||

				(this.accountType.toLowerCase().endsWith(".sim")) ||

				(this.accountType.contains("SIM")) ||
		//sim卡帐户
				(this.accountType.toLowerCase().contains("sim0")) ||
				(this.accountType.toLowerCase().contains("sim1")) ||
				(this.accountType.toLowerCase().contains("sim2")) ||

				(this.accountType.toLowerCase().contains("subsim")) ||
				(this.name.equalsIgnoreCase("sdn contacts"))) {

			// Most SIM tests ignore case, but the "SIM" substring test does not. An account named
			// "SDN Contacts" in any case counts as SIM whatever its non-Google type, and
			// "vnd.x.usim" is SIM through its suffix.
			this.accountClass = AccountClass.SIM;
		}else{
			// An account whose type and name are both empty counts as the device store, as does
			// any account named "phone" in any case.
			if (((this.accountType.length() == 0) &&
					(this.name.length() == 0)) ||

					(this.accountType.equalsIgnoreCase("com.android.contacts.default")) ||

					(this.accountType.equalsIgnoreCase("com.htc.android.pcsc")) ||

					(this.accountType.equalsIgnoreCase("phone")) ||

					(this.accountType.equalsIgnoreCase("local phone account")) ||

					(this.name.equalsIgnoreCase("phone")) ||

					(this.accountType.equalsIgnoreCase("vnd.sec.contact.phone")) ||

					(this.accountType.equalsIgnoreCase("com.sonyericsson.contacts")) ||

					(this.accountType.equalsIgnoreCase("com.sonyericsson.localcontacts"))){
				this.accountClass = AccountClass.DEVICE;
			}else
				this.accountClass = AccountClass.ACCOUNT;
		}
	}

	public Bitmap getIcon(int size) {
		return ContactRepository.getAccountIcon(this, size);
	}

	public Set<ContactGroup> getRawContacts(boolean isFav, boolean isRaw, boolean isDuplid, boolean isBlack) {
		 // Loads the full group set with the given filters, then drops entries whose account is
		 // not this exact instance. The test uses reference identity, not equals, so a group that
		 // holds an equal but separate Account object is removed too.
		 Set<ContactGroup> rawContacts = GroupLoader.getGroups(false, isFav, isRaw, isDuplid, isBlack);
		Iterator<ContactGroup> it= rawContacts.iterator();
		while (it.hasNext()){
			if(it.next().getAccount()!= this){
				it.remove();
			}
		}
		return rawContacts;
	}

	public AccountClass getAccountClass() {
		return accountClass;
	}

	public int getSortOrder() {
		return this.accountClass.getSortOrder();
	}

	public int getRank() {
		return this.accountClass.getRank();
	}

	public String getName() {
		return this.name;
	}

	/**
	 * 获取账户显示名称
	 */
	public String getDisplayName() {
		return ContactRepository.getAccountDisplayName(this);
	}

	/**
	 * 获取账户类型名称
	 */
	public String getTypeLabel() {
		return ContactRepository.getAccountTypeLabel(this);
	}

	/**
	 * 获取账户中所有分组
	 */
	public HashSet<Contact> getGroups() {
		return ContactRepository.getAccountGroups(this);
	}

	public HashSet<Contact> getVisibleGroups() {
		HashSet<Contact> groupSet =getGroups();
		Iterator<Contact> it = groupSet.iterator();
		while (it.hasNext()){
			// Favourite groups are removed through the iterator from the set that getGroups
			// returned, so the result holds every other group of the account.
			if(it.next().isFavoriteGroup())
				it.remove();
		}
		return groupSet;
	}

	public String getAccountType() {
		return this.accountType;
	}

	public boolean isSim() {
		return this.accountClass == AccountClass.SIM;
	}

	public boolean isDevice() {
		return this.accountClass == AccountClass.DEVICE;
	}

	@Override
	public boolean equals(Object o) {
		boolean isEqual = true;
		// The same reference is equal without further checks; otherwise both name and type must
		// match exactly, case included.
		if(o!=this){
			if(o instanceof Account){
				Account accountCompare = (Account)o;
				if(!this.name.equals(accountCompare.name)
						|| !this.accountType.equals(accountCompare.accountType))
					isEqual = false;
			}else{
				isEqual = false;
			}
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		// Hashing only the type stays consistent with equals, because equal accounts always share
		// a type; accounts that differ only in name land in the same bucket.
		return this.accountType.hashCode();
	}

	@Override
	public String toString() {
		return String.format("Account: name=%s, type=%s, n=%s", this.name, this.accountType, this.accountClass.toString());
	}

}
