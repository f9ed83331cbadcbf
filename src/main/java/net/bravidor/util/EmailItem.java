package net.bravidor.util;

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
		// A super-primary item comes first, then the higher account sort order (DEVICE 3 before
		// SIM 0), then primary flag and subtype.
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
								&& (getSubType() == 0 || (getSubType() == 3 && item.getSubType() != 0)))
							bRet = false;
					}
				}
			}
		}
		return bRet;
	}

	@Override
	public boolean hasSameContent(DataItem item) {
		EmailItem emailItem = (EmailItem)item;
		// Subtypes 0 and 3 match any subtype, so value and label decide alone.
		return (getValue().equals(emailItem.getValue())) && (getLabel().equals(emailItem.getLabel()))
				&& (getSubType() == emailItem.getSubType() || (getSubType() == 0 || getSubType() == 3 || emailItem.getSubType() == 0 || emailItem.getSubType() == 3));
	}
}
