/*
 * Classifies contact accounts, and each class carries two separate orderings: DEVICE, for example,
 * has the highest sort order but ranks second.
 */
package net.bravidor.util;

/** 联系人账户类型 */
public enum AccountClass {
	//Sim卡
	SIM(0,0),
	//用户账户
	ACCOUNT(1,3),
	//谷歌账户
	GOOGLE(2,2),
	//设备账户
	DEVICE(3,1);

	int sortOrder;
	int rank;

	AccountClass(int sortOrder,int rank) {
		this.sortOrder = sortOrder;
		this.rank = rank;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public int getRank(){
		return rank;
	}
}
