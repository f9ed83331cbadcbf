package net.bravidor.util;

/** 联系人姓名显示顺序 */
public enum NameDisplayOrder {
	//最后 第一
	LAST_FIRST,
	//第一 最后
	FIRST_LAST,
	//最后 ,第一
	LAST_COMMA_FIRST,
	//默认顺序
	DEFAULT_NAME,
	//最后名 第一名
	LAST_FIRST_NICKNAME,
	//第一名 最后名
	FIRST_LAST_NICKNAME,
	//默认顺序
	DEFAULT_NAME_NICKNAME
}
