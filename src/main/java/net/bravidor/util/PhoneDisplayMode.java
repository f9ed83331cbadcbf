package net.bravidor.util;

/** 电话显示模式 */
public enum PhoneDisplayMode {
	NONE,
	//首个电话
	FIRST,
	//移动电话
	MOBILE,
	//移动电话 没有则取首个电话
	MOBILE_OR_FIRST
}
