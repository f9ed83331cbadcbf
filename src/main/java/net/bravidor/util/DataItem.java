/*
 * Base record for one row of contact data, tagged with a DataKind and carrying the row id, account
 * id, contact id, subtype, value and label. Subclasses override hasSameContent, isValueEmpty and
 * isBefore to compare, test and order their own fields. Equals and hashCode identify a row by its
 * data id alone. Value and label start as "", and their setters turn null into "", so the
 * comparisons can call equals on them directly.
 */
package net.bravidor.util;

import android.provider.ContactsContract.CommonDataKinds.BaseTypes;
import android.text.TextUtils;

import net.bravidor.calllog.ContactRepository;

import java.io.Serializable;

/**
 * 标签项
 */
public class DataItem implements Serializable {
	//标签项属于的账户
	private long accountId;
	//标签项类型
	private DataKind kind;
	//标签项自身Id
	private long dataId;
	//排序位置
	private int sortIndex;

	private int subType; 				//标签类型
	private String value = "";			//标签内容
	private boolean primary;			//是否为主标签
	private boolean superPrimary;		//是否为超级主标签
	private long contactId;				//联系人Id
	private String label = "";			//标签显示名称

	public DataItem(DataKind kind) {
		this.kind = kind;
	}

	public void setLabel(String label) {
		if(null== label)
			label ="";
		this.label = label;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public int getSubType() {
		return subType;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * 排序
	 */
	public boolean isBefore(DataItem item) {
		// The default order is by ascending data id, so id 5 comes before id 9.
		return this.getDataId() < item.getDataId();
	}

	/**
	 * 判断两个标签内容是否相同
	 */
	public boolean hasSameContent(DataItem item) {
		// A content match needs an equal subtype, value and label. Ids are ignored, so rows from
		// two different contacts can match.
		return (this.subType == item.subType)
				&& (this.value.equals(item.value))
				&& (this.label.equals(item.label));
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public DataKind getKind() {
		return kind;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	/**
	 * A contact id of 0, the default before setContactId, means no contact has been assigned.
	 */
	public boolean hasContactId() {
		return contactId != 0;
	}

	public int getSortIndex() {
		return this.sortIndex;
	}

	public long getDataId() {
		return this.dataId;
	}

	//是否为同一标签项
	@Override
	public boolean equals(Object obj) {
		// Two items are equal when their data ids match, whatever their kind or content; hashCode
		// is derived from the same id.
		return (obj != null) && (obj instanceof DataItem) && (this.dataId == ((DataItem) obj).getDataId());
	}

	public long getAccountId() {
		return accountId;
	}

	public int getAccountType() {
		// If ContactRepository cannot resolve the account id, this falls back to SIM's sort order
		// of 0, the lowest of all classes.
		Account account = ContactRepository.getAccount(accountId);
		if ( null== account)
			return AccountClass.SIM.getSortOrder();
		return account.getSortOrder();
	}

	/**
	 * 获取标签内容
	 */
	public String getValue() {
		return this.value;
	}

	public boolean isPrimary() {
		return this.primary;
	}

	public boolean isSuperPrimary() {
		return this.superPrimary;
	}

	/**
	 * 判断该标签项类型的value是否为空
	 */
	public boolean isValueEmpty() {
		// Only the base value is checked; subclasses with structured fields widen this test.
		return value.length() == 0;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	public void setValue(String value) {
		if(null== value)
			value ="";
		this.value = value;
	}

	/**
	 * 是否为自定义标签
	 */
	public boolean hasCustomLabel() {
		// Only the custom subtype can carry a custom label; with any other subtype the label is ignored.
		return (this.subType == BaseTypes.TYPE_CUSTOM) && (!TextUtils.isEmpty(label));
	}

	@Override
	public int hashCode() {
		return ArrayUtils.hash(dataId);
	}

	public void setSuperPrimary(boolean isSuperPrimary) {
		this.superPrimary = isSuperPrimary;
	}

	@Override
	public String toString() {
		return "lID="+ this.dataId;
	}
}
