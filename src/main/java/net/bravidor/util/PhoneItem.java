package net.bravidor.util;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

/**
 * 电话标签项
 */
public class PhoneItem extends DataItem{
	//电话号码字符串
	private String number = "";

	public PhoneItem() {
		super(DataKind.PHONE);
	}

	/**
	 * 排序
	 */
	@Override
	public boolean isBefore(DataItem item) {
		return this.getDataId() < item.getDataId();
	}

	/**
	 * 设置号码字符串
	 */
	public void setNumber(String number) {
		if (number == null)
			number = "";
		this.number = number;
		// value holds the T9Matcher dial form, so hasSameContent and getNormalizedNumber use it,
		// while getNumber keeps the raw text.
		setValue(T9Matcher.extractDialNumber(number));
	}

	/**
	 * 是否为自定义标签
	 */
	@Override
	public boolean hasCustomLabel() {
		boolean hasCustom = false;
		switch(super.getSubType()){
		case Phone.TYPE_CUSTOM:
		// These two subtypes count as custom when a label is set; other subtypes never do.
		case Phone.TYPE_ASSISTANT:
			if (!TextUtils.isEmpty(this.getLabel()))
				hasCustom = true;
			break;
		}
		return hasCustom;
	}

	/**
	 * 获取规范格式电话号码
	 */
	public String getNormalizedNumber() {
		return getValue();
	}

	public String getNumber() {
		return this.number;
	}

	/**
	 * 获取用于显示的号码
	 */
	public String getFormattedNumber() {
		return T9Matcher.matchQuery(getValue(), this.number);
	}

}
