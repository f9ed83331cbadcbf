/*
 * Email data item that orders addresses for display and, when looking for duplicates, lets the
 * custom and other subtypes match any subtype.
 */
package net.bravidor.util;

import android.provider.ContactsContract.CommonDataKinds.Email;

/**
 * 电子邮箱标签项
 */
public class EmailItem extends DataItem{

	public EmailItem(){
		super(DataKind.EMAIL);
	}

	/**
	 * 排序(SuperPrimary/AccountType/isPrimary)
	 */
	@Override
	public boolean isBefore(DataItem item) {
		// Returns true when this item is super-primary and false when only the other one is.
		// Otherwise the item whose account has the larger sort order comes first, so a DEVICE
		// address (3) goes before a SIM one (0). With equal sort orders, this item still comes
		// first if it is primary and the other is not, or if its subtype is neither custom nor
		// other, or if it is other against a custom one.
		boolean bRet = true;
		if(!isSuperPrimary()){
			if (item.isSuperPrimary())	{
				bRet = false;
			}else{
				int delta = getAccountType() - item.getAccountType();
				if (delta <= 0){
					if ( delta < 0)
						bRet = false;
					else {
						if((!isPrimary() || item.isPrimary())
								&& (getSubType() == Email.TYPE_CUSTOM || (getSubType() == Email.TYPE_OTHER && item.getSubType() != Email.TYPE_CUSTOM)))
							bRet = false;
					}
				}
			}
		}
		return bRet;
	}

	@Override
	public boolean hasSameContent(DataItem item) {
		// The argument must be an EmailItem, or the cast throws ClassCastException.
		EmailItem emailItem = (EmailItem)item;
		// The custom and other subtypes match any subtype, so value and label decide alone.
		return (getValue().equals(emailItem.getValue())) && (getLabel().equals(emailItem.getLabel()))
				&& (getSubType() == emailItem.getSubType() || (getSubType() == Email.TYPE_CUSTOM || getSubType() == Email.TYPE_OTHER || emailItem.getSubType() == Email.TYPE_CUSTOM || emailItem.getSubType() == Email.TYPE_OTHER));
	}
}
