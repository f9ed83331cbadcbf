package net.bravidor.util;

/**
 * 数据记录表行项目类型
 */
public enum DataKind {
	//姓名
	NAME,
	//电话
	PHONE,
	//地址
	ADDRESS,
	//组织机构
	ORGANIZATION,
	//头像
	PHOTO,
	//分组
	GROUP,
	//电子邮箱
	EMAIL,
	//即时聊天
	IM,
	SIP,
	//网页
	WEB,
	//事件
	EVENT,
	RELATION,
	//昵称
	NICKNAME,
	//备注
	NOTE,
	//额外附加信息
	EXTRA,
	//其他标签
	OTHER,
	//地址位置
	GEO
}
