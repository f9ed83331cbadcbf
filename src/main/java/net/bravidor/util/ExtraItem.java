/*
 * Extra data item that holds two named parts, a value for each and an integer type. Content
 * matching compares the four strings, and each preferred getter falls back from one value to the
 * other.
 */
package net.bravidor.util;

import android.text.TextUtils;

/**
 * 附加信息项
 */
public class ExtraItem extends DataItem{
	private String  firstPart;
	private String  secondPart;
	private String  firstValue;
	private String  secondValue;
	private int type;

	public ExtraItem(String firstPart, String secondPart, String firstValue, String secondValue,int type) {
		// Part names are stored as given and may be null, while null values become "", and
		// TextUtils.equals below copes with both.
		super(DataKind.EXTRA);
		this.secondPart = secondPart;
		this.firstPart  = firstPart;
		this.firstValue = firstValue == null ? "" :firstValue;
		this.secondValue = secondValue == null ? "" :secondValue;
		this.type = type;
	}

	@Override
	public boolean hasSameContent(DataItem item) {
		ExtraItem extraItem = (ExtraItem)item;
		// Only the four strings are compared; type, subtype, base value and label play no part.
		return TextUtils.equals(firstPart, extraItem.firstPart)
			&& TextUtils.equals(secondPart, extraItem.secondPart)
			&& TextUtils.equals(firstValue, extraItem.firstValue)
			&& TextUtils.equals(secondValue, extraItem.secondValue);
	}

	@Override
	public boolean isValueEmpty() {
		// Always false, so an extra item is never treated as blank.
		return false;
	}

	public String getSecondPart() {
		return secondPart;
	}
	public String getFirstPart() {
		return firstPart;
	}
	public int getType() {
		return type;
	}
	public String getPreferredSecond() {
		// Falls back to the first value when the second is empty: a second value of "" and a first
		// of "x" give "x".
		return !TextUtils.isEmpty(this.secondValue) ? this.secondValue : this.firstValue;
	}
	public String getPreferredFirst() {
		return !TextUtils.isEmpty(this.firstValue) ? this.firstValue : this.secondValue;
	}
}
